/*
 * Mutable title layout numbers; each public field starts at BASE_POSITION, -1, until assigned.
 */
package net.quarora.xtiondroid.bdVisionDroid.pojo;

public class BusinessLicenseTitleAttr {
    public static final int BASE_POSITION = -1;
    public int baseTitleIndex = BASE_POSITION;

    public int standardLength = BASE_POSITION;
    public int titleLeft = BASE_POSITION,
            subTitleIndex = BASE_POSITION,
            contentTop = BASE_POSITION;
}
