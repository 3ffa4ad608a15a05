/*
 * Stand-in for creditcardentry's callback (the library is not served).
 */
package com.devmarvel.creditcardentry.library;

public interface CardValidCallback {
    void cardValid(CreditCard card);
}
