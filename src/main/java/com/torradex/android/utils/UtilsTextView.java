package com.torradex.android.utils;

public class  UtilsTextView {


    /**
     * Counts below 1000 are shown as-is. For example, 1500 becomes "1.5k" and 12345 becomes "12k".
     */
    public static String getCommentsCountFormat(int size) {
        String result = String.valueOf(size);
        if(size>=1000){
            result = coolFormat(size, 0);
        }
        return result;
    }


    private static char[] suffixes = new char[]{'k', 'm', 'b', 't'};

    /**
     * Each call divides by 1000 and moves to the next suffix while the value is still 1000 or
     * more. The value is truncated, not rounded: 1999 gives "1.9k" and 1000000 gives "1m".
     */
    public static String coolFormat(double n, int iteration) {
        double d = ((long) n / 100) / 10.0;
        boolean isRound = (d * 10) %10 == 0;//true if the decimal part is equal to 0 (then it's trimmed anyway)
        return (d < 1000? //this determines the class, i.e. 'k', 'm' etc
                ((d > 99.9 || isRound || (!isRound && d > 9.99)?
                        (int) d * 10 / 10 : d+"" // (int) d * 10 / 10 drops the decimal
                ) + "" + suffixes[iteration])
                : coolFormat(d, iteration+1));

    }


}
