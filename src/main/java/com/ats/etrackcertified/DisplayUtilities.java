/*
 * Static helpers that set screen brightness on a 0–255 scale, either for one window through its
 * layout attributes or system-wide through Settings.System, and that read the system level back.
 * Each helper catches and prints its exceptions instead of throwing them.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class DisplayUtilities {
    public static final float DISPLAY_BRIGHTNESS_LEVEL_MIN = 1f;
    public static final float DISPLAY_BRIGHTNESS_LEVEL_MAX = 255f;

    public static void setBrightness(Context context, Window currentWindow, int brightnessLevel) {
        try {
            //change brightness of current window only
            changeCurrentWindowBrightness(currentWindow, brightnessLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void changeCurrentWindowBrightness(Window currentWindow, int brightnessLevel) {
        if (currentWindow != null) {
            try {
                WindowManager.LayoutParams lp = currentWindow.getAttributes();

                // Converts to the window's 0–1 fraction, e.g. 255 gives 1.0 and 64 about 0.25;
                // setAttributes is needed for the change to take effect.
                lp.screenBrightness = (float) brightnessLevel / DISPLAY_BRIGHTNESS_LEVEL_MAX;
                currentWindow.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void changeBrightnessValueGlobally(Context context, int brightnessLevel) {
        // Auto-brightness is switched to manual first so the written level is not overridden;
        // writing system settings needs the permission to modify them, and otherwise the exception
        // is only printed.
        try {
            //set auto-brightness OFF
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getCurrentBrightnessLevel(Context context) {
        // Stays 0 when the setting is not found.
        int result = 0;
        try {
            result = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }
}
