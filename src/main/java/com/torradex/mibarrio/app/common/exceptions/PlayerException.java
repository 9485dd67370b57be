/*
 * Checked exception that carries only a detail message, passed to the Exception constructor.
 */
package com.torradex.mibarrio.app.common.exceptions;

public class PlayerException extends Exception {

    public PlayerException(String detailMessage) {
        super(detailMessage);
    }
}
