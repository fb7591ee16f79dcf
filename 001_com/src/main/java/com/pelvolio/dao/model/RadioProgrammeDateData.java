/*
 * Holds three Strings, weekDay, dateTime and time, as one entry of RadioProgrammeDateList. None is
 * parsed, so comparing or sorting them works on text rather than on dates.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class RadioProgrammeDateData implements Serializable {
    private String weekDay;
    private String dateTime;
    private String time;

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
