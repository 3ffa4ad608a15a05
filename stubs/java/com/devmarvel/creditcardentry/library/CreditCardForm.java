/*
 * Stand-in for creditcardentry's CreditCardForm (the library is not served): fields for the card
 * number, the expiry (MM/YY) and the security code. The number must pass the Luhn check, the
 * expiry must not be past and the code must have the card type's length; once all three are
 * valid, the callback gets the card.
 */
package com.devmarvel.creditcardentry.library;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;

public class CreditCardForm extends LinearLayout {
    private final EditText number;
    private final EditText expiry;
    private final EditText security;
    private CardValidCallback callback;

    public CreditCardForm(Context context) {
        this(context, null);
    }

    /**
     * The attrs only reach the superclass, so the form reads none of its own XML options, unlike
     * the library's CreditCardForm, whose attributes such as include_zip and card_number_hint set
     * up its fields.
     */
    public CreditCardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        number = field(context, "1234 5678 9012 3456", 3f);
        expiry = field(context, "MM/YY", 1.2f);
        security = field(context, "CVV", 1f);
    }

    private EditText field(Context context, String hint, float weight) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_PHONE);
        field.setSingleLine();
        field.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                if (callback != null && isCreditCardValid()) callback.cardValid(getCreditCard());
            }
        });
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    public void setOnCardValidCallback(CardValidCallback callback) {
        this.callback = callback;
    }

    private String digits() {
        return number.getText().toString().replaceAll("\\D", "");
    }

    private int[] monthYear() {
        String[] parts = expiry.getText().toString().trim().split("/");
        if (parts.length != 2 || !parts[0].matches("\\d{1,2}") || !parts[1].matches("\\d{2}|\\d{4}")) return null;
        int month = Integer.parseInt(parts[0]), year = Integer.parseInt(parts[1]);
        return new int[]{month, year < 100 ? 2000 + year : year};
    }

    public boolean isCreditCardValid() {
        String digits = digits();
        CardType type = CardType.of(digits);
        if (type == CardType.INVALID || digits.length() < 13 || digits.length() > 19 || !luhn(digits)) return false;
        int[] date = monthYear();
        if (date == null || date[0] < 1 || date[0] > 12) return false;
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        if (date[1] * 12 + date[0] < thisMonth) return false;
        return security.getText().toString().matches(type == CardType.AMEX ? "\\d{4}" : "\\d{3}");
    }

    public CreditCard getCreditCard() {
        String digits = digits();
        int[] date = monthYear();
        return new CreditCard(digits, expiry.getText().toString(), security.getText().toString(), CardType.of(digits),
                date == null ? null : date[0], date == null ? null : date[1] % 100);
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }
}
