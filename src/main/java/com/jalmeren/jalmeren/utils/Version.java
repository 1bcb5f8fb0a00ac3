/*
 * Ordering is numeric, so "2.10" is higher than "2.9" (10 > 9), where plain string order would say
 * the opposite. equals goes through compareTo, and hashCode drops trailing zero parts, so versions
 * that compare equal also hash equal.
 */
package com.jalmeren.jalmeren.utils;

/**
 * A dotted version string such as "2.2.96". Parts are compared as numbers, left to right; a
 * missing part, or one without leading digits, counts as 0, so "2.2" equals "2.2.0"; only the
 * leading digits of a part count, so "96-beta" is 96.
 */
public class Version implements Comparable<Version> {

    private final String version;

    public Version(String version) {
        if (version == null) {
            throw new IllegalArgumentException("Version can not be null");
        }
        // Trimmed, so " 2.1 " and "2.1" compare and hash the same.
        this.version = version.trim();
    }

    public final String get() {
        return version;
    }

    /** Returns -1, 0 or 1 as this version is lower than, equal to or higher than that. */
    @Override
    public int compareTo(Version that) {
        if (that == null) {
            // Any version ranks above null.
            return 1;
        }
        String[] thisParts = this.get().split("\\.");
        String[] thatParts = that.get().split("\\.");
        // The shorter version is padded with zero parts: "2.2" against "2.2.1" compares 0 with 1
        // at the third part and returns -1.
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            long thisPart = i < thisParts.length ? number(thisParts[i]) : 0;
            long thatPart = i < thatParts.length ? number(thatParts[i]) : 0;
            if (thisPart < thatPart) {
                return -1;
            }
            if (thisPart > thatPart) {
                return 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        int end = 0;
        // At most 18 digits are read, which always fits in a long, so a very long number cannot
        // make parseLong overflow.
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null || this.getClass() != that.getClass()) {
            return false;
        }
        return this.compareTo((Version) that) == 0;
    }

    @Override
    public int hashCode() {
        String[] parts = version.split("\\.");
        int last = parts.length - 1;
        // Trailing zero parts are dropped, so "2.2", "2.2.0" and "2.2.x" all hash alike, matching
        // equals.
        while (last >= 0 && number(parts[last]) == 0) {
            last--;
        }
        int hash = 1;
        for (int i = 0; i <= last; i++) {
            long n = number(parts[i]);
            // Folds each long into an int the same way Long.hashCode does.
            hash = 31 * hash + (int) (n ^ (n >>> 32));
        }
        return hash;
    }

    @Override
    public String toString() {
        return version;
    }
}
