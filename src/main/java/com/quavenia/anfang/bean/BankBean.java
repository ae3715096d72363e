package com.quavenia.anfang.bean;

/**
 * A bank card of the wallet. bankType 0, 1, 2 picks the bank; cardType "0" is a debit card.
 */
public class BankBean {
    private int bankType;
    private String cardNumber;
    private String cardType;

    public BankBean(int bankType, String cardNumber, String cardType) {
        this.bankType = bankType;
        this.cardNumber = cardNumber;
        this.cardType = cardType;
    }

    public int getBankType() {
        return bankType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardType() {
        return cardType;
    }
}
