/*
 * Holds the product-detail settings read from one SAX element and turns the "content" attribute
 * into an array of title/field pairs. addAttributes stores "content" and "corner", and parses as
 * soon as "content" arrives.
 */
package com.ixrenix.quarora.dms.attributes;

import org.xml.sax.Attributes;

public class ProductDetailAttribute {
    private String content;
    private String corner;
    private String[] items;
    private ProductDetailItem[] productDetailItems;

    public void addAttributes(Attributes attr) {
        int len = attr.getLength();
        for (int i = 0; i < len; i++) {
            String key = attr.getLocalName(i);
            // The value is fetched again by local name rather than by index i, so an attribute
            // whose local name repeats yields the first match's value.
            String value = attr.getValue(key);
            switch (key) {
                case "content":
                    this.content = value;
                    splitItems();
                    break;
                case "corner":
                    this.corner = value;
                    break;
            }
        }
    }

    public String getContent() {
        return content;
    }

    public String getCorner() {
        return corner;
    }

    public ProductDetailItem[] getProductDetailItems() {
        return productDetailItems;
    }

    // Items look like "title$field#...", separated by commas
    private void splitItems() {
        // A full-width comma is turned into an ASCII comma first, so either separator splits
        // items.
        this.content = content.replace("，", ",");
        items = content.split(",");
        productDetailItems = new ProductDetailItem[items.length];
        for (int i = 0, len = items.length; i < len; i++) {
            String item = items[i].trim();
            ProductDetailItem productDetailItem = new ProductDetailItem();
            // Example: "Size$spec#x" gives title "Size" and field "spec". An item without '$' or
            // '#', including an empty item from a trailing comma, throws
            // StringIndexOutOfBoundsException.
            productDetailItem.title = item.substring(0, item.indexOf("$"));
            productDetailItem.field = item.substring(item.indexOf("$") + 1, item.indexOf("#"));
            productDetailItems[i] = productDetailItem;
        }
    }

    public static class ProductDetailItem {
        String title;
        String field;

        public String getTitle() {
            return title;
        }

        public String getField() {
            return field;
        }
    }
}
