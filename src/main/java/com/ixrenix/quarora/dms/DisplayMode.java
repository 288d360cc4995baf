package com.ixrenix.quarora.dms;

/**
 * Whether the DMS screens show product images (picture mode) or text only. Picture mode unless the
 * host switches it off.
 */
public class DisplayMode {
    private static boolean displayImage = true;

    public static boolean isDisplayImage() {
        return displayImage;
    }

    public static void setDisplayImage(boolean displayImage) {
        DisplayMode.displayImage = displayImage;
    }
}
