package com.torradex.android.utils.password;

import java.security.SecureRandom;

public class PasswordUtils {

	/**
	 * Get generated Random password
	 * 
	 * @param max
	 *            , Maximum range
	 * @return principal password
	 */
	public static int getRandomPass(int max) {
		// Pick a random number in the range
		double rand = new SecureRandom().nextDouble();
		rand *= max;
		// The result ranges from 1000 to max + 999. For example, max 9000 gives 1000 to 9999.
		return (int) rand + 1000; // remove 3 digit number
	}

}
