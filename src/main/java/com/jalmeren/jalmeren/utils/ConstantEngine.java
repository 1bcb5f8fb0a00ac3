/*
 * Shares two in-memory strings through one lazily created instance from getInstance.
 */
package com.jalmeren.jalmeren.utils;

/**
 * Process-wide holder for values kept only in memory while the app runs: the password the
 * user last set and the card information of the last payment.
 */
public class ConstantEngine {

    private static ConstantEngine instance;

    /**
     * Both are null until set and are lost when the process ends; only getInstance is
     * synchronized, not these accessors.
     */
    private String password;
    private String cardinfo;

    private ConstantEngine() {
    }

    /**
     * Synchronized so that two first callers can't each create an instance; every later call
     * returns the same object.
     */
    public static synchronized ConstantEngine getInstance() {
        if (instance == null) {
            instance = new ConstantEngine();
        }
        return instance;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCardinfo() {
        return cardinfo;
    }

    public void setCardinfo(String cardinfo) {
        this.cardinfo = cardinfo;
    }
}
