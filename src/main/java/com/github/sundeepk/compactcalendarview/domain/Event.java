package com.github.sundeepk.compactcalendarview.domain;

/**
 * The app's own calendar event, in place of the calendar library's Event (the build leaves that
 * class out). The library reads getColor and getTimeInMillis; the app adds an id, a type
 * ("Festivo", "FestivoParcial" or "Event") and an observation shown under a partial holiday.
 * Gson stores it by its fields.
 */
public class Event {

    private int color;
    private long timeInMillis;
    private int id;
    private String data;
    private String type;
    private String observation;

    public Event() {
    }

    public Event(int color, long timeInMillis, int id, String data, String type, String observation) {
        this.color = color;
        this.timeInMillis = timeInMillis;
        this.id = id;
        this.data = data;
        this.type = type;
        this.observation = observation;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getObservation() {
        return observation;
    }
}
