package com.torradex.android.utils.resources;

/**
 * A dotted version name such as "2.10.1", compared part by part as numbers, so "2.9" is lower
 * than "2.10". Missing parts count as 0 and non-digits inside a part are ignored.
 */
public class VersionChecker implements Comparable<VersionChecker> {

    private final int[] parts;

    public VersionChecker(String version) {
        String[] split = version.split("\\.");
        parts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            String digits = split[i].replaceAll("\\D", "");
            parts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        }
    }

    /**
     * Returns -1, 0 or 1 as this version is lower than, equal to or higher than the other.
     */
    @Override
    public int compareTo(VersionChecker other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }
}
