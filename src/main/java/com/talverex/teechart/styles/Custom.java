/*
 * Draws a series as connected line segments, optionally filled down to a baseline as an area,
 * drawn as stairs, given a solid height in 3D or outlined, and hit-tests clicks against those
 * shapes. Drawing runs point by point: drawValue is called for each visible index, works out the
 * new screen point and passes it to drawPoint, which draws the segment from the previous point,
 * the area (through drawArea) and the pointers. The previous point's position, baseline and color
 * live in the transient old* fields, so drawValue must be called in index order starting at the
 * first index in drawing direction. Margin methods widen axis margins for stair pens, the outline,
 * marks and line height, and setSmoothed attaches a hidden clone fed through a Smoothing function.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Point3D;
import com.talverex.teechart.PointDouble;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.LineCap;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.functions.Smoothing;
import com.talverex.teechart.misc.Utils;
import com.talverex.teechart.tools.ToolSeries;

public class Custom extends CustomPoint {
	/**
	 * drawArea chooses whether segments are filled down to the origin; the constructor turns
	 * drawLine on and leaves drawArea false.
	 */
	protected boolean drawArea;
	protected boolean drawLine;
	protected boolean bDark3D;
	/**
	 * drawArea, drawPoint and setSmoothed use bAreaBrush and pAreaLines without null checks
	 * whenever drawArea is true, so both must exist before area drawing is turned on.
	 */
	protected ChartBrush bAreaBrush;
	protected ChartPen pAreaLines;
	protected boolean bClickableLine;
	
	/**
	 * Created on demand by getOutLine; while it is null, draw makes no outline pass and no margin
	 * is reserved for it.
	 */
	private ChartPen outLine;
	private boolean invertedStairs;
	private boolean stairs;
	private Smoothing smoothFunction;
	/**
	 * Clone built by setSmoothed(true) that takes this series as its data source; the field keeps
	 * it after setSmoothed(false) removes it from the chart.
	 */
	private Custom smoothSeries;
	private boolean colorEachLine;
	private int lineHeight;
	
	private Point[] p4;
	/**
	 * The old* values hold the previous point's screen position, baseline and color; drawValue
	 * writes them at its end and drawPoint and drawArea read them for the next segment.
	 */
	private transient int oldX;
	private transient int oldY;
	private transient int oldBottomPos;
	private transient boolean isLastValue;
	/**
	 * bottomPos is the current point's origin position; isLastValue marks the final index in
	 * drawing direction.
	 */
	private transient int bottomPos;
	/**
	 * tmpColor is the current point's color set by drawValue; tmpDark3DRatio is the chart's 3D
	 * height over width, computed at the first index and used to shade steep 3D segments.
	 */
	private transient Color tmpColor;
	private transient double tmpDark3DRatio;
	private transient Color oldColor;
	
	private boolean smoothed;
	
	/**
	 * By default clicks on segments count as hits, 3D faces are shaded, the line is drawn and each
	 * segment takes its point's color.
	 */
	public Custom(IBaseChart aChart){
		super(aChart);
		bClickableLine=true;
		bDark3D=true;
		drawLine=true;
		colorEachLine=true;
		smoothed=false;
				
		p4 = new Point[4];
		
		getLinePen().setDefaultColor(Color.BLACK);
	}
	
	public Custom(){
		this(null);
	}
	
	/**
	 * oldColor is transient, so after deserialization it is set to Color.EMPTY instead of being
	 * left null.
	 */
	@Override
	protected Object readResolve() {		 
		oldColor=Color.EMPTY;
		return super.readResolve();
	}
	
	public boolean getClickableLine(){
		return bClickableLine;
	}
	
	public void setClickableLine(boolean value){
		bClickableLine=setBooleanProperty(bClickableLine, value);
	}
	
	/**
	 * Opacity and transparency are complementary percentages: opacity 30 stores transparency 70 on
	 * the brush.
	 */
	public int getOpacity(){
		return 100-getTransparency();
	}
	
	public void setOpacity(int value){
		setTransparency(100-value);
	}
	
	public int getTransparency(){
		return bBrush.getTransparency();
	}
	
	/**
	 * setColor is applied afterwards with the brush's own color, which keeps the series color and
	 * the brush color in step.
	 */
	public void setTransparency(int value){
		bBrush.setTransparency(value);
		setColor(bBrush.getColor());
	}
	
	public ChartBrush getBrush(){
		return bBrush;
	}
	
	public boolean getDark3D(){
		return bDark3D;
	}
	
	public void setDark3D(boolean value){
		bDark3D=setBooleanProperty(bDark3D, value);
	}
	
	/**
	 * Propagates the chart to owned pens, brushes and the smooth clone; each is skipped while null
	 * because they are created only on demand.
	 */
	@Override
	public void setChart(IBaseChart value){
		super.setChart(value);
		
		if(bAreaBrush!=null)
			bAreaBrush.setChart(value);
		
		if(pAreaLines!=null)
			pAreaLines.setChart(value);
		
		if (outLine!=null)
			outLine.setChart(value);
		
		if(smoothSeries!=null)
			smoothSeries.setChart(value);
	}
	
	/**
	 * Keeps the brush color equal to the series color.
	 */
	@Override
	public void setColor(Color value){
		super.setColor(value);
		getBrush().setColor(value);
	}
	
	public boolean getStairs(){
		return stairs;
	}
	
	public void setStairs(boolean value){
		stairs=setBooleanProperty(stairs, value);
	}	
	
	public boolean getColorEachLine(){
		return colorEachLine;
	}
	
	public void setColorEachLine(boolean value){
		colorEachLine=setBooleanProperty(colorEachLine, value);
	}
	
	public boolean getInvertedStairs(){
		return invertedStairs;
	}
	
	public void setInvertedStairs(boolean value){
		invertedStairs=setBooleanProperty(invertedStairs, value);
	}	
	
	/**
	 * The first call creates a hidden, black, round-capped pen; from then on draw and the margin
	 * code check its visibility.
	 */
	public ChartPen getOutLine(){
	   if(outLine==null)
		   outLine=new ChartPen(this.chart, Color.BLACK,false,LineCap.ROUND);
	   
	   return outLine;
	}
	
	public boolean getSmoothed(){
		return smoothed;
	}
	
	/**
	 * Besides the base properties, copies stairs, clickable line, line height, line pen and the
	 * area brush and lines; the area parts are copied only when the source has them, and this
	 * series must then already own its own.
	 */
	@Override
	public void assign(Series source)
	{
		super.assign(source);
		
		if (source instanceof Custom)
		{
			Custom c=(Custom) source;
			
			setStairs(c.getStairs());
			setClickableLine(c.getClickableLine());
			setLineHeight(c.getLineHeight());
			
			if ( c.bAreaBrush!=null )
			  bAreaBrush.assign( c.bAreaBrush );
				
			if ( c.pAreaLines!=null )
			  pAreaLines.assign( c.pAreaLines );
				
			getLinePen().assign( c.getLinePen() );
		}
	}
	
	/**
	 * True clones this series into an internal, legend-less series that reads this series through
	 * an interpolating Smoothing function with factor 8, then hides this series' line, brush and
	 * area so only the smooth curve shows. False restores that visibility, removes the clone from
	 * the chart and points series tools back here.
	 */
	public void setSmoothed(boolean value) {
		Color tmpColor;
		
		// Read before anything changes, so the area brush can be given this color again when
		// smoothing is turned off.
		tmpColor= this.getColor();
		
		smoothed=value;
		
		if (smoothed) {
			// The clone copies the current settings, so its pointer is hidden and markers are not
			// drawn twice.
			smoothSeries = (Custom) this.clone();
			smoothSeries.getPointer().setVisible(false);			
			
			getLinePen().getVisible();
		    getBrush().getVisible();
		      
			if (drawArea) {
				bAreaBrush.getColor();
				pAreaLines.getVisible();
			}
			
			smoothSeries.InternalUse = true;
			smoothSeries.setShowInLegend(false);
			
			smoothFunction = new Smoothing(this.getChart());
			smoothFunction.InternalUse = true;
			smoothFunction.setInterpolate(true);
			smoothFunction.setFactor(8);
			smoothSeries.setFunction(smoothFunction);
			smoothSeries.setDataSource(this);
						
			// Swap this series with the smooth series when the chart has series tools
			if (this.getChart() != null) {
				// For each ToolSeries on the chart, this series and the clone exchange positions
				// in the chart's series list.
				for (int i = 0; i < this.getChart().getTools().size(); i++) {
					if (this.getChart().getTools().getTool(i) instanceof ToolSeries) {
						this.getChart().getSeries().exchange(this.getChart().getSeries().indexOf(this), this.getChart().getSeries().indexOf(smoothSeries));
					}
				}
			}
			
			getLinePen().setVisible(false);
			bBrush.getGradient().setVisible(true);
			bBrush.setVisible(false);
			
			if (drawArea){
				bAreaBrush.setVisible(false);
				pAreaLines.setVisible(false);
			}
		}else {
			getLinePen().setVisible(true);
			bBrush.setVisible(true);
			bBrush.getGradient().setVisible(false);
			
			if (drawArea){
				bAreaBrush.setVisible(true);
				bAreaBrush.setColor(tmpColor);
				pAreaLines.setVisible(true);
			}

			// The clone is null when smoothing was never turned on.
			if (smoothSeries != null)
				getChart().getSeries().remove(smoothSeries);
			
			// Point series tools back to this series
			if (getChart() != null) {
				for (int i = 0; i < getChart().getTools().size(); i++) {
					if (this.getChart().getTools().getTool(i) instanceof ToolSeries) {
						// Only tools attached to the clone are moved back to this series.
						if (((ToolSeries) this.getChart().getTools().getTool(i)).getSeries() == smoothSeries)
							((ToolSeries) this.getChart().getTools().getTool(i)).setSeries(this);
					}
				}
			}
		}
	}
	
	public int getLineHeight() {
		return lineHeight;
	}
	
	public void setLineHeight(int value) {
		lineHeight=setIntegerProperty(lineHeight, value);
	}
	
	/**
	 * Marks add horizontal margin only when Y is not the mandatory axis.
	 */
	@Override
	public void calcHorizMargins(Margins margins){
		super.calcHorizMargins(margins);
		internalCalcMargin(!getYMandatory(), true, margins);
	}
	
	/**
	 * Starts from the pointer's margins and only ever raises them: stairs reserve the pen width
	 * (one more on the max side), a visible outline reserves its width, and visible marks reserve
	 * arrow length on one side and callout length plus distance on the other. Example: margins 2
	 * and 2 with stairs and pen width 4 become 4 and 5.
	 */
	private void internalCalcMargin(boolean aMarks, boolean horizontal,Margins margins)
	{
		if (horizontal) 
			getPointer().calcHorizMargins(margins);
		else
			getPointer().calcVerticalMargins(margins);
		
		int min=margins.min;
		int max=margins.max;
		
		if (drawLine) 
		{
			if (stairs) 
			{
				min=Math.max(min, linePen.getWidth());
				max=Math.max(max, linePen.getWidth()+1);
		    }
			
			if ((outLine!=null) && outLine.getVisible()) 
			{
	            min=Math.max(min,outLine.getWidth());
	            max=Math.max(max,outLine.getWidth());
		    }
		}
		
		if (marks!=null) 
		{
			// For a vertical series the arrow goes to the min side and the callout to the max
			// side; a horizontal series swaps them.
			if (marks.getVisible() && aMarks) 
			    if (yMandatory)
				    min=Math.max(min,marks.getArrowLength());
			    else
			    	max=Math.max(max,marks.getArrowLength());
			
			if (marks.getVisible() && aMarks) 
			{
			    int lenDist=marks.getCallout().getLength()+ marks.getCallout().getDistance();
			    if (yMandatory) 
			    	max=Math.max(max,lenDist);
			    else
			    	min=Math.max(min,lenDist);
		    }
		}
		
		margins.min=min;
		margins.max=max;
		
	}
	
	/**
	 * In 3D without an area, a line height above the computed max becomes the max, so lineHeight
	 * 10 over a max of 6 gives 10.
	 */
	@Override
	public void calcVerticalMargins(Margins margins){
		super.calcVerticalMargins(margins);
		internalCalcMargin(yMandatory, false, margins);
		
		// Increase axis max for "Height" values
		if ( (lineHeight>0) && !drawArea && chart.getAspect().getView3D() )
		  if (lineHeight>margins.max) margins.max=lineHeight;
	}
	
	/**
	 * Both helpers test a straight axis-aligned segment with a 3 pixel tolerance.
	 */
	private static boolean pointInVertLine(Point p, int x1, int y1, int y2) 
	{
		return Utils.pointInLineTolerance(p, x1, y1, x1, y2, 3);
	}
  
	private static boolean pointInHorizLine(Point p, int x1, int y1, int x2) 
	{
		return Utils.pointInLineTolerance(p, x1, y1, x2, y1, 3);
	}

	/**
	 * In 3D the test uses the parallelogram of the segment and its copy shifted by the series 3D
	 * width and height, which is the drawn ribbon. In 2D stairs it tests the two legs of the step
	 * in the order drawPoint draws them; callers pass the new point as x1,y1 and the previous
	 * point as x2,y2.
	 */
	private boolean checkPointInLine(Point p4, int x1, int y1, int x2, int y2) 
	{
		boolean result=false;
		
		if ( chart.getAspect().getView3D() ) 
		{
			result=Graphics3D.pointInPolygon(p4, 
					  new Point[] { new Point(x1,y1),
									new Point(x1+chart.getSeriesWidth3D(),
											  y1-chart.getSeriesHeight3D()),
									new Point(x2+chart.getSeriesWidth3D(),
											  y2-chart.getSeriesHeight3D()),
									new Point(x2, y2)});
		}else
			if ( stairs ) 
			{
			  if ( invertedStairs ) 
			  {
				if (pointInVertLine(p4, x2, y2, y1) || 
					pointInHorizLine(p4, x2, y1, x1)) 
					result=true;
			  }	
			  else	if (pointInHorizLine(p4, x2, y2, x1) || 
					    pointInVertLine(p4, x1, y2, y1)) 
			  	           result=true;
			}
		else
		   result=Utils.pointInLineTolerance(p4, x1, y1, x2, y2, 3);
		  
		return result;
	}
	
	/**
	 * The click is first mapped to 2D at the series' start depth. If the base class finds nothing,
	 * visible points are scanned in order and the first index whose pointer, exact position,
	 * segment from the previous point or area quad down to the origin contains the click is
	 * returned; otherwise the result is -1.
	 */
	@Override
	public int clicked(int x, int y) {
		int result;

		if (chart!=null){
			Point p=chart.getGraphics3D().calculate2DPosition(x, y, getStartZ());
			x=p.x;y=p.y;
		}

		result = super.clicked(x, y);

		if (result == -1) {
			if ((firstVisible > -1) && (lastVisible > -1)) {
				int lOldX = 0;
				int lOldY = 0;
				  
				Point p=new Point(x, y);
				
				// lOldX and lOldY are 0 at the first index, but the t > firstVisible guard keeps
				// the segment and area tests off until a real previous point exists.
				for(int t=this.firstVisible;t<=lastVisible;t++){
					int lNewX = calcXPos(t);
					int lNewY = calcYPos(t);
				  
					if (((getPointer().getVisible()) && (clickedPointer(t,lNewX, lNewY, x, y))) ||
					    ((lNewX == x) && (lNewY == y)) ||
					    (t > this.firstVisible && bClickableLine && (t>0) &&
					    (( checkPointInLine(p, lNewX, lNewY, lOldX, lOldY)) ||
					    (( drawArea ) &&
					     ( Graphics3D.pointInPolygon(p,
					                   new Point[] {new Point(lOldX, lOldY),
											        new Point(lNewX, lNewY),
											        new Point(lNewX, getOriginPos(t)),
											        new Point(lOldX, getOriginPos(t-1))})))))) {
					    result = t;
					    break;
					}
				    
					lOldX = lNewX;
					lOldY = lNewY;
				}
			}
		}

		return result;
	}
	
	@Override
	protected void draw() {
		if (drawLine) {
			calcXPos(this.firstVisible);
			super.calcPosValue(this.mandatory.getMaximum());
			calcXPos(this.lastVisible);
			super.calcPosValue(this.mandatory.getMinimum());
		}
		
		// With a visible outline the whole series is drawn first with the outline pen and color,
		// widened to outline width plus line width plus 2, then drawn again normally on top.
		// Example: line width 2 and outline width 1 give an outline pass of width 5.
		if ((outLine!=null) && outLine.getVisible()) {
			Color oldColor=getColor();
			setColor(outLine.getColor());
			
			int oldWidth=linePen.getWidth();
			ChartPen oldPen=linePen;
			int oldOutWidth=outLine.getWidth();
			linePen=outLine;
			linePen.setWidth(oldOutWidth+oldWidth+2);
			super.draw();
			// linePen refers to the outline object during the pass, so its own width is put back
			// before the series pen is restored.
			linePen.setWidth(oldOutWidth);
			linePen=oldPen;
			setColor(oldColor);
		}
	  
	    super.draw();
	}
	
	
	// Linear interpolation of the Y screen position at X between two points
	private int calcYPosLeftRight(double X, int OldIdx, int NewIdx)
	{
	  int tmpY;
	  double dx;
	  double cc;
	  
	      // Example: old point x 0, y 10 and new point x 4, y 30 at X 1 give 10 + 20 * 1 / 4 = 15,
	      // which the vertical axis turns into pixels. Equal X values would divide by zero, so the
	      // old point's Y is used.
	      dx=vxValues.value[OldIdx];
	      cc=vxValues.value[NewIdx]-dx;
	      if (cc==0.0)
	         tmpY=calcYPos(OldIdx);
	      else
	          tmpY=getVertAxis().calcYPosValue
	               ((vyValues.value[NewIdx] - vyValues.value[OldIdx])*
	                (X - dx)/cc+
	                (1.0 *vyValues.value[OldIdx]));
	  
	  return tmpY;
	}

	/**
	 * The area brush color is used only when per-point coloring is off and that color is not
	 * empty; otherwise the given default, usually the point color, is returned.
	 */
	protected Color getAreaBrushColor(Color def){
		if (!bColorEach && (bAreaBrush != null) && !bAreaBrush.getColor().isEmpty())
			return bAreaBrush.getColor();
		else
			return def;
	}

	/**
	 * Fills the region between the previous and the current point down to their baselines
	 * oldBottomPos and bottomPos.
	 */
	private void drawArea(Color theBrushColor,int NewX, int NewY)
	{
		IGraphics3D g=chart.getGraphics3D();
		
		// The area brush takes the series transparency only when it has a color of its own; an
		// empty color falls back to the series color below.
		if (!bAreaBrush.getColor().isEmpty())
			bAreaBrush.setTransparency(getTransparency());
		
		chart.setBrushCanvas(theBrushColor, bAreaBrush, bAreaBrush.getColor().isEmpty() ? getColor() : bAreaBrush.getColor());
		Rectangle rect;

		// At the last value in 3D, a side face from the point down to its baseline closes the end
		// of the area.
		if ( chart.getAspect().getView3D() && isLastValue )
			if (yMandatory)
				g.rectangleZ(NewX, NewY, bottomPos, getStartZ(), getEndZ());
			else
				g.rectangleY(NewX, NewY, bottomPos, getStartZ(), getEndZ());
		
	    // Normal stairs fill from the previous height down to the previous baseline; inverted
	    // stairs use the new height and baseline. Example for a vertical series: oldX 10, NewX 30,
	    // oldY 50, oldBottomPos 200 give a rectangle at 10,50 of width 20 and height 150.
	    if (stairs) 
	    {
	    	int aWH;
	    	int aXY;
	    	
            if (invertedStairs) 
            {
                if (yMandatory) 
                  aWH=NewY;
                else 
                    aWH=NewX;
                   
                aXY=bottomPos;
            } 
            else 
            {
                if (yMandatory) 
                    aWH=oldY;
                else 
                    aWH=oldX;
                   
                aXY=oldBottomPos;
            }
		    
            if (yMandatory)
		      rect=new Rectangle(oldX, aWH, NewX - oldX, aXY - aWH);
            else
              rect=new Rectangle(aXY, NewY, aWH - aXY- 1, oldY - NewY);
		  
		  // The front face is drawn at the start depth; the back face at the end depth only when
		  // the canvas supports full rotation.
		  if ( chart.getAspect().getView3D() )
		  {
			// Repeat for BackFace
			g.rectangle(rect, getStartZ());
	        if (g.getSupportsFullRotation())
	        {
	    	   g.rectangle(rect, getEndZ());
	        }
		  }
		  else
			  g.rectangle(rect);
	    
	    } 
		else 
		{
			Point tmpBottom0;
			Point tmpBottom1;

			if (yMandatory) {
				tmpBottom0 = new Point(oldX, oldBottomPos);
				tmpBottom1 = new Point(NewX, bottomPos);
	        } else {
				tmpBottom0 = new Point(oldBottomPos, oldY);
				tmpBottom1 = new Point(bottomPos, NewY);
	        }

            Point tmpTriangle0 = new Point(oldX,oldY) ;
            Point tmpTriangle4 = new Point(NewX,NewY) ;
	     
	        // 3D fills the quad as a plane. With a visible gradient, the quad is used as a clip
	        // while the gradient is painted over a rectangle spanning the mandatory axis range;
	        // the clip is then removed and the series brush hidden.
	        if (chart.getAspect().getView3D()) 
	        {
	        	 g.plane(tmpBottom0, tmpTriangle0, tmpTriangle4, tmpBottom1, startZ);
			} 
			else if ( (getBrush()!=null) && getBrush().getGradientVisible()) 
	        {
				g.clipPolygon(new Point[] {tmpBottom0, tmpTriangle0, tmpTriangle4, tmpBottom1});

				int p4maximum = calcPosValue(mandatory.getMaximum());
				int p4minimum = calcPosValue(mandatory.getMinimum());
				rect = yMandatory ?
				     new Rectangle(oldX, p4maximum, NewX, p4minimum) : 
				    	 new Rectangle(p4minimum, oldY, p4maximum, NewY);	

	             getBrush().getGradient().draw(g, rect);
	             g.unClip();  
	             getBrush().setVisible(false);

				 if (pAreaLines.getVisible()) {
					if (yMandatory) {
						g.verticalLine(oldX, oldY, oldBottomPos);
					} else {
						g.horizontalLine(oldBottomPos, oldX, oldY);
					}
	             }
	        } else
	        g.polygon(new Point[] {tmpBottom0, tmpTriangle0, tmpTriangle4, tmpBottom1});

	        if (g.getSupportsFullRotation()) 
	        {
	        	g.plane(tmpBottom0, tmpTriangle0, tmpTriangle4, tmpBottom1, getEndZ());
	        }

	        // The top edge is drawn with the line pen after the fill so the fill does not cover
	        // it.
	        if (linePen.getVisible()) {
                g.setPen(getLinePen());
                g.line(oldX, oldY, NewX, NewY, getStartZ());

			}
		}
	}	
	
	/**
	 * Draws what belongs between the previous point and point x0. A null point that either sits on
	 * the previous position or is not ignored gets no segment; only the pointer of the neighbour
	 * (x0-1 forward, x0+1 backward) may be drawn, and never with a transparent old color.
	 */
	private void drawPoint(boolean visiblePointer,int x0, int NewX, int NewY) {
		Graphics3D g=(Graphics3D)chart.getGraphics3D();
	    
		if ((((NewX==oldX) && (NewY==oldY)) || (getTreatNulls()!= TreatNullsStyle.IGNORE)) && isNull(x0)) {

			if (this.point.getVisible()) {
				if ((NewX==oldX) && (NewY==oldY)) {
					if (isNull(x0))
						drawPointer(oldX, oldY, oldColor, drawValuesForward() ? x0-1 : x0+1);
					else
						drawPointer(NewX, NewY, tmpColor, x0);
				} else if (isNull(x0) && (oldColor!=Color.TRANSPARENT)) {
					drawPointer(oldX, oldY, oldColor, drawValuesForward() ? x0-1 : x0+1);
				}
			}
		} else {

				// The 3D ribbon brush takes the area or point color when colorEachLine or drawArea
				// is set, else the series color; pen and brush colors are saved here and restored
				// after the ribbon.
				if (chart.getAspect().getView3D()) {

					if (drawArea || drawLine) {

						g.setPen(getLinePen());
						g.setBrush(getBrush());

						Color tmpColor;

						if ( colorEachLine || drawArea )
							// Draw 3D Polygon line and shadows
							tmpColor=getAreaBrushColor(this.tmpColor);
						else
							tmpColor=getColor();

						Color tmpColor2 = getLinePen().getColor();
						Color tmpColor3 = getBrush().getColor();

						getBrush().setColor(tmpColor);

						Point tmpTriangle1 = new Point(NewX,NewY);
						Point tmpTriangle2 = new Point(oldX,oldY);

						// Each step is built from two faces spanning startZ to endZ; with bDark3D
						// one of them is drawn with the brush darkened by 64 and the brush color
						// is reset afterwards.
						if (stairs) 
						{

							if (invertedStairs) 
							{
								if (bDark3D)
									g.getBrush().applyDark(64);

								if (yMandatory) {
									if ( drawValuesForward())
										g.rectangleZ(tmpTriangle2.x, tmpTriangle2.y, NewY, startZ, endZ);
									else
										g.rectangleZ(NewX, tmpTriangle2.y, NewY, startZ, endZ);
								} else {
									g.rectangleY(oldX, oldY, NewX, startZ, endZ);
								}

								if (bDark3D)
									g.getBrush().setColor(tmpColor);

								if (yMandatory) {
									if ( drawValuesForward())
										g.rectangleY(tmpTriangle1.x, tmpTriangle1.y, oldX, startZ, endZ);
									else
										g.rectangleY(oldX, oldY, NewX, startZ, endZ);
								} else {
									g.rectangleZ(NewX, tmpTriangle2.y, NewY, startZ, endZ);
								}
							} else {
								if (yMandatory) {

									if ( drawValuesForward())
										g.rectangleY(tmpTriangle2.x, tmpTriangle2.y, NewX, startZ, endZ);
									else 
										g.rectangleY(tmpTriangle2.x, NewY, NewX, startZ, endZ);
								} else {
									if ( drawValuesForward())
										g.rectangleZ(oldX, tmpTriangle2.y, NewY, startZ, endZ);
									else 
										g.rectangleZ(NewX, tmpTriangle2.y, NewY, startZ, endZ);
								}

								if (bDark3D)
									g.getBrush().applyDark(64);

								if (yMandatory) {
									if ( drawValuesForward())
										g.rectangleZ(tmpTriangle1.x, tmpTriangle1.y, oldY, startZ, endZ);
									else
										g.rectangleZ(oldX, oldY, NewY, startZ, endZ);

								} else {
									if ( drawValuesForward())
										g.rectangleY(oldX, NewY, NewX, startZ, endZ);
									else  
										g.rectangleY(oldX, oldY, NewX, startZ, endZ);
								}

								if (bDark3D)
									g.getBrush().setColor(tmpColor);
							}
						} 
						else 
						{
							// A positive lineHeight without an area turns the segment into a solid
							// slab: top, back and both sides run from each point down by
							// lineHeight pixels, and aDrawLine then suppresses the flat ribbon
							// plane.
							boolean aDrawLine=false;
							
							// support Heights
							if ((lineHeight>0) && (!drawArea))
							{
								// Heights similar to bars
							   aDrawLine=true;
							   
					           Point3D ori1 = new Point3D(tmpTriangle1.x, tmpTriangle1.y, startZ);
					           Point3D ori2 = new Point3D(tmpTriangle1.x, tmpTriangle1.y, endZ);
					           Point3D des1 = new Point3D(tmpTriangle1.x, tmpTriangle1.y+lineHeight, startZ);
					           Point3D des2 = new Point3D(tmpTriangle1.x, tmpTriangle1.y+lineHeight, endZ);
					           Point3D ori3 = new Point3D(tmpTriangle2.x, tmpTriangle2.y, startZ);
					           Point3D ori4 = new Point3D(tmpTriangle2.x, tmpTriangle2.y, endZ);
					           Point3D des3 = new Point3D(tmpTriangle2.x, tmpTriangle2.y+lineHeight, startZ);
					           Point3D des4 = new Point3D(tmpTriangle2.x, tmpTriangle2.y+lineHeight, endZ);
					           Point3D[] pol = new Point3D[]{ori2,des2,des4,ori4};
					           Point3D[] pol2 = new Point3D[]{des3,des4,des2,des1};
					           Point3D[] pol3 = new Point3D[]{ori3,ori1,des1,des3};
					           Point3D[] pol4 = new Point3D[]{ori3,ori1,ori2,ori4};

					           // Top
					           g.polygon(pol2);
					           
					           // Back
					           g.polygon(pol);
					           
					           // Side1
					           g.polygon(pol4);
					           
					           // Side2
					           g.polygon(pol3);
					           
					           // The slab's end face is drawn only at the last value.
					           if (isLastValue) 
					             g.rectangleZ(tmpTriangle1.x, tmpTriangle1.y, tmpTriangle1.y+lineHeight, startZ, endZ);
					        }
							
							// Shading applies only without full rotation, to segments rising
							// faster than the stored ratio. Example: ratio 1, old point at y 50
							// and new point at y 30 ten pixels to the right give 20 / 10 = 2, so
							// the face is darkened; a rise of 5 gives 0 in integer division and is
							// not.
							boolean tmpDark = bDark3D && (!g.getSupportsFullRotation());

							if (tmpDark) {
								int dx = tmpTriangle1.x - tmpTriangle2.x;
								if (dx != 0 && tmpDark3DRatio != 0
										&& ((tmpTriangle2.y - tmpTriangle1.y) / dx) > tmpDark3DRatio) {
									g.getBrush().applyDark(64);
									
									// stabilize 3D Area lines halfway in parallel direction
									if ((lineHeight>0) && (!drawArea) && (Math.abs(tmpTriangle1.y-tmpTriangle2.y)>lineHeight+1))
									{
									   tmpTriangle1.y+=lineHeight;
									   tmpTriangle2.y+=lineHeight;
									}
								}
							}

							if ((g).getMonochrome())
								g.getBrush().setColor(Color.WHITE);

							if (!aDrawLine)
							  g.plane(tmpTriangle1, tmpTriangle2, startZ, endZ);

							if (tmpDark)
								g.getBrush().setColor(tmpColor);
						}

						getBrush().setColor(tmpColor3);
						getLinePen().setColor(tmpColor2);

					}

				}

				// Area lines are darkened by 60 from the area color when colors vary per point;
				// hidden area lines take the area color itself. Their own color is restored after
				// the fill.
				if (drawArea) {
					Color areaBrushColor = getAreaBrushColor(this.tmpColor);
					Color oldAreaLinesColor = pAreaLines.getColor();

					if (pAreaLines.getVisible()) {
						if (getColorEach())
							pAreaLines.setColor(Utils.darkenColor(areaBrushColor, 60));
					} else
						pAreaLines.setColor(areaBrushColor);

					g.setPen(pAreaLines);
					drawArea(areaBrushColor, NewX, NewY);
					pAreaLines.setColor(oldAreaLinesColor);
				} else if (!chart.getAspect().getView3D() && drawLine && getLinePen().getVisible()) {
					Color oldBrushColor = getBrush().getColor();
					Color oldPenColor = getLinePen().getColor();

					linePrepareCanvas(g,
							(getColorEach() && !this.point.getVisible()) || (colorEachLine && this.point.getVisible())
							|| !this.point.getVisible() ? this.tmpColor : getColor());

					// Normal stairs go horizontally at the previous height and then up to the new
					// point; inverted stairs go vertically first.
					if (stairs) {
						if (invertedStairs)
							g.verticalLine(oldX, oldY, NewY);
						else
							g.horizontalLine(oldX, NewX, oldY);
						g.lineTo(NewX, NewY);
					} else
						g.line(oldX, oldY, NewX, NewY);

					getBrush().setColor(oldBrushColor);
					getLinePen().setColor(oldPenColor);
				}

				// The previous point's pointer is drawn after its outgoing segment, so it lies on
				// top of both segments that meet it. If the neighbour is null, the pointer uses
				// the color and index of the nearest non-null value below it.
				if (this.point.getVisible() && visiblePointer) 
				{
					if (drawValuesForward() ? x0>0 : x0<getCount())
					{
						if (isNull(drawValuesForward() ? x0-1 : x0+1)) 
						{
							int tmpX = drawValuesForward() ? x0-1 : x0 + 1;
							int tmpIndex = getPreviousNotNull(tmpX);
							Color tmpColor = getValueColor(tmpIndex);
							drawPointer(oldX, oldY, tmpColor, tmpIndex);
						} else 
						{
							drawPointer(oldX, oldY, oldColor,
									drawValuesForward() ? x0-1 : x0+1);
						}
					} 
					
					// At the last value the current point's pointer is drawn too; drawing backward
					// also draws the x0+1 pointer.
					if (isLastValue && (!isNull(x0))) {
						if (!drawValuesForward() )
						  drawPointer(oldX, oldY, oldColor, x0+1);
					
						drawPointer(NewX, NewY, tmpColor, x0);
					}
				}
		}
	}
	
	/**
	 * Searches downward from position-1 and returns -1 when every earlier value is null. Example:
	 * nulls at 3 and 2 with position 4 return 1.
	 */
	private int getPreviousNotNull(int position) {
		int tmpIndex;
	
		tmpIndex = position-1;
		
		while ( (tmpIndex>-1) && isNull(tmpIndex)) {
		    tmpIndex--;
		}
		
		return tmpIndex;
	}
	
	@Override
	public void drawValue(int ValueIndex) {
		int NewX, NewY;

		IGraphics3D g=chart.getGraphics3D();

		tmpColor = getValueColor(ValueIndex);
		
		// A null that is ignored is drawn in the series color.
		if (this.isNull(ValueIndex) && (getTreatNulls() == TreatNullsStyle.IGNORE))
			tmpColor = getColor();
		
		NewX = calcXPos(ValueIndex);
		NewY = calcYPos(ValueIndex);
		
		g.getPen().setColor( Color.BLACK );

		g.getBrush().setColor(tmpColor);

		// SKIP keeps a null point at the previous position, which drawPoint then treats as having
		// no segment.
		if (this.isNull(ValueIndex) && (getTreatNulls() == TreatNullsStyle.SKIP)) {
			NewX = oldX;
			NewY = oldY;
		}

		// DONOTPAINT moves the previous point onto the current one after a null, so no segment
		// bridges the gap.
		if (this.isNull(ValueIndex - 1)
				&& (getTreatNulls() == TreatNullsStyle.DONOTPAINT)) {
			oldX = NewX;
			oldY = NewY;
		}

		bottomPos = getOriginPos(ValueIndex);
		
		int z0;
		
		// z0 is the first index in drawing direction; it has no previous point from this pass.
		if (drawValuesForward()) {
			z0 = firstVisible;
		    isLastValue = ValueIndex == lastVisible;
		} else {
			z0 = lastVisible;
			isLastValue = ValueIndex == firstVisible;
		}
		
		if (ValueIndex == z0) {

			if (bDark3D) {
				if (chart.getSeriesWidth3D() != 0)
					tmpDark3DRatio = chart.getSeriesHeight3D() / chart.getSeriesWidth3D();
				else
					tmpDark3DRatio = 1.0;
			}

			// if First or LastValueIndex then draw also first/last 3D Surfaces occluded
			// by panel
			if (z0 == firstVisible) {
				// When earlier values exist before the visible range, an area starts from the real
				// previous point, while a line starts at the chart rectangle's edge with Y
				// interpolated there (or the previous Y for stairs).
				if (ValueIndex>0) {
					if (drawArea) {
						oldX = calcXPos(ValueIndex-1);
						oldY = calcYPos(ValueIndex-1);
						oldBottomPos = getOriginPos(ValueIndex-1);
					} else {
						Rectangle chartRect = chart.getChartRect();
						oldX = getHorizAxis().getInverted() ? chartRect.getRight() : chartRect.x;
						if (stairs)
							oldY = calcYPos(ValueIndex - 1);
						else
							oldY = calcYPosLeftRight(xScreenToValue(oldX), ValueIndex - 1, ValueIndex);
					}

					// This leading segment is drawn without pointers.
					if (!isNull(ValueIndex - 1))
						drawPoint(false, ValueIndex, NewX, NewY);
				}
			}

			// The pointer is drawn here when the first index is also the last one.
			if (isLastValue && point.getVisible())
				drawPointer(NewX, NewY, tmpColor, ValueIndex);

			// Area painted AFTER 3D axis 
			if ( g.getSupportsFullRotation() && drawArea && chart.getAspect().getView3D() ) 
			  g.rectangleZ(NewX, NewY, bottomPos, getStartZ(), getEndZ());

		} else
			drawPoint(true, ValueIndex, NewX, NewY);

		// Stored for the next call, which draws its segment from here.
		oldX = NewX;
		oldY = NewY;
		oldBottomPos = bottomPos;
		oldColor = tmpColor;
	}	
	
	
    /**
     * Draws the segment toward a point moved onto the range edge on the given axis, offset by half
     * the depth; the offset is negated for a non-inverted vertical axis or an inverted horizontal
     * one. Example: depth 10 gives an offset of 5, or -5 on a normal vertical axis.
     */
    public void drawHiddenValue(int valueIndex, PointDouble range, int depth, Axis axis)
	{
	    int NewX, NewY;
		
		NewX=calcXPos(valueIndex);
		NewY=calcYPos(valueIndex);
		
	    int dif=depth/2;
	    
	    if (!axis.getHorizontal() && !getVertAxis().getInverted())
	       dif=-dif;
	    else if (axis.getHorizontal() && getHorizAxis().getInverted())
	       dif=-dif;
	         
		
		if (axis.getHorizontal()) 
			NewX=dif+calcXPosValue(range.x);
	    else
	    	NewY=dif+calcYPosValue(range.y);
	    
		// When the previous value lies within range.x to range.y on the chosen axis, the pen gets
		// the empty color instead of the line pen.
		if ((valueIndex>0) && ((axis.getHorizontal() && (getXValues().value[valueIndex-1]>=range.x) &&
					(getXValues().value[valueIndex-1]<=range.y) || (!axis.getHorizontal() && (getYValues().value[valueIndex-1]>=range.x) &&
					(getYValues().value[valueIndex-1]<=range.y)))))
			chart.getGraphics3D().getPen().setColor(Utils.getEmptyColor());
		else
		{
			chart.getGraphics3D().setPen(getLinePen());
			chart.getGraphics3D().getPen().setColor(this.getValueColor(valueIndex));
		}	

		chart.getGraphics3D().line(oldX, oldY, NewX, NewY);
		
		if (getPointer().getVisible())
		{	
		   // A previous point with the empty color gets its pointer in the brush color, and only
		   // when nulls are painted.
		   if (oldColor==Utils.getEmptyColor())
		   {
			  if (!doNotPaintNull())
			     this.drawPointer(oldX, oldY, this.getBrush().getColor(),drawValuesForward() ? valueIndex-1:valueIndex+1);
		   }
		   else
			   this.drawPointer(oldX, oldY, oldColor,drawValuesForward() ? valueIndex-1:valueIndex+1);
		}
		oldX=NewX;
		oldY=NewY;
	}

	
	/**
	 * Draws a legend line: a flat rectangle, or a horizontal line through the rectangle's middle
	 * using the legend symbol's width unless that width is -1; the canvas is prepared only when
	 * the symbol uses the default pen.
	 */
	private void drawLine( IGraphics3D g, boolean flat, Color c, Rectangle r )
	{

	   if ( (chart.getLegend().getSymbol()).getDefaultPen() ) 
		 linePrepareCanvas( g, c );

	   if ( flat )
	     g.rectangle( r );
	   else
	   {
	      if ( (chart.getLegend().getSymbol()).getLineWidth()!=-1 )  
	         g.getPen().setWidth( (chart.getLegend().getSymbol()).getLineWidth());  
	      g.horizontalLine(r.x, r.getRight(), (r.y + r.getBottom()) / 2);
	   }
	}
	  
	
    @Override
	protected void drawLegendShape(IGraphics3D g, int i, Rectangle r)
	{

	   Color c;

      // Index -1 stands for the series as a whole and takes the series color; other indexes take
      // their value's color.
      if (i == -1) 
    	  c = getColor();
      
      else 
    	  c = getValueColor(i);

	  // With a visible pointer the legend shows the line plus the pointer; a line without area
	  // shows just the line, as a flat rectangle in 3D; any other case falls back to the base
	  // shape.
	  if (this.getPointer().getVisible()) 
	  {
		if (drawLine)   
		    drawLine( g, false, c, r );

		this.point.drawLegendShape( g, c, r, this.getLinePen().getVisible() );
	  } 
	  else if ( drawLine && (!drawArea) ) 
		  drawLine( g, chart.getAspect().getView3D(), c, r );
	  else
	      super.drawLegendShape(g, i, r);
	}
	
    /**
     * Monochrome canvases always get white. In 3D the series brush is applied with its image, or
     * with its style and the given color, and the pen color is replaced only when the value
     * isNull. In 2D the brush is hidden and the line pen takes the given color.
     */
    private void linePrepareCanvas( IGraphics3D g, Color value )
    {
    	
      if (g.getMonochrome())
        value = Color.WHITE;
      
      if ( chart.getAspect().getView3D() )
      {
         g.setBrush( getBrush() );

         if ( bBrush.getImage() != null)
        	g.getBrush().setImage( bBrush.getImage());
         else
         {
           g.getBrush().setStyle( bBrush.getStyle() );

           g.getBrush().setColor( value ); 
         }

         g.setPen( getLinePen() );  
            
         if (value.isNull())
        	g.getPen().setColor( value );  
      } 
      else
      {
         g.getBrush().setVisible( false );
         g.setPen( getLinePen() );
         g.getPen().setColor( value );
      }  
    } 
	
	
}
