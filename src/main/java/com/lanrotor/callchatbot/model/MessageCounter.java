/*
 * Pairs a message count with the date of its last reset; incrementCount only raises the count, and
 * no method here resets it or moves the date.
 */
package com.lanrotor.callchatbot.model;

import java.time.LocalDate;

public class MessageCounter {
    private int count;
    private LocalDate lastResetDate;

    public MessageCounter(int count, LocalDate lastResetDate) {
        this.count = count;
        this.lastResetDate = lastResetDate;
    }

    // Getters
    public int getCount() {
        return count;
    }

    public LocalDate getLastResetDate() {
        return lastResetDate;
    }

    // Increment count
    public void incrementCount() {
        this.count++;
    }
}
