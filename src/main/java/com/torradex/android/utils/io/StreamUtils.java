package com.torradex.android.utils.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

	/**
	 * Read an InputStream and turn it into a String
	 * 
	 * @param inputStream
	 *            inputStream to convert to string
	 * @return String with the contents of the inputSTream
	 */
	public static String inputStreamToString(InputStream inputStream) {

		// Create string builder
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader rd;

		// get line separator
		final String lineSeparator = System.getProperty("line.separator");

		String line;

		// InputStreamReader without a charset decodes with the platform default charset.
		rd = new BufferedReader(new InputStreamReader(inputStream));
		try {
			// A separator follows every line, including the last, so non-empty input always ends
			// with one; empty input returns "".
			while ((line = rd.readLine()) != null) {
				// append the text and the line separator
				stringBuilder.append(line).append(lineSeparator);
			}
		} catch (IOException e1) {
			// A read error stops the loop, and whatever was read before it is still returned.
			e1.printStackTrace();
		}

		return stringBuilder.toString();
	}

}
