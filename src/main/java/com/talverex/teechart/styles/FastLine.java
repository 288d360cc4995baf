package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.DashStyle;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.editors.gallery.Gallery;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.misc.Utils;

/**
 * Fast line series.
 */
public class FastLine extends BaseLine {
	
	private transient IGraphics3D internalG;
	private transient boolean internal3D;

	private boolean invertedStairs;
	private boolean stairs;
	private boolean autoRepaint = true;
	
	private boolean drawAll = true;	
	private DrawAllPointsStyle drawAllStyle = DrawAllPointsStyle.FIRST;
	private boolean ignoreNulls = true;
	
	private ValueList internalXValue = new ValueList();
	private ValueList internalYValue = new ValueList();
	
	private boolean doClicked= false;
	
	private transient Point old = new Point();	
	
    private int iMin = Integer.MAX_VALUE;
    private int iMax = Integer.MAX_VALUE;
    private boolean sameX = false;
	
    /** Default constructor */
    public FastLine(IBaseChart c) {
        super(c);
        allowSinglePoint = false;
        drawBetweenPoints = true;
        setTreatNulls(TreatNullsStyle.IGNORE);
        
        // Line pen visibility is not used to hide this series.
        getLinePen().setUsesVisible(false);
    }
    
    /** Default constructor */
    public FastLine() {
        this(null);
    }

    

    /** Sets the line's Chart component to c. 
     * @param c  The IBaseChart object.
     * @see IBaseChart
     * */
    public void setChart(IBaseChart c)
    {
    	super.setChart(c);
    	
    	getLinePen().setChart(c);    	
    }

    /** Returns the maximum Y axis value of this series. 
    *
    * @return The maximum Y axis value of this series.. 
    */
    public double getMaxYValue() {
        // With IGNORE the inherited range is used. Other null treatments recompute the range
        // through calcMinMaxValue.
        if (getTreatNulls() == TreatNullsStyle.IGNORE)
        	return super.getMaxYValue();
        else 
        	return calcMinMaxValue(false);
    }
    
    /** Returns the minimum Y axis value of this series. 
    *
    * @return The minimum Y axis value of this series.. 
    */
    public double getMinYValue() {
        if (getTreatNulls() == TreatNullsStyle.IGNORE)
        	return super.getMinYValue();
        else 
        	return calcMinMaxValue(true);
    }
 
    /** Getter method for property autoRepaint.
     *
     * @return  The current value for property autoRepaint.
     */
    public boolean getAutoRepaint() {
        return this.autoRepaint;
    }

    /** Setter method for property autoRepaint.
     *
	 * @param a  The new value for property autoRepaint.
     */
    public void setAutoRepaint(boolean a) {
        this.autoRepaint = a;
    }

    private void prepareCanvas() {
    	prepareCanvas(chart.getGraphics3D());
    }
    
    private void prepareCanvas(IGraphics3D g) {
        g.setPen(linePen);
        g.getPen().setColor(getColor());
    }

    private boolean isNewPixelPosition(Point p) {
        // A point counts as new when its X pixel differs; a Y change alone only counts while
        // drawAll is true or the style is not FIRST. With drawAll false and FIRST, only the first
        // point in each pixel column is kept.
        return (p.x != old.x) || ((drawAll || (drawAllStyle!=DrawAllPointsStyle.FIRST)) && (p.y != old.y));
    }

    /**
     * Null points are drawn only when IgnoreNull() holds. With SKIP, p is moved onto the previous
     * position so the line continues from there.
     */
    private boolean shouldDrawPoint(int valueIndex,  Point p) {
        boolean result = !isNull(valueIndex);
        
        if (result) {
            result = isNewPixelPosition(p);
            // A non-null point after a null becomes a move instead of a line segment when nulls
            // are not painted, or when SKIP applies and the null is the first visible point. This
            // leaves a gap instead of joining across the null.
            if (isNull(valueIndex-1) && result) {
                
                if ( doNotPaintNull() || ((treatnulls == TreatNullsStyle.SKIP) && (valueIndex-1 == firstVisible )) ) {
                	doMove(p);
                	result = false;
                }
            }
        }
        else if (IgnoreNull()) {
            result = isNewPixelPosition(p);
        }
        else if (treatnulls == TreatNullsStyle.SKIP){
        	     p.set(old);
        }
        
        return result;
    }

    /** Gets the transparency of this FastLine series. Same as LinePen.Transparency 
     * @return The FastLine transparency value.
     */   
    public int getTransparency() {
    	return getLinePen().getTransparency();
    }
    
    /** Setter method for property transparency
     * Same as LinePen.Transparency 
	 * @param t The new value for this FastLine series transparency property.
     */
    public void setTransparency(int t) {
    	getLinePen().setTransparency(t);
    }
    
    /** Gets whether this line series draws all its points. 
     * If false, the series draws only one point per column.
     * @return Whether this series draws all its points. 
     */
    public boolean getDrawAllPoints() {
    	return drawAll;
    }
    
    /** Setter method for property drawAll.
     * When false, the series draws only one point per column.
	 * @param value The new value for property drawAll.
     */
    public void setDrawAllPoints(boolean value) {
    	// Redrawing is needed because this flag also affects isNewPixelPosition, so points at the
    	// same X but a different Y are skipped when it is false.
    	drawAll = setBooleanProperty(drawAll, value);
    }
    
    /** Gets whether the first point per pixel should always be drawn, even DrawAllPoints is false
     * @return Whether the first point per pixel should always be drawn, even DrawAllPoints is false
     */    
    public DrawAllPointsStyle getDrawAllPointsStyle() {
    	return drawAllStyle;
    }
    
    /** Sets whether the first point per pixel should always be drawn, even DrawAllPoints is false
	 * @param value Whether the first point per pixel should always be drawn, even DrawAllPoints is false
     */
    public void setDrawAllPointsStyle(DrawAllPointsStyle value) {
    	if (drawAllStyle != value) {
    		drawAllStyle = value;
        	invalidate();    		
    	}
    }    
    
    /** Sets the color of this series points and LinePen
     * @param col The new FastLine series color value.
     */   
    public void setColor(Color col)
    {
    	super.setColor(col);
    	getLinePen().setColor(col);
    }
    
    /**
     * When user clicks on a point of the series, returns the clicked point index. 
     */
    public int clicked(int x, int y) {
        // Index lookup works by drawing once in click mode to collect pixel positions, then
        // testing each segment with a 3-pixel tolerance. It returns -1 when nothing is hit or no
        // point is visible.
        int result = -1;
        
        int x0, y0;
        int prev_x0, prev_y0;
        if (firstVisible>-1) {
            doClicked = true;
            draw();
            
            prev_x0 = ((firstVisible-1)>-1)? calcXPos(firstVisible-1):0;
            prev_y0 = ((firstVisible-1)>-1)? calcYPos(firstVisible-1):0;
            x0 = calcXPos(firstVisible);
            y0 = calcYPos(firstVisible);
            Point p = new Point(x,y);
            for (int t = firstVisible; t<=lastVisible; t++) {
                if (t>firstVisible) x0 = Utils.round(internalXValue.getValue(t));
                if (t>firstVisible) y0 = Utils.round(internalYValue.getValue(t));
                
                // A zero X pixel is treated as "no position yet", so segments touching X=0 are
                // never hit.
                if ((x0!=0) && (prev_x0!=0)) {
                    if ((x0 == x) && (y0 == y))
                    	return t;

                    if (Utils.pointInLineTolerance(p, x0, y0, prev_x0, prev_y0, 3)) {
                        result = t-1;
                        // With drawAll off, the index steps back past entries whose recorded Y is
                        // 0, meaning points that were filtered out and never recorded, to land on
                        // a drawn point.
                        if ((result-1>0) && (!drawAll)) {
                            while ((result>0) && (internalYValue.getValue(result)==0)) 
                            	result--;
                        }
                    }
                }
                
                // The previous end is only advanced by positions with positive coordinates, so
                // unrecorded entries do not break the chain.
                if ((x0>0) && (y0>0)) {
                    prev_x0 = x0;
                    prev_y0 = y0;
                }
                if (result>-1)
                	break;
            }
        }
        return result;
    }

    private Point calcPosition(int valueIndex) {
    	return new Point(
        	getHorizAxis().calcXPosValue(getXValues().value[valueIndex]),
			getVertAxis().calcYPosValue(getYValues().value[valueIndex]));
    }
    
    private int prepareFastLine() {
        internalG = chart.getGraphics3D();
        internal3D = chart.getAspect().getView3D();
        
        prepareCanvas(internalG);  
        
        int t = firstVisible;
        
        // The pen starts at the point before firstVisible when there is one, so the first visible
        // segment enters from outside the visible range.
        old = (t>0) ? calcPosition(t-1) : calcPosition(t);
        iMin = old.y;
        iMax = iMin;
        sameX = false;
        // iMin and iMax are reset to the start Y, so MINMAX grouping for a column begins fresh on
        // every draw.
        doMove(old);
        
        if (t>=0) drawValue(t);
        
        return t;
    }
     
    protected void draw() {
        
        int t = prepareFastLine();

        // When draw is called from clicked, the pixel lists are resized to the point count and
        // filled instead of drawing lines.
        if (doClicked) {
            int sz = getCount();
            internalXValue.clear(sz);
            internalYValue.clear(sz);
        }        
        
        for (t++;t<=lastVisible;t++)
            drawValue(t);
        
        doClicked = false;
    }
    
    private void doMove(Point p) {
    	if (internal3D)
    		internalG.moveTo(p, middleZ);
    	else 
    		internalG.moveTo(p);
    }

    private void doDrawPoint(int valueIndex, Point p) {

        if (doClicked)
        {
            // In click mode each point's pixel position is recorded by index and nothing is drawn.
            // clicked later reads these positions.
            internalXValue.insertChartValue(valueIndex,  p.x);
            internalYValue.insertChartValue(valueIndex,  p.y);
        }
        else
        {
	        if (bColorEach) 
	        	internalG.getPen().setColor(getValueColor(valueIndex));
	        
	        if (internal3D)
	        {
	        	// Stairs add a right-angle segment first. Normal stairs go horizontally, then
	        	// vertically. Inverted stairs go vertically, then horizontally.
	        	if (stairs)
	        		if (invertedStairs) internalG.lineTo(old.x, p.y, middleZ);
	        		else internalG.lineTo(p.x, old.y, middleZ);
	        	
	        	internalG.lineTo(p.x, p.y, middleZ);
	        }
	        else 
	        {
	        	if (stairs) 
	        		if (invertedStairs) internalG.lineTo(old.x, p.y);
	        		else internalG.lineTo(p.x, old.y);
	        	
	        	internalG.lineTo(p.x, p.y);
	        }
    	}
        // old must track the last drawn pixel, because the stair corners and isNewPixelPosition
        // both compare against it.
        old.set(p);
    }
    
    /**
     * Scans forward over the following points that share the pixel column of X value t and returns
     * the largest Y pixel among the non-null ones, starting from t's own Y. For example, Y pixels
     * 40, 55 and 30 in one column give 55.
     */
    private int getNextYMin(int t) {
    	int prev_x;
    	int i, y0;
    	
    	prev_x = getHorizAxis().calcXPosValue(getXValues().getValue(t));
    	y0 = getVertAxis().calcYPosValue(getYValues().getValue(t));
    	i = t;
    	
    	do
    	{
    	  i++;
    	  if (!isNull(i)) {
    		if (i >= getXValues().getCount()) return y0;
    		if (getHorizAxis().calcXPosValue(getXValues().getValue(i)) != prev_x) return y0;
    	    int ty = getVertAxis().calcYPosValue(getYValues().getValue(i));
    		if (y0 < ty) y0 = ty;
    	  }
    	}
    	while ((i + 1 < getXValues().getCount())
    			&& (prev_x == getHorizAxis().calcXPosValue(getXValues().getValue(i + 1))));
    	return y0;
    }
    
    public void drawValue(int valueIndex) {
    	
        Point p = new Point(0,0);
    	
        // The first call without a prepared canvas only sets up state and draws firstVisible. It
        // does not compute p, so old becomes (0,0).
        if (internalG == null)
        	prepareFastLine();
        else
        {
        	
	        p = calcPosition(valueIndex);
	        
	        if (shouldDrawPoint(valueIndex, p))
	        {

	            // In MINMAX mode, points in the same column only widen the iMin/iMax range. When
	            // the column changes, the previous column's range is drawn as a vertical segment
	            // from max to min, and then the new point is drawn.
	            if ((!drawAll) && (drawAllStyle==DrawAllPointsStyle.MINMAX))
	            {
	                if (p.x == old.x)
	                {
	                  if (p.y < iMin) iMin = p.y;
	                  if (p.y > iMax) iMax = p.y;
	                  sameX = true;
	                }
	                else 
	                {
	                  if (sameX) {
	                     doDrawPoint(valueIndex, new Point(old.x, iMax));
	                     doDrawPoint(valueIndex, new Point(old.x, iMin));
	                     doDrawPoint(valueIndex, p);                	
	                  }
	                  else doDrawPoint(valueIndex,  new Point(p.x, getNextYMin(valueIndex)));

	                  sameX = false;
	                  
	                  iMin = p.y;
	                  iMax = iMin; 
	                }
	            }
	            else doDrawPoint(valueIndex,  p);
	        }
	        // old is replaced by p itself, not a copy, so a later doDrawPoint's old.set(p) changes
	        // this same Point object.
	        old = p;    	
        }
    }

    /**
     * Draws the marks associated to this series point valueIndex, with legend text, and maximum alloted space position 
     */
    protected void drawMark(int valueIndex, String legendText, SeriesMarksPosition position) { 
    	getMarks().applyArrowLength(position);
    	super.drawMark(valueIndex, legendText, position);
    }
    
    /**
     * Draws the legend line style for this series.
     */
    @Override
    protected void drawLegendShape(IGraphics3D g, int num, Rectangle r) {
        prepareCanvas(g);
        g.horizontalLine(r.x, r.getRight(), ((r.y+r.getBottom())/2));
    }
    
    /**
     * Creates the sub-charts gallery for this FastLine series
     */
    public void createSubGallery(Gallery g) { 
        super.createSubGallery(g);
        
        g.createSubChart(Language.getString("Marks"));
        g.createSubChart(Language.getString("Dotted"));
        g.createSubChart(Language.getString("Stairs"));
    } 
    

	public void setSubGallery(int index) {
        switch (index) {
            case 1: getMarks().setVisible(true); break;
            case 2: getLinePen().setStyle(DashStyle.DOT); break;
            case 3: setStairs(true); break;
        }
	}
	
	public boolean getStairs() {
		return stairs;	
	}
	
	public void setStairs(boolean value) {
		stairs = setBooleanProperty(stairs,value);	
	}
	
	public boolean getInvertedStairs() {
		return invertedStairs;	
	}
	
	public void setInvertedStairs(boolean value) {
		invertedStairs = setBooleanProperty(invertedStairs, value);
	}
		
	/** Returns whether null points should be ignored when drawing the series. 
	 * Default value is true.
	 * @return Whether null points should be ignored
	 */
	public boolean getIgnoreNulls() {
		return ignoreNulls;
	}
	
	/**	Sets whether null points should be ignored when drawing the series. 
	 * @param value Whether null points should be ignored when drawing the series
	 * See {@link getIgnoreNulls()}
	 */	
	public void setIgnoreNulls(boolean value) {
		ignoreNulls = setBooleanProperty(ignoreNulls,value);
	}

	/**
	 * Returns whether null points are left unpainted.
	 */
	@Override
	protected boolean doNotPaintNull() {
		return (treatnulls == TreatNullsStyle.DONOTPAINT) || treatNans;
	}	
	
	public String getDescription() {
		return Language.getString("GalleryFastLine");
	}
}
