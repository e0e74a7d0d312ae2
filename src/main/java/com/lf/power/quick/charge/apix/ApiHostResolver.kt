package com.lf.power.quick.charge.apix

object ApiHostResolver {

    /**
     * Only types 1 to 3 map to a base URL; any other type throws. The system property
     * api.host.<type> (e.g. set by the local stand-in server) replaces that type's URL.
     */
    fun getHostUrl(type: Int): String {
        return when (type) {
            1 -> "https://app-api.quickcharge.example/"
            2 -> "https://api.jisuapi.com/"
            3 -> "https://api.kuyinyun.com/"
            else -> throw UninitializedPropertyAccessException("lateinit property host has not been initialized")
        }.let { System.getProperty("api.host.$type") ?: it }
    }

}
