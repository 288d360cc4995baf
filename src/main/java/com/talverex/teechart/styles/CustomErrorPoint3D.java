/*
 * Adds six-way error bars (left, right, top, bottom, front, back) to a 3D point series, drawing
 * them, extending the axis ranges to fit them, and testing mouse clicks against them. The error
 * values live in a lazily created ChartErrors3D; the add overloads write them into its lists
 * before adding the point itself. drawValue fills the shared iErrorPoint with the point's screen
 * position and bar sizes, then drawWithOrder paints the bars and the point in a view-dependent
 * order. clicked reuses that same iErrorPoint plus the stored click position iPoint, so it relies
 * on drawValue having created iErrorPoint first.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.misc.Utils;

public abstract class CustomErrorPoint3D extends Points3D {
	
	/**
	 * Created on first use by getErrors; its six value lists hold one error per point, and its
	 * format holds the pens and visibility for each side.
	 */
	private ChartErrors3D errors;
	/**
	 * Scratch record shared by drawValue, the draw* helpers, calcErrorSize and the click tests:
	 * screen X/Y/Z, bar cap sizes and the current index. It is created only in drawValue.
	 */
	private IErrorPoint iErrorPoint;
	/**
	 * Click location set by clicked and read by every pointInLineTolerance test below.
	 */
	private Point iPoint;

	public CustomErrorPoint3D(IBaseChart c) {
		super(c);
		// The connecting line between points is hidden, so only pointers and error bars are shown.
		getLinePen().setVisible(false);
	}

	public ChartErrors3D getErrors() {
		if (errors==null) errors=new ChartErrors3D(this);
		return errors;
	}
	
	/**
	 * Points the error lists and their format at the new chart before the base class switches
	 * over, so later drawing and sizing use that chart.
	 */
	public void setChart(IBaseChart c) {
		((ChartErrors3D)getErrors()).chart=c;
		getErrors().getFormat().IntChart=c;
		super.setChart(c);
	}

	protected void addSampleValues(int NumValues) {
		int t = 1;
		SeriesRandom Rand = randomBounds(NumValues);

		double AS;
		double asz;
		
		// AS and asz are reciprocals of each other. With a 3D percent of 50, asz is 0.5 and AS is
		// 2, so top/bottom errors are halved and front/back errors doubled.
		AS = 1/(getChart().getAspect().getChart3DPercent()/100.0);
		asz = getChart().getAspect().getChart3DPercent()/100.0;
		for (; t <= NumValues; t++) {
			// Each error is NumValues divided by 20 plus a random offset. If NumValues is 10 and
			// Random(4) returned 2, the error would be 10/22 ≈ 0.45.
			double leftError = NumValues / (20.0 + Rand.Random(4));
			double rightError = NumValues / (20.0 + Rand.Random(4));
			double topError = NumValues / (20.0 + Rand.Random(4)) * asz;
			double bottomError = NumValues / (20.0 + Rand.Random(4)) * asz;
			double frontError = NumValues / (20.0 + Rand.Random(4)) * AS;
			double backError = NumValues / (20.0 + Rand.Random(4)) * AS;
		
			// This eight-argument call is the overload that takes Y and Z only and uses the
			// current count as X.
			add(NumValues*Rand.Random(),
				NumValues*Rand.Random(),
				leftError,
				rightError,
				topError,
				bottomError,
				frontError,
				backError);
			
			// Moves the generator's X cursor on by one step after each sample point.
			Rand.tmpX += Rand.StepX;
		}
	}

	public int add(double aX, double aY, double aZ, double aLeftError,
			double aRightError, double aTopError, double aBottomError,
			double aFrontError, double aBackError, String aLabel, Color aColor) {
		
		// The six errors are written to the tempValue slots first, so they are in place when the
		// base add call below runs for this point.
		errors.getLeft().tempValue = aLeftError;
		errors.getRight().tempValue = aRightError;
		errors.getTop().tempValue = aTopError;
		errors.getBottom().tempValue = aBottomError;
		errors.getFront().tempValue = aFrontError;
		errors.getBack().tempValue = aBackError;
		return add(aX, aY, aZ, aLabel, aColor);
	}


	public int add(double aX, double aY, double aZ, double aLeftError,
			double aRightError, double aTopError, double aBottomError,
			double aFrontError, double aBackError, String aLabel) {
		return add(aX, aY, aZ, aLeftError, aRightError, aTopError, aBottomError,
				aFrontError, aBackError, aLabel, Utils.getEmptyColor());
	}


	public int add(double aX, double aY, double aZ, double aLeftError,
			double aRightError, double aTopError, double aBottomError,
			double aFrontError, double aBackError) {
		return add(aX, aY, aZ, aLeftError, aRightError, aTopError, aBottomError,
				aFrontError, aBackError, "", Utils.getEmptyColor());
	}


	public int add(double aX, double aY, double aZ, double aLeftError,
			double aRightError, double aTopError, double aBottomError,
			double aFrontError, double aBackError, Color aColor) {
		return add(aX, aY, aZ, aLeftError, aRightError, aTopError, aBottomError,
				aFrontError, aBackError, "", aColor);
	}

	// X is the current point count
	public int add(double aY, double aZ, double aLeftError,
			double aRightError, double aTopError, double aBottomError,
			double aFrontError, double aBackError) {
		return add(getCount(), aY, aZ, aLeftError, aRightError, aTopError,
				aBottomError, aFrontError, aBackError, "", Utils.getEmptyColor());
	}

	/**
	 * Draws only when the error, converted to pixels, reaches past the pointer. The bar starts at
	 * the pointer's left edge, so with a horizontal size of 4 and t of 10 it starts at XPos-4 and
	 * is 6 pixels long.
	 */
	private void drawLeftError() {
		int t=getHorizAxis().calcSizeValue(errors.getLeft().getValue(iErrorPoint.ValueIndex));
	  if (errors.getFormat().getLeft().getVisible() &&
					 ( getPointer().getHorizSize() < t ) ) {
		errors.preparePen(iErrorPoint.ValueIndex,errors.getFormat().getLeft());
		errors.drawError(iErrorPoint.XPos - Utils.round(getPointer().getHorizSize()),
					  iErrorPoint.YPos, 
					  t - Utils.round(getPointer().getHorizSize()),
					  iErrorPoint.ErrorHorizSize, iErrorPoint.ZPos,
					  true);
	  }
	}

	/**
	 * Mirror of drawLeftError: it starts at the pointer's right edge, and the negated length makes
	 * the bar run to the right.
	 */
	private void drawRightError() {
		int t=getHorizAxis().calcSizeValue(errors.getRight().getValue(iErrorPoint.ValueIndex));
	  if (errors.getFormat().getRight().getVisible() && 
					(getPointer().getHorizSize() < t)) {
				errors.preparePen(iErrorPoint.ValueIndex,errors.getFormat().getRight());
		errors.drawError(iErrorPoint.XPos + Utils.round(getPointer().getHorizSize()),
					  iErrorPoint.YPos,
					  -( t - Utils.round(getPointer().getHorizSize())),
					  iErrorPoint.ErrorHorizSize, iErrorPoint.ZPos,
					  true);
	  }
	}

	/**
	 * Vertical counterpart of drawLeftError: it starts at the pointer's top edge, and the final
	 * false selects a vertical bar.
	 */
	private void drawTopError() {
		int t=getVertAxis().calcSizeValue(errors.getTop().getValue(iErrorPoint.ValueIndex));
 			if (errors.getFormat().getTop().getVisible() && 
		 (getPointer().getVertSize() < t) ) {
		errors.preparePen(iErrorPoint.ValueIndex,errors.getFormat().getTop());
		errors.drawError(iErrorPoint.XPos,
					  iErrorPoint.YPos - Utils.round(getPointer().getVertSize()), 
					  t - Utils.round(getPointer().getVertSize()),
					  iErrorPoint.ErrorVertSize, iErrorPoint.ZPos,
					  false);
	  }
	}

	
	/**
	 * Starts at the pointer's bottom edge; the negated length makes the bar run the opposite way
	 * from the top bar.
	 */
	private void drawBottomError() {
		int t=getVertAxis().calcSizeValue(errors.getBottom().getValue(iErrorPoint.ValueIndex));
	  if (errors.getFormat().getBottom().getVisible() && 
		 (getPointer().getVertSize() < t)) {
		errors.preparePen(iErrorPoint.ValueIndex,errors.getFormat().getBottom());
		errors.drawError(iErrorPoint.XPos, iErrorPoint.YPos + Utils.round(getPointer().getVertSize()),
					  -( t - Utils.round(getPointer().getVertSize())),
					  iErrorPoint.ErrorVertSize, iErrorPoint.ZPos,
					  false);
	  }
	}
	
	/**
	 * tt is the series' own depth in pixels. The bar is drawn only when the depth error exceeds
	 * it, starts tt in front of ZPos and covers the remaining t-tt pixels. The cap uses the
	 * vertical cap size.
	 */
	private void drawFrontError() {
		int t=getChart().getAxes().getDepth().calcSizeValue(errors.getFront().getValue(iErrorPoint.ValueIndex));
		int tt=getEndZ()-getStartZ();
	  if (errors.getFormat().getFront().getVisible() && (tt < t)) {
				  errors.preparePen(iErrorPoint.ValueIndex,errors.getFormat().getFront());
		errors.drawZError(iErrorPoint.XPos, iErrorPoint.YPos,
					  iErrorPoint.ZPos-tt,
					  t-tt,
					  iErrorPoint.ErrorVertSize);
	  }
	}

	/**
	 * Mirror of drawFrontError toward the back: it starts at ZPos+tt, and the negated length
	 * points it further back.
	 */
	private void drawBackError() {
		int t=getChart().getAxes().getDepth().calcSizeValue(errors.getBack().getValue(iErrorPoint.ValueIndex));
		int tt=getEndZ()-getStartZ();
	  if (errors.getFormat().getBack().getVisible() && ( tt < t )) {
				  errors.preparePen(iErrorPoint.ValueIndex,errors.getFormat().getBack());
		errors.drawZError(iErrorPoint.XPos, iErrorPoint.YPos,
					  iErrorPoint.ZPos+tt,
					  -(t-tt),
					  iErrorPoint.ErrorVertSize);
	  }
	}

	/**
	 * Each flag picks which side of a pair is drawn first: left before right, top before bottom,
	 * front before back. The point itself is always drawn between its front and back bars, and the
	 * depth pair always sits between the vertical pair. Later drawing covers earlier drawing, so
	 * the order decides what overlaps what on screen.
	 */
	private void drawWithOrder(boolean left,
									boolean top,
									boolean front)
	{
	  if ( left ) {
		drawLeftError();
		if ( top ) {
		 drawTopError();
		 if ( front ) {
		  drawFrontError();
		  super.drawValue(iErrorPoint.ValueIndex);
		  drawBackError();
		 }
		 else {
		  drawBackError();
		  super.drawValue(iErrorPoint.ValueIndex);
		  drawFrontError();
		 }
		 drawBottomError();
		}
		else {
				drawBottomError();
				if(front) {
		  drawFrontError();
		  super.drawValue(iErrorPoint.ValueIndex);
		  drawBackError();
		 }
		 else {
		  drawBackError();
		  super.drawValue(iErrorPoint.ValueIndex);
		  drawFrontError();
		 }
		 drawTopError();
		}
		drawRightError();
	  }
	  else {
		drawRightError();
		if ( top ) {
		drawTopError();
		 if (front) {
		  drawFrontError();
		  super.drawValue(iErrorPoint.ValueIndex);
		  drawBackError();
		 }
		 else {
		  drawBackError();
		  super.drawValue(iErrorPoint.ValueIndex);
		  drawFrontError();
		 }
		 drawBottomError();
		}
		else {
		 drawBottomError();
		 if (front) {
		  drawFrontError();
		  super.drawValue(iErrorPoint.ValueIndex);
		  drawBackError();
		 }
		 else {
		  drawBackError();
		  super.drawValue(iErrorPoint.ValueIndex);
		  drawFrontError();
		 }
		 drawTopError();
		}
		drawLeftError();
	  }
	}

	/**
	 * An error size of 0 makes the cap as wide as the pointer. In PERCENT units the size scales
	 * the pointer and is truncated, so 50 with a horizontal size of 8 gives 4. Any other unit uses
	 * the size directly as pixels.
	 */
	private void calcErrorSize() {

		if (errors.getSize() == 0) {
		  iErrorPoint.ErrorHorizSize = Utils.round(getPointer().getHorizSize());
		  iErrorPoint.ErrorVertSize = Utils.round(getPointer().getVertSize());
		}
		else {
		  if (errors.getErrorSizeUnits() == ErrorWidthUnit.PERCENT) {
			iErrorPoint.ErrorHorizSize = (int)(errors.getSize()*1.0*getPointer().getHorizSize()*0.01);
			iErrorPoint.ErrorVertSize = (int)(errors.getSize()*1.0*getPointer().getVertSize()*0.01);
		  }
		  else {
		  	iErrorPoint.ErrorHorizSize = errors.getSize();
			iErrorPoint.ErrorVertSize = errors.getSize();
		  }
		}
	}

	/**
	 * Computes the point's screen position, depth positions and cap sizes into iErrorPoint before
	 * choosing a draw order, since every draw helper reads those fields.
	 */
	public void drawValue(int ValueIndex) {
		if(iErrorPoint==null) iErrorPoint=new IErrorPoint();
	  iErrorPoint.XPos = Utils.round(calcXPosValue(getXValues().getValue(ValueIndex)));
	  iErrorPoint.YPos= Utils.round(calcYPosValue(getYValues().getValue(ValueIndex)));
	  iErrorPoint.ZPos = Utils.round(calcZPos(ValueIndex));

	  calcZPositions(ValueIndex);
	  calcErrorSize();
	  iErrorPoint.ValueIndex = ValueIndex;
   // Flat or orthogonal views use one fixed order. Otherwise rotation and elevation are each
   // reduced modulo 360 and split into four 90° bands, and each of the 16 combinations picks its
   // own order. For rotation 345 and elevation 345 this gives the last branch, (true,false,false).
   // A negative angle leaves a negative remainder and so falls into the first band.
   if (getChart().getAspect().getOrthogonal() || !getChart().getAspect().getView3D()) {
		drawWithOrder(true,false,false);
	  }
	  else
		if (getChart().getAspect().getRotation() % 360 <= 90) 
			if (getChart().getAspect().getElevation() % 360 <= 90) 
				drawWithOrder(false,true,false);
			else 
				if (getChart().getAspect().getElevation() % 360 <= 180) 
					drawWithOrder(true,true,true);
			else
				if (getChart().getAspect().getElevation() % 360 <= 270)
					drawWithOrder(true,false,true);
				else
					drawWithOrder(false,false,false);
			else if (getChart().getAspect().getRotation() % 360 <= 180) 
				if (getChart().getAspect().getElevation() % 360 <= 90) 
					drawWithOrder(false,true,true);
				else if (getChart().getAspect().getElevation() % 360 <= 180) 
					drawWithOrder(true,true,false);
				else if (getChart().getAspect().getElevation() % 360 <= 270) 
					drawWithOrder(true,false,false);
				else drawWithOrder(false,false,true);
			else if (getChart().getAspect().getRotation() % 360 <= 270) 
				if (getChart().getAspect().getElevation() % 360 <= 90) 
					drawWithOrder(true,true,true);
				else if (getChart().getAspect().getElevation() % 360 <= 180) 
					drawWithOrder(false,true,false);
				else if (getChart().getAspect().getElevation() % 360 <= 270) 
					drawWithOrder(false,false,false);
				else drawWithOrder(true,false,true);
			else 
				if (getChart().getAspect().getElevation() % 360 <= 90) 
					drawWithOrder(true,true,false);
				else if (getChart().getAspect().getElevation() % 360 <= 180) 
					drawWithOrder(false,true,true);
				else if (getChart().getAspect().getElevation() % 360 <= 270) 
					drawWithOrder(false,false,true);
				else drawWithOrder(true,false,false);

	}

	/**
	 * The six min/max getters widen the axis ranges by the error bars, so the bars fit inside the
	 * axes.
	 */
	public double getMinXValue() {
		return calcMinMaxValue(true, Direction.HORIZ);
	}

	public double getMinYValue() {
		return calcMinMaxValue(true, Direction.VERT);
	}

	public double getMinZValue() {
		return calcMinMaxValue(true, Direction.DEPTH);
	}

	public double getMaxXValue() {
		return calcMinMaxValue(false, Direction.HORIZ);
	}

	public double getMaxYValue() {
		return calcMinMaxValue(false, Direction.VERT);
	}

	public double getMaxZValue() {
		return calcMinMaxValue(false, Direction.DEPTH);
	}

	@Override
	public String getDescription() {
		return Language.getString("GalleryErrorPoint3D"); //$NON-NLS-1$
	}

	/**
	 * Goes through each point that is not null, or all points when nulls are ignored. Minima
	 * subtract the left, bottom or front error, and maxima add the right, top or back error. With
	 * X values 5 and 8 and left errors 1 and 5, the candidates are 4 and 3, so the minimum is 3.
	 * If no point is counted, the result stays at its starting value of 0.
	 */
	private double calcMinMaxValue(boolean isMin, Direction ITeeDir) {
		double tmpHoriz;
		Double mHoriz;
		int t;
		boolean result = true;

		tmpHoriz = 0;
		mHoriz = 0.0;

		for (t = 0; t < getCount(); t++) {
			// The direction value selects the axis: 0 is horizontal, read from notMandatory; 1 is
			// vertical, read from mandatory; 2 is depth, read from the Z values.
			if ((!isNull(t)) || (getTreatNulls() == TreatNullsStyle.IGNORE)) {
				if (isMin) {
					switch (ITeeDir.getValue()) {
					// horizontal axis
					case 0:
						tmpHoriz = notMandatory.getValue(t) - errors.getLeft().getValue(t);
						break;
						//vertical axis
					case 1:
						tmpHoriz = mandatory.getValue(t) - errors.getBottom().getValue(t);
						break;
						//depth axis
					case 2:
						tmpHoriz = getZValues().getValue(t) - errors.getFront().getValue(t);
						break;
					}

				} else
					// this is max
				{
					switch (ITeeDir.getValue()) {
					// horizontal axis
					case 0:
						tmpHoriz = notMandatory.getValue(t) + errors.getRight().getValue(t);
						break;
						//vertical axis
					case 1:
						tmpHoriz = mandatory.getValue(t) + errors.getTop().getValue(t);
						break;
						//depth axis
					case 2:
						tmpHoriz = getZValues().getValue(t) + errors.getBack().getValue(t);
						break;
					}
				}

				// The first counted point seeds the result. After that, an infinite running value
				// is replaced outright instead of being passed to min or max.
				if (result) {
					mHoriz = tmpHoriz;
					result = false;
				} else if (isMin) {
					if (mHoriz.compareTo(Double.NEGATIVE_INFINITY)==0)
						mHoriz = tmpHoriz;
					else
						mHoriz = Math.min(mHoriz, tmpHoriz);
				} else {
					if (mHoriz.compareTo(Double.POSITIVE_INFINITY)==0)
						mHoriz = tmpHoriz;
					else
						mHoriz = Math.max(mHoriz, tmpHoriz);
				}
			}
		}

		return mHoriz;
	}

 /**
  * Error bars are tested only when the base class reports no hit on the point itself. The result
  * is then the first visible index whose bar contains the click, or -1.
  */
 public int clicked(int x, int y) {
	int result=super.clicked(x,y);
	
	if (result==-1) {
		// no point clicked, check the error bars
		if ((firstVisible > -1) && (lastVisible > -1)) {
		  iPoint = new Point(x,y);
		  // Caps the scan at the last existing point, in case lastVisible is past the end.
		  int t1 = Math.min(lastVisible, getCount() - 1);
		  // Cap sizes depend only on the error and pointer settings, not on the point, so they are
		  // computed once before the loop.
		  calcErrorSize();
		  for (int t = firstVisible; t<=t1; t++) {
			iErrorPoint.XPos = calcXPosValue(getXValues().getValue(t));
			iErrorPoint.YPos = calcYPosValue(getYValues().getValue(t));
			iErrorPoint.ZPos = calcZPos(t);
			iErrorPoint.ValueIndex = t;
			if (clickedError()) {
			  result = t;
			  break;
			}
		  }
		}
	}

 
	return result;
}

// Should be called only internally
private boolean clickedError() {
	// Short-circuits in this order, so a click near several bars counts the first one that
	// matches.
	boolean result = clickedTopError() || clickedBottomError() || clickedLeftError() || clickedRightError() || clickedFrontError() || clickedBackError();
	return result;
}

// Should be called only internally
private boolean clickedTopError() {
	// (returns true when 'clicked')

	boolean result = false;
	// Only positive, visible errors can be hit. The test first checks the cap, which spans the cap
	// width at the Y of value plus error, then the stem, which runs from the pointer's top edge to
	// that same Y. The pen width serves as the tolerance.
	double tmpVal = errors.getTop().getValue(iErrorPoint.ValueIndex);
	if ( ( tmpVal > 0 ) && errors.getFormat().getTop().getVisible() ) {
	  result = clickedHorizontal( iErrorPoint.XPos -
										  iErrorPoint.ErrorHorizSize,
										  iErrorPoint.XPos +
										  iErrorPoint.ErrorHorizSize,
										  calcYPosValue( getYValues().getValue(iErrorPoint.ValueIndex) +
													  tmpVal ),
										  errors.getFormat().getTop().getWidth());

	  if ( !result ) {
		//  Check the vertical line
		result = clickedVertical( iErrorPoint.XPos,
										  iErrorPoint.YPos -
										  getPointer().getVertSize(),
										  calcYPosValue( tmpVal +
													  getYValues().getValue(iErrorPoint.ValueIndex) ),
										  errors.getFormat().getTop().getWidth());
	  }
	}
	return result;
}

private boolean clickedBottomError()
{
  // similar to TopError();
 
  boolean result = false;
  // The cap and stem sit at value minus error, and the stem starts at the pointer's bottom edge.
  double tmpVal = errors.getBottom().getValue(iErrorPoint.ValueIndex);
  if ( ( tmpVal > 0 ) && errors.getFormat().getBottom().getVisible() ) {
	result = clickedHorizontal( iErrorPoint.XPos -
										iErrorPoint.ErrorHorizSize,
										iErrorPoint.XPos +
										iErrorPoint.ErrorHorizSize,
										calcYPosValue( getYValues().getValue(iErrorPoint.ValueIndex) -
													tmpVal ),
										errors.getFormat().getBottom().getWidth());

	if ( !result ) {
		  // check vertical line
		result = clickedVertical( iErrorPoint.XPos,
										  iErrorPoint.YPos +
										  getPointer().getVertSize(),
										  calcYPosValue( getYValues().getValue(iErrorPoint.ValueIndex) -
													  tmpVal ),
										  errors.getFormat().getBottom().getWidth());
	}
  }
  return result;
}


private boolean clickedLeftError()
{
  // similar to TopError();

  boolean result = false;

  double tmpVal = errors.getLeft().getValue(iErrorPoint.ValueIndex);
  if ( ( tmpVal > 0 ) && errors.getFormat().getLeft().getVisible() ) {

	// For side bars the stem is the horizontal segment, from the pointer's left edge to the X of
	// value minus error at the point's Y. The cap is vertical and spans YPos plus or minus the
	// vertical cap size.
	result = clickedHorizontal( iErrorPoint.XPos - getPointer().getHorizSize(),
										calcXPosValue( getXValues().getValue(iErrorPoint.ValueIndex) - tmpVal ),
										iErrorPoint.YPos,
										errors.getFormat().getLeft().getWidth());


	if ( !result ) {
	 result = clickedVertical( calcXPosValue( getXValues().getValue(iErrorPoint.ValueIndex) - tmpVal ),
										iErrorPoint.YPos -	iErrorPoint.ErrorVertSize,
                              iErrorPoint.YPos +	iErrorPoint.ErrorVertSize,
										errors.getFormat().getLeft().getWidth());
	}
  }
  return result;
}

private boolean clickedRightError()
{
  // similar to TopError();

  boolean result = false;

  double tmpVal = errors.getRight().getValue(iErrorPoint.ValueIndex);
  if ( ( tmpVal > 0 ) && errors.getFormat().getRight().getVisible() ) {
	// Same as the left test, but the stem starts at the pointer's right edge and reaches the X of
	// value plus error.
	result = clickedHorizontal( iErrorPoint.XPos + getPointer().getHorizSize(),
										calcXPosValue( getXValues().getValue(iErrorPoint.ValueIndex) + tmpVal ),
										iErrorPoint.YPos,
										errors.getFormat().getRight().getWidth());

	if ( !result ) {
	 result = clickedVertical( calcXPosValue( tmpVal + getXValues().getValue(iErrorPoint.ValueIndex) ),
										iErrorPoint.YPos - iErrorPoint.ErrorVertSize,
										iErrorPoint.YPos + iErrorPoint.ErrorVertSize,
										errors.getFormat().getRight().getWidth());
	}
  }
  return result;
}

private boolean clickedFrontError()
{
  // similar to TopError();

  boolean result;
  int t;

  Point[] P=new Point[4];
  double fTmpVal = errors.getFront().getValue(iErrorPoint.ValueIndex);

  // Requires a chart, because the segments are projected through its 3D graphics before the
  // distance test.
  result = ( chart!=null) && ( fTmpVal > 0 ) && errors.getFormat().getFront().getVisible();

  if ( result ) {
	t= chart.getAxes().getDepth().calcSizeValue(fTmpVal);

	// front error bar
	Graphics3D g=(Graphics3D)chart.getGraphics3D();
	// The stem runs from the front of the series depth to the error depth t. The cap is a vertical
	// segment at depth t, and all four ends are projected to screen points.
	P[0]=g.calculate3DPosition(iErrorPoint.XPos,iErrorPoint.YPos,iErrorPoint.ZPos - (getEndZ() - getStartZ()));
	P[1]=g.calculate3DPosition(iErrorPoint.XPos,iErrorPoint.YPos,iErrorPoint.ZPos - t);
	P[2]=g.calculate3DPosition(iErrorPoint.XPos,iErrorPoint.YPos - iErrorPoint.ErrorVertSize,iErrorPoint.ZPos-t);
	P[3]=g.calculate3DPosition(iErrorPoint.XPos,iErrorPoint.YPos + iErrorPoint.ErrorVertSize,iErrorPoint.ZPos-t);

		
	result = ( Graphics3D.pointInLineTolerance( iPoint, P[0],P[1],
				errors.getFormat().getFront().getWidth()) ||
					 Graphics3D.pointInLineTolerance( iPoint, P[2],P[3],
													  errors.getFormat().getFront().getWidth()) );

  }
  return result;
}

private boolean clickedBackError()
{
  // similar to TopError();

  boolean result;
  int t;

  Point[] P=new Point[4];
  double fTmpVal = errors.getBack().getValue(iErrorPoint.ValueIndex);

  // Same preconditions as the front test: a chart, a positive back error and a visible back
  // format.
  boolean b=( chart!=null) && ( fTmpVal > 0 );
  result = b && errors.getFormat().getBack().getVisible();
  
  if ( result ) {
	t= chart.getAxes().getDepth().calcSizeValue(fTmpVal);

	// back error bar
	Graphics3D g=(Graphics3D)chart.getGraphics3D();
	// Same as clickedFrontError but on the positive Z side.
	P[0]=g.calculate3DPosition(iErrorPoint.XPos,iErrorPoint.YPos,iErrorPoint.ZPos + (getEndZ() - getStartZ()));
	P[1]=g.calculate3DPosition(iErrorPoint.XPos,iErrorPoint.YPos,iErrorPoint.ZPos + t);
	P[2]=g.calculate3DPosition(iErrorPoint.XPos,iErrorPoint.YPos - iErrorPoint.ErrorVertSize,iErrorPoint.ZPos + t);
	P[3]=g.calculate3DPosition(iErrorPoint.XPos,iErrorPoint.YPos + iErrorPoint.ErrorVertSize,iErrorPoint.ZPos + t);
	
	result = (Graphics3D.pointInLineTolerance( iPoint, P[0],P[1], errors.getFormat().getBack().getWidth()) ||
					  Graphics3D.pointInLineTolerance( iPoint, P[2],P[3], errors.getFormat().getBack().getWidth()));

  }
  return result;
}

// Checks a click on a horizontal segment at the error point depth
private boolean clickedHorizontal( int x1,
							   int x2,
							   int y,
							   int tmpPenWidth) {
  boolean result;
  // Both ends are projected at the error point's depth, so the test matches the bar as drawn in
  // 3D. Without a chart nothing can be hit.
  if (chart != null) {
	Graphics3D g = (Graphics3D)chart.getGraphics3D();
		 Point P1 = g.calculate3DPosition(x1, y, iErrorPoint.ZPos);
		 Point P2 = g.calculate3DPosition(x2, y, iErrorPoint.ZPos);
	
	result = Graphics3D.pointInLineTolerance(iPoint, P1, P2, tmpPenWidth);
  } else
	result = false;

  return result;
}

// Checks a click on a vertical segment at the error point depth
private boolean clickedVertical( int x,
							   int y1,
							   int y2,
							   int tmpPenWidth) {
  boolean result;
  // Same projection and tolerance as clickedHorizontal, but along Y at a fixed X.
  if (chart != null) {
	Graphics3D g = (Graphics3D)chart.getGraphics3D();
		 Point P1 = g.calculate3DPosition(x, y1, iErrorPoint.ZPos);
		 Point P2 = g.calculate3DPosition(x, y2, iErrorPoint.ZPos);
	
	result = Graphics3D.pointInLineTolerance(iPoint, P1, P2, tmpPenWidth);
  } else
	result = false;

  return result;
}
	
}
