// Stand-in for RxPermissions 2's Permission: one requested permission and whether it was granted.
package com.tbruyelle.rxpermissions2

class Permission(val name: String, val granted: Boolean)
