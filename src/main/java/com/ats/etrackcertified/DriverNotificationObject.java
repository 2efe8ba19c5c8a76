/*
 * Read-only holder pairing a notification text with its date-time string; both default to empty
 * strings, and the two-argument constructor stores whatever it is given, including null.
 */
package com.ats.etrackcertified;

public class DriverNotificationObject {

    private String notification = "";
    private String notificationDateTime = "";

    public DriverNotificationObject() {
    }

    public DriverNotificationObject(String notification, String notificationDateTime) {
        this.notification = notification;
        this.notificationDateTime = notificationDateTime;
    }

    public String getNotification() {
        return notification;
    }

    public String getNotificationDateTime() {
        return notificationDateTime;
    }
}
