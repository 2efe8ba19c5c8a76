/*
 * Maps the three-character event codes carried in frames to constants; toString returns the code,
 * not the constant name.
 */
package com.pt.sdk;

/**
 * Tracker event.
 */
public enum EventParam {

    EV_POWER_ON("PW1"),
    EV_POWER_OFF("PW0"),
    EV_IGNITION_ON("IG1"),
    EV_IGNITION_OFF("IG0"),
    EV_ENGINE_ON("EN1"),
    EV_ENGINE_OFF("EN0"),
    EV_TRIP_START("TR1"),
    EV_TRIP_END("TR0"),
    EV_PERIODIC("PER"),
    EV_BLE_ON ("BL1"),
    EV_BLE_OFF ("BL0"),
    EV_BUS_ON("BU1"),
    EV_BUS_OFF("BU0"),
    EV_UNKNOWN("?");

    @Override
    public String toString() {
        return event;
    }

    final String event;

    EventParam(String event) {
        this.event = event;
    }

    /**
     * Matching ignores case, e.g. "ig1" gives EV_IGNITION_ON; null or an unknown code gives
     * EV_UNKNOWN.
     */
    public static EventParam fromString(String event) {

        if (event != null) {
            for (EventParam ev : EventParam.values()) {
                if (event.equalsIgnoreCase(ev.event)) {
                    return ev;
                }
            }
        }
        return EV_UNKNOWN;
    }
}
