package com.pt.ws;

/**
 * A firmware version: its level and its label.
 */
public class VersionInfo {
    public final Integer level;
    public final String text;

    public VersionInfo(Integer level, String text) {
        this.level = level;
        this.text = text;
    }

    /**
     * @return "label,level", e.g. "1.2.3,12"
     */
    @Override
    public String toString() {
        // level is boxed, so a null level prints as "1.2.3,null".
        return text + "," + level;
    }
}
