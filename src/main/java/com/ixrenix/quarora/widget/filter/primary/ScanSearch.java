/*
 * Declares the single callback that filters the list by a scanned barcode.
 */
package com.ixrenix.quarora.widget.filter.primary;

@Deprecated
interface ScanSearch {
    /**
     * 扫码查询
     */
    void filterByBarcode(String barcode);
}
