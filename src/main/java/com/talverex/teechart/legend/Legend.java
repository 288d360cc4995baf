package com.talverex.teechart.legend;

import com.talverex.teechart.BevelStyle;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TextShapePosition;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.drawing.StringAlignment;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.misc.Utils;
import com.talverex.teechart.styles.Custom3DPalette;
import com.talverex.teechart.styles.Series;

/**
 * This Legend class allows you to configure the Chart "Legend". A Chart legend is a visual container that shows the current list of Series, labels and colors.
 * 
 *  Legend features:
 *  
 *  Legend consists of the following visual elements:
 *      <ul>
 *      <li>A Rectangle container with a customizable Shadow.</li>
 *      <li>A Title that contains, by default, the legend text.</li>
 *      <ul><li>The Title is an instance of LegendTitle class. Use Legend.getTitle() to obtain the instance.</li></ul>
 *      <li>A Symbol visual element, specialized in rendering symbols, used to differentiate the legend elements, and its associated legend text.</li>
 *      <ul><li>The Symbol is an instance of LegendSymbol class. Use Legend.getSymbol() to access the instance.</li></ul>
 *      </ul>
 *      
 *      <br/>
 *      Legend customization:
 *      <br/>
 *      Each legend item can be associated to a series or to a value, and this selection can be made using Legend.setLegendStyle() method.
 *
 */
public class Legend extends TextShapePosition
{
	private static final int ALLVALUES = -1;	
	static final int LEGENDOFF2 = 2;
	static final int LEGENDOFF4 = 4;
	static final int CHECKBOXSIZE = 11;
	static final int MAXLEGENDCOLUMNS = 2;
	private transient int tmpTotalWidth;
	private transient int tmpMaxWidth;
	private transient Series tmpSeries;
	protected int[] columnWidths = new int[MAXLEGENDCOLUMNS * 5];
	protected transient int firstValue;
	public transient LegendStyle iLegendStyle;
	protected boolean columnWidthAuto = true;
	private int horizMargin;
	private int vertMargin;
	
	private boolean resizeChart = true;
	private boolean checkBoxes = false;

	private LegendTextStyle textStyle = LegendTextStyle.LEFTVALUE;	

	private transient int iColorWidth;
	private int iManualWidth;
	private LegendStyle legendStyle = LegendStyle.AUTO;
	private int maxNumRows = 10;
	private transient int posYLegend;
	private transient int posXLegend;

	private transient int iSpaceWidth;
	private LegendTitle title;
	private ChartPen dividingLines;
	private transient boolean incPos;
	private int manualHeight;
	private int numCols;
	private int numRows;
	private int vertSpacing;
	private transient int itemHeight;
	protected transient int iLastValue;
	private boolean fontSeriesColor;
	private LegendSymbol symbol;
	private boolean inverted;
	private transient Series series;
	private LegendAlignment alignment = LegendAlignment.RIGHT;
	private transient String[][] iItems;
	private transient int iTotalItems;
	private boolean currentPage = true;
	private int topLeftPos = 10;
	private boolean useMaxWidth;
	private int textSymbolGap = 2;
	private transient int frameWidth;
	private LegendItems items;
	private transient int xLegendColor;
	private transient int xLegendBox;
	private transient int xLegendText;

	public Legend(IBaseChart aChart)
	{
		super(aChart);

		readResolve();

		getShadow().getBrush().setDefaultColor(Color.BLACK);
		getShadow().setDefaultSize(3);
		getShadow().setDefaultVisible(true);
	}	

	private ChartPen getFrame() {
		return getPen();
	}
	
	protected Object readResolve()
	{
		iLegendStyle = LegendStyle.AUTO;

		iItems = new String[100][10];
		
		return this;
	}	

	public LegendTextStyle getTextStyle()
	{
		return textStyle;
	}	

	public int getLastValue() {
		return iLastValue;
	}

	/**
	 * Specifies the text that is shown in the legend for each item.
	 * 
	 * @param aValue Text for each item in the legend
	 */
	public void setTextStyle(LegendTextStyle aValue)
	{
		if (textStyle !=aValue)
		{
			textStyle = aValue;
			invalidate();
		}
	}

	/**
	 * Gets or sets the symbol and text gap width
	 */
	public int getTextSymbolGap()
	{
		return this.textSymbolGap;
	}

	public void setTextSymbolGap(int value)
	{
		this.textSymbolGap = value;
	}

	/**
	 * Associates the legend with a specific Series.
	 * <p>
	 * This series is used when the legend shows values (LegendStyle.VALUES or LegendStyle.PALETTE). When no series is set, the first active series of the chart is used.
	 * </p>
	 * 
	 * @return The Series object associated with the legend
	 */
	public Series getSeries()
	{
		return series;
	}

	public void setSeries(Series value)
	{
		series = value;
		invalidate();
	}

	/**
	 * Shows or hides checkboxes in the legend.
	 * <p>
	 * When true, provides selectable legend with one checkbox for each series. The user can change the Series.getActive() property by checking or
	 * unchecking the checkboxes at run time (legend must be set to LegendStyle.SERIES or LegendStyle.LASTVALUES to take any effect)
	 * </p>
	 * 
	 * @return True if a checkbox is shown next to legend elements.
	 */
	public boolean getCheckBoxes()
	{
		return checkBoxes;
	}
	
	/**
	 * Associates the specified chart with this Legend.
	 */
	
	public void setChart(IBaseChart aChart)
	{
		super.setChart(aChart);
		if (symbol != null)
		{
			symbol.legend = this;
		}		
	}

	/**
	 * Enables or disables checkboxes for the legend elements.
	 * 
	 * @param value True if you enable the display of checkbox next to legend elements
	 */
	public void setCheckBoxes(boolean value)
	{
		checkBoxes = setBooleanProperty(checkBoxes, value);
		invalidate();
	}

	public boolean getCurrentPage()
	{
		return currentPage;
	}

	public void setCurrentPage(boolean value)
	{
		currentPage = setBooleanProperty(currentPage, value);
	}

	/**
	 * Colorizes legend elements fonts.
	 * <p>
	 * When you set this property to false, the Legend will use the color of its own font, and the Legend looks homogeneous.
	 * </p>
	 * <p>
	 * When you set this property to true, each legend element font will use the colors of its associated Series or Series values.
	 * </p>
	 * 
	 * @return True if legend element fonts use the series colors.
	 */
	public boolean getFontSeriesColor()
	{
		return fontSeriesColor;
	}

	public void setFontSeriesColor(boolean value)
	{
		fontSeriesColor = setBooleanProperty(fontSeriesColor, value);
	}

	/**
	 * Specifies pen line between legend items.
	 * 
	 * @return DividingPen instance
	 */
	public ChartPen getDividingLines()
	{
		if (dividingLines == null)
		{
			dividingLines = new ChartPen(chart, Color.BLACK, false);
		}
		return dividingLines;
	}

	/**
	 * Set the ChartPen to be used for the legend Dividing Pen.
	 * 
	 * @param value ChartPen instance.
	 */
	public void setDividingLines(ChartPen value)
	{
		dividingLines = value;
	}

	/**
	 * Specifies the symbol for each legend item.
	 * 
	 * @return LegendSymbol object
	 */
	public LegendSymbol getSymbol()
	{

		if (symbol == null)
		{
			symbol = new LegendSymbol(this);
		}
		return symbol;
	}

	/**
	 * Sets the symbol for each legend item.
	 */
	public void setSymbol(LegendSymbol value)
	{
		symbol = value;
	}

	/**
	 * Specifies the order of the legend elements.
	 * <p>
	 * If Inverted is set to False, the first (or left-most) elements represent the first series of the chart, in ascending sequence, along the number of series in the chart.
	 * </p>
	 * <p>
	 * If Inverted is set to True, the legend lists text in the reverse order.
	 * </p>
	 * 
	 * @return True  if the legend is inverted.
	 */
	public boolean getInverted()
	{
		return inverted;
	}

	public void setInverted(boolean value)
	{
		inverted = setBooleanProperty(inverted, value);
	}

	/**
	 * Defines the position of the legend relative to the chart elements.
	 * 
	 * <p>
	 * This value, when set to LegendAlignment.LEFT, or LegendAlignment.RIGHT, positions the legend in a vertical layout, along the left or the right edge. If it set to LegendAlignment.TOP, or LegendAlignment.BOTTOM, the Legend is positioned along the top or bottom of the chart.
	 * </p>
	 * <p>
	 * For example, in order to position the legend at 10,20 pixels, you can use:
	 * </p>
	 * <p>
	 * chart.getLegend().setCustomPosition( true ); chart.getLegend().setLeft( 10 ); chart.getLegend().setTop( 20 );
	 * </p>
	 * 
	 * @return An instance of LegendAlignment class.
	 */

	public LegendAlignment getAlignment()
	{
		return alignment;
	}

	/**
	 * Sets the alignment of the legend and, thereby, its orientation.
	 * <p>
	 * When set to LegendAlignment.RIGHT, or LegendAlignment.LEFT, the Legend is positioned in a vertical configuration, which is oriented to the right or left edge of the chart.
	 * </p>
	 * <p>
	 * Values of LegendAlignment.TOP or LegendAlignment.BOTTOM position the Legend horizontally, at the top or bottom of the chart.
	 * </p>
	 * 
	 * @param value Alignment
	 */
	public void setAlignment(LegendAlignment value)
	{
		if (alignment != value)
		{
			alignment = value;
			invalidate();
		}
	}	
	
	/**
	 * The width of the given legend column.
	 * 
	 * @param column Column number.
	 * @return Column width, or -1 if the column number is out of range.
	 */
	public int getColumnWidth(int column)
	{
		return column < MAXLEGENDCOLUMNS ? columnWidths[column] : ALLVALUES;
	}

	public void setColumnWidth(int column, int value)
	{
		if (column < MAXLEGENDCOLUMNS)
		{
			columnWidths[column] = value;
		}
		invalidate();
	}

	public boolean getColumnWidthAuto()
	{
		return columnWidthAuto;
	}

	public void setColumnWidthAuto(boolean value)
	{
		columnWidthAuto = setBooleanProperty(columnWidthAuto, value);
	}

	public int getFirstValue()
	{
		return firstValue;
	}

	public void setFirstValue(int value)
	{
		firstValue = setIntegerProperty(firstValue, value);
	}

	/**
	 * Specifies the top-left position of the Legend.
	 * <p>
	 * When the Legend.getAlignment() is set to LegendAlignment.LEFT or LegendAlignment.RIGHT, it specifies where the legend is positioned relative to the top, along the vertical length of the chart.
	 * </p>
	 * <p>
	 * When set to LegendAlignment.TOP or LegendAlignment.BOTTOM and the legend is auto-sized, it shifts the legend horizontally within the free width of the chart.
	 * </p>
	 * 
	 * @return An integer number, which represents a percentage of the available space.
	 */
	public int getTopLeftPos()
	{
		return topLeftPos;
	}

	public void setTopLeftPos(int value)
	{
		topLeftPos = setIntegerProperty(topLeftPos, value);
	}

	/**
	 * Specifies the maximum number of rows of the legend in horizontal layouts (LegendAlignment.TOP or LegendAlignment.BOTTOM).
	 * 
	 * @return The maximum number of rows displayed in the legend.
	 */
	public int getMaxNumRows()
	{
		return maxNumRows;
	}

	public void setMaxNumRows(int value)
	{
		maxNumRows = setIntegerProperty(maxNumRows, value);
	}

	public String[] getLines()
	{
		return super.getLines();
	}

	public void setLines(String[] value)
	{
		super.setLines(value);
	}

	/**
	 * Specifies the text of the legend.
	 * <p>
	 * Setting a different text marks the legend items as custom.
	 * </p>
	 * 
	 * @return The legend text
	 */
	public String getText()
	{
		return super.getText();
	}

	public void setText(String value)
	{
		setTextVariable(value);
	}

	private void setTextVariable(String value)
	{
		if (!getText().equals(value))
		{
			super.setText(value);
			getLegendItems().setCustom(true);
		}
	}

	/**
	 * Specifies the vertical space (in pixels) between each element in the legend.
	 * 
	 * @return Number of pixels between elements
	 */
	public int getVertSpacing()
	{
		return vertSpacing;
	}

	/** Sets the vertical space (in pixels) between each legend element. */
	public void setVertSpacing(int value)
	{
		vertSpacing = setIntegerProperty(vertSpacing, value);
	}

	/**
	 * Defines the horizontal margin, in pixels, between the Legend and the Chart rectangle area, for vertical layouts.
	 * <p>
	 * If HorizMargin property is set to 0, then a margin of 3 percent of the chart width is used.
	 * </p>
	 * 
	 * @return Integer that represents the horizontal margin of the Legend
	 */
	public int getHorizMargin()
	{
		return horizMargin;
	}

	public void setHorizMargin(int value)
	{
		horizMargin = setIntegerProperty(horizMargin, value);
	}

	/**
	 * Defines the vertical margin, in pixels, between the Legend and the Chart rectangle area, for horizontal layouts.
	 * <p>
	 * If VertMargin property is set to 0, then a margin of 4 percent of the chart height is used.
	 * </p>
	 * 
	 * @return Integer that represents the vertical margin of the legend.
	 */

	public int getVertMargin()
	{
		return vertMargin;
	}

	public void setVertMargin(int value)
	{
		vertMargin = setIntegerProperty(vertMargin, value);
	}

	/**
	 * When set to True, the Chart resizes its margins to accommodate the area of the legend element that is currently set in the Alignment to LegendAlignment.LEFT , or LegendAlignment.RIGHT, along the horizontal direction of the Chart.
	 * 
	 * @return True if resize chart is enabled.
	 */
	public boolean getResizeChart()
	{
		return resizeChart;
	}

	/**
	 * If the ResizeChart value is set to True, then the Chart resizes the Chart Area to accommodate the Chart's Legend (such as when you enable the LegendAlignment.RIGHT , or LegendAlignment.LEFT, and add a legend item, along the respective direction.
	 * 
	 * @param value Flag indicating resize of chart when enabling legend
	 */
	public void setResizeChart(boolean value)
	{
		resizeChart = setBooleanProperty(resizeChart, value);
	}

	private Series getLegendSeries()
	{
		return series == null ? chart.getFirstActiveSeries() : series;
	}

	/**
	 * Determines the content of the legend elements.
	 * <p>
	 * If you set a LegendStyle value of LegendStyle.SERIES, then elements of the legend use the text of the series title as its value. For each Series, a small symbol precedes its Series title (displaying the Series color).
	 * </p>
	 * <p>
	 * If you set a LegendStyle value of LegendStyle.LASTVALUES, then the last value of each series is displayed.
	 * </p>
	 * <p>
	 * If you set a LegendStyle value of LegendStyle.VALUES, then the values of the legend series are used for the legend elements.
	 * </p>
	 * <p>
	 * If you set a LegendStyle value of LegendStyle.AUTO (default), then the style used is determined by the state of the Checkboxes property and the number of active Series of the Chart.
	 * </p>
	 * <p>
	 * The legend will use the LegendStyle.SERIES style, if:
	 * <ul>
	 * <li>Checkboxes are enabled, or</li>
	 * <li>There is more than one active Series.</li>
	 * </ul>
	 * <p>
	 * Otherwise, the legend uses LegendStyle.PALETTE when the legend series is a Custom3DPalette Series, and LegendStyle.VALUES in any other case.
	 * </p>
	 * 
	 * @return The style of the legend.
	 */
	public LegendStyle getLegendStyle()
	{
		return legendStyle;
	}

	public void setLegendStyle(LegendStyle value)
	{
		if (legendStyle != value)
		{
			legendStyle = value;
			calcLegendStyle();
			invalidate();
		}
	}	
	
	/**
	 * Get the legend title editor component.
	 * 
	 * @return LegendTitle editor component
	 */
	public LegendTitle getTitle()
	{
		if (title == null)
		{
			title = new LegendTitle(chart);
		}
		return title;
	}

	public boolean doMouseDown(Point point)
	{
		boolean result = false;

		// Clicks only toggle series when checkboxes are really drawn, that is never in the VALUES
		// style.
		if (hasCheckBoxes())
		{
			int value = clicked(point);

			if (value != ALLVALUES)
			{
				Series s = chart.seriesLegend(value, false);
				// The series active flag is inverted; the method reports true whenever a legend
				// item was hit, whatever its new state.
				result = !s.getActive();
				s.setActive(result);
				result = true;
			}
		}
		return result;
	}	
	
	/**
	 * Rows start one pixel below the first item top; with inverted order the row number is
	 * mirrored so it matches the drawn item.
	 */
	private int clickedRow(int height, int y) {
		for (int t = 0; t < numRows; t++) {
			int itemTop = getFirstItemTop() + 1 + t * height;
			// Both ends are inclusive, so a y on the border between two rows matches the upper row
			// first.
			if (y >= itemTop && y <= itemTop + height) {
				if (getInverted()) {
					return numRows - t - 1;
				} else {
					return t;
				}
			}
		}
		
		return ALLVALUES;
	}
	
	public int clicked(Point point)
	{
		return clicked(point.x, point.y);
	}

	/**
	 * Retrieves the zero-based index of the legend item at the given position.
	 * 
	 * @param x value of the corresponding axis.
	 * @param y value of the corresponding axis.
	 * @return Index value of the clicked legend item, or -1 if the passed XY position is not over a legend item.
	 */
	public int clicked(int x, int y)
	{				
		int result = ALLVALUES;

		// is point inside legend bounds?
		if (getShapeBounds().contains(x, y))
		{
			chart.getGraphics3D().setFont(getFont());
			int itemHeight = calcItemHeight();
			if (getVertical())
			{
				if (numRows > 0)
				{
					// Rows count from the first shown item, so firstValue is added to get the item
					// index.
					int clickedRowIndex = clickedRow(itemHeight, y);
					result = clickedRowIndex == ALLVALUES ? ALLVALUES : clickedRowIndex + firstValue;
				}
			} else
			{
				if (numCols > 0)
				{
					// Each column gets an equal share of the legend width for hit testing, even
					// though items are drawn at a computed column width.
					int px = (getShapeBounds().getRight() - getShapeBounds().getLeft()) / numCols;
					for (int t = 0; t < numCols; t++) {
						int ix = getShapeBounds().getLeft() + 1 + t * px;
						
						if (x >= ix && x <= ix + px) {
							int row = clickedRow(itemHeight, y);
							
							if (row == ALLVALUES) {
								result = ALLVALUES;
							} else {
								// Items run left to right, then top to bottom, so the index is row
								// * numCols plus the column.
								int col = row * numCols;
								if (getInverted()) {
									col += numCols - t - 1;
									// When inverted and the last row is partly filled, the column
									// is shifted back by the empty slots, e.g. 7 items in 3
									// columns leaves one item, so the shift is 2.
									if ((iLastValue - firstValue + 1) % numCols > 0) {
										col -= numCols - (iLastValue - firstValue + 1) % numCols;
									}
								} else {
									col += t;
								}
								
								// Clicks in the empty slots after the last item return -1.
								if (col > iTotalItems - 1) {
									result = ALLVALUES;	
								} else {
									result = col + firstValue;
								}
							}							
						}
					}					
				}
			}
		}
		return result;
	}	
	
	protected int calcItemHeight()
	{
		// The item height depends on the font set on the graphics, so callers set the legend font
		// first.
		int result = chart.getGraphics3D().getFontHeight();
		if (hasCheckBoxes())
		{
			// With checkboxes a row is at least 17 pixels high so the 11 pixel box fits with
			// margin.
			result = Math.max(CHECKBOXSIZE + 6, result);
		}
		result += vertSpacing;

		// Dividing lines add their width to the row height only in vertical layouts.
		if (getVertical() && dividingLines != null && dividingLines.getVisible())
		{
			result += Utils.round(dividingLines.getWidth());
		}
		return result;
	}

	protected boolean drawTitle()
	{
		return getTitle().getVisible() && !"".equals(getTitle().getText());
	}

	/**
	 * AUTO uses SERIES when checkboxes are on or more than one series is active; otherwise PALETTE
	 * for a Custom3DPalette series and VALUES for others.
	 */
	private void calcLegendStyle()
	{
		if (legendStyle == LegendStyle.AUTO)
		{
			if (checkBoxes || chart.countActiveSeries() > 1)
			{
				iLegendStyle = LegendStyle.SERIES;
			} else
			{				
				if (getLegendSeries() instanceof Custom3DPalette)
				{
					// The automatic choice also resets maxNumRows, overriding any value set
					// through setMaxNumRows.
					maxNumRows = 8;
					iLegendStyle = LegendStyle.PALETTE;
				} else
				{
					maxNumRows = 10;
					iLegendStyle = LegendStyle.VALUES;
				}
			}
		} else
		{
			iLegendStyle = legendStyle;
		}
	}

	/**
	 * Counts items after skipping firstValue; never negative, so a firstValue past the end gives
	 * 0.
	 */
	private int calcTotalItems()
	{
		int result = 0;
		if((iLegendStyle == LegendStyle.SERIES) || (iLegendStyle == LegendStyle.LASTVALUES))
		{
			for (int t = 0; t < chart.getSeriesCount(); t++)
			{
				Series s = chart.getSeries(t);
				// With checkboxes, inactive series are still counted so they can be switched back
				// on.
				if (checkBoxes || s.getActive())
				{
					if (s.getShowInLegend())
					{
						result++;
					}
				}
			}
			result = result - firstValue;
		} else
		{
			Series s = getLegendSeries();
			if ((s != null) && s.getShowInLegend())
			{
				result = s.getCountLegendItems() - firstValue;
			}
		}
		return Math.max(0, result);
	}

	/**
	 * Indicates if current Legend draws checkboxes for each legend element.
	 * 
	 * @return True when drawing checkboxes for each legend element.
	 */
	public boolean hasCheckBoxes()
	{
		return checkBoxes && (iLegendStyle != LegendStyle.VALUES);
	}
	
	/**
	 * Indicates if current legend has a vertical layout (left/right alignments).
	 * @return True when Legend has a vertical layout.
	 */
	public boolean getVertical()
	{
		return (alignment == LegendAlignment.LEFT) || (alignment == LegendAlignment.RIGHT);
	}

	/**
	 * Calculates x1 and x2 positions for symbol rect and text rect of current legend elements according to Symbol position.
	 * 
	 * @param pos The starting X coordinate for the current line.
	 */
	private void calcSymbolTextPos(int pos)
	{
		// Text and symbol start 6 pixels in from the given position.
		pos += LEGENDOFF2 + LEGENDOFF4;
		if (getSymbol().position == LegendSymbolPosition.LEFT)
		{
			xLegendColor = pos;
			xLegendText = xLegendColor + iColorWidth + LEGENDOFF4 + textSymbolGap;
		} else
		{
			xLegendText = pos;
			// With the symbol on the right, it follows the widest text column plus the gap.
			xLegendColor = xLegendText + tmpMaxWidth + textSymbolGap;
		}
	}

	private void calcHorizontalPositions()
	{
		int tmp;
		
		if (getAutoSize())
		{			
			// Auto width is per-column content times columns, plus 10 pixels of padding and 6
			// pixels between columns.
			tmp = (tmpMaxWidth + textSymbolGap + iColorWidth) * numCols + LEGENDOFF2 * LEGENDOFF4 + LEGENDOFF2 + (numCols - 1) * 6;
		} else
		{
			tmp = iManualWidth;
		}

		if (hasCheckBoxes())
		{
			tmp += numCols * (CHECKBOXSIZE + LEGENDOFF2) + LEGENDOFF4 + LEGENDOFF4 + LEGENDOFF4;
		}

		if (drawTitle())
		{
			tmp = Math.max(tmp, getTitle().getTotalWidth());
		}

		// tmp becomes half the width, capped by the chart width, so the legend can be centred on
		// the graphics centre.
		tmp =  Math.min(chart.getWidth(), tmp) / 2;

		if (!getCustomPosition())
		{
			// topLeftPos is a percentage of the free width, e.g. 10 percent of 600 free pixels
			// gives a 60 pixel shift.
			double pos = 1.0 * topLeftPos * (chart.getRight() - chart.getLeft() - tmp * 2) * 0.01;
			if (getAutoSize())
			{
				shapeBounds.setLeft(Utils.round(pos) + (chart.getGraphics3D().getXCenter() - tmp));
			} else
			{
				shapeBounds.setLeft(chart.getGraphics3D().getXCenter() - tmp);
			}
		}
		setRight(tmp * 2 + shapeBounds.x);

		tmp = shapeBounds.x;

		if (hasCheckBoxes())
		{
			xLegendBox = shapeBounds.x + LEGENDOFF4;
			tmp += CHECKBOXSIZE + LEGENDOFF4;
		}

		calcSymbolTextPos(tmp);
		setShapeWidthHeight();
	}

	private int calcColumnsWidth(int nRows)
	{
		// With auto widths each column fits its widest text plus the symbol gap; otherwise the
		// widths set by setColumnWidth are used.
		if (columnWidthAuto)
		{
			//calc each column width
			IGraphics3D g3d = chart.getGraphics3D();
			for (int t = 0; t < MAXLEGENDCOLUMNS; t++)
			{
				columnWidths[t] = 0;
				for (int s = firstValue; s <= iLastValue; s++)
				{
					// iItems rows are indexed from 0, so the item index is shifted by firstValue.
					String s1 = iItems[s - firstValue][t];
					if (s1 != null)
					{
						columnWidths[t] = Math.max(columnWidths[t], Utils.round(g3d.textWidth(s1)) + textSymbolGap);
					}
				}
			}
		}
		// The total is the column widths plus one space gap per column, less one pixel.
		int  tmp = iSpaceWidth * MAXLEGENDCOLUMNS - 1;
		for (int i = 0; i < MAXLEGENDCOLUMNS; i++)
		{				
			tmp+= columnWidths[i];
		}

		return tmp;
	}

	public int getColorWidth() {
		return getSymbol().getWidth();
	}

	public void setColorWidth(int value) {
		getSymbol().setWidth(value);
	}
	
	private void calcWidths()
	{
		tmpMaxWidth = calcColumnsWidth(numRows);
		// Ten pixels of padding around the text columns.
		tmpTotalWidth = tmpMaxWidth + LEGENDOFF4 * LEGENDOFF2 + LEGENDOFF2;
		iColorWidth = getSymbol().calcWidth(tmpMaxWidth);

		if (getAutoSize())
		{
			tmpTotalWidth = tmpTotalWidth + (textSymbolGap + iColorWidth + LEGENDOFF4 + 1);
			if (drawTitle())
			{
				tmpTotalWidth = Math.max(tmpTotalWidth, getTitle().getTotalWidth());
			}
		} else
		{
			tmpTotalWidth = iManualWidth;
		}
	}

	private void calcVerticalPositions()
	{
		int tmp;

		// For every layout but LEFT the legend is anchored to the right edge, so the right side is
		// first pulled in by shadow and frame, then the left side follows from the width.
		if (!getCustomPosition() && !(alignment == LegendAlignment.LEFT))
		{
			if (getShadow().getVisible())
			{
				shapeBounds.setRight(shapeBounds.getRight() - Math.max(0, getShadow().getWidth()));
			}
			if (getFrame().getVisible())
			{
				shapeBounds.setRight(shapeBounds.getRight() - frameWidth + 1);
			}
			calcWidths();
			shapeBounds.setLeft(shapeBounds.getRight() - tmpTotalWidth);
			if (hasCheckBoxes())
			{
				// Checkboxes widen the legend to the left by the box size, less 4 pixels.
				shapeBounds.setLeft(shapeBounds.getLeft() - CHECKBOXSIZE + LEGENDOFF4);
			}
		} else
		{
			if (!getCustomPosition())			
			{
				if (getFrame().getVisible())
				{
					shapeBounds.setLeft(shapeBounds.getLeft() + frameWidth + 1);
				}
			}
			calcWidths();
		}
		if (hasCheckBoxes())
		{
			xLegendBox = shapeBounds.getLeft() + LEGENDOFF4;
			tmp = xLegendBox + CHECKBOXSIZE;
		} else
		{
			tmp = shapeBounds.getLeft();
		}
		shapeBounds.setRight(tmp + tmpTotalWidth);
		calcSymbolTextPos(tmp);
		setShapeWidthHeight();
	}

	/**
	 * Right-aligned text is drawn from the column's right edge, so posXLegend jumps by the column
	 * width now and incPos stops it being added again after the text.
	 */
	private void setRightAlign(int column, boolean rightAlign)
	{
		if (rightAlign)
		{
			chart.getGraphics3D().setTextAlign(StringAlignment.FAR);
			posXLegend += columnWidths[column];
			incPos = false;
		} else
		{
			chart.getGraphics3D().setTextAlign(StringAlignment.NEAR);
		}
	}
	
	private void drawSymbol(Series s, int index, Rectangle r)
	{
		if (iColorWidth > 0)
		{
			if (s != null)
			{
				s.drawLegend(index, r);
			} else
			{
				chart.getGraphics3D().getBrush().setForegroundColor(Color.WHITE);
				chart.getGraphics3D().getBrush().setSolid(true);
				chart.getGraphics3D().rectangle(r);
			}
		}
	}
	
	/**
	 * pos is the drawn slot from 0, itemIndex the legend index of the item; slots at or past
	 * iTotalItems draw nothing.
	 */
	private void drawLegendItem(int itemIndex, int pos)
	{
		Rectangle symbolRect = new Rectangle();

		if (pos < iTotalItems)
		{
			IGraphics3D g3d = chart.getGraphics3D();
			g3d.getBrush().setForegroundColor(getColor());
			g3d.getBrush().setVisible(false);

			prepareSymbolPen();
			int xTextPos = xLegendText;
			posYLegend = getFirstItemTop() + 1;
			int xSymbolPos = xLegendColor;

			int posXLegendRight = 0;
			int row;
			if (!getVertical())
			{
				// Horizontal layout fills rows across numCols columns, e.g. slot 7 with 3 columns
				// is row 2, column 1.
				row = pos / numCols;
				int w = tmpMaxWidth + iColorWidth + textSymbolGap + LEGENDOFF4 + LEGENDOFF2;
				
				if (hasCheckBoxes()) {
					w += CHECKBOXSIZE + LEGENDOFF4; 
				}
				
				posXLegendRight = (pos % numCols) * w;
				xTextPos += posXLegendRight;
				xSymbolPos += posXLegendRight;
			} else
			{
				row = pos;
			}			
			
			// Half the vertical spacing is placed above each item so rows are centred in their
			// height.
			posYLegend += row * itemHeight + vertSpacing / 2;

			// A parent's legend resolver may change where each item's text and symbol go.
			if (chart.getParent() != null)
			{
				LegendItemCoordinates lic = new LegendItemCoordinates(itemIndex, xTextPos, posYLegend, xSymbolPos);

				lic = chart.getParent().getLegendResolver().getItemCoordinates(this, lic);

				xTextPos = lic.getX();
				posYLegend = lic.getY();
				xSymbolPos = lic.getXColor();

			}
			posXLegend = xTextPos;
			if (fontSeriesColor)
			{
				if ((iLegendStyle == LegendStyle.SERIES) || (iLegendStyle == LegendStyle.LASTVALUES))
				{
					g3d.getFont().setColor(chart.seriesLegend(itemIndex, !checkBoxes).getColor());
				} else
				{
					g3d.getFont().setColor(tmpSeries.legendItemColor(itemIndex));
				}
			}

			int posYLegel = 0;
			String text;
			// Each item has at most two text columns, split from the formatted text by setItem.
			for (int l = 0; l < MAXLEGENDCOLUMNS; l++)
			{
				text = iItems[pos][l];
				incPos = true;
				if (text != null)
				{
					if (iLegendStyle == LegendStyle.SERIES)
					{
						g3d.setTextAlign(StringAlignment.NEAR);
					} else 
					{
						if (l == 0)
						{
							// In value styles the first column is right aligned when it holds a
							// number or percent, so values line up.
							if ((textStyle == LegendTextStyle.XVALUE) || (textStyle == LegendTextStyle.VALUE) || (textStyle == LegendTextStyle.PERCENT) || (textStyle == LegendTextStyle.XANDVALUE) || (textStyle == LegendTextStyle.XANDPERCENT) || (textStyle == LegendTextStyle.LEFTPERCENT) || (textStyle == LegendTextStyle.LEFTVALUE))
							{
								setRightAlign(l, true);
							} else
							{
								setRightAlign(l, false);
							}
						} else if (l == 1)
						{
							if ((textStyle == LegendTextStyle.RIGHTVALUE) || (textStyle == LegendTextStyle.XANDVALUE) || (textStyle == LegendTextStyle.XANDPERCENT) || (textStyle == LegendTextStyle.RIGHTPERCENT))
							{
								setRightAlign(l, true);
							} else
							{
								setRightAlign(l, false);
							}
						}
					}

					if (text.length() != 0)
					{
						int textY = hasCheckBoxes() ? posYLegend + 1 : posYLegend;

						// Custom items replace the computed position, text and alignment with the
						// stored ones; otherwise the computed ones are stored so the items list
						// mirrors what was drawn.
						if (items.getCustom() && (items.size() > itemIndex))
						{
							LegendItem li = items.getLegendItem(itemIndex);
							if (l == 0)
							{
								posXLegend = li.getLeft();
								posYLegel = li.getTop();
								text = li.getFText();
								g3d.setTextAlign(li.getAlign());
							} else
							{
								text = li.getFText2();
							}
						} else
						{
							LegendItem li = items.getLegendItem(itemIndex);
							if (l == 0)
							{
								li.setLeft(posXLegend);
								li.setTop(posYLegel);
								li.setFText(text);
								li.setFText2(getItemText(pos, 1));
								li.setAlign(g3d.getTextAlign());
							}
						}

						g3d.textOut(posXLegend, textY, text);
					}
				}

				if (incPos)
				{
					posXLegend += columnWidths[l];
				}
				posXLegend += iSpaceWidth;
			}

			if (items.getCustom())
			{
				symbolRect = items.getLegendItem(itemIndex).getSymbolRect();
			} else
			{
				symbolRect.x = xSymbolPos;
				symbolRect.width = iColorWidth;
				symbolRect.y = posYLegend;
				symbolRect.height = itemHeight + 1;

				// Continuous symbols touch their neighbours; only the first and last symbols, or
				// all when not continuous, are inset from the row edges.
				if (!getSymbol().continuous || pos == 0)
				{
					symbolRect.y += 2;
					symbolRect.height -= 2;
				}
				if (!getSymbol().continuous || pos == (iLastValue - firstValue))
				{
					symbolRect.height -= vertSpacing + 3;
				}
				items.getLegendItem(itemIndex).setSymbolRect(symbolRect);
			}

			if ((iLegendStyle == LegendStyle.SERIES) || (iLegendStyle == LegendStyle.LASTVALUES))
			{
				if (checkBoxes)
				{					
					int x = xLegendBox; 
					// tmpSeries is reused here for the series of each checkbox, replacing the
					// legend series set in drawItems.
					tmpSeries = chart.seriesLegend(itemIndex, false);
					
					if (!getVertical()) {
						x += posXLegendRight; 
					}
					
					// Checkboxes are drawn only on a Graphics3D surface.
					if (g3d instanceof Graphics3D) {
						Utils.drawCheckBox(x, posYLegend + (itemHeight - vertSpacing - CHECKBOXSIZE) / 2 - 1, g3d, tmpSeries.getActive(), true, getColor());
					}
					drawSymbol(tmpSeries, ALLVALUES, symbolRect);
				} else
				{
					drawSymbol(chart.activeSeriesLegend(itemIndex), ALLVALUES, symbolRect);
				}
			} else
			{
				if (tmpSeries != null)
				{
					drawSymbol(tmpSeries, tmpSeries.legendToValueIndex(itemIndex), symbolRect);
				} else
				{
					drawSymbol(null, ALLVALUES, symbolRect);
				}
			}

			// No dividing line before the first item; vertical layouts draw them above each row,
			// horizontal ones left of each column.
			if (pos > 0 && dividingLines != null && dividingLines.getVisible())
			{				
				g3d.setPen(dividingLines);
				if (getVertical()) {
					g3d.horizontalLine(getShapeBounds().getLeft(), getShapeBounds().getRight(), posYLegend - vertSpacing / 2);
				} else {
					 g3d.verticalLine(getShapeBounds().getLeft() + posXLegendRight + LEGENDOFF2, getShapeBounds().getTop(), getShapeBounds().getBottom());					
				}				
			}
		}
	}

	private void drawItems()
	{
		tmpSeries = getLegendSeries();

		if (!getLegendItems().getCustom())
		{
			items.clear();
		}

		// Inverted order draws the last item in the first slot.
		if (inverted)
		{
			int t, s;
			s = iLastValue;
			for (t = s; t >= firstValue; t--)
			{
				drawLegendItem(t, s - t);
			}
		}
		else
		{
			for (int t = firstValue; t <= iLastValue; t++)
			{
				drawLegendItem(t, t - firstValue);
			}
		}
	}

	/**
	 * Splits the formatted legend text at column separators into at most two columns; text after
	 * the second separator is dropped.
	 */
	private void setItem(int index, int lIndex)
	{
		int found;
	
		int k = 0;
		
		String t = chart.formattedLegend(lIndex);

		do {
			found = t.indexOf(Language.columnSeparator);
			if (found != -1) {
				iItems[index][k] = t.substring(0, found);
				t = t.substring(found + 1);
				k++;
			}
		} while (!(found == -1 || t.length() == 0 || k > MAXLEGENDCOLUMNS - 1));

		if (!(t.length() == 0 || k > MAXLEGENDCOLUMNS - 1))
		{
			iItems[index][k] = t;
		}
	}

	private void getItems()
	{
		// Allocates exactly one row per shown item; with inverted order row 0 holds the last item.
		iItems = new String[iLastValue - firstValue + 1][10];

		if (getInverted())
		{
			for(int t = iLastValue; t >= firstValue; t--)
			{
				setItem(iLastValue - t, t);
			}
		} else
		{
			for (int t = firstValue; t <= iLastValue; t++)
			{
				setItem(t - firstValue, t);
			}
		}
	}

	public boolean getUseMaxWidth()
	{
		return useMaxWidth;
	}

	public void setUseMaxWidth(boolean value)
	{
		useMaxWidth = value;
	}

	/**
	 * Returns how many items of size pLength fit between startPos and the end of the available
	 * length, never more than iTotalItems, or 0 when there is no room or pLength is not positive.
	 */
	private int calcMaxLegendValues(int startPos, int coord, int cLength, int offset, int pLength)
	{
		int result = 0;
		if ((startPos < coord) && (pLength > 0))
		{
			int tmp, tmp1;
			if (!getVertical() && getUseMaxWidth())
			{
				tmp = chart.getWidth();
			} else {
				tmp = cLength;
			}
			tmp1 = Math.min((int)((tmp - getFrame().getWidth() * 2 - startPos + offset) / (double) pLength), iTotalItems);
			result = tmp1;			
		}
		return result;
	}

	private int maxLegendValues(int startPos, int pLength)
	{
		if (getVertical())
		{
			if (getAutoSize())
			{
				return calcMaxLegendValues(startPos, shapeBounds.getBottom(), shapeBounds.getBottom() - shapeBounds.getTop(), shapeBounds.getTop(), pLength);
			} else
			{
				return calcMaxLegendValues(startPos, shapeBounds.getTop() + manualHeight, manualHeight, shapeBounds.getTop(), pLength);
			}
		} else
		{
			if (getAutoSize())
			{
				return calcMaxLegendValues(startPos, shapeBounds.getRight(), shapeBounds.getRight() - shapeBounds.getLeft(), 0, pLength);
			} else
			{
				return calcMaxLegendValues(startPos, chart.getGraphics3D().getXCenter() - Utils.round(iManualWidth / 2.0), iManualWidth, 0, pLength);
			}
		}
	}
	
	private String getItemText(int i, int col)
	{		
		// Rows hold the shown items from slot 0 in both layouts.
		return iItems[i][col];
	}

	private void resizeVertical()
	{
		// resize height to used space
		int tmp = itemHeight * numRows + LEGENDOFF2;
		
		if (drawTitle())
		{
			tmp += getTitle().getHeight() + LEGENDOFF2;
			if (!getTitle().getTransparent())
			{
				tmp += Math.abs(getTitle().getShadow().getHeight());
			}
		}
		
		// A bottom legend keeps its bottom edge and grows upward; all others keep their top edge.
		if ((getAlignment() == LegendAlignment.BOTTOM) && !getCustomPosition()) {
			if (getAutoSize())
			{
				setTop(shapeBounds.getBottom() - tmp);
			} else
			{
				setTop(shapeBounds.getBottom() - manualHeight);				
			}
		} else {
			if (getAutoSize())
			{
				setBottom(shapeBounds.getTop() + tmp);
			} else
			{
				setBottom(shapeBounds.getTop() + manualHeight);				
			}
		}
		shapeBounds.height = tmp;
	}

	private static int calcMargin(int pMargin, int aValue, int aSize)
	{
		// A zero margin means a percentage of the size, e.g. 3 percent of an 800 pixel width gives
		// 24.
		return pMargin == 0 ? aValue * aSize / 100 : pMargin;
	}

	public Rectangle resizeChartRect(Rectangle r)
	{
		int left = r.getLeft();
		int top = r.getTop();
		int right = r.getRight();
		int bottom = r.getBottom();

		int tmp;

		// The chart area shrinks only to make room for a legend that is not custom positioned and
		// has ResizeChart on.
		if (getResizeChart() && (!getCustomPosition()))
		{
			if (alignment == LegendAlignment.LEFT)
			{
				left = shapeBounds.getRight();
				right = r.getRight();
			} else if (alignment == LegendAlignment.RIGHT)
			{
				right = shapeBounds.getLeft();
				if (getShadow().getVisible())
				{
					// Only a negative shadow width moves the right edge here.
					right += Math.min(0, getShadow().getWidth());
				}
			} else if (alignment == LegendAlignment.TOP)
			{
				top = shapeBounds.getBottom();
				if (getShadow().getVisible())
				{
					top += Math.max(0, getShadow().getHeight());
				}
			} else if (alignment == LegendAlignment.BOTTOM)
			{
				bottom = shapeBounds.y;
			}
		}

		if (getVertical())
		{
			tmp = calcMargin(getHorizMargin(), 3, chart.getWidth());
			if (getAlignment() == LegendAlignment.LEFT)
			{
				left += tmp;
			} else
			{
				right -= tmp;
			}
		} else
		{
			tmp = calcMargin(getVertMargin(), 4, chart.getHeight());
			if (getAlignment() == LegendAlignment.TOP)
			{
				top += tmp;
			} else
			{
				bottom -= tmp;
			}
		}		
		
		r.x = left;		
		r.y = top;
		r.width = right - left;
		r.height = bottom - top;
		
		return r;
	}

	/**
	 * Items begin below the title, including a solid title's shadow.
	 */
	private int getFirstItemTop() {
		int result = getShapeBounds().getTop();

		if (drawTitle())
		{
			result += getTitle().getHeight();
			if (!getTitle().getTransparent())
			{
				result += Math.abs(getTitle().getShadow().getHeight());
			}
		}

		return result;
		
	}
	/**
	 * Draws the legend on the given IGraphics3D surface.
	 */

	public void paint(IGraphics3D g3d, Rectangle rect)
	{
		boolean paged;

		if (!getAutoSize())
		{
			// With auto size off, the current bounds are kept as the manual size before the shape
			// bounds are replaced by the given rectangle.
			iManualWidth = shapeBounds.width;
			manualHeight = shapeBounds.height;
		}

		// A custom position keeps the current top-left corner and takes only the size from the
		// given rectangle.
		if (bCustomPosition)
		{
			setShapeBounds(new Rectangle(shapeBounds.getLeft(), shapeBounds.getTop(), rect.width, rect.height));
		} else
		{
			setShapeBounds(rect);
		}

		calcLegendStyle();
		// Paging applies only to the VALUES style with currentPage on and a positive page size;
		// firstValue is then moved to the first point of the current page, e.g. page 3 with 20
		// points per page gives firstValue 40.
		paged = (iLegendStyle == LegendStyle.VALUES) && currentPage && (chart.getPage().getMaxPointsPerPage() > 0);

		if (paged)
		{
			// This overwrites any firstValue set through setFirstValue while paging is active.
			firstValue = (chart.getPage().getCurrent() - 1) * chart.getPage().getMaxPointsPerPage();
		}

		iTotalItems = calcTotalItems();

		if (paged)
		{
			iTotalItems = Math.min(iTotalItems, chart.getPage().getMaxPointsPerPage());
		}

		g3d.setFont(getFont());
		// One pixel less than a space is used as the gap between text columns.
		iSpaceWidth = Utils.round(g3d.textWidth(" ")) - 1;
		itemHeight = calcItemHeight();

		if (drawTitle())
		{
			getTitle().calcHeight();
		}

		if (getFrame().getVisible())
		{
			frameWidth = Utils.round(getFrame().getWidth());
		} else
		{
			frameWidth = 0;
		}

		// A bevel overrides the pen width as the frame width.
		if (getBevel().getInner() != BevelStyle.NONE)
		{
			frameWidth = getBevel().getWidth();
		}

		if (getVertical())
		{
			if (!bCustomPosition)
			{
				// In vertical layouts topLeftPos is a percentage of the height, e.g. 10 percent of
				// 400 shifts the top down 40 pixels and shortens the height by 40.
				int tmp = (int)(topLeftPos * shapeBounds.height * 0.01);
				shapeBounds.y += tmp;
				shapeBounds.height -= tmp;
			}
			numCols = 1;
			numRows = maxLegendValues(getFirstItemTop(), itemHeight);
			// Vertical layout holds one column, so the last shown index is capped by the rows that
			// fit, e.g. firstValue 5, 12 items, 8 rows gives iLastValue 12.
			iLastValue = firstValue + Math.min(iTotalItems, numRows) - 1;			
			getItems();
		} else
		{
			// Horizontal layout first gathers every item so column widths can be measured;
			// iLastValue is cut down to the rows and columns that fit further below.
			iLastValue = firstValue + iTotalItems - 1;
			getItems();

			int tmp;

			tmpMaxWidth = calcColumnsWidth(ALLVALUES);
			iColorWidth = getSymbol().calcWidth(tmpMaxWidth);

			if (!bCustomPosition)
			{
				if (getAlignment() == LegendAlignment.BOTTOM)
				{
					tmp = getShadow().getHeight() + frameWidth - 1;
					shapeBounds.setBottom(rect.getBottom() - tmp);
					if (getShadow().getVisible())
					{
						shapeBounds.setBottom(shapeBounds.getBottom() - getShadow().getHeight());
					}
				} else
				{
					shapeBounds.setTop(rect.getTop() + frameWidth + 1);
				}
			}
			tmp = LEGENDOFF2 + (tmpMaxWidth + iColorWidth + LEGENDOFF4) +  LEGENDOFF2;
			if (hasCheckBoxes())
			{
				tmp += CHECKBOXSIZE + 4 * LEGENDOFF4;
			}
			if (textSymbolGap > 0) {
				tmp += textSymbolGap + LEGENDOFF4 + CHECKBOXSIZE + 1;
			}
			// The start position 8 (LEGENDOFF2 * LEGENDOFF4) stands for the left padding; numCols
			// is how many items of width tmp fit across the available width.
			numCols = maxLegendValues(LEGENDOFF2 * LEGENDOFF4, tmp);
			if (numCols > 0)
			{
				if (getAutoSize())
				{
					// Rows are the ceiling of items over columns, e.g. 7 items in 3 columns gives
					// 3 rows, then capped by maxNumRows.
					numRows = iTotalItems / numCols;
					if (iTotalItems % numCols > 0)
					{						
						numRows++;
					}
				} else
				{
					// With a manual size, rows come from how many item heights fit in the manual
					// height, rounded down.
					numRows = Utils.round(Math.floor(manualHeight / (double) itemHeight));
				}
				numRows = Math.min(numRows, maxNumRows);
			} else
			{
				numRows = 0;
			}
			// When nothing fits (numCols or numRows 0), iLastValue drops below firstValue and the
			// legend is not drawn at all.
			iLastValue = firstValue + Math.min(iTotalItems, numCols * numRows) - 1;
		}

		// The order matters: height must be fixed by resizeVertical before the position methods
		// compute left, right, width and height from it.
		if (iLastValue >= firstValue)
		{
			resizeVertical();

			if (getVertical())
			{
				calcVerticalPositions();
			} else {
				calcHorizontalPositions();
			}

			// A parent's legend resolver may move or resize the bounds after layout but before the
			// frame and items are drawn.
			if (chart.getParent() != null)
			{
				setShapeBounds(chart.getParent().getLegendResolver().getBounds(this, getShapeBounds()));
			}
			super.paint(g3d, getShapeBounds());

			if (drawTitle())
			{
				getTitle().internalDraw(g3d, getShapeBounds());
				g3d.getFont().assign(getFont());
			}
			drawItems();
		}
	}

	/**
	 * Calculates and returns the legend text for the legend entry indicated by the specified Index parameter.
	 * 
	 * @param index The zero-based index of the legend Entry.
	 * @return The string for the legend entry's text.
	 */
	public String formattedLegend(int index)
	{
		IBaseChart c = chart;

		// Each style gets its text from a different source; LASTVALUES uses the last point of
		// series index, and an unknown style gives an empty string.
		return (iLegendStyle == LegendStyle.SERIES) ? c.getSeriesTitleLegend(index, !getCheckBoxes()) 
				: (iLegendStyle == LegendStyle.VALUES) ? c.formattedValueLegend(getLegendSeries(), index) 
						: (iLegendStyle == LegendStyle.LASTVALUES) ? c.formattedValueLegend(c.getSeries(index), c.getSeries(index).getCount() - 1)
								: (iLegendStyle == LegendStyle.PALETTE) ? c.formattedValueLegend(getLegendSeries(), index) : "";
	}

	private void prepareSymbolPen()
	{
		// A null pen tells the chart to use each series' own pen for the symbol.
		ChartPen aPen = getSymbol().getDefaultPen() ? null : getSymbol().getPen();
		chart.setLegendPen(aPen);		
	}
	
	/**
	 * Removes every occurrence of the first character of aChar, since one character is cut per
	 * match.
	 */
	private static String removeChar(String aChar, String aString)
	{
		int aPos;
		String temp;
		
		String result = aString;
		do {
			aPos = result.indexOf(aChar);
			if (aPos != -1) {
				temp = result.substring(0, aPos);
				result = temp + result.substring(aPos + 1);
			}
		} while (!(aPos == -1));		
			
		return result;	
	}

	public String formattedValue(Series aSeries, int index)
	{
		String act;
		// Index -1 gives empty text.
		if (index != -1)
		{
			String temp = aSeries.getLegendString(index, textStyle);
			act = Legend.removeChar(Language.lineSeparator, temp);
		} else {
			act = "";
		}
		return act;
	}

	public LegendItems getLegendItems()
	{
		if (items == null)
		{
			items = new LegendItems(this);
		}
		return items;
	}
	
	/**
	 * Auto size derives width and height from the edges; manual size uses the stored manual
	 * values.
	 */
	private void setShapeWidthHeight() {
		if (getAutoSize())
		{
			shapeBounds.height  = shapeBounds.getBottom() - shapeBounds.getTop();
			shapeBounds.width = shapeBounds.getRight() - shapeBounds.getLeft();
		} else
		{
			shapeBounds.height = manualHeight;
			shapeBounds.width = iManualWidth;
		}
	}
}
