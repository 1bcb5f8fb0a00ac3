// Stand-in for CreditCardEntry's CardType (com.devmarvel.creditcardentry.library).
package com.devmarvel.creditcardentry.library;

/** Card brands, told apart by the number's leading digits. */
public enum CardType {
    VISA("Visa", 3, 13, 16, 19),
    MASTERCARD("MasterCard", 3, 16),
    AMEX("American Express", 4, 15),
    DISCOVER("Discover", 3, 16, 19),
    INVALID("Unknown", 3);

    /** Display name of the brand. */
    public final String name;
    private final int cvcLength;
    private final int[] lengths;

    CardType(String name, int cvcLength, int... lengths) {
        this.name = name;
        this.cvcLength = cvcLength;
        this.lengths = lengths;
    }

    public int getCvcLength() {
        return cvcLength;
    }

    public boolean isValidLength(int length) {
        for (int l : lengths) {
            if (l == length) {
                return true;
            }
        }
        return false;
    }

    /** The brand of a card number (digits only), or INVALID. */
    public static CardType fromNumber(String number) {
        if (number == null || number.isEmpty()) {
            return INVALID;
        }
        if (number.startsWith("4")) {
            return VISA;
        }
        if (number.startsWith("34") || number.startsWith("37")) {
            return AMEX;
        }
        int two = prefix(number, 2);
        int four = prefix(number, 4);
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return MASTERCARD;
        }
        int three = prefix(number, 3);
        if (number.startsWith("6011") || number.startsWith("65") || (three >= 644 && three <= 649)) {
            return DISCOVER;
        }
        return INVALID;
    }

    private static int prefix(String number, int digits) {
        if (number.length() < digits) {
            return -1;
        }
        try {
            return Integer.parseInt(number.substring(0, digits));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
