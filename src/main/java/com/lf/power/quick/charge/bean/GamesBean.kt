package com.lf.power.quick.charge.bean

/** Answer of jzw/search: msg is "ok" on success, result.list one page of brain teasers. */
data class GamesBean(val msg: String? = null, val result: Result = Result()) {
    data class Result(val list: MutableList<BrainsBean>? = null)
}
