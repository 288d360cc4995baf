// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk), which no registry serves.
// Gives a printer that speaks ZPL over the connection: images go as a ^GFA monochrome graphic field.
package com.zebra.sdk.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;

import java.nio.charset.Charset;

public class ZebraPrinterFactory {

	private ZebraPrinterFactory() {
	}

	public static ZebraPrinter getInstance(final Connection connection) throws ConnectionException {
		return new ZebraPrinter() {
			@Override
			public void printImage(ZebraImageAndroid image, int x, int y, int width, int height, boolean insideFormat)
					throws ConnectionException {
				Bitmap bitmap = image.getBitmap();
				int w = width > 0 ? width : bitmap.getWidth();
				int h = height > 0 ? height : bitmap.getHeight();
				if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
					bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
				}
				int bytesPerRow = (w + 7) / 8;
				StringBuilder hex = new StringBuilder(bytesPerRow * h * 2);
				for (int row = 0; row < h; row++) {
					for (int b = 0; b < bytesPerRow; b++) {
						int value = 0;
						for (int bit = 0; bit < 8; bit++) {
							int col = b * 8 + bit;
							// A dark, opaque pixel is a printed dot.
							if (col < w) {
								int pixel = bitmap.getPixel(col, row);
								int lum = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
								if (Color.alpha(pixel) >= 128 && lum < 128) {
									value |= 0x80 >> bit;
								}
							}
						}
						hex.append(Character.forDigit(value >> 4, 16)).append(Character.forDigit(value & 0xF, 16));
					}
				}
				int total = bytesPerRow * h;
				String field = "^FO" + x + "," + y + "^GFA," + total + "," + total + "," + bytesPerRow + ","
						+ hex.toString().toUpperCase() + "^FS";
				String zpl = insideFormat ? field : "^XA" + field + "^XZ";
				connection.write(zpl.getBytes(Charset.forName("US-ASCII")));
			}
		};
	}
}
