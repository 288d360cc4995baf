/*
 * Callback that receives a piece of text to filter by, such as scanned or chosen query text.
 */
package com.ixrenix.quarora.widget.filter.middle.abs;

public interface ScanFilter {

    void filterText(String text);
}
