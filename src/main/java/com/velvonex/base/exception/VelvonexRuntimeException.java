/*
 * An unchecked exception that carries only a message.
 */
package com.velvonex.base.exception;

public class VelvonexRuntimeException extends RuntimeException {

    public VelvonexRuntimeException(String message) {
        super(message);
    }
}
