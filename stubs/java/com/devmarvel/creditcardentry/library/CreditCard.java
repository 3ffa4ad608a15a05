/*
 * Stand-in for creditcardentry's CreditCard (the library is not served): a card as entered.
 */
package com.devmarvel.creditcardentry.library;

public class CreditCard {
    private final String cardNumber;
    private final String expDate;
    private final String securityCode;
    private final CardType cardType;
    private final Integer expMonth;
    private final Integer expYear;

    CreditCard(String cardNumber, String expDate, String securityCode, CardType cardType, Integer expMonth, Integer expYear) {
        this.cardNumber = cardNumber;
        this.expDate = expDate;
        this.securityCode = securityCode;
        this.cardType = cardType;
        this.expMonth = expMonth;
        this.expYear = expYear;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public CardType getCardType() {
        return cardType;
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }
}
