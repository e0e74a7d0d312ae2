package com.lf.power.quick.charge.config

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.lf.power.quick.charge.app.XTMyApplication

object CookieHolder {
    /**
     * Built on first access of this object, so the context from XTMyApplication.CONTEXT must
     * be ready by then.
     */
    private val cookiePersistor = SharedPrefsCookiePersistor(XTMyApplication.CONTEXT)
    val cookieJar: PersistentCookieJar = PersistentCookieJar(SetCookieCache(), cookiePersistor)
}
