// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk), which no registry serves.
// A printer reached over a Connection.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;

public interface ZebraPrinter {

	/**
	 * Prints the image at (x, y), scaled to width x height (0 keeps the image's own size); with
	 * insideFormat false the image is sent as a whole label.
	 */
	void printImage(ZebraImageAndroid image, int x, int y, int width, int height, boolean insideFormat)
			throws ConnectionException;
}
