/*
 * Pairs a print type with its payload: ZEBRA_STRING payloads are sent via toString, and
 * ZEBRA_IMAGE payloads must be ImagePrintEntity.
 */
package com.ixrenix.quarora.util.zebraprinter;

public class PrintEntity {
    public  ZebraPrinterManager.ZebraPrintType type;

    public Object obj;

    public PrintEntity(ZebraPrinterManager.ZebraPrintType type, Object obj) {
        this.type = type;
        this.obj = obj;
    }
}
