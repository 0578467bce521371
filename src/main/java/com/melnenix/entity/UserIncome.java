/*
 * Holds the coin balance as an int; CoreService keeps one shared instance and sets it from
 * wxpay/income.
 */
package com.melnenix.entity;

/**
 * The logged-in user's coin balance.
 */
public class UserIncome {
    private int balance;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
