/*
 * Base for licence layouts: subclasses fill keys with labels in reading order, and callers record
 * which label each scanner line's text belongs to. insertKeyLine stores a label's content and ties
 * a line index to that label. judgeLineKey reads that line map and the stored contents to choose
 * the label for a new line. returnData turns the collected contents into a BusinessLicenseBean.
 */
package net.quarora.xtiondroid.bdVisionDroid.pojo;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import net.quarora.xtiondroid.bdVisionDroid.BdUtil;
import net.quarora.xtiondroid.bdVisionDroid.pojo.bdOcrPojo.VertexesLocationItem;

public class LicenseKeywordBean {
    /**
     * Labels sit under keys 0 to n-1, so a label's index is also its key.
     */
    SparseArray<String> keys;
    Map<String, KeyContent> keyValues;
    /**
     * all the scanner keyword:(appeared line:keyword)
     */
    private Map<Integer, String> keyContentConnector;

    public LicenseKeywordBean() {
        keys = new SparseArray<>();
        keyValues = new HashMap<>();
        keyContentConnector = new HashMap<>();
    }

    /**
     * insert a well-filter keyContent into pojo
     * @param k key
     * @param kc KeyContent
     * @param lineNum key located scanner line (listIndex)
     */
    public void insertKeyLine(String k, KeyContent kc, int lineNum) {
        // Storing again under the same label replaces its content, while the earlier line still
        // maps to that label.
        keyValues.put(k, kc);
        keyContentConnector.put(lineNum, k);
    }
    public void editKeyLine(String k, KeyContent kc) {
        keyValues.put(k, kc);
    }

    /**
     * SparseArray.indexOfValue compares with ==, so the key must be the same String instance held
     * in keys; otherwise the result is -1.
     */
    protected int getKeyCount(String key) {
        return keys.indexOfValue(key);
    }

    public SparseArray<String> getKeys() {
        return keys;
    }

    public Map<String, KeyContent> getKeyValues() {
        return keyValues;
    }

    public Map<Integer, String> getKeyContentConnector() {
        return keyContentConnector;
    }

    /**
     * about repeat keyword define
     * @param targetContent pre content
     * @param nextContent nowContent
     * @return True(current content tend to define to target content)/ False(currentContent tend to define to next counter keyword)
     */
    protected boolean detectKeyContentsRelation(KeyContent targetContent, KeyContent nextContent) {
        int hr = targetContent.getContentHeight(),
            hn = nextContent.getContentHeight();
        // Heights 20 and 22 allow a centre gap of 84, so centres at y 100 and 180 pass. A next
        // content above the target gives a negative gap and passes.
        return nextContent.central.getY() - targetContent.central.getY() <= (hr + hn) * 2;
    }

    /**
     * combine the keycontent into single keyContent
     */
    public KeyContent combineIntoKeyContents(KeyContent k1, KeyContent k2) {
        VertexesLocationItem vLT = new VertexesLocationItem(BdUtil.getMinValue(k1.axis[BdUtil.LT].getX(), k2.axis[BdUtil.LT].getX()),
                              BdUtil.getMinValue(k1.axis[BdUtil.LT].getY(), k2.axis[BdUtil.LT].getY())),
                              vRT = new VertexesLocationItem(BdUtil.getMaxValue(k1.axis[BdUtil.RT].getX(), k2.axis[BdUtil.RT].getX()),
                              BdUtil.getMinValue(k1.axis[BdUtil.RT].getY(), k2.axis[BdUtil.RT].getY())),
                              vRB = new VertexesLocationItem(BdUtil.getMaxValue(k1.axis[BdUtil.RB].getX(), k2.axis[BdUtil.RB].getX()),
                              BdUtil.getMaxValue(k1.axis[BdUtil.RB].getY(), k2.axis[BdUtil.RB].getY())),
                              vLB = new VertexesLocationItem(BdUtil.getMinValue(k1.axis[BdUtil.LB].getX(), k2.axis[BdUtil.LB].getX()),
                              BdUtil.getMaxValue(k1.axis[BdUtil.LB].getY(), k2.axis[BdUtil.LB].getY()));
        // The words are copied into a new builder, so k1 and k2 stay unchanged.
        KeyContent result = new KeyContent(new StringBuilder(k1.words).append(k2.words), new VertexesLocationItem[]{vLT, vRT, vRB, vLB});
        result.central = new VertexesLocationItem();
        result.central.setX((BdUtil.getMinValue(vLT.getX(), vLB.getX()) + BdUtil.getMaxValue(vRT.getX(), vRB.getX())) / 2);
        result.central.setY((BdUtil.getMinValue(vLT.getY(), vRT.getY()) + BdUtil.getMaxValue(vLB.getY(), vRB.getY())) / 2);
        return result;
    }

    /**
     * identify scanner-line linked key-words.
     * @param l scanner line index
     * @return the keyword the line belongs to, or null if none
     */
    public String judgeLineKey(int l, KeyContent nowContent) {
        String existKey = keyContentConnector.get(l);
        if (null == existKey) {
            if (0 == l)
                existKey = keyValues.get(keys.get(0)) == null ? keys.get(0) : null;
            else for (int i = l - 1; i >= 0; i--) {
                // Walks back to the nearest earlier line that has a label; if there is none, the
                // result stays null.
                String frontKey = keyContentConnector.get(i);
                if (null != frontKey) {
                    int frontKeyIndex = keys.indexOfValue(frontKey);
                    if (frontKeyIndex == keys.size() - 1)
                        existKey = detectKeyContentsRelation(keyValues.get(frontKey), nowContent) ? frontKey : null;
                    else existKey = keyValues.get(keys.get(frontKeyIndex + 1)) != null ? frontKey : keys.get(frontKeyIndex + 1);
                    break;
                }
            }
        }
        return existKey;
    }

    /**
     * The base layout maps no fields and returns null; each layout subclass overrides it.
     */
    public BusinessLicenseBean returnData(){
        return null;
    }
}
