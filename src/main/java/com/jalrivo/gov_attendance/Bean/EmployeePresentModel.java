/*
 * Holds one attendance row as plain strings, with no parsing or checks. The adapter reads the
 * name, shift, date and the in and out times into a list row. Dates and times stay in whatever
 * text form they were set, and shift is a single string such as "09:00-17:00".
 */
package com.jalrivo.gov_attendance.Bean;

public class EmployeePresentModel {
    private String id;
    private String employee_id;
    private String date;
    private String time_in;
    private String time_out;
    private String name;
    private String shift;

    public void setId(String id) {
        this.id = id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime_in() {
        return time_in;
    }

    public void setTime_in(String time_in) {
        this.time_in = time_in;
    }

    public String getTime_out() {
        return time_out;
    }

    public void setTime_out(String time_out) {
        this.time_out = time_out;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }
}
