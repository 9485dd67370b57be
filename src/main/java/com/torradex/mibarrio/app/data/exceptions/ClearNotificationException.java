/*
 * Marker throwable with no state; extends Throwable, not Exception.
 */
package com.torradex.mibarrio.app.data.exceptions;

public class ClearNotificationException extends Throwable {
}
