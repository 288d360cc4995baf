package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.legend.LegendTextStyle;

import java.util.Random;

/**
 * Funnel Series
 *
 */
public class Funnel extends Series {
  public Funnel(IBaseChart c) {
	  super(c);
	  opportunityValues.setOrder(ValueListOrder.NONE);
	  vxValues.setOrder(ValueListOrder.NONE);
	  setPercentFormat(Language.getString("FunnelPercent"));
	  getQuoteValues().setOrder(ValueListOrder.DESCENDING);
	  getYValues().name = Language.getString("QuoteValues");
	  
	  useSeriesColor = false;	  
  }
  
  /** Default constructor */
  public Funnel() {
	  this(null);
  } 
  
  private Color aboveColor = Color.GREEN;
  private boolean autoUpdate = true;
  private Color belowColor = Color.RED;
  private double differenceLimit = 30;
  private Color withinColor = Color.YELLOW;

  private ChartPen pen;
  private ChartPen linesPen;

  private boolean quotesSorted;
 
  private ValueList opportunityValues = new ValueList(this, Language.getString("OpportunityValues"));
  
  private transient double iSlope;
  private transient double iMax, iMin, iDiff;
  private transient boolean iSorted;
  
  private transient Point[] iPolyPoints = new Point[5];
  private transient int iPolyCount;
  
  private transient Point[] boundingPoints = new Point[4];
  
  /** Returns which segment is in clicked point x,y 
   * @return segment of clicked point.
   */
  public int clicked(int x, int y)
  {
	  int clicked = super.clicked(x, y);
	  
	  // Only when the inherited hit test fails is each visible segment polygon tested.
	  if ((clicked==-1) && (firstVisible>-1) && (lastVisible>-1))
	  {
		  for (int t=firstVisible; t<=lastVisible; t++)
		  {
			  defineFunnelRegion(t);
			  
			  if (Graphics3D.pointInPolygon(new Point(x,y),Graphics3D.sliceArray(iPolyPoints, iPolyCount)))
				  return t;
		  }
	  }
	  return clicked;
  }
  
  /**
   * The transient point arrays are not restored by deserialization, so they are recreated here.
   */
  protected Object readResolve() {
	  iPolyPoints = new Point[5];
	  boundingPoints = new Point[4];
	return super.readResolve();
}
  
  /**
   * Builds the polygon for segment valueIndex and returns its fill color. The segment's trapezoid
   * is partly filled according to opportunity/quote (iDiff). iPolyPoints and iPolyCount are left
   * for drawValue and clicked. When the quote is 0, iDiff becomes 0.
   */
  private Color defineFunnelRegion(int valueIndex)
  {
    double y;
    int next;
    
	// These entries are zero-quote segments. Filling the arrays here keeps later field writes from
	// hitting null slots after construction or deserialization.
	if (getQuoteValues().getValue(valueIndex)==0)
	   iDiff =0;
	else
	   iDiff = opportunityValues.getValue(valueIndex) / getQuoteValues().getValue(valueIndex);

	for (int t=0; t<boundingPoints.length; t++)
		if (boundingPoints[t]==null) boundingPoints[t] = new Point();
	
	for (int t=0; t<iPolyPoints.length; t++)
		if (iPolyPoints[t]==null) iPolyPoints[t] = new Point();
	    
    boundingPoints[0].x = calcXPosValue(valueIndex - 0.5);
    // The top edge falls by iSlope per segment from iMax, and the bottom edge rises by iSlope, so
    // the funnel narrows to the right.
    boundingPoints[0].y = calcYPosValue(iMax - (iSlope * valueIndex));
    boundingPoints[1].x = calcXPosValue(valueIndex + 0.5);
    boundingPoints[1].y = calcYPosValue(iMax - (iSlope * (valueIndex + 1)));
    boundingPoints[2].x = boundingPoints[1].x;
    boundingPoints[2].y = calcYPosValue(iSlope * (valueIndex + 1));
    boundingPoints[3].x = boundingPoints[0].x;
    boundingPoints[3].y = calcYPosValue(iSlope * valueIndex);

    
    // This is the fill level: the bottom edge plus iDiff times the segment height at its left
    // side. For example, with iMax=100, iSlope=10, index 1 and iDiff 0.5, y = 80*0.5+10 = 50.
    y = (iMax - (2 * iSlope * valueIndex)) * iDiff + (iSlope * valueIndex);
    
    next = calcYPosValue(y);
    
    // When the level reaches the top-left corner or higher on screen, the whole trapezoid is
    // filled.
    if (next <= boundingPoints[0].y) 
    {
      
      iPolyCount = 4;
      iPolyPoints[0] = new Point(boundingPoints[0].x, boundingPoints[0].y);
      iPolyPoints[1] = new Point(boundingPoints[1].x, boundingPoints[1].y);
      iPolyPoints[2] = boundingPoints[2];
      iPolyPoints[3] = boundingPoints[3];
    }
    else if ((next > boundingPoints[0].y) && (next <= boundingPoints[1].y)) 
    {
      
      // When the level lies between the two top corners, the slanted top edge is cut, which gives
      // a five-point shape. Its x is where the top edge crosses the level.
      iPolyCount = 5;
      iPolyPoints[0].x = boundingPoints[0].x;
      iPolyPoints[0].y = next;
      
      int x = calcXPosValue(valueIndex + (iMax -2*iSlope*valueIndex) * (1-iDiff)/iSlope -0.5);
              
      if (iPolyPoints[1]==null) iPolyPoints[1] = new Point();
      
      iPolyPoints[1].x = x;
      iPolyPoints[1].y = next;
      iPolyPoints[2] = boundingPoints[1];
      iPolyPoints[3] = boundingPoints[2];
      iPolyPoints[4] = boundingPoints[3];
    }      
    else if (next > boundingPoints[2].y) 
    {
      
      // When the level lies below the bottom-right corner, only a triangle on the left side is
      // filled.
      iPolyCount = 3;
      
      for (int t=0; t<2; t++)
      	  if (iPolyPoints[t]==null) iPolyPoints[t] = new Point();
      
      iPolyPoints[0].x = boundingPoints[0].x;
      iPolyPoints[0].y = next;
      
      int x = calcXPosValue(valueIndex + ((iMax -2*iSlope*valueIndex) * iDiff) / iSlope - 0.5);
      iPolyPoints[1].x = x;
      iPolyPoints[1].y = next;
      
      iPolyPoints[2] = boundingPoints[3];
    }
    else 
    {
    	iPolyCount = 4;
    
    	iPolyPoints[0].x = boundingPoints[0].x;
    	iPolyPoints[0].y = next;
    
    	iPolyPoints[1].x = boundingPoints[1].x;
    	iPolyPoints[1].y = next;
    
    	iPolyPoints[2] = boundingPoints[2];
    	iPolyPoints[3] = boundingPoints[3];
   }
    
    // A ratio of 1 or more always uses aboveColor. Otherwise the shortfall percentage is compared
    // with differenceLimit. For example, a ratio of 0.6 gives 40 > 30, which is below.
    if (iDiff >= 1) 
    	return aboveColor;
    else
    {
      if ((1-iDiff) * 100 > differenceLimit)
    	  return belowColor;
      else
    	  return withinColor;
    }
  }

  /**
   * Color for points above the difference limit
   * @return Color for points above the difference limit
   */
  public Color getAboveColor() { 
	  return aboveColor; 
  }
  
  /**
   * Color for points above the difference limit
   * @param c The new color value
   */
  public void setAboveColor(Color c) {
	  aboveColor = setColorProperty(aboveColor, c);
  }
  
  /** Color for points within difference limit
   * @return Color for points within difference limit
   */
  public Color getWithinColor() {
	  return withinColor;
    }
  
  /** Sets color for points within difference limit
   * @param c The new color value
   */
  public void setWithinColor(Color c) {
	  withinColor = setColorProperty(withinColor, c);
    }
  
  /** Color for points below the difference limit
   * @return Color for points below the difference limit
   */  
  public Color getBelowColor() { 
	  return belowColor;
    }
  
  /**
   * Color for points below the difference limit
   * @param c The new color value
   */
  public void setBelowColor(Color c) { 
	  belowColor = setColorProperty(belowColor, c);
    }
  
  /**
   * Gets outline pen
   * @return The current outline pen object
   */  
  public ChartPen getPen() {
	  if (pen==null) 
		  pen = new ChartPen(chart, Color.BLACK);
	  return pen;
  }
  
  /** Separator lines pen
   * @return The separator lines pen object
   */
  public ChartPen getLinesPen() {
	  if (linesPen==null) 
		  linesPen = new ChartPen(chart, Color.BLACK);
	  return linesPen;
  }
  
  public ChartBrush getBrush() {
	  return bBrush;
  }
  
  /** Sets the chart.
   * @param c The new chart object.
   */
  public void setChart(IBaseChart c) {
	  super.setChart(c);
	  
	  if (linesPen!=null)
		  linesPen.setChart(chart);
	  
	  if (pen!=null)
		  pen.setChart(chart);
  }

  /** Returns the valueIndex-th mark for this series point valueIndex
	*
	* @param valueIndex The index of the series file point.
	* @return The marks text.
	*/
  public String getMarkText(int valueIndex) {
	  // A quote of 0 produces infinity or NaN in the formatted text.
	  return percentDecimal.format(100*opportunityValues.getValue(valueIndex)/getQuoteValues().getValue(valueIndex));
  
  }

  /** Does initialization tasks before chart starts drawing for this series.
	*
	*/
  public void doBeforeDrawChart() {
	  super.doBeforeDrawChart();
	  // The vertical axis is hidden because funnel Y positions represent shape, not readable
	  // values.
	  if (getVisible() && getVertAxis()!=null)
		  getVertAxis().setVisible(false);
  }

  /**
	 * Returns the number of items included in the legend for this series.
	 * @return The number of items included in the legend for this series
	 */
  public int getCountLegendItems() 
  {
	  // The legend always shows the three color bands instead of one item per point.
	  return 3;
  }

  /**
	 * Returns the color of legend's item index.
	 * @param numItem The legend's item index.
	 * @return The color of legend's item index.
	 */
  public Color legendItemColor(int numItem)
  {
	  switch (numItem)
	  {
		  case 0 : return aboveColor;
		  case 1 : return withinColor;
		  default: return belowColor;
	  }
  }

  /**
	* Returns a string item associated to the numItem legend's item.
	* @return The text for the legend's item numItem.
	*/
  public String getLegendString(int numItem, LegendTextStyle textStyle) 
  {
	  switch (numItem)
	  {
		  case 0 : return Language.getString("FunnelExceed");
		  case 1 : return percentDecimal.format(getDifferenceLimit())+Language.getString("FunnelWithin");
		  default: return percentDecimal.format(getDifferenceLimit())+Language.getString("FunnelBelow");
	  }
  }

  /**
   * Unless quotesSorted is set, every add re-sorts the Y values descending and renumbers X as
   * 0,1,2..., so X values given by the caller are replaced. The quotesIsOrdered argument is not
   * read.
   */
  public int add(double valueX, double valueYOpport, String labelXValue, Color color, boolean quotesIsOrdered) {
    // The opportunity value goes through tempValue so that the inherited add stores it with the
    // same index as the point.
    opportunityValues.tempValue = valueYOpport;
    
    int result = add(valueX, labelXValue, color);
    if (!quotesSorted) {
      getYValues().sort();
      getXValues().fillSequence();
      iSorted = true;
    }

    return result;
  }

  /**
   * Add sample funnel random values.
   * @param numValues The amount of points to add
   */ 
  protected void addSampleValues(int numValues) {
	  Random random = new Random();
	  for (int t = 0; t<numValues; t++) {
		  add(numValues * 2.3 * (t + 1),
				  (2.3 - 2 * random.nextDouble()) * numValues * (t + 2),
				  Language.getString("FunnelSegment")+Double.toString(t+1),
				  Color.EMPTY,
				  true);
	  }
	  reCalc();
  }

  /**
   * Draws the Marks for this series with legendText in the position posLegend  
   */
  protected void drawMark(int valueIndex, String legendText, SeriesMarksPosition position){
    position.leftTop.x = calcXPosValue(valueIndex) - position.width / 2;
    position.leftTop.y = calcYPosValue(iMax * 0.5) - position.height / 2;
    super.drawMark(valueIndex, legendText, position);
  }
  
  /**
   * The ValueList where YValues are stored.
   * @return The ValueList where YValues are stored.
   */
  public ValueList getQuoteValues() {
	  return mandatory;
  }

  /**
   * Percentage for considering a value above of another one.
   * @return  Percentage for considering a value above of another one
   */
  public double getDifferenceLimit() { 
	  return differenceLimit;
  }
  
  /** Percentage for considering a value above of another one
   * @param value Percentage for considering a value above of another one
   */
  public void setDifferenceLimit(double value) {
  		differenceLimit = value;
  		// The colors depend only on differenceLimit at draw time. reCalc refreshes the geometry as
  		// well.
  		if (autoUpdate) reCalc();
  		invalidate();
  }
  
  public double getMinYValue() { 
	  return 0; 
  }
  
  /**
   * Each segment takes one X unit centred on its index, so the range is -0.5 to count-0.5.
   */
  public double getMaxXValue() { 
	  return getCount() - 0.5; 
  }
  
  public double getMinXValue() { return -0.5; }

  public void drawValue(int valueIndex) {
	   IGraphics3D g = chart.getGraphics3D();
    
    g.setBrush(getBrush());
    g.getBrush().setColor(defineFunnelRegion(valueIndex));
    g.getBrush().setVisible(true);

    Point[] points = iPolyPoints;
    
    if (chart.getAspect().getView3D()) 
    	g.polygon(getStartZ(), Graphics3D.sliceArray(points, iPolyCount));
    else 
    	g.polygon(Graphics3D.sliceArray(points, iPolyCount));
  }

  /** Return whether the data of this series is sorted
   * @return The data of this Series is sorted
   */
  public boolean getQuotesSorted() {
	  return quotesSorted;
  }
  
  /** Sets whether the data of this Funnel series is sorted.
   * @param value New data sorted value.
   */
  public void setQuotesSorted(boolean value) {
    quotesSorted = value;
    iSorted = quotesSorted;
  }

  /**
   * Sets a ValueList for the oportunity values.
   * @param value New ValueList for the oportunity values.
   */
  public void setOpportunityValues(ValueList value) {
	  opportunityValues = value;
  }

  /**
   * The ValueList with the oportunity values.
   * @return The ValueList with the oportunity values.
   */
  public ValueList getOpportunityValues() {
    return opportunityValues;
  }

  /**
   * If true, then the funnel series will be automatically updated after values recalculation.
   * @return Whether the funnel series will be automatically updated after values recalculation.
   */
  public boolean getAutoUpdate() {
    return autoUpdate;
  }

  /**
   * If true, then the funnel series will be automatically updated after values recalculation.
   * @param v The new auto update value.
   */
  public void setAutoUpdate(boolean v) {
	  autoUpdate = v;
    if (autoUpdate) reCalc();
  }

  /**
   * Recalculates all values of this Series.
   */
  public void reCalc() {
    // iMax and iMin come from the first and last quote, which is valid only after the descending
    // sort. iSlope spreads half the range across the segments. For example, 100 and 20 over 4
    // points gives 10.
    if (!iSorted) {
      getQuoteValues().sort();
      vxValues.fillSequence();
      iSorted = true;
    }

    // With no points, the previous iMax, iMin and iSlope are kept.
    if (getCount() > 0) {
      iMax = getQuoteValues().getFirst();
      iMin = getQuoteValues().getLast();
      iSlope = 0.5 * (iMax - iMin) / getCount();
    }
  }

  public int addSegment(double x, double y0, String label, Color color) {
    opportunityValues.tempValue = y0;
    int result = add(x, label, color);
    if (!quotesSorted) {
      getYValues().sort();
      getXValues().fillSequence();
      iSorted = true;
    }

    return result;
  }


  /**
   * boundingPoints is assumed to be already filled by drawValue, since its entries are only
   * allocated in defineFunnelRegion. Here it is reused as the outer outline of the whole funnel.
   */
  protected void draw() {
    super.draw();
    // draw outline
    IGraphics3D g = chart.getGraphics3D();
    g.setPen(getPen());
    g.getBrush().setVisible(false);

    boundingPoints[0].x = calcXPosValue( -0.5);
    boundingPoints[0].y = calcYPosValue(iMax);
    boundingPoints[1].x = calcXPosValue( getCount() - 0.5);
    boundingPoints[1].y = calcYPosValue( (iMax + iMin) * 0.5);
    boundingPoints[2].x = boundingPoints[1].x;
    boundingPoints[2].y = calcYPosValue( (iMax - iMin) * 0.5);
    boundingPoints[3].x = boundingPoints[0].x;
    boundingPoints[3].y = calcYPosValue( 0);
    
    g.polygon(getStartZ(), boundingPoints);

    if ((linesPen!=null) && (linesPen.getVisible())){
      // draw lines between segments if valid LinesPen
      g.setPen(linesPen);
      // Separators are drawn at the right edge of each visible segment except the last, between
      // the top edge and the bottom edge.
      for (int t=firstVisible; t<lastVisible; t++) {
    	  int x = calcXPosValue(t + 0.5);

    	  int y1 = calcYPosValue(iMax - iSlope * (t + 1));
    	  int y2 = calcYPosValue(iSlope * (t + 1));    	  
    	  
    	  g.verticalLine(x, y1 , y2, getStartZ());
      } 
    }
  }
  
  public String getDescription() {
	  return Language.getString("FunnelSeries");
  }
  
}
