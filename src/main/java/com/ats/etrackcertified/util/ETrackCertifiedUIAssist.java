/*
 * Sets an Android CheckBox from a boolean or from a string compared with "True" ignoring case.
 */
package com.ats.etrackcertified.util;

import android.widget.CheckBox;

public class ETrackCertifiedUIAssist {

    /**
     * This method only ever checks the box, so a non-matching string leaves a box that is already
     * checked still checked. A null string throws NullPointerException.
     */
    public static void setCheckBoxIfTrueOnlyFromString(String pStringValue, CheckBox pCheckBox) {
        if (pStringValue.compareToIgnoreCase("True") == 0) {
            pCheckBox.setChecked(true);
        }
    }

    public static void setCheckBoxIfTrueOnly(boolean pBoolean, CheckBox pCheckBox) {
        if (pBoolean) {
            pCheckBox.setChecked(true);
        }
    }

    /**
     * Any string other than "True" in any case, such as "1" or "yes", unchecks the box.
     */
    public static void setCheckBoxTrueFalseFromString(String pStringValue, CheckBox pCheckBox) {
        if (pStringValue.compareToIgnoreCase("True") == 0) {
            pCheckBox.setChecked(true);
        }
        else {
            pCheckBox.setChecked(false);
        }
    }

    public static void setCheckBoxTrueFalse(boolean pBoolean, CheckBox pCheckBox) {
        if (pBoolean) {
            pCheckBox.setChecked(true);
        }
        else {
            pCheckBox.setChecked(false);
        }
    }
}
