// Stand-in for PersistentCookieJar's SetCookieCache: the in-memory cookie set, one cookie per
// name + domain + path + secure + host-only (a newer one replaces the older).
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

class SetCookieCache : Iterable<Cookie> {
    private val cookies = LinkedHashMap<String, Cookie>()

    private fun identity(c: Cookie) = listOf(c.name, c.domain, c.path, c.secure, c.hostOnly).toString()

    @Synchronized
    fun addAll(newCookies: Collection<Cookie>) {
        for (cookie in newCookies) {
            cookies.remove(identity(cookie))
            cookies[identity(cookie)] = cookie
        }
    }

    @Synchronized
    fun removeAll(old: Collection<Cookie>) {
        for (cookie in old) cookies.remove(identity(cookie))
    }

    @Synchronized
    override fun iterator(): Iterator<Cookie> = ArrayList(cookies.values).iterator()
}
