package com.lf.power.quick.charge.bean

/** Update information held by MainViewModel; nothing reads a field of it. */
class XTUpdateBean
