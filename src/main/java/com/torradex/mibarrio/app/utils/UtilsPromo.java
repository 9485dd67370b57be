/*
 * Maps a user count to a tiered promotion credit cost.
 */
package com.torradex.mibarrio.app.utils;

public class UtilsPromo {

	public static int getPromoCreditCostForUsers(int numUsers) {
		// Kept only above 10000 users; 7000 gives 8, zero or negative gives 1.
		int cost = 10;

		if (numUsers <= 500) {
			cost = 1;
		} else if (numUsers > 500 && numUsers <= 1000) {
			cost = 2;
		} else if (numUsers > 1000 && numUsers <= 5000) {
			cost = 5;
		} else if (numUsers > 5000 && numUsers <= 10000) {
			cost = 8;
		}

		return cost;
	}

}
