/*
 * Styles a row's text views from parallel string arrays, where index i of each array applies to
 * getTextViewByPos(i). Each style is a small numeric code: visibility and bold use "1", size uses
 * "0" to "2" and color uses "0" to "6". Indexes with no view (null) are skipped, so the arrays may
 * be longer than the views the row has.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.quarora.baseutils.ImageUtils;

public abstract class PstBaseViewHolder extends RecyclerView.ViewHolder {

    public PstBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * set text and value visibility
     *
     * @param vis
     */
    void setTextVisibility(String[] vis) {
        // Any value other than "1", including null, hides the cell.
        for (int i = 0; i < vis.length; i++) {
            String vi = vis[i];
            int visibleType = View.GONE;
            if ("1".equals(vi)) {
                visibleType = View.VISIBLE;
            } else {
                visibleType = View.GONE;
            }

            if (getTextViewByPos(i) != null) {
                getTextViewByPos(i).setVisibility(visibleType);
            }
        }
    }

    /**
     * Subclasses map a cell index to its TextView, or null when the row has none at that index.
     */
    abstract TextView getTextViewByPos(int position);

    public void setTextSize(String[] sizes,Context context) {
        for (int i = 0; i < sizes.length; i++) {
            // An unknown or null code keeps 14 with 2.5 padding on both sides. For a known code,
            // cell 0 gets no top padding and cell 4 no bottom padding. For example, size "2" at
            // index 0 gives text size 18, top 0 and bottom 5.
            float tittleTextSize = 14f;
            float smallTextSize = 12f;
            float normalTextSize = 14f;
            float largeTextSize = 18f;
            float paddingTop = 2.5f;
            float paddingBottom = 2.5f;
            float smallPadding = 1f;
            float normalPadding = 2.5f;
            float lagrePadding = 5f;
            String size = sizes[i];
            if ("0".equals(size)) {
                tittleTextSize = smallTextSize;
                switch (i){
                    case 0:
                        paddingTop = 0f;
                        paddingBottom = smallPadding;
                        break;
                    case 4:
                        paddingTop = smallPadding;
                        paddingBottom = 0f;
                        break;
                    default:
                        paddingTop = smallPadding;
                        paddingBottom = smallPadding;
                        break;
                }
            } else if ("1".equals(size)) {
                tittleTextSize = normalTextSize;
                switch (i){
                    case 0:
                        paddingTop = 0f;
                        paddingBottom = normalPadding;
                        break;
                    case 4:
                        paddingTop = normalPadding;
                        paddingBottom = 0f;
                        break;
                    default:
                        paddingTop = normalPadding;
                        paddingBottom = normalPadding;
                        break;
                }
            } else if ("2".equals(size)) {
                tittleTextSize = largeTextSize;
                switch (i){
                    case 0:
                        paddingTop = 0f;
                        paddingBottom = lagrePadding;
                        break;
                    case 4:
                        paddingTop = lagrePadding;
                        paddingBottom = 0f;
                        break;
                    default:
                        paddingTop = lagrePadding;
                        paddingBottom = lagrePadding;
                        break;
                }
            }

            if(getTextViewByPos(i) != null) {
                getTextViewByPos(i).setTextSize(tittleTextSize);
                // Padding values go through ImageUtils.dip2px with the context before being set;
                // horizontal padding is always 0.
                getTextViewByPos(i).setPadding(0, ImageUtils.dip2px(context, paddingTop), 0,  ImageUtils.dip2px(context,paddingBottom));
            }
        }
    }

    public void setTextColor(String[] colors) {
        for (int i = 0; i < colors.length; i++) {
            String color = colors[i];
            int tittleTextColor = getColorForTmp(color);
            if(getTextViewByPos(i) != null) {
                getTextViewByPos(i).setTextColor(tittleTextColor);
            }
        }
    }

    /**
     * the $color value is enum of number
     * @param color
     * @return
     */
    private int getColorForTmp(String color) {
        // Null or any unlisted code falls back to black; "3" is the only custom hex color.
        int textColor = Color.BLACK;
        if ("0".equals(color)) {
            textColor = Color.BLACK;
        } else if ("1".equals(color)) {
            textColor = Color.GRAY;
        } else if ("2".equals(color)) {
            textColor = Color.RED;
        } else if ("3".equals(color)) {
            textColor = Color.parseColor("#FF6100");
        } else if ("4".equals(color)) {
            textColor = Color.YELLOW;
        } else if ("5".equals(color)) {
            textColor = Color.GREEN;
        } else if ("6".equals(color)) {
            textColor = Color.BLUE;
        }
        return textColor;
    }

    /**
     * here isTextBold is seting fakeMold
     * <p/>
     * Text Bold = "1" bold
     * <p/>
     * otherwise isBold = false
     */
    void setTextBold(String[] bolds) {
        // Fake bold thickens the painted strokes without changing the typeface.
        for (int i = 0; i <bolds.length; i++) {
            String bold = bolds[i];
            boolean isTextBold = "1".equals(bold);
            if(getTextViewByPos(i) != null){
                getTextViewByPos(i).getPaint().setFakeBoldText(isTextBold);
            }
        }
    }

}
