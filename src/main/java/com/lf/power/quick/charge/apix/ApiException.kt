/*
 * Unchecked exception that carries a non-200 response code and the server's message.
 */
package com.lf.power.quick.charge.apix

class ApiException(private val code: Int, override val message: String) : RuntimeException()
