/*
 * Queues print jobs and sends them over Bluetooth to a Zebra printer through the Zebra SDK.
 * Callers add PrintEntity items with addPrintData and then call beginToPrint, which starts a new
 * thread that drains the queue in FIFO order. Each item opens the connection, sends its data and
 * closes the connection again. Strings go out as raw GB2312 bytes, and images go through
 * ZebraPrinter.printImage. A failed item is printed to the stack trace, and the loop moves on to
 * the next one.
 */
package com.ixrenix.quarora.util.zebraprinter;

import android.os.Looper;

import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;

import java.util.LinkedList;
import java.util.Queue;

public class ZebraPrinterManager {

    public enum ZebraPrintType{
        ZEBRA_IMAGE,
        ZEBRA_STRING
    }

    private Queue<PrintEntity> printDataQueue = new LinkedList<PrintEntity>();

    private Connection connection;

    public ZebraPrinterManager(String address) {
        // The connection is only created here; it is opened and closed separately for each queued
        // item.
        connection = new BluetoothConnection(address);
    }

    public void addPrintData(PrintEntity data) {
        this.printDataQueue.offer(data);
    }

    public void clearAll() {
        this.printDataQueue.clear();
    }

    public void beginToPrint() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // With an empty queue the thread ends at once. Otherwise it gets a Looper for the
                // length of the job and quits it afterwards.
                if (printDataQueue.size() > 0) {
                    Looper.prepare();
                    doPrintJob();
                    Looper.myLooper().quit();
                }
            }
        }).start();
    }

    private void doPrintJob() {
        for (; ; ) {
            // poll returns null once the queue is empty, which ends the loop, so items added while
            // printing are also printed.
            PrintEntity data = printDataQueue.poll();
            if (data == null) {
                break;
            }
            switch (data.type) {
                case ZEBRA_IMAGE:
                    printImage(data.obj);
                    break;
                case ZEBRA_STRING:
                    printString(data.obj);
                    break;
            }
        }
    }

    private void printString(Object obj) {
        String printData = obj.toString();
        try {
            connection.open();
            connection.write(printData.getBytes("gb2312"));
            connection.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void printImage(Object obj) {
        // The cast sits outside the try, so a payload that is not an ImagePrintEntity throws on
        // the worker thread and ends the remaining job.
        ImagePrintEntity imageEntity = (ImagePrintEntity) obj;
        try {
            connection.open();
            ZebraPrinter printer = ZebraPrinterFactory.getInstance(connection);
            // The y coordinate is always 0 here, while x, width and height come from the entity.
            printer.printImage(new ZebraImageAndroid(imageEntity.bitmap), imageEntity.x, 0, imageEntity.width, imageEntity.heigth, false);
            connection.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The bitmap reference is dropped after each attempt, whether or not printing
            // succeeded.
            if (imageEntity.bitmap != null) {
                imageEntity.bitmap = null;
            }
        }
    }
}
