/*
 * Wraps a single immutable message string, and getInstance builds a fresh wrapper on every call
 * rather than returning a shared one.
 */
package com.lf.power.quick.charge.bean;

public class XTMessageWrap {

    public final String message;

    public static XTMessageWrap getInstance(String message) {
        return new XTMessageWrap(message);
    }

    private XTMessageWrap(String message) {
        this.message = message;
    }
}
