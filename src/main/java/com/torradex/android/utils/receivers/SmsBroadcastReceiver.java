package com.torradex.android.utils.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Register with getSmsIntentFilter() to receive incoming SMS broadcasts.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

	public interface SmsReceiverListener {
		/**
		 * Listener to the sms message received
		 * 
		 * @param sender
		 * @param smsMessageBody
		 */
		public void onSmsReceived(final String sender,
				final String smsMessageBody);
	}

	private SmsReceiverListener mListener;

	public SmsBroadcastReceiver(SmsReceiverListener listener) {
		mListener = listener;
	}

	/**
	 * Get SMS Intent Filter
	 * 
	 * @return
	 */
	public static IntentFilter getSmsIntentFilter() {
		return new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing intent or extras bundle is ignored without notifying the listener.
		if (intent == null) {
			return;
		}

		// Retrieves a map of extended data from the intent.
		final Bundle pudsBundle = intent.getExtras();
		if (pudsBundle == null) {
			return;
		}

		// Getting PDUs from message Bundle
		final Object[] pdus = (Object[]) pudsBundle.get("pdus");

		// Check if the 'pdus' array is not null and has at least one element
		if (pdus != null && pdus.length > 0) {
			// Create SMS message from the PDU
			final SmsMessage mMessage = SmsMessage
					.createFromPdu((byte[]) pdus[0]);
			// Every PDU is decoded and the parts are joined, so a message split over several PDUs
			// reports its whole body.
			if (mMessage != null) {
				// Get Message Body
				final StringBuilder mBodyBuilder = new StringBuilder();
				for (Object pdu : pdus) {
					final SmsMessage mPart = SmsMessage.createFromPdu((byte[]) pdu);
					if (mPart != null && mPart.getMessageBody() != null) {
						mBodyBuilder.append(mPart.getMessageBody());
					}
				}
				final String mBody = mBodyBuilder.toString();

				// Get Sender
				final String mNumber = mMessage.getOriginatingAddress();

				// The listener must be non-null. It runs on the receiver's thread, the main thread
				// unless registered with a handler.
				mListener.onSmsReceived(mNumber, mBody);
			}
		}
	}

}
