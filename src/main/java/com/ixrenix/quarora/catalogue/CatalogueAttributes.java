/*
 * Collects the settings of one catalogue element from parsed XML attributes into string fields,
 * which getters and setters expose. addAttributes walks every attribute of the element and copies
 * each recognised local name into its field. Fields with no matching attribute stay null or keep a
 * value set earlier. Values are stored as raw text, so numeric-looking ones such as height and
 * pagesize are never parsed here.
 */
package com.ixrenix.quarora.catalogue;

import com.ixrenix.quarora.widget.models.IAttributes;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class CatalogueAttributes implements IAttributes {
    private String id;
    private String key;
    private String ds;
    private String imageurl;
    private String title;
    private String subtitle;
    private String subtitletype;
    private String primarykey;
    /**
     * Holds the text of attribute h; getH and setH read and write it.
     */
    private String height;
    private String pagesize;
    private String tagtype;

    /**
     * Each call overwrites only the fields whose attributes are present, so repeated calls merge
     * into earlier values rather than resetting them.
     */
    @Override
    public void addAttributes(Rtx view, Attributes attributes) {
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String attributeName = attributes.getLocalName(i);
            String attributevalue = attributes.getValue(i);
            // With no default branch, attributes with other names are skipped without error.
            switch (attributeName) {
                // Short names map to longer fields: i fills id, k fills key and h fills height.
                case "i":
                    id = attributevalue;
                    break;
                case "k":
                    this.key = attributevalue;
                    break;
                case "ds":
                    ds = attributevalue;
                    break;
                case "imageurl":
                    imageurl = attributevalue;
                    break;
                case "title":
                    title = attributevalue;
                    break;
                case "subtitle":
                    subtitle = attributevalue;
                    break;
                case "subtitletype":
                    subtitletype = attributevalue;
                    break;
                case "primarykey":
                    primarykey = attributevalue;
                    break;
                case "h":
                    this.height = attributevalue;
                    break;
                case "pagesize":
                    this.pagesize = attributevalue;
                    break;
                case "tagtype":
                    tagtype = attributevalue;
                    break;
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitletype() {
        return subtitletype;
    }

    public void setSubtitletype(String subtitletype) {
        this.subtitletype = subtitletype;
    }

    /**
     * Returns the value taken from attribute h, still as unparsed text.
     */
    public String getH() {
        return height;
    }

    public void setH(String height) {
        this.height = height;
    }

    public String getPrimarykey() {
        return primarykey;
    }

    public void setPrimarykey(String primarykey) {
        this.primarykey = primarykey;
    }

    public String getPagesize() {
        return pagesize;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public String getTagtype() {
        return tagtype;
    }

    public void setTagtype(String tagtype) {
        this.tagtype = tagtype;
    }
}
