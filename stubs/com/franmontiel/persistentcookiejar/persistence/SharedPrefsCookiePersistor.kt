// Stand-in for PersistentCookieJar's SharedPrefsCookiePersistor: keeps persistent cookies in the
// SharedPreferences file "CookiePersistence", one JSON entry per cookie.
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import okhttp3.Cookie
import org.json.JSONObject

/**
 * Stores each persistent cookie as a JSON string, unlike the PersistentCookieJar library, which
 * stores a hex-encoded serialized cookie under the same key, so loadAll skips entries in the
 * library's format.
 */
class SharedPrefsCookiePersistor(context: Context) {
    private val prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    private fun key(c: Cookie) = (if (c.secure) "https" else "http") + "://" + c.domain + c.path + "|" + c.name

    fun loadAll(): List<Cookie> = prefs.all.values.mapNotNull { value ->
        try {
            val json = JSONObject(value as String)
            val builder = Cookie.Builder().name(json.getString("name")).value(json.getString("value"))
                .path(json.getString("path"))
            val domain = json.getString("domain")
            if (json.getBoolean("hostOnly")) builder.hostOnlyDomain(domain) else builder.domain(domain)
            if (json.getBoolean("persistent")) builder.expiresAt(json.getLong("expiresAt"))
            if (json.getBoolean("secure")) builder.secure()
            if (json.getBoolean("httpOnly")) builder.httpOnly()
            builder.build()
        } catch (e: Exception) {
            null
        }
    }

    fun saveAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        for (c in cookies) {
            val json = JSONObject().put("name", c.name).put("value", c.value).put("domain", c.domain)
                .put("path", c.path).put("expiresAt", c.expiresAt).put("persistent", c.persistent)
                .put("secure", c.secure).put("httpOnly", c.httpOnly).put("hostOnly", c.hostOnly)
            editor.putString(key(c), json.toString())
        }
        editor.apply()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        for (c in cookies) editor.remove(key(c))
        editor.apply()
    }
}
