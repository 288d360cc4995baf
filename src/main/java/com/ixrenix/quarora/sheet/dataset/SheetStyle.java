/*
 * Holds the layout state of a frozen-pane spreadsheet view: the frozen-area sizes, per-column
 * widths, per-row heights, column types and per-cell highlight flags. The constructor fills the
 * arrays with dp-based defaults and sizes the left frozen columns from their titles. After that,
 * the view feeds cell text through initCellRect and initCellRectByLeftFreezeData to widen columns
 * and raise rows. It then calls adjustCellWidth to stretch the columns to the screen, and
 * updateCellHeight as text changes. Every measurement goes through one shared TextPaint, and the
 * width and height arrays handed out by the getters are the same arrays these methods mutate.
 */
package com.ixrenix.quarora.sheet.dataset;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import com.ixrenix.quarora.sheet.view.SheetView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SheetStyle中包含Sheet的显示信息以及Cell的大小信息、文本信息等，通过SheetView调用其中的函数来更新设置自身
 */
public class SheetStyle {

    /**
     * Source of the Context used for dp conversion, and the object asked which column holds a
     * row's longest text; it must be set before any dp2Pixel call.
     */
    private SheetView sheetView;

    /*
     * 冻结风格：上左全冻结、上冻结、左冻结、无冻结
     */
    public static final int STYLE_FULL = 0;
    public static final int STYLE_TOP = 1;
    public static final int STYLE_LEFT = 2;
    public static final int STYLE_NONE = 3;

    /*
     * 单元格类型
     */
    public static final int TYPE_SIMPLE_TEXT = 1;
    public static final int TYPE_EDIT_TEXT = 2;
    public static final int TYPE_CHECKBOX = 3;
    public static final int TYPE_LINK_TEXT = 4;
    public static final int TYPE_CAMERA = 5;
    public static final int TYPE_SPINNER = 6;
    public static final int TYPE_IMAGE = 8;
    public static final int TYPE_DATE = 12;


    /*
	 *	若EditText为文本输入框类型，其值为101/102/103，若无要求，其值为100
	 */
    public static final int EDIT_TEXT_TYPE_NUMBER = 101;
    public static final int EDIT_TEXT_TYPE_DECIMALS = 102;
    public static final int EDIT_TEXT_TYPE_NUMBER_SPECIFIC = 103;
    public static final int NO_EXTRA_TYPE_INFO = 100;

    private static final String TAG = "SheetStyle";

    private int freezeStyle;
    private boolean monolithic;
    private boolean multiFreezeTop = false;
    private boolean multiFreezeLeft = false;
    private int freezeTopRows;
    private int freezeLeftColumns;
    private int columnCount;
    private int rowCount;
    private int totalCellCounts;
    private TextPaint paint;
    private int textSizePX;
    private int defaultCellWidth;
    private int defaultCellHeight;
    /*
	 * 自适应后每个单元格的高和宽
	 */
    private int[] columnsWidth = null;
    private int[] rowsHeight = null;
    /*
     * 左冻结列中多行文本撑起的行高
     */
    private int[] mLeftFreezeSpotHeight = null;
    private int[] mLeftFreezeWidths = null;
    private boolean fixedCellRect;
    private int[] columnsType;
    private int[] exColumnsTypeInfo;
    private int topListHeight;
    private int bottomViewHeight;
    private int inputBoxHeight;
    private int leftListWidth;

    private int maxLeftListWidth;
    private int maxWidthPXForNormalCell;
    public static final int DEFAULT_CELL_HEIGHT = 40;               //默认单元格高
    public static final int DEFAULT_FREEZE_CELL_WIDTH = 60;
    public static final int DEFAULT_FREEZE_CELL_HEIGHT = 40;
    public static final int DEFAULT_CELL_WIDTH = 40;                //默认单元格宽
    public static final int CELL_MAX_WIDTH = 120;                   //单元格最大宽度
    public static final int MAX_LEFT_FREEZE_WIDTH = 70;
    public static final int DEFAULT_BOTTOM_VIEW_HEIGHT = 40;        //默认底部栏高度
    public static final int DEFAULT_INPUTBOX_HEIGHT = 50;           //默认输入框高度

    public static final int SPINNER_CELL_MAX_WIDTH = 140;
    private boolean showBottomCount = false;
    private TopBarStyle topBarStyle;

    /**
     * Keyed by column index counted after the left frozen columns; each value holds the two parts
     * of that column's "tf" attribute.
     */
    private HashMap<Integer, ArrayList<String>> mTransformHashMap = new HashMap<Integer, ArrayList<String>>();
    private int[] required;
    /**
     * Indexed as [row][column]; when the array is null, no cell is highlighted.
     */
    private int[][] highLight;//1:高亮，0:不高亮
    private ArrayList<ColumnDescription> mColumnDescriptionList;
    private boolean mReadOnlyMode = false;
    /**
     * A value of -1 means the total frozen width has not been computed yet; getLeftListWidth fills
     * it on first use and never recomputes it.
     */
    private int mLeftFreezeTotalWidth = -1;

    public SheetStyle(SheetView sheetView, int rows, int columns, int freezeStyle, boolean monolithic,
                      int freezeTopRows, int freezeLeftColumns, int[] columnsType, int[] exColumnsTypeInfo, int[] required, boolean showBottomCount,
                      TopBarStyle topBarStyle, int[][] highLight
            , ArrayList<ColumnDescription> columnDescriptionList, boolean readOnly) {
        this.sheetView = sheetView;

        // Non-positive sizes are only logged; construction continues and the arrays are allocated
        // with those sizes.
        if ((rows <= 0) || (columns <= 0)) {
            Log.e(TAG, "cells initial counts should be larger than zero!");
        }
        this.totalCellCounts = rows * columns;
        this.columnCount = columns;
        this.rowCount = rows;
        this.columnsType = columnsType;
        this.exColumnsTypeInfo = exColumnsTypeInfo;
        this.monolithic = monolithic;
        this.freezeStyle = freezeStyle;
        this.freezeTopRows = freezeTopRows;
        this.freezeLeftColumns = freezeLeftColumns;
        this.showBottomCount = showBottomCount;
        this.topBarStyle = topBarStyle;
        this.required = required;
        this.highLight = highLight;
        mColumnDescriptionList = columnDescriptionList;
        mReadOnlyMode = readOnly;
		/*
		 * 解析各非冻结列的tf属性，以去掉左冻结列后的列序号为键保存
		 */
        for (int i = freezeLeftColumns; i < mColumnDescriptionList.size(); i++) {
            String transform = mColumnDescriptionList.get(i).getAttributeOfColumnDes("tf");
            if (transform != null && !transform.equals("")) {
                ArrayList<String> transfromList = getTransform(transform);
                mTransformHashMap.put(i - freezeLeftColumns, transfromList);
            }
        }
        if (freezeLeftColumns > 1) {
            multiFreezeLeft = true;
        }

        // Only the two styles with a frozen top get a header height; an unlisted style value
        // leaves topListHeight at 0.
        switch (freezeStyle) {
            case STYLE_FULL:
                topListHeight = dp2Pixel(DEFAULT_CELL_HEIGHT);
                break;
            case STYLE_TOP:
                topListHeight = dp2Pixel(DEFAULT_CELL_HEIGHT);
                break;
            case STYLE_LEFT:
                topListHeight = 0;
                break;
            case STYLE_NONE:
                topListHeight = 0;
                break;
        }
        // Any count of frozen top rows above one doubles the height, whatever the count: 40dp
        // becomes 80dp for both 2 and 5 rows, while a zero height stays zero.
        if (freezeTopRows > 1) {
            multiFreezeTop = true;
            topListHeight += topListHeight;
        }

        bottomViewHeight = dp2Pixel(DEFAULT_BOTTOM_VIEW_HEIGHT);
        leftListWidth = 0;
        inputBoxHeight = dp2Pixel(DEFAULT_INPUTBOX_HEIGHT);
        columnsWidth = new int[columns];
        rowsHeight = new int[rows];
        mLeftFreezeSpotHeight = new int[rows];
        mLeftFreezeWidths = new int[freezeLeftColumns];

        this.maxWidthPXForNormalCell = dp2Pixel(CELL_MAX_WIDTH);
        this.maxLeftListWidth = dp2Pixel(MAX_LEFT_FREEZE_WIDTH);
        this.defaultCellWidth = dp2Pixel(DEFAULT_CELL_WIDTH);
        this.defaultCellHeight = dp2Pixel(DEFAULT_CELL_HEIGHT);
        this.textSizePX = dp2Pixel(15);

        for (int j = 0; j < columns; j++) {
            columnsWidth[j] = defaultCellWidth;
        }

        for (int i = 0; i < rows; i++) {
            rowsHeight[i] = defaultCellHeight;
            mLeftFreezeSpotHeight[i] = 0;
        }

        // The paint must exist before initCellRectByLeftTopTitle runs, because every text
        // measurement goes through it.
        paint = new TextPaint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSizePX);
        paint.setTypeface(Typeface.DEFAULT);

        // Runs last, because it needs the paint, maxLeftListWidth, defaultCellHeight and the
        // mLeftFreezeWidths array set up above.
        initCellRectByLeftTopTitle();
    }

    /*
	 * 将TF按":"切分，取前两项放进ArrayList中，切分失败时使用默认值"1"、"0"
	 */
    public ArrayList<String> getTransform(String transform) {
        // Null or empty input returns null. "Y:N" gives ["Y","N"], and "a:b:c" keeps only
        // ["a","b"]. "Y" and "Y:" both fall back to ["1","0"], because String.split drops trailing
        // empty parts and values[1] is then out of range.
        ArrayList<String> transformList = null;
        if (transform != null && !transform.equals("")) {
            transformList = new ArrayList<String>();
            String[] values = transform.split(":");
            try {
                transformList.add(values[0]);
                transformList.add(values[1]);
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, "split Column TF fail!");
                transformList.clear();
                transformList.add("1");
                transformList.add("0");
            }
        }
        return transformList;
    }

    public ArrayList<String> getTransformByPos(int positon) {
        // Reducing a flat cell position modulo columnCount gives the column, which is the key used
        // in mTransformHashMap.
        int tmp = positon % columnCount;
        return mTransformHashMap.get(tmp);
    }

    public HashMap<String, String> getCheckedListFilterHashMap() {
        // Maps each checkbox column's "ci" key to the first part of that column's transform.
        HashMap<String, String> filterResult = new HashMap<String, String>();
        for (int i = 0; i < columnCount; i++) {
            if (columnsType[i] == TYPE_CHECKBOX) {
                String key = getKeyOfColumn(i);
                String value = mTransformHashMap.get(i).get(0);
                filterResult.put(key, value);
            }
        }

        return filterResult;
    }

    public String getKeyOfColumn(int position) {
        // The position is counted without the frozen columns, so it is shifted by
        // freezeLeftColumns to index the full description list.
        return mColumnDescriptionList.get(position + freezeLeftColumns).getAttributeOfColumnDes("ci");
    }

    public int getColumnByPos(int position) {
        return position % getColumnCount();
    }

    public int getColumnTypeByPos(int position) {
        int column = position % getColumnCount();
        return columnsType[column];
    }

    public int getExColumnsTypeInfo(int position) {
        int column = position % getColumnCount();
        return exColumnsTypeInfo[column];
    }

    public int dp2Pixel(int dp) {
        Context context = sheetView.getContext();
        // Converts using the display density of the view's Context. At density 2.0, for example,
        // 40dp gives 80px, and the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /*
	 * 判断是否要标示背景
	 */
    public boolean shouldHighLight(int pos) {
        // Positions are row-major: with 5 columns, pos 12 is row 2, column 2.
        int row = pos / columnCount;
        int column = pos % columnCount;

        return shouldHighLight(row, column);
    }

    public boolean shouldHighLight(int rowPos, int columnPos) {
        boolean shouldHighLight = false;
        /*
		 * 缺少高亮信息时不高亮
		 */
        try {
            // Any value other than 1 counts as not highlighted.
            if (highLight[rowPos][columnPos] == 1) {
                shouldHighLight = true;
            } else {
                shouldHighLight = false;
            }
        } catch (NullPointerException e) {
        }

        return shouldHighLight;
    }

    /*
     * 获取字符串在TextView上显示的长度
     */
    public int getTextPaintLength(String charSequence) {
        int width = 0;
        if (charSequence != null) {
            Rect rect = new Rect();
            // The result is the width of the tight bounding box of the drawn glyphs; null text
            // measures 0.
            paint.getTextBounds(charSequence, 0, charSequence.length(), rect);
            width = rect.width();
        }
        return width;
    }

    /*
     * 根据所给文本，调整单行、多行文字比如Long或者中文须换行的情况下的列宽或者行高
     */
    public void initCellRect(int row, int column, String text) {
		/*
		 * 获取可用最大宽度
		 */
        int maxWidthPX = 0;
        // Spinner columns may wrap at the wider 140dp limit; every other type wraps at 120dp.
        if (columnsType[column] == SheetStyle.TYPE_SPINNER) {
            maxWidthPX = dp2Pixel(SPINNER_CELL_MAX_WIDTH);
        } else {
            maxWidthPX = maxWidthPXForNormalCell;
        }

        TextRectInfo info = calculateTextRect(text, maxWidthPX);
        int stringRectWidth = 0;
        // Date columns always request the normal maximum width, whatever their text measures.
        if (columnsType[column] == TYPE_DATE) {
            stringRectWidth = maxWidthPXForNormalCell;
        } else {
            stringRectWidth = info.getWidth();
        }
        int stringRectHeight = info.getHeight();

		/*
		 * 设置本列容器宽度为最大宽度
		 */
        if (info.getLineCount() > 1) {
            if (rowCount > 0) {
                if (rowsHeight[row] < stringRectHeight) {
                    rowsHeight[row] = stringRectHeight;
                }
            }
            columnsWidth[column] = maxWidthPX;
        } else {
            // 没有换行，就用该单元格显示的宽度作为列宽基准值
            if (columnsWidth[column] < stringRectWidth) {
                columnsWidth[column] = stringRectWidth;
            }
        }
    }

    private void initCellRectByLeftTopTitle() {
        for (int i = 0; i < freezeLeftColumns; i++) {
            // Each frozen column starts at the default cell height in pixels and is then widened
            // to fit its "value" title, capped at maxLeftListWidth.
            mLeftFreezeWidths[i] = defaultCellHeight;
            String columnTitle = mColumnDescriptionList.get(i).getAttributeOfColumnDes("value");
            int maxWidthPX = maxLeftListWidth;
            TextRectInfo info = calculateTextRect(columnTitle, maxWidthPX);
            int mLeftStringRectWidth = info.getWidth();
            int mLeftStringRectHeight = info.getHeight();

            if (info.getLineCount() > 1) {
                mLeftFreezeWidths[i] = maxWidthPX;
            } else {
                if (mLeftStringRectWidth > mLeftFreezeWidths[i]) {
                    mLeftFreezeWidths[i] = mLeftStringRectWidth;
                }
            }
        }
    }

    /**
     * The column here is an index among the frozen columns only. Wrapped text widens the column to
     * the maximum width it was measured at; when it also raises the row height, that height is
     * recorded as the row's minimum in mLeftFreezeSpotHeight.
     */
    public void initCellRectByLeftFreezeData(int row, int column, String text) {
		/*
		 * 获取可用最大宽度
		 */
        int maxWidthPX = 0;
        maxWidthPX = maxLeftListWidth;


        TextRectInfo info = calculateTextRect(text, maxWidthPX);
        int mLeftStringRectWidth = info.getWidth();
        int mLeftStringRectHeight = info.getHeight();

		/*
		 * 设置本列容器宽度为最大宽度
		 */
        if (info.getLineCount() > 1) {
            // Recording the height in mLeftFreezeSpotHeight lets updateCellHeight keep it as a
            // floor when it later shrinks this row.
            if (rowCount > 0) {
                if (rowsHeight[row] < mLeftStringRectHeight) {
                    rowsHeight[row] = mLeftStringRectHeight;
                    mLeftFreezeSpotHeight[row] = mLeftStringRectHeight;
                }
            }
            mLeftFreezeWidths[column] = maxWidthPX;

        } else {
            // 没有换行，就用该单元格显示的宽度作为列宽基准值
            if (mLeftFreezeWidths[column] < mLeftStringRectWidth) {
                mLeftFreezeWidths[column] = mLeftStringRectWidth;
            }
        }
    }

    /*
     * 根据屏幕宽度重算列宽
     */
    public void adjustCellWidth(int screenWidth) {
        //获取当前总长度，再获取最大长度
        int tWidth = 0;
        // The total includes the frozen columns, so the non-frozen columns are only stretched when
        // the whole sheet is narrower than the screen.
        tWidth += getLeftListWidth();
        for (int width : columnsWidth) {
            tWidth += width;
        }
        if (tWidth < screenWidth) {
            int balance = screenWidth - tWidth;
            adjustColumnsWidthMatchMax(screenWidth, balance);
        }
        {
            int[] widths = getColumnsWidth();
            for (int i = 0; i < widths.length; i++) {
                Log.d(TAG, "--: " + widths[i]);
            }
        }
    }

    /*
     * 融合列宽按照平均数来
     */
    private void adjustColumnsWidthAverage(int tBalance) {
        // Integer division leaves the remainder unused: a balance of 301 over 3 columns adds 100
        // to each, and 1px stays unassigned.
        int average = tBalance / columnCount;
        for (int i = 0; i < columnCount; i++) {
            columnsWidth[i] += average;
            Log.d(TAG, "多余宽度：" + tBalance + " 平均加上宽度: " + average);
        }
    }

    /*
     * 融合列宽按照最长列的最长程度来
     */
    private void adjustColumnsWidthMatchMax(int screenWidth, int tBalance) {

        // The space left for non-frozen columns. For example, screen 1000, frozen 100 and widths
        // [100,200,150] give tmp 900 and max 200. Since 3*200 = 600 fits, all three become 200,
        // and the 300 gap adds 100 each, giving 300 each.
        int tmp = screenWidth - getLeftListWidth();
        int max = columnsWidth[0];
        for (int i = 1; i < columnCount; i++) {
            if (columnsWidth[i] > max) {
                max = columnsWidth[i];
            }
        }
        if (columnCount * max <= tmp) {
            for (int i = 0; i < columnCount; i++) {
                columnsWidth[i] = max;
            }
            int gapValue = tmp - (columnCount * max);
            if (gapValue > 0) {
                adjustColumnsWidthAverage(gapValue);
            }
        } else {
            // When equalising to the widest column would overflow the screen, the original
            // shortfall is just spread evenly over the columns.
            adjustColumnsWidthAverage(tBalance);
        }

    }

    /*
     * 获取当前的文字，观察是否需要更新cell的高
     */
    public boolean updateCellHeight(int pos, String text) {
        boolean isChanged = false;
        int positionRow = pos / columnCount;
        int positionColumn = pos % columnCount;
        int columnType = columnsType[positionColumn];

        // Camera and image cells never change row height and always report false.
        if (columnType == TYPE_CAMERA || columnType == TYPE_IMAGE) {
            isChanged = false;
        } else {
			/*
			 * 获取可用最大宽度
			 */
            int maxWidthPX = columnsWidth[positionColumn];

            TextRectInfo info = calculateTextRect(text, maxWidthPX);
            int stringRectHeight = info.getHeight();

            //比当前行高更高则直接变高，否则在需要时缩短行高
            if (rowsHeight[positionRow] < stringRectHeight) {
                rowsHeight[positionRow] = stringRectHeight;
                isChanged = true;
            } else if (shouldUpdateCellHeight(positionRow, positionColumn)) {
                if (stringRectHeight > mLeftFreezeSpotHeight[positionRow]) {
                    // Above the default height, the row shrinks to fit the text; at or below it,
                    // the row resets to the default height.
                    if (stringRectHeight > defaultCellHeight) {
                        if (stringRectHeight < rowsHeight[positionRow]) {
                            rowsHeight[positionRow] = stringRectHeight;
                            isChanged = true;
                        }
                    } else {
                        if (rowsHeight[positionRow] > defaultCellHeight) {
                            rowsHeight[positionRow] = defaultCellHeight;
                            isChanged = true;
                        }
                    }
                }

            }
        }
        // True only when rowsHeight was written, so the caller can tell whether a relayout is
        // needed.
        return isChanged;
    }

    /*
     * 当前列是否为该行文本最多的列
     */
    private boolean shouldUpdateCellHeight(int positionRow, int positionColumn) {
        boolean result = false;
        for (int i = 0; i < columnCount; i++) {
            // The loop index is not passed on; the result is decided by the view for this one row
            // and column.
            if (sheetView.isMaxTextColumnPerRow(positionRow, positionColumn)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /*
	 * 输入文字和最大可用宽度，获得矩形的长宽以及行数的信息
	 */
    private TextRectInfo calculateTextRect(String text, int maxWidthPX) {
        /*
		 * 换行符切割文字，行数之和记作allLineCount
		 */

        String[] strs = text.split("\\n");
        int allLineCount = 0;

        for (String str : strs) {
            int lineCount = 0;
            // breakText returns how many characters fit in maxWidthPX from start, and the loop
            // counts the chunks. Because it stops at len - 1, a one-character or empty segment
            // counts 0 lines.
            for (int start = 0, len = str.length(); start < len - 1; lineCount++) {
                start += paint.breakText(str, start, len, true,
                        maxWidthPX, null);
            }
            allLineCount += lineCount;
        }

        // Pads the line count as a height margin: 1 stays 1, 2 becomes 4, 3 to 7 gain 3, and above
        // 7 gain 4. The padded count is also what callers compare with 1 to detect wrapping.
        if (allLineCount > 7) {
            allLineCount += 4;
        } else if (allLineCount > 2) {
            allLineCount += 3;
        } else if (allLineCount == 2) {
            allLineCount += 2;
        }

		/*
		 * 以单行文字高度乘以行数得到高度
		 */

        Rect rect = new Rect();
        // The bounds of "Py" give a line height covering both ascender and descender; three
        // wrapped lines make 6 times that height.
        paint.getTextBounds("Py", 0, 2, rect);
        int stringRectHeight = rect.height() * allLineCount;

        /*
		 * 以整段文字的宽度加上余量得到宽度
		 */
        paint.getTextBounds(text, 0, text.length(), rect);
        int stringRectWidth = rect.width() + 10;

        return new TextRectInfo(stringRectWidth, stringRectHeight, allLineCount);
    }

    /**
     * Immutable result of calculateTextRect, in pixels, with lineCount already padded.
     */
    public static class TextRectInfo {
        int width;
        int height;
        int lineCount;

        public TextRectInfo(int width, int height, int lineCount) {
            this.width = width;
            this.height = height;
            this.lineCount = lineCount;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getLineCount() {
            return lineCount;
        }

        @Override
        public String toString() {
            return "[w,h,line]: " + width + ", " + height + ", " + lineCount;
        }

    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getTotalCellCounts() {
        return totalCellCounts;
    }

    public boolean isFixedCellRect() {
        return fixedCellRect;
    }

    public void setFixedCellRect(boolean fixedCellRect) {
        this.fixedCellRect = fixedCellRect;
    }

    public Context getActivity() {
        return sheetView.getContext();
    }

    public int[] getColumnsWidth() {
        // Returns the live array: changes made by a caller affect the layout here, and resizing
        // done here is visible to the caller.
        return columnsWidth;
    }

    public int[] getRowsHeight() {
        return rowsHeight;
    }

    public int getLeftListWidth() {

        // The sum is cached on first call, so frozen widths widened by
        // initCellRectByLeftFreezeData after that call are not reflected.
        if (mLeftFreezeTotalWidth == -1) {
            int tWidth = 0;

            for (int i = 0; i < freezeLeftColumns; i++) {
                tWidth += mLeftFreezeWidths[i];
            }
            mLeftFreezeTotalWidth = tWidth;
        }
        return mLeftFreezeTotalWidth;
    }

    public int[] getLeftFreezeWidths() {
        return mLeftFreezeWidths;
    }

    public int getTopListHeight() {
        return topListHeight;
    }

    public int getBottomViewHeight() {
        return bottomViewHeight;
    }

    @Deprecated
    public int getInputBoxHeight() {
        return inputBoxHeight;
    }

    public boolean isMultiFreezeTop() {
        return multiFreezeTop;
    }

    public boolean isMultiFreezeLeft() {
        return multiFreezeLeft;
    }

    public int getFreezeTopRows() {
        return freezeTopRows;
    }

    public int getFreezeLeftColumns() {
        return freezeLeftColumns;
    }

    public boolean isMonolithic() {
        return monolithic;
    }

    public int getFreezeStyle() {
        return freezeStyle;
    }

    public int[] getColumnsType() {
        return columnsType;
    }

    public int[] getExColumnsTypeInfo() {
        return this.exColumnsTypeInfo;
    }

    public int getDefaultCellWidth() {
        return defaultCellWidth;
    }

    public int getDefaultCellHeight() {
        return defaultCellHeight;
    }

    public boolean isShowBottomCount() {
        return showBottomCount;
    }

    public TopBarStyle getTopBarStyle() {
        return topBarStyle;
    }

    public int[] getRequired() {
        return required;
    }

    public boolean isReadOnlyMode() {
        return mReadOnlyMode;
    }


}
