/*
 * Plain holder for one forecast day, with each value filled through its own setter.
 */
package com.braletor.tvlaunchek.util;

/**
 * One forecast day; high and low are in °F, as the weather service gives them.
 */
public class WeatherInfo {
    private int code;
    private String date;
    private String day;
    /**
     * To show Celsius, convert with (F - 32) * 5 / 9; for example 77 gives 45 * 5 / 9 = 25 in
     * integer arithmetic.
     */
    private int high;
    private int low;
    private String text;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
