// Stand-in for CreditCardEntry's CardValidCallback (com.devmarvel.creditcardentry.library).
package com.devmarvel.creditcardentry.library;

public interface CardValidCallback {
    /** Called when the form's content becomes a complete, valid card. */
    void cardValid(CreditCard card);
}
