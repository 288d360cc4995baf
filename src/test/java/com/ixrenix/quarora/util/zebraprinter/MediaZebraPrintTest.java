package com.ixrenix.quarora.util.zebraprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

/**
 * Zebra label printing: the app queues its jobs and sends them over a Bluetooth serial link; the
 * printer is the device, here Robolectric's Bluetooth socket, whose far end the test reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaZebraPrintTest {

    private static final String PRINTER = "00:11:22:AA:BB:CC";
    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    @Before
    public void bluetoothAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * LocalBroadcastManager keeps the application it was first asked with for the whole JVM; forget
     * it, so the next test's application registers its receivers (sign reminders) on its own.
     */
    @After
    public void forgetLocalBroadcasts() throws Exception {
        java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The socket the device hands out for the printer (the same one the app's connection opens). */
    private static BluetoothSocket printerSocket() throws Exception {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER).createRfcommSocketToServiceRecord(SPP);
    }

    /** What reaches the printer, read until the text ends with the given tail. */
    private static String received(BluetoothSocket socket, String tail, String charset) throws Exception {
        InputStream in = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + 10000;
        while (!new String(got.toByteArray(), charset).endsWith(tail) && System.currentTimeMillis() < end) {
            got.write(in.read());
        }
        return new String(got.toByteArray(), charset);
    }

    @Test
    public void textAndImageLabelsArePrinted() throws Exception {
        ZebraPrinterManager printer = new ZebraPrinterManager(PRINTER);
        printer.addPrintData(new PrintEntity(ZebraPrinterManager.ZebraPrintType.ZEBRA_STRING, "^XA^FD华东超市 货架2^FS^XZ"));
        printer.beginToPrint();
        assertEquals("^XA^FD华东超市 货架2^FS^XZ", received(printerSocket(), "^XZ", "gb2312"));

        // each job opens a new link; Robolectric's device hands out a fresh socket after a reset
        ShadowBluetoothDevice.reset();
        Bitmap label = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.WHITE);
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 8; x++) {
                label.setPixel(x, y, Color.BLACK);
            }
        }
        ImagePrintEntity image = new ImagePrintEntity();
        image.bitmap = label;
        image.width = 16;
        image.heigth = 2;
        printer.addPrintData(new PrintEntity(ZebraPrinterManager.ZebraPrintType.ZEBRA_IMAGE, image));
        printer.beginToPrint();
        assertEquals("^XA^FO80,0^GFA,4,4,2,FF00FF00^FS^XZ", received(printerSocket(), "^XZ", "US-ASCII"));
    }

    @Test
    public void aWrongPrinterAddressPrintsNothing() throws Exception {
        ZebraPrinterManager printer = new ZebraPrinterManager("printer-1");
        printer.addPrintData(new PrintEntity(ZebraPrinterManager.ZebraPrintType.ZEBRA_STRING, "^XA^FD1^FS^XZ"));
        printer.beginToPrint();
        Thread.sleep(300);
        assertFalse(printerSocket().isConnected());
        assertEquals(0, shadowOf(printerSocket()).getOutputStreamSink().available());
    }
}
