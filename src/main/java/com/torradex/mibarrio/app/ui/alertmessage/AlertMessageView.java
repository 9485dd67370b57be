/*
 * Callbacks a message screen receives when sending starts and when it finishes.
 */
package com.torradex.mibarrio.app.ui.alertmessage;

public interface AlertMessageView {
	public void onMessageSent();

	public void sendingMessage();
}
