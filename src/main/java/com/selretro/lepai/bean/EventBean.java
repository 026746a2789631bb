/*
 * Immutable pair of an integer event type and a String position, both fixed at construction.
 */
package com.selretro.lepai.bean;

public class EventBean {

    private int eventType;
    private String position;

    public EventBean(int eventType, String position) {
        this.eventType = eventType;
        this.position = position;
    }

    public int getEventType() {
        return eventType;
    }

    public String getPosition() {
        return position;
    }
}
