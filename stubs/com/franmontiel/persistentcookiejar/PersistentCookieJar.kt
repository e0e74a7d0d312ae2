// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar): an okhttp3 CookieJar
// that keeps every cookie in memory and the persistent ones in SharedPreferences, so they outlive
// the process; expired cookies are dropped when a request asks for its cookies.
package com.franmontiel.persistentcookiejar

import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class PersistentCookieJar(
    private val cache: SetCookieCache,
    private val persistor: SharedPrefsCookiePersistor
) : CookieJar {

    init {
        cache.addAll(persistor.loadAll())
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        persistor.saveAll(cookies.filter { it.persistent })
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        val (expired, live) = cache.partition { it.expiresAt < now }
        if (expired.isNotEmpty()) {
            cache.removeAll(expired)
            persistor.removeAll(expired)
        }
        return live.filter { it.matches(url) }
    }
}
