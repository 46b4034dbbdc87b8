/*
 * Unchecked exception that carries only a message, passed straight to RuntimeException.
 */
package com.zk.chameleon.channel.exception;

public class ZhangKunRuntimeException extends RuntimeException {
    public ZhangKunRuntimeException(String message) {
        super(message);
    }
}
