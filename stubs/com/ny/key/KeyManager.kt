// Stand-in for the com.ny.key key service: no service is asked; the key is the one the system
// property "ny.key" holds (e.g. -Dny.key=... or System.setProperty in a test), else null.
package com.ny.key

object KeyManager {
    /** Calls [callback] once, at once, with the configured key or null. */
    fun requestKey(appId: String, flag: Boolean, secret: String, callback: (String?) -> Unit) {
        callback(System.getProperty("ny.key")?.takeIf { it.isNotEmpty() })
    }
}
