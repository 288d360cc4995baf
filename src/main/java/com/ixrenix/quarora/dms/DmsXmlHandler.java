/*
 * Parses configuration text, then exposes its page index and per-page attributes.
 */
package com.ixrenix.quarora.dms;

import java.util.Map;

public interface DmsXmlHandler {
    public int getPageIndex();

    public Map<String, DmsPageAttributes> getPageAttributesMap();

    void parse(String xmlString);
}
