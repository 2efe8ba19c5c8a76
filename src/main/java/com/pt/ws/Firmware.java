package com.pt.ws;

/**
 * One firmware file of the fw service's list; url is host and path, without scheme.
 */
public class Firmware {
    public String model;
    public String versionLabel;
    /**
     * versionLevel and type are boxed, so they can be null when not set.
     */
    public Long versionLevel;
    public String url;
    public Long type;

    public Firmware() {
    }
}
