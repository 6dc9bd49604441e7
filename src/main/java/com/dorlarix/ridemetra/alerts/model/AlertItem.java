package com.dorlarix.ridemetra.alerts.model;

/**
 * One alert row: the alert's id, the route it is grouped under (blank after the group's first
 * row), its title and its message.
 */
public class AlertItem {
    public final String id;
    String header;
    public final String title;
    public final String message;

    public AlertItem(String id, String header, String title, String message) {
        this.id = id;
        this.header = header;
        this.title = title;
        this.message = message;
    }

    public String getHeader() {
        return header;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
