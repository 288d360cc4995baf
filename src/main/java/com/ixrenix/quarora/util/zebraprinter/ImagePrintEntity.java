/*
 * Carries a bitmap plus the x offset and print size that printImage sends to the printer.
 */
package com.ixrenix.quarora.util.zebraprinter;

import android.graphics.Bitmap;

public class ImagePrintEntity {

    public Bitmap bitmap;

    public int x = 80;

    public int y;

    public int width =200;

    public int heigth = 200;
}
