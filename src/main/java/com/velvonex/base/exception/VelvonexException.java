/*
 * Defines a checked exception that carries only a message string.
 */
package com.velvonex.base.exception;

public class VelvonexException extends Exception {

    public VelvonexException(String message) {
        super(message);
    }
}
