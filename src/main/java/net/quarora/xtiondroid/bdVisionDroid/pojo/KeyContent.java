/*
 * Pairs a piece of recognised text with its four corner points, indexed by BdUtil.LT, RT, RB and
 * LB, and a centre point derived from them. The public constructor and combineIntoKeyContents both
 * take the centre from the box's outer edges. Merging grows the box to cover both pieces and
 * appends the text.
 */
package net.quarora.xtiondroid.bdVisionDroid.pojo;

import net.quarora.xtiondroid.bdVisionDroid.BdUtil;
import net.quarora.xtiondroid.bdVisionDroid.pojo.bdOcrPojo.VertexesLocationItem;

/**
 * keyword:[VertexesLocationItem::LT, RT, RB, LB]
 */
public class KeyContent {
    StringBuilder words;
    VertexesLocationItem[] axis;
    private KeyContent(){}

    /**
     * The axis array is kept by reference and must hold the four corner indices. Example: LT x 10,
     * LB x 12, RT x 50 and RB x 48 give centre x (10 + 50) / 2 = 30. LT y 5, RT y 7, LB y 25 and
     * RB y 27 give centre y 16.
     */
    public KeyContent(StringBuilder words, VertexesLocationItem[] axis) {
        this.words = words;
        this.axis = axis;
        central = new VertexesLocationItem();
        central.setX((BdUtil.getMinValue(axis[BdUtil.LT].getX(), axis[BdUtil.LB].getX()) + BdUtil.getMaxValue(axis[BdUtil.RT].getX(), axis[BdUtil.RB].getX())) / 2);
        central.setY((BdUtil.getMinValue(axis[BdUtil.LT].getY(), axis[BdUtil.RT].getY()) + BdUtil.getMaxValue(axis[BdUtil.LB].getY(), axis[BdUtil.RB].getY())) / 2);
    }

    /*still center*/
    VertexesLocationItem central;

    public StringBuilder getWords() {
        return words;
    }

    /**
     * Drops the first startIndex characters only when the text is longer than that. "ABCDE" with 2
     * becomes "CDE", while an index equal to the length changes nothing. The new builder replaces
     * the field, so builders handed out earlier keep the old text.
     */
    public void subStr(int startIndex) {
        if (words.toString().length() > startIndex) {
            words = new StringBuilder(words.toString().substring(startIndex));
        }
    }

    public VertexesLocationItem[] getAxis() {
        return axis;
    }

    /**
     * update VertexesLocation and append words
     * combine c into this 'keycontents'
     */
    public void combineIntoKeyContents(KeyContent c) {
        VertexesLocationItem vLT = new VertexesLocationItem(BdUtil.getMinValue(axis[BdUtil.LT].getX(), c.axis[BdUtil.LT].getX()),
                BdUtil.getMinValue(axis[BdUtil.LT].getY(), c.axis[BdUtil.LT].getY())),
                vRT = new VertexesLocationItem(BdUtil.getMaxValue(axis[BdUtil.RT].getX(), c.axis[BdUtil.RT].getX()),
                        BdUtil.getMinValue(axis[BdUtil.RT].getY(), c.axis[BdUtil.RT].getY())),
                vRB = new VertexesLocationItem(BdUtil.getMaxValue(axis[BdUtil.RB].getX(), c.axis[BdUtil.RB].getX()),
                        BdUtil.getMaxValue(axis[BdUtil.RB].getY(), c.axis[BdUtil.RB].getY())),
                vLB = new VertexesLocationItem(BdUtil.getMinValue(axis[BdUtil.LB].getX(), c.axis[BdUtil.LB].getX()),
                        BdUtil.getMaxValue(axis[BdUtil.LB].getY(), c.axis[BdUtil.LB].getY()));
        // Appends in place, so any holder of this builder, such as a bean filled by returnData,
        // sees the merged text.
        words.append(c.words);
        axis = new VertexesLocationItem[]{vLT, vRT, vRB, vLB};
        central.setX((BdUtil.getMinValue(vLT.getX(), vLB.getX()) + BdUtil.getMaxValue(vRT.getX(), vRB.getX())) / 2);
        central.setY((BdUtil.getMinValue(vLT.getY(), vRT.getY()) + BdUtil.getMaxValue(vLB.getY(), vRB.getY())) / 2);
    }

    /**
     * content's height: lowest bottom y minus highest top y
     */
    public int getContentHeight(){
        // Example: top y values 5 and 7 and bottom y values 25 and 27 give 27 - 5 = 22.
        return BdUtil.getMaxValue(axis[BdUtil.LB].getY(), axis[BdUtil.RB].getY()) - BdUtil.getMinValue(axis[BdUtil.LT].getY(), axis[BdUtil.RT].getY());
    }
}
