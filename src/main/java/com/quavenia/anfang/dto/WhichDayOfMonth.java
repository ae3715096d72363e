package com.quavenia.anfang.dto;

/**
 * A day of the month (1 to 31, as text) on which alarm messages were sent.
 */
public class WhichDayOfMonth {
    private String day;

    public String getDay() {
        return day;
    }
}
