// Stand-in for CreditCardEntry's CreditCardForm (com.devmarvel.creditcardentry.library).
package com.devmarvel.creditcardentry.library;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * A card entry form: card number, expiry (MM/YY) and security code. The number must pass the Luhn
 * check and have a length its brand allows, the expiry must be this month or later and the code
 * must have the brand's length. Each edit that leaves the form valid calls the CardValidCallback.
 */
public class CreditCardForm extends LinearLayout {
    private final EditText numberField;
    private final EditText expiryField;
    private final EditText securityCodeField;
    private CardValidCallback cardValidCallback;

    public CreditCardForm(Context context) {
        this(context, null);
    }

    public CreditCardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        numberField = field(context, "Card number", 23, 3f);
        expiryField = field(context, "MM/YY", 7, 1.2f);
        securityCodeField = field(context, "CVC", 4, 1f);
    }

    private EditText field(Context context, String hint, int maxLength, float weight) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setSingleLine(true);
        // The expiry field also takes the '/' between month and year.
        field.setInputType("MM/YY".equals(hint)
                ? InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE
                : InputType.TYPE_CLASS_NUMBER);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onFieldChanged();
            }
        });
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    public void setOnCardValidCallback(CardValidCallback callback) {
        this.cardValidCallback = callback;
    }

    /** Fills the fields, e.g. from a stored card; expiry is "MM/YY". */
    public void setCardNumber(String number) {
        numberField.setText(number);
    }

    public void setExpDate(String expiry) {
        expiryField.setText(expiry);
    }

    public void setSecurityCode(String code) {
        securityCodeField.setText(code);
    }

    public boolean isCreditCardValid() {
        String number = digits(numberField.getText().toString());
        CardType type = CardType.fromNumber(number);
        int[] expiry = parseExpiry(expiryField.getText().toString());
        String code = digits(securityCodeField.getText().toString());
        return type != CardType.INVALID
                && type.isValidLength(number.length())
                && luhnValid(number)
                && expiry != null && !isExpired(expiry[0], expiry[1])
                && code.length() == type.getCvcLength();
    }

    /** The entered card (its fields may be incomplete), expiry parts null when unreadable. */
    public CreditCard getCreditCard() {
        String number = digits(numberField.getText().toString());
        int[] expiry = parseExpiry(expiryField.getText().toString());
        return new CreditCard(number,
                expiry != null ? expiry[0] : null,
                expiry != null ? expiry[1] : null,
                digits(securityCodeField.getText().toString()),
                CardType.fromNumber(number));
    }

    public void clearForm() {
        numberField.setText("");
        expiryField.setText("");
        securityCodeField.setText("");
        numberField.requestFocus();
    }

    private void onFieldChanged() {
        if (cardValidCallback != null && isCreditCardValid()) {
            cardValidCallback.cardValid(getCreditCard());
        }
    }

    /** Luhn checksum over a string of digits. */
    static boolean luhnValid(String number) {
        if (number.isEmpty()) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    /** Reads "MM/YY", "MM/YYYY", "MMYY" or "MMYYYY" into {month, four-digit year}; null if not a date. */
    static int[] parseExpiry(String text) {
        String d = digits(text);
        if (d.length() != 4 && d.length() != 6) {
            return null;
        }
        int month = Integer.parseInt(d.substring(0, 2));
        int year = Integer.parseInt(d.substring(2));
        if (month < 1 || month > 12) {
            return null;
        }
        if (d.length() == 4) {
            year += 2000;
        }
        return new int[]{month, year};
    }

    private static boolean isExpired(int month, int year) {
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year < thisYear || (year == thisYear && month < thisMonth);
    }

    private static String digits(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
