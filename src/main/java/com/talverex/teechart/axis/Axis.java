/*
 * Maps data values on one chart axis to pixel coordinates and back, and works out the label
 * increment, the label and title sizes, and where the axis line, labels and title sit.
 * adjustMaxMin gathers the range from series data or user values into the working fields iMinimum
 * and iMaximum. internalCalcRange turns that range and iAxisSize into pixels per unit, and
 * calcRoundScales can then snap the ends to the label increment. internalCalcPositions converts
 * start and end percentages into iStartPos and iEndPos, and reCalcSizeCenter must follow any
 * change to them, because every conversion reads iAxisSize, iCenterPos and iAxisSizeRange. Public
 * position calls go through axisCalcResolver, which the constructors set to an anonymous resolver
 * that routes back to the depth, logarithmic or linear math here, while calcRect and drawAxisLabel
 * place the title, labels and ticks relative to the axis side.
 */
package com.talverex.teechart.axis;

import com.talverex.teechart.ChartException;
import com.talverex.teechart.DateTime;
import com.talverex.teechart.DateTimeStep;
import com.talverex.teechart.FloatRange;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.MultiLine;
import com.talverex.teechart.PositionUnits;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.TextShape;
import com.talverex.teechart.drawing.ChartFont;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.DashStyle;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.drawing.StringAlignment;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.misc.Utils;
import com.talverex.teechart.styles.ISeries;
import com.talverex.teechart.styles.SeriesCollection;

import java.math.BigDecimal;
import java.text.DateFormat;

public class Axis extends TeeBase {
	public final static int AXISCLICKGAP = 3;
	/**
	 * Same bound as the ±32767 clamp applied by xPosValueCheck and yPosValueCheck.
	 */
	public final static int MAXPIXELPOS = 32767;
	/**
	 * Smallest gap setMinMax allows between maximum and minimum; a narrower pair has its maximum
	 * pushed up to minimum plus this value.
	 */
	public final static double MINAXISRANGE = 1E-10;
	/**
	 * One resolver instance shared by every axis and restored by removeAxisCalcResolver; the
	 * constructors replace it with a per-instance resolver through setCalcPosValue.
	 */
	private static final transient AxisCalcResolver defaultAxisCalcResolver = new AxisCalcAdapter();
	
	/**
	 * Result of calcLabelsRect: the rectangle after shrinking it on the axis side, and the pixel
	 * coordinate of that side's edge.
	 */
	private class CalcLabelsResults
	{
		public CalcLabelsResults()
		{
		}

		int position;

		Rectangle rect;
	}
	
	/**
	 * Mutable year, month and day triple that dateTimeIncrement adjusts field by field for
	 * calendar steps before converting back to a double through DateTime.
	 */
	final class DateParts
	{
		public DateParts()
		{
			this(0,0,0);
		}
		
		public DateParts(int yr, int mth, int d)
		{
			day = d;
			month = mth;
			year = yr;
		}	

		int day;

		int month;

		int year;
		
		public double toDouble()
		{
			return new DateTime(year, month, day).toDouble();
		}
	}

	protected AxisTitle axisTitle;

	/**
	 * User-requested label step; zero or less lets internalCalcLabelsIncrement derive one from the
	 * range and label size.
	 */
	private double desiredIncrement;

	protected GridPen grid;

	public transient boolean hideBackGrid;

	public transient boolean hideSideGrid;

	protected transient boolean iAxisDateTime;

	/**
	 * Pixels per logarithmic unit, iAxisSize / iRangelog, or zero when the log range is zero.
	 */
	private transient double iAxisLogSizeRange;

	/**
	 * Pixel length of the axis, always iEndPos - iStartPos after reCalcSizeCenter or
	 * reCalcAdjustedMinMax.
	 */
	public transient int iAxisSize;

	/**
	 * Pixels per data unit, iAxisSize / iRange, or zero when the range is zero; e.g. 400 pixels
	 * over a range of 50 gives 8.
	 */
	private transient double iAxisSizeRange;
	/**
	 * Midpoint of iStartPos and iEndPos; every position method returns it when the range is zero
	 * so all points collapse to the middle.
	 */
	transient int iCenterPos;
	public transient int iEndPos;
	public int iGapSize;
	/**
	 * Log of iMinimum, or 0 when iMinimum is zero or negative; iLogMax follows the same rule for
	 * iMaximum.
	 */
	private transient double iLogMax;
	private transient double iLogMin;
	/**
	 * Working maximum used for drawing; it starts from maximumValue but can be rounded by
	 * calcRoundScales or lowered by the label resolver in adjustMaxMin.
	 */
	transient double iMaximum;

	/**
	 * Floor for computed label increments; transient, so readResolve restores it after
	 * deserialization.
	 */
	transient double iMinAxisIncrement;

	transient double iMinimum;
	transient double iRange;

	transient double iRangelog;

	/**
	 * True when iMaximum equals iMinimum, which makes the linear position methods return
	 * iCenterPos instead of dividing by a zero range.
	 */
	public transient boolean iRangezero;

	/**
	 * Created lazily by calcAllSeries, which appends the active series associated with this axis.
	 */
	transient SeriesCollection iSeriesList;

	public transient int iStartPos;

	/**
	 * Depth offset in pixels derived from zPosition by calcZPos during internalCalcRange.
	 */
	public transient int iZPos;
	protected boolean inverted;

	public transient boolean isDepthAxis;

	private boolean logarithmic;

	private int maximumOffset;

	private double maximumValue;

	private int minimumOffset;

	private double minimumValue;

	protected ChartPen minorGrid;

	private TicksPen minorTicks;

	private Axis partnerAxis;

	/**
	 * Pixel coordinate of the axis line across the axis direction, set by calcRect or by the draw
	 * overloads that take explicit positions.
	 */
	transient int posAxis;

	transient int posTitle;

	/**
	 * Shift of the axis into the chart, read by applyPosition as a percentage of the chart
	 * rectangle or as pixels depending on positionUnits.
	 */
	private double relativePosition;

	/**
	 * Start of the axis as a percentage of the chart rectangle length (or of the 3D width for
	 * depth axes); endPosition gives the end and defaults to 100.
	 */
	private double startPosition;

	private TicksPen ticks;
	
	private TicksPen ticksInner;
	
	/**
	 * Depth placement as a percentage; calcZPos multiplies it by the chart height for depth axes
	 * or by the 3D width otherwise.
	 */
	protected double zPosition;

	private boolean usePartnerAxis = false;
	
	/**
	 * Writes the field directly, skipping setBooleanProperty and the depth-axis mirroring that
	 * setInverted performs.
	 */
	public void internalSetInverted(boolean value) {
	  inverted = value;
	}
	
	protected boolean useMaxPixelPos = true;
	
	/**
	 * When true it overrides both automaticMinimum and automaticMaximum in calcMinMax, so each end
	 * is taken from series data.
	 */
	private boolean automatic = true;
	
	private boolean automaticMaximum = true;
	
	private boolean automaticMinimum = true;
	
	/**
	 * Used here only to divide the label increment when labels alternate on a logarithmic axis;
	 * the log position math goes through Utils.log.
	 */
	private double logarithmicBase = 10.0D;
	
	/**
	 * Read by calcRoundScales, which rounds the working maximum up to a multiple of the increment
	 * only while that end is automatic.
	 */
	private boolean maximumRounded = false;
	
	private boolean minimumRound = false;
	
	private int minorTickCount = 3;
	
	private boolean tickonlabelsonly = true;
	
	protected boolean bVisible = true;
	
	private double endPosition = 100.0D;
	
	private PositionUnits positionUnits = PositionUnits.PERCENT;

	/**
	 * Every public position conversion (calcXPosValue, calcYPosValue, calcPosPoint) is routed
	 * through this object, so a replacement can override the axis math.
	 */
	protected transient AxisCalcResolver axisCalcResolver = defaultAxisCalcResolver;
	
	/**
	 * Labels keep a back reference to this axis; setChart re-binds it.
	 */
	private AxisLabels labels = new AxisLabels(this);
	
	/**
	 * Transient, so it is null after deserialization; draw(boolean) recreates it before use.
	 */
	public transient AxisDraw axisDraw = new AxisDraw(this)
	;
	
	protected AxisLinePen axispen;
	
	protected boolean horizontal;
	
	private boolean otherSide;
	
	/**
	 * readResolve is called here as well, to give iMinAxisIncrement its starting value, before the
	 * per-instance resolver replaces the shared default.
	 */
	public Axis(IBaseChart iBaseChart) {
	  super(iBaseChart);
	  this.axispen = new AxisLinePen(iBaseChart);
	  readResolve();
	  setCalcPosValue();
	}
	
	public Axis() {
	  this((IBaseChart)null);
	}
	
	/**
	 * Orientation is assigned after the delegated constructor has run, and the resolver is then
	 * installed again.
	 */
	public Axis(boolean horizontal, boolean otherSide, IBaseChart iBaseChart) {
	  this(iBaseChart);
	  this.horizontal = horizontal;
	  this.otherSide = otherSide;
	  setCalcPosValue();
	}

	/**
	 * Java serialization hook; a transient double would come back as 0, so the minimum increment
	 * is restored to 1e-12 here.
	 */
	protected Object readResolve() {
	  iMinAxisIncrement = 1.0E-12;
	  return this;
	}

	public void setAxisCalcResolver(AxisCalcResolver axisCalcResolver) {
	  this.axisCalcResolver = axisCalcResolver;
	}
	
	public void removeAxisCalcResolver() {
	  axisCalcResolver = defaultAxisCalcResolver;
	}
	
	public AxisCalcResolver getAxisCalcResolver() {
	  return axisCalcResolver;
	}
	
	public boolean getUseMaxPixelPos() {
	  return useMaxPixelPos;
	}
	
	public void setUseMaxPixelPos(boolean flag) {
	  useMaxPixelPos = flag;
	}
	
	private void internalSetMaximum(double d) {
	  maximumValue = setDoubleProperty(maximumValue, d);
	}
	
	private void internalSetMinimum(double d) {
	  minimumValue = setDoubleProperty(minimumValue, d);
	}
	
	/**
	 * Order of checks matters: a depth axis ignores the logarithmic flag, a log axis is handled
	 * before the zero-range test, and only a linear, non-empty range reaches the clamped linear
	 * formula.
	 */
	public int setAxisCalcXPosValueDelegate(double d) {
		if (getIsDepthAxis()) {
			return internalCalcDepthPosValue(d);
		} else if (getLogarithmic()) {
			return internalCalcLogPosValue(true, d);
		} else if (iRangezero) {
			return iCenterPos;
		} else {
			return xPosValueCheck(d);
		}
	}
	
	/**
	 * Passes ascending=false for logarithmic axes because vertical pixel coordinates grow downward
	 * while values grow upward.
	 */
	public int setAxisCalcYPosValueDelegate(double d) {
		if (getIsDepthAxis()) {
			return internalCalcDepthPosValue(d);
		} else if (getLogarithmic()) {
			return internalCalcLogPosValue(false, d);
		} else if (iRangezero) {
			return iCenterPos;
		} else {
			return yPosValueCheck(d);
		}

	}

	public int setAxisCalcPosValueDelegate(double d) {
		return getHorizontal() ? setAxisCalcXPosValueDelegate(d) : setAxisCalcYPosValueDelegate(d);
	}

	/**
	 * Installs a resolver that routes position math back to this axis; the label-position handler
	 * returns 0, the label-value hook does nothing, and the old* methods are aliases for the
	 * current ones.
	 */
	public void setCalcPosValue() {
	  setAxisCalcResolver(new AxisCalcResolver() {
	    public int AxisCalcPosLabelsEventHandler(Axis axis, int i) {
	      return 0;
	    }
	    public int AxisCalcXPosValueDelegate(double d) {
	      return setAxisCalcXPosValueDelegate(d);
	    }
	    public int AxisCalcYPosValueDelegate(double d) {
	      return setAxisCalcYPosValueDelegate(d);
	    }
	    public int AxisCalcPosValueDelegate(double d) {
	      return setAxisCalcPosValueDelegate(d);
	    }
	    public double AxisCalcPosPointDelegate(int i) {
	      return internalCalcPosPoint(i);
	    }
	    public double oldCalcPosPointDelegate(int i) {
	      return AxisCalcPosPointDelegate(i);
	    }
	    public int oldCalcXDelegate(double d) {
	      return AxisCalcXPosValueDelegate(d);
	    }
	    public int oldCalcYDelegate(double d) {
	      return AxisCalcYPosValueDelegate(d);
	    }
        public void AxisLabelValueDelegate(Axis a, AxisLabelValueEventArgs axiseventargs) {
          
        }
	  });
	}
	
	public double getRange() {
	  return iRange;
	}
	
	public AxisLabels getLabels() {
	  return labels;
	}
	
	public AxisLabelsItems getCustomLabels() {
	  return labels.getItems();
	}
	
	public boolean getAutomatic() {
	  return automatic;
	}
	
	/**
	 * Also sets both per-end flags, so a later setAutomaticMinimum or setAutomaticMaximum starts
	 * from a consistent state.
	 */
	public void setAutomatic(boolean flag) {
	  automatic = setBooleanProperty(automatic, flag);
	  automaticMinimum = flag;
	  automaticMaximum = flag;
	}
	
	protected boolean shouldSerializeHorizontal() {
	  return isCustom();
	}
	
	public boolean getHorizontal() {
	  return horizontal;
	}
	
	public void setHorizontal(boolean flag) {
	  horizontal = setBooleanProperty(horizontal, flag);
	}
	
	protected boolean shouldSerializeOtherSide() {
	  return isCustom();
	}
	
	public boolean getOtherSide() {
	  return otherSide;
	}
	
	public void setOtherSide(boolean flag) {
	  otherSide = setBooleanProperty(otherSide, flag);
	}
	
	/**
	 * Must run after iAxisSize is current, since both pixels-per-unit factors divide it by a
	 * range. Example: iMinimum 0, iMaximum 50, iAxisSize 400 gives iRange 50 and iAxisSizeRange 8;
	 * a non-positive end takes log 0 on a log axis. Also refreshes iZPos.
	 */
	public void internalCalcRange() {
		double d = 0.0D;
		iRange = iMaximum - iMinimum;
		iRangezero = iRange == d;
		iAxisSizeRange = iRangezero ? 0.0D : (double) iAxisSize / iRange;
		if (logarithmic) {
			iLogMin = iMinimum <= 0.0D ? 0.0D : Utils.log(iMinimum);
			iLogMax = iMaximum <= 0.0D ? 0.0D : Utils.log(iMaximum);
			iRangelog = iLogMax - iLogMin;
			iAxisLogSizeRange = iRangelog == d ? d : (double) iAxisSize / iRangelog;
		}
		iZPos = calcZPos();
	}
	
	/**
	 * Reads the data values at the old pixel ends after the span has been shrunk. Horizontal
	 * example with range 0..100 over pixels 0..100 and margins 10 and 10: the span becomes 10..90
	 * (80 pixels), pixel 0 maps to -12.5 and pixel 100 to 112.5, so the original data fills the
	 * inner span.
	 */
	private FloatRange reCalcAdjustedMinMax(int i, int j) {
		int startPos = iStartPos;
		int endPos = iEndPos;
		iStartPos += i;
		iEndPos -= j;
		iAxisSize = iEndPos - iStartPos;
		return new FloatRange(internalCalcPosPoint(startPos), internalCalcPosPoint(endPos));
	}
	
	/**
	 * Horizontal axes take the first and third arguments as pixel margins at the start and end,
	 * vertical axes the second and fourth. The min and max are swapped back if needed, because a
	 * vertical axis maps its start pixel to the larger value.
	 */
	public void adjustMaxMinRect(int i, int j, int k, int l) {
		FloatRange floatrange;
		if (horizontal) {
			floatrange = reCalcAdjustedMinMax(i, k);
		} else {
			floatrange = reCalcAdjustedMinMax(j, l);
		}
		internalCalcPositions();
		iMaximum = floatrange.max;
		iMinimum = floatrange.min;
		if (iMinimum > iMaximum) {
			double d = iMinimum;
			iMinimum = iMaximum;
			iMaximum = d;
		}
		internalCalcRange();
	}
	
	public boolean isCustom() {
		return chart.isAxisCustom(this);
	}
	
	/**
	 * Writes the computed range back into minimumValue and maximumValue, so in automatic mode the
	 * getters report data bounds afterwards. The range has to be calculated before
	 * calcRoundScales, which reads iRangezero and iAxisSize.
	 */
	public void adjustMaxMin() {
		FloatRange floatrange = new FloatRange();
		calcMinMax(floatrange);
		minimumValue = floatrange.min;
		maximumValue = floatrange.max;
		iMaximum = maximumValue;
		iMinimum = minimumValue;
		
		// With a label resolver installed, only the working maximum is lowered by the value the
		// resolver reports for index -1; maximumValue keeps the data bound.
		if (getChart().getParent().getAxisLabelResolver() != null)
		{
			double curr = iMaximum;
			NextAxisLabelValue label = new NextAxisLabelValue(-1, iMaximum, false);
			getChart().getParent().getAxisLabelResolver().getNextLabel(this, -1, label);
			iMaximum -= label.getLabelValue();
		}
		
		internalCalcRange();
		calcRoundScales();

	}
	
	/**
	 * f is the current flag, f1 the other end's flag and f2 the new value; the result of
	 * setBooleanProperty is stored as the flag itself. Turning an end on makes automatic true only
	 * when the other end is already automatic, and turning either end off always clears automatic.
	 */
	private boolean setAutoMinMax(boolean f, boolean f1, boolean f2) {
		boolean changed = setBooleanProperty(f, f2);
		if (f2) {
			if (f1) {
				automatic = true;
			}
		} else {
			automatic = false;
		}
		return changed;
	}
	
	public boolean getAutomaticMaximum() {
	  return automaticMaximum;
	}
	
	public void setAutomaticMaximum(boolean flag) {
	  automaticMaximum = setAutoMinMax(automaticMaximum, automaticMinimum, flag);
	}
	
	public boolean getAutomaticMinimum() {
	  return automaticMinimum;
	}
	
	public void setAutomaticMinimum(boolean flag) {
	  automaticMinimum = setAutoMinMax(automaticMinimum, automaticMaximum, flag);
	}
	
	public AxisLinePen getAxisPen() {
	  return axispen;
	}
	
	/**
	 * Created on first access; several methods rely on this getter running before they use the
	 * grid field directly.
	 */
	public GridPen getGrid() {
		GridPen gridpen;
		if (grid == null) {
			gridpen = new GridPen(chart);
			grid = gridpen;
		} else {
			gridpen = grid;
		}
		return gridpen;
	}
	
	public boolean getLabelsOnAxis() {
	  return labels.bOnAxis;
	}
	
	public void setLabelsOnAxis(boolean flag) {
	  labels.bOnAxis = flag;
	}
	
	/**
	 * The first active series associated with this axis decides, using X values for a horizontal
	 * axis and Y values otherwise; with no such series the result is false.
	 */
	public boolean isDateTime() {
		for (int i = 0; i < chart.getSeriesCount(); i++) {
			ISeries iseries = chart.getSeries(i);
			if (iseries.getActive() && iseries.associatedToAxis(this)) {
				return getHorizontal() ? iseries.getXValues().getDateTime() : iseries.getYValues().getDateTime();
			}
		}
		return false;
	}
	
	public double getIncrement() {
	  return desiredIncrement;
	}
	
	public void setIncrement(double d) {
	  desiredIncrement = setDoubleProperty(desiredIncrement, d);
	}
	
	public boolean getInverted() {
	  return inverted;
	}
	
	/**
	 * The two depth axes share one inversion: changing one writes the other's field directly.
	 */
	public void setInverted(boolean flag) {
	  inverted = setBooleanProperty(inverted, flag);
	  if (isDepthAxis) {
	    if (this == getChart().getAxes().getDepth()) {
	      chart.getAxes().getDepthTop().inverted = getInverted();
	    } else {
	      chart.getAxes().getDepth().inverted = getInverted();
	    }
	  }
	}
	
	public boolean getLogarithmic() {
	  return logarithmic;
	}
	
	public boolean getIsDepthAxis() {
		return isDepthAxis;
	}
	
	/**
	 * Checks run only when a chart is attached and happen before the flag is stored, so a thrown
	 * exception leaves the axis linear. adjustMaxMin runs first to learn the real range, which
	 * also updates the stored min and max; a minimum of exactly zero still passes.
	 */
	public void setLogarithmic(boolean flag) throws ChartException {
	  if(chart != null) {
	    if (flag && isDateTime()) {
		  throw new ChartException(Language.getString("AxisLogDateTime"));
	    }
		if (flag) {
			adjustMaxMin();
			if (iMinimum < 0.0D || iMaximum < 0.0D) {
			  throw new ChartException(Language.getString("AxisLogNotPositive"));
			}
		}
	  }
	  logarithmic = setBooleanProperty(logarithmic, flag);
	}
	
	/**
	 * Only a manual maximum is persisted; automatic values are recomputed from the data.
	 */
	protected boolean shouldSerializeMaximum() {
	  return !automatic && !automaticMaximum;
	}
	
	public int getMaximumOffset() {
	  return maximumOffset;
	}
	
	public void setMaximumOffset(int i) {
	  maximumOffset = setIntegerProperty(maximumOffset, i);
	}
	
	public double getMaximum() {
	  return maximumValue;
	}
	
	public void setMaximum(double d) {
	  internalSetMaximum(d);
	}
	
	protected boolean shouldSerializeMinimum() {
	  return !automatic && !automaticMinimum;
	}
	
	public double getMinAxisIncrement() {
	  return iMinAxisIncrement;
	}
	
	public void setMinAxisIncrement(double d) {
	  iMinAxisIncrement = d;
	}
	
	public double getMinimum() {
	  return minimumValue;
	}
	
	public void setMinimum(double d) {
	  internalSetMinimum(d);
	}
	
	public int getMinimumOffset() {
	  return minimumOffset;
	}
	
	public void setMinimumOffset(int i) {
	  minimumOffset = setIntegerProperty(minimumOffset, i);
	}
	
	public int getMinorTickCount() {
	  return minorTickCount;
	}
	
	public void setMinorTickCount(int i) {
	  minorTickCount = setIntegerProperty(minorTickCount, i);
	}
	
	/**
	 * Created on first access with a length of 2 pixels, half the default length of the major
	 * ticks.
	 */
	public TicksPen getMinorTicks() {
		TicksPen ticspen;
		if (minorTicks == null) {
			minorTicks = new TicksPen(chart);
			minorTicks.length = 2;
			minorTicks.defaultLength = 2;
			ticspen = minorTicks;
		} else {
			ticspen = minorTicks;
		}
		return ticspen;
	}
	
	public void setMinorTicks(TicksPen ticspen) {
	  minorTicks = ticspen;
	}
	
	public int getPosAxis() {
	  return posAxis;
	}
	
	public int getPosition() {
	  return posAxis;
	}
	
	public boolean getTickOnLabelsOnly() {
	  return tickonlabelsonly;
	}
	
	public void setTickOnLabelsOnly(boolean flag) {
	  tickonlabelsonly = setBooleanProperty(tickonlabelsonly, flag);
	}
	
	/**
	 * Created on first access with a length of 4 pixels, which getSizeTickAxis adds to the axis
	 * thickness.
	 */
	public TicksPen getTicks() {
		TicksPen ticspen;
		if (ticks == null) {
			ticks = new TicksPen(chart);
			ticks.length = 4;
			ticks.defaultLength = 4;
			ticspen = ticks;
		} else {
			ticspen = ticks;
		}
		return ticspen;
	}
	
	public void setTicks(TicksPen p) {
	  ticks = p;
	}
	
	public TicksPen getTicksInner() {
		TicksPen ticspen;
		if (ticksInner == null) {
			ticksInner = new TicksPen(chart);
			ticspen = ticksInner;
		} else {
			ticspen = ticksInner;
		}
		return ticspen;
	}
	
	/**
	 * Created on first access; calcRect reads the axisTitle field directly and treats null as
	 * having no title.
	 */
	public AxisTitle getTitle() {
		AxisTitle axistitle;
		if (axisTitle == null) {
			axisTitle = new AxisTitle(chart);
			axistitle = axisTitle;
		} else {
			axistitle = axisTitle;
		}
		return axistitle;
	}
	
	public void setTitle(AxisTitle axistitle) {
	  axisTitle = axistitle;
	}
	
	public int getTitleSize() {
	  return getTitle().getCustomSize();
	}
	
	public void setTitleSize(int i) {
	  getTitle().setCustomSize(i);
	}
	
	public boolean getVisible() {
	  return bVisible;
	}
	
	public void setVisible(boolean flag) {
	  bVisible = setBooleanProperty(bVisible, flag);
	}
	
	/**
	 * Persisted only when it differs from the default for the axis side, 100 for the other side
	 * and 0 otherwise; depth axes never persist it.
	 */
	protected boolean shouldSerializeZPosition() {
		return !isDepthAxis
		  && ((getOtherSide() && zPosition != 100.0D) || (!getOtherSide() && zPosition != 0.0D));
	}
	
	public double getZPosition() {
	  return zPosition;
	}
	
	public void setZPosition(double newPosition) {
		zPosition = setDoubleProperty(zPosition, newPosition);
	}
	
	public boolean getGridCentered() {
	  return getGrid().centered;
	}
	
	public void setGridCentered(boolean centered) {
	  getGrid().setCentered(centered);
	}
	
	public double getRelativePosition() {
	  return relativePosition;
	}
	
	public void setRelativePosition(double relativePosition0) {
	  relativePosition = setDoubleProperty(relativePosition, relativePosition0);
	}
	
	public PositionUnits getPositionUnits() {
	  return positionUnits;
	}
	
	public void setPositionUnits(PositionUnits positionunits) {
		if (positionUnits != positionunits) {
			positionUnits = positionunits;
			invalidate();
		}
	}
	
	public double getStartPosition() {
	  return startPosition;
	}
	
	public void setStartPosition(double startPosition0) {
		startPosition = setDoubleProperty(startPosition, startPosition0);
	}
	
	public double getEndPosition() {
	  return endPosition;
	}
	
	public void setEndPosition(double endPosition0) {
		endPosition = setDoubleProperty(endPosition, endPosition0);
	}
	
	public double getLogarithmicBase() {
	  return logarithmicBase;
	}
	
	public void setLogarithmicBase(double d) {
		logarithmicBase = setDoubleProperty(logarithmicBase, d);
	}
	
	/**
	 * Created on first access from black, a false flag and a dotted default style.
	 */
	public ChartPen getMinorGrid() {
		if (minorGrid == null) {
			minorGrid = new ChartPen(chart, Color.BLACK, false);
			minorGrid.setDefaultStyle(DashStyle.DOT);
		}
		return minorGrid;
	}

	/**
	 * Falls back to a localized name chosen by depth, orientation and side when the caption is
	 * empty; a depth axis that is neither Depth nor DepthTop keeps the empty caption.
	 */
	public String titleOrName() {
		String s = getTitle().getCaption();
		if (s.length() == 0) {
			if (isDepthAxis) {
				if (this == getChart().getAxes().getDepth()) {
					s = Language.getString("DepthAxis");
				} else if (this == getChart().getAxes().getDepthTop()) {
					s = Language.getString("DepthTopAxis");
				}
			} else if (horizontal) {
				if (otherSide) {
					s = Language.getString("TopAxis");
				} else {
					s = Language.getString("BottomAxis");
				}
			} else if (otherSide) {
				s = Language.getString("RightAxis");
			} else {
				s = Language.getString("LeftAxis");
			}
		}
		return s;
	}
	
	/**
	 * Each end is resolved separately: automatic mode or that end's automatic flag asks the chart
	 * for the data bound, otherwise the stored user value is used.
	 */
	public void calcMinMax(FloatRange floatrange) {
		if (automatic || automaticMaximum) {
			floatrange.max = chart.internalMinMax(this, false, horizontal);
		} else {
			floatrange.max = maximumValue;
		}
		if (automatic || automaticMinimum) {
			floatrange.min = chart.internalMinMax(this, true, horizontal);
		} else {
			floatrange.min = minimumValue;
		}
	}
	
	private int maxLabelsValueWidth() {
		double d;
		double d1;
		if ((isDateTime() && labels.getExactDateTime()) || labels.getRoundFirstLabel()) {
			double d2 = getCalcIncrement();
			d = iMinimum / d2 * d2;
			d1 = d2 * (iMaximum / d2);
		} else {
			d = iMinimum;
			d1 = iMaximum;
		}
		// One space is added to the wider of the two end labels as padding between neighbours.
		int i = chart.getGraphics3D().textWidth(" ");
		return Math.max(chart.multiLineTextWidth(labels.labelValue(d)).width,
				chart.multiLineTextWidth(labels.labelValue(d1)).width) + i;
	}
	
	/**
	 * Custom label items are measured each with its own font, which leaves the last item's font on
	 * the graphics; without items the width depends on the label style, and NONE gives 0.
	 */
	public int maxLabelsWidth() {
		int maxlabelswidth = 0;

		if (getLabels().getItems().size() == 0) {
			AxisLabelStyle axislabelstyle = calcLabelStyle();
			if (axislabelstyle == AxisLabelStyle.VALUE) {
				maxlabelswidth = maxLabelsValueWidth();
			} else if (axislabelstyle == AxisLabelStyle.MARK) {
				maxlabelswidth = chart.maxMarkWidth();
			} else if (axislabelstyle == AxisLabelStyle.TEXT) {
				maxlabelswidth = chart.maxTextWidth();
			}
		} else {
			for (int i = 0; i < getLabels().getItems().size(); i++) {
				chart.getGraphics3D().setFont(getLabels().getItems().getItem(i).getFont());
				maxlabelswidth = Math.max(maxlabelswidth,
						chart.multiLineTextWidth(getLabels().getItems().getItem(i).getText()).width);
			}
		}
		return maxlabelswidth;
	}
	
	/**
	 * A nonzero j is a custom size and is returned unchanged. For horizontal axes, angles 0 and
	 * 180 lay text along the axis, so its thickness is the font height; other angles need the text
	 * width. Vertical axes swap this, using the height at 90 and 270. An empty string means
	 * measuring the widest label instead.
	 */
	private int internalCalcSize(ChartFont chartfont, int i, String s, int j) {
		if (j == 0) {
			IGraphics3D igraphics3d = chart.getGraphics3D();
			if (horizontal) {
				switch (i) {
				case 0:
				case 180:
					j = igraphics3d.fontTextHeight(chartfont);
					break;

				default:
					if (s.length() == 0) {
						igraphics3d.setFont(chartfont);
						j = maxLabelsWidth();
					} else {
						j = igraphics3d.textWidth(chartfont, s);
					}
					break;
				}
			} else
				switch (i) {
				case 90:
				case 270:
					j = igraphics3d.fontTextHeight(chartfont);
					break;

				default:
					if (s.length() == 0) {
						igraphics3d.setFont(chartfont);
						j = maxLabelsWidth();
					} else {
						j = igraphics3d.textWidth(chartfont, s);
					}
					break;
				}
		}
		return j;
	}
	
	/**
	 * Doubled for alternating labels, which occupy two staggered rows.
	 */
	public int getSizeLabels() {
		int i = internalCalcSize(labels.getFont(), labels.getAngle(), "", labels.getCustomSize());
		if (labels.getAlternate()) {
			i *= 2;
		}
		return i;
	}
	
	public void checkNextLabelValue(Axis axis, AxisLabelValueEventArgs axislabelvalueeventargs) {

	}
	
	/**
	 * Measured from pixel 0 rather than iStartPos and truncated rather than rounded. Example:
	 * range 0..10 with 20 pixels per unit maps 3 to 60, or to (10 - 3) * 20 = 140 when inverted.
	 */
	public int internalCalcDepthPosValue(double d) {
		int d1;
		if (iRangezero) {
			d1 = iCenterPos;
		} else {
			double d2 = iAxisSizeRange;
			d1 = (int) (((inverted) ? (iMaximum - d) : (d - iMinimum)) * d2);
		}
		return d1;
	}
	
	/**
	 * Non-positive values have no logarithm, so they are pinned to the end that holds the smallest
	 * values: the start for an ascending, non-inverted axis and the end for a vertical,
	 * non-inverted one. Example: iLogMin 0, iLogMax 2 and 100 pixels per log unit put a value
	 * whose log is 1 at 100 pixels, i.e. iStartPos + 100 when ascending or iEndPos - 100
	 * otherwise.
	 */
	public int internalCalcLogPosValue(boolean ascending, double value) {
		int result;
		if (iRangelog == 0.0D) {
			result = iCenterPos;
		} else if (value <= 0.0D) {
			if (ascending && inverted || !ascending && !inverted) {
				result = iEndPos;
			} else {
				result = iStartPos;
			}
		} else {
			int round = Utils.round((inverted) ? ((iLogMax - Utils.log(value)) * iAxisLogSizeRange)
					: ((Utils.log(value) - iLogMin) * iAxisLogSizeRange));
			result = ascending ? (round + iStartPos) : (iEndPos - round);
		}
		return result;
	}
	
	public int calcPosValue(double d) {
	  return horizontal ? calcXPosValue(d) : calcYPosValue(d);
	}
	
	/**
	 * Goes through the resolver instead of calling the math directly, so a replacement resolver
	 * affects every caller.
	 */
	public int calcXPosValue(double d) {
	  return getAxisCalcResolver().AxisCalcXPosValueDelegate(d);
	}
	
	/**
	 * Example: iMinimum 0, 8 pixels per unit and iStartPos 40 put x = 10 at 120; when inverted
	 * with iEndPos 440 it lands at 360. The clamp keeps positions far outside the range bounded
	 * before truncating to int.
	 */
	private int xPosValueCheck(double x) {
		
		double d = (x - iMinimum) * iAxisSizeRange;
		double pos = inverted ? (iEndPos - d) : (d + iStartPos);
		if (pos > 32767D) {
			pos = 32767D;
		} else if (pos < -32767D) {
			pos = -32767D;
		}
		return (int) pos;
	}
	
	/**
	 * Not inverted, values grow upward, so the offset is subtracted from iEndPos. Example: iEndPos
	 * 440 and 8 pixels per unit put y = 10 at 360.
	 */
	private int yPosValueCheck(double y) {
		double pos;
		if(iRangezero)
		{
			pos = iCenterPos;
		}
		else
		{
			double d = (y - iMinimum) * iAxisSizeRange;
			pos = inverted ? (d + iStartPos) : (iEndPos - d);
			if (pos > 32767D) {
				pos = 32767D;
			} else if (pos < -32767D) {
				pos = -32767D;
			}
		}
		
		return (int) pos;
	}
	
	public int calcYPosValue(double d) {
	  return getAxisCalcResolver().AxisCalcYPosValueDelegate(d);
	}
	
	/**
	 * Example: a zPosition of 50 with a 3D width of 200 gives 100 pixels.
	 */
	public int calcZPos() {
	  return Utils.round((isDepthAxis ? chart.getHeight() : chart.getAspect().getWidth3D()) * zPosition * 0.01D);
	}
	
	/**
	 * Pixel length of a value span rather than a position; zero or negative spans give 0. Example:
	 * 8 pixels per unit turns a span of 5 into 40.
	 */
	public int calcSizeValue(double d) {
		int i = 0;
		if (d > 0.0D) {
			if (logarithmic) {
				if (iRangelog != 0.0D) {
					i = Utils.round(Utils.log(d) * iAxisLogSizeRange);
				}
			} else if (iRange != 0.0D) {
				i = Utils.round(iAxisSizeRange * d);
			}
		}
		return i;
	}
	
	/**
	 * Returns the first argument when the start pixel holds the larger value, as on an inverted
	 * horizontal or a non-inverted vertical axis.
	 */
	private double internalCalcPos(double d, double d1) {
	  return horizontal && inverted || !horizontal && !inverted ? d : d1;
	}
	
	public double calcPosPoint(int i) {
	  return getAxisCalcResolver().AxisCalcPosPointDelegate(i);
	}
	
	/**
	 * Inverse of the position methods. Linear example: iStartPos 40, iAxisSize 400, range 0..50,
	 * pixel 120 gives an offset of 80 * 50 / 400 = 10, added to the minimum horizontally or
	 * subtracted from the maximum vertically. A non-positive axis size returns 0. Log axes return
	 * the exact bounds at the end pixels, avoiding rounding in exp.
	 */
	public double internalCalcPosPoint(int position) {
		double result = 0;
		if (logarithmic) {
			if (position == iStartPos) {
				result = internalCalcPos(iMaximum, iMinimum);
			} else if (position == iEndPos) {
				result = internalCalcPos(iMinimum, iMaximum);
			} else {
				double d1 = iRangelog;
				if (d1 == 0.0D) {
					result = iMinimum;
				} else {
					double curr = (inverted) ? ((((iEndPos - position) * d1) / iAxisSize))
							: ((((position - iStartPos) * d1) / iAxisSize));
					result = Utils.exp((horizontal) ? (curr + iLogMin) : (iLogMax - curr));
				}
			}
		} else if (iAxisSize > 0) {
			double d = (inverted) ? (iEndPos - position) : (position - iStartPos);
			d *= iRange/iAxisSize;
			result = (horizontal) ? iMinimum + d : iMaximum - d;
		}
		
		return result;
	}
	
	/**
	 * Clickable area running along the axis and across from 3 pixels beyond the axis line to the
	 * labels position, with each pair ordered so the rectangle is never negative.
	 */
	private Rectangle axisRect() {
		int i = 0;
		int j = 0;
		if (iStartPos > iEndPos) {
			i = iEndPos;
			j = iStartPos;
		} else {
			i = iStartPos;
			j = iEndPos;
		}
		int k = 0;
		int l = 0;
		if (posAxis > labels.position) {
			k = labels.position;
			l = posAxis + 3;
		} else {
			k = posAxis - 3;
			l = labels.position;
		}
		return horizontal ? Rectangle.fromLTRB(i, k, j, l) : Rectangle.fromLTRB(k, i, l, j);
	}
	
	protected void calcAllSeries() {
		if (iSeriesList == null) {
			iSeriesList = new SeriesCollection(chart);
		}
		for (int i = 0; i < chart.getSeriesCount(); i++) {
			if (chart.getSeries(i).getActive() && chart.getSeries(i).associatedToAxis(this)) {
				iSeriesList.internalAdd(chart.getSeries(i));
			}
		}
	}
	
	public boolean clicked(Point p) {
	  return clicked(p.x, p.y);
	}
	
	/**
	 * Relies on posAxis and labels.position from the last layout, so it only hits after the axis
	 * has been positioned.
	 */
	public boolean clicked(int i, int j) {
	  return chart.isAxisVisible(this) && axisRect().contains(i, j);
	}
	
	public double getMaxXValue() {
	  return chart.getMaxXValue(this);
	}
	
	public double getMaxYValue() {
	  return chart.getMaxYValue(this);
	}
	
	public double getMinXValue() {
	  return chart.getMinXValue(this);
	}
	
	public double getMinYValue() {
	  return chart.getMinYValue(this);
	}
	
	/**
	 * 3 is DateFormat.SHORT; increments of 1.0 or less get a short time format, larger ones a
	 * short date format.
	 */
	public DateFormat dateTimeDefaultFormat(double d) {
	  return d <= 1.0D ? DateFormat.getTimeInstance(3) : DateFormat.getDateInstance(3);
	}
	
	/**
	 * Next value in the 1, 2, 5, 10 series scaled by powers of ten: 3 gives 5, 7 gives 10, 0.3
	 * gives 0.5 and 12.5 gives 20.
	 */
	private double nextStep(double d) {
		double d1 = 2D;
		if (d >= 10D) {
			d1 = nextStep(d * 0.1D) * 10D;
		} else if (d < 1.0D) {
			d1 = nextStep(d * 10D) * 0.1D;
		} else if (!(d < 2.0D)) {
			d1 = d >= 5.0D ? 10D : 5D;
		}
		return d1;
	}
	
	/**
	 * Depth axes default to TEXT and switch to VALUE when any active series has Z values or a
	 * varying Z range. Other axes stay NONE without an associated active series, become VALUE with
	 * one, and become TEXT on the first series whose non-mandatory values run along this axis and
	 * whose first label is non-empty.
	 */
	private AxisLabelStyle internalCalcLabelStyle() {
		int i;
		AxisLabelStyle axislabelstyle = AxisLabelStyle.NONE;
		if (isDepthAxis) {
			axislabelstyle = AxisLabelStyle.TEXT;
			for (i = 0; i < chart.getSeriesCount(); i++) {
				ISeries series = chart.getSeries(i);
				if (series.getActive() && (series.getHasZValues() || series.getMinZValue() != series.getMaxZValue())) {
					return AxisLabelStyle.VALUE;
				}
			}
		} else {
			for (i = 0; i < chart.getSeriesCount(); i++) {
				ISeries series = chart.getSeries(i);
				if (series.getActive() && series.associatedToAxis(this)) {
					axislabelstyle = AxisLabelStyle.VALUE;
					if (series.getHasZValues()
							|| (horizontal && !series.getYMandatory()) || (!horizontal && series.getYMandatory())
							|| series.getLabels() == null || series.getLabels().getString(0).length() == 0) {
						continue;
					}
					axislabelstyle = AxisLabelStyle.TEXT;
					break;
				}
			}
		}
		return axislabelstyle;
	}
	
	/**
	 * Starts from range / (count + 1), raised to at least 1 when a series on this axis has no more
	 * points than labels, then climbs nextStep until the rounded label count fits. Example: range
	 * 100 and 7 labels start at 12.5, which gives 8 labels; the step becomes 20, giving 5 labels.
	 * A negative separation skips the loop, and an infinite step falls back to the range.
	 */
	private double internalCalcLabelsIncrement(int maxLabelCount) {
		double result = 1.0D;
		double increment = 0.0D;
		if (desiredIncrement <= 0.0D) {
			if (iRange == 0.0D) {
				 increment = 1.0D;
			} else {
				increment = Math.abs(iRange)/(maxLabelCount + 1);
				boolean seriesHasLessThanCount = anySeriesHasLessThan(maxLabelCount);
				if (seriesHasLessThanCount) {
					 increment = Math.max(1.0D, increment);
				}
			}
		} else {
			increment = desiredIncrement;
		}
		int intLabelCount = maxLabelCount + 1;
		if (!Double.isInfinite(iRange)) {
			boolean infIncrement = false;
			if (labels.iSeparation >= 0) {
				do {
					result = iRange / increment;
					if (Math.abs(result) < 0x7fffffff) {
						intLabelCount = Utils.round(result);
						if (intLabelCount > maxLabelCount) {
							 increment = nextStep(increment);
						}
					} else {
						increment = nextStep(increment);
					}
					infIncrement = Double.isInfinite(increment);
				} while (intLabelCount > maxLabelCount && increment <= iRange && !infIncrement);
			} else {
				infIncrement = false;
			}
			result = infIncrement ? iRange : Math.max(increment, iMinAxisIncrement);
		}
		return result;
	}
	
	/**
	 * Scans from index 24 down for the first table entry not above the value and returns the entry
	 * after it; when none qualifies it returns entry 25.
	 */
	private static double nextDateTimeStep(double datetime) {
		for (int i = 24; i >= 0; i--) {
			if (datetime >= DateTimeStep.STEP[i]) {
				return DateTimeStep.STEP[i + 1];
			}
		}
		return DateTimeStep.STEP[25];
	}
	
	/**
	 * The step starts at no less than the first table entry and is capped so the range spans at
	 * most a million steps. It then climbs the table until the label count fits, doubling once
	 * past entry 25. A label count of zero or less skips the loop.
	 */
	private double calcDateTimeIncrement(int i) {
		double d = Math.max(desiredIncrement, DateTimeStep.STEP[0]);
		if (d > 0.0D && i > 0) {
			if (iRange / d > 1000000D) {
				d = iRange / 1000000D;
			}
			do {
				int j = Utils.round(iRange / d);
				if (j > i) {
					if (d < DateTimeStep.STEP[25]) {
						d = nextDateTimeStep(d);
					} else {
						d *= 2D;
					}
				} else {
					break;
				}
			} while (true);
		}
		return Math.max(d, DateTimeStep.STEP[0]);
	}
	
	/**
	 * True as soon as one active series with this axis as its non-mandatory dimension (horizontal
	 * with Y mandatory, or vertical without) has at most maxLabelCount points.
	 */
	private boolean anySeriesHasLessThan(int maxLabelCount) {
		boolean result = false;
		for (int i = 0; i < chart.getSeriesCount(); i++) {
			ISeries series = chart.getSeries(i);
			if (series.getActive() && ((series.getYMandatory() && getHorizontal()) || (!series.getYMandatory() && !getHorizontal()))
					&& series.associatedToAxis(this)) {
				result = series.getCount() <= maxLabelCount;
				if (result) {
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * A label count of zero or less yields the smallest allowed increment for the axis kind.
	 */
	private double calcLabelsIncrement(int i) {
		double increment;
		if (i > 0) {
			if (iAxisDateTime) {
				increment = calcDateTimeIncrement(i);
			} else {
				increment = internalCalcLabelsIncrement(i);
			}
		} else if (iAxisDateTime) {
			increment = DateTimeStep.STEP[0];
		} else {
			increment = iMinAxisIncrement;
		}
		return increment;
	}
	
	/**
	 * i is the label size in pixels; the separation percentage is added before dividing the axis
	 * length by it to get the label count. Example: 40-pixel labels with 10 percent separation
	 * need 44 pixels, so a 440-pixel axis fits 10 labels. An axis shorter than one label yields 0
	 * labels and the minimum increment.
	 */
	public double calcXYIncrement(int i) {
		int j = 1;
		if (i > 0) {
			if (labels.iSeparation > 0) {
				j = i + Utils.round(0.01D * labels.iSeparation * i);
			} else {
				j = i;
			}
			j = Utils.round(1.0D * iAxisSize / j);
		} else {
			j = 1;
		}
		return calcLabelsIncrement(j);
	}
	
	public double getCalcIncrement() {
		double curr;
		if (horizontal) {
			curr = calcXYIncrement(Math.max(labels.labelWidth(iMinimum), labels.labelWidth(iMaximum)));
		} else {
			curr = calcXYIncrement(Math.max(labels.labelHeight(iMinimum), labels.labelHeight(iMaximum)));
		}

		// Alternating labels use two rows, so twice as many fit and the step is halved, or divided
		// by the log base on logarithmic axes.
		if (labels.getAlternate()) {
			if (getLogarithmic()) {
				curr /= logarithmicBase;
			} else {
				curr /= 2D;
			}
		}
		return curr;
	}
	
	/**
	 * The axis pen counts its width plus one pixel when visible, and major ticks add their length.
	 * Minor ticks overlap that space and can only raise the total. Example: width 1 and ticks 4
	 * give 6, which 2-pixel minor ticks leave at 6. The getters also create the tick pens.
	 */
	public int getSizeTickAxis() {
		int i = 0;
		if (getVisible()) {
			i = axispen.getWidth() + 1;
		}
		if (getTicks().getVisible()) {
			i += ticks.length;
		}
		if (getMinorTicks().getVisible()) {
			i = Math.max(i, minorTicks.length);
		}
		return i;
	}
	
	/**
	 * Edge where this axis sits: top for the top axis, right for the right axis, bottom for the
	 * bottom axis and left for the left axis.
	 */
	int getRectangleEdge(Rectangle rectangle) {
	  return otherSide ? horizontal ? rectangle.y : rectangle.getRight() : horizontal ? rectangle.getBottom() : rectangle.x;
	}
	
	/**
	 * Shrinks the given rectangle inward by i on the axis side and returns the same object, so
	 * callers see the change. Example: a bottom axis with bottom 300 and i = 20 ends at 280.
	 */
	private Rectangle inflateAxisRect(int i, Rectangle rectangle) {
		int x = rectangle.x;
		int y = rectangle.y;
		int right = rectangle.getRight();
		int bottom = rectangle.getBottom();
		
		if (horizontal) {
			if (otherSide) {
				y += i;
			} else {
				bottom -= i;
			}
		} else if (otherSide) {
			right -= i;
		} else {
			x += i;
		}
		
		rectangle.x = x;
		rectangle.y = y;
		rectangle.width = right - x;
		rectangle.height = bottom - y;

		return rectangle;
	}
	
	/**
	 * Moves a coordinate i outward from the plot by j: down for the bottom axis, up for the top
	 * axis, right for the right axis and left for the left axis.
	 */
	public int inflateAxisPos(int i, int j) {
		return horizontal ? (otherSide ? i - j : i + j) : (otherSide ? i + j : i - j);
	}
	
	/**
	 * Refreshes only the logarithmic fields from the current iMinimum, iMaximum and iAxisSize,
	 * leaving the linear range and iZPos as they are.
	 */
	void internalCalcLogRange() {
		double d = 0.0D;
		if (logarithmic) {
			iLogMin = iMinimum <= 0.0D ? 0.0D : Math.log(iMinimum);
			iLogMax = iMaximum <= 0.0D ? 0.0D : Math.log(iMaximum);
			iRangelog = iLogMax - iLogMin;
			iAxisLogSizeRange = iRangelog == 0.0D ? d : (double) iAxisSize / iRangelog;
		}
	}
	
	private CalcLabelsResults calcLabelsRect(int i, Rectangle rectangle) {
		CalcLabelsResults calclabelsresults = new CalcLabelsResults();
		calclabelsresults.rect = inflateAxisRect(i, rectangle);
		calclabelsresults.position = getRectangleEdge(calclabelsresults.rect);
		return calclabelsresults;
	}
	
	/**
	 * With isLabelsRect, space is carved from the rectangle from the outside in: title, then
	 * labels, then ticks plus wall, each edge recorded before the next cut. Otherwise the axis
	 * line sits on the rectangle edge and labels and title are stacked outward. Example: a left
	 * axis at x = 100 with 6-pixel ticks and 40-pixel labels puts labels at 94 and the title at
	 * 54.
	 */
	public Rectangle calcRect(Rectangle rectangle, boolean isLabelsRect) {
		iAxisDateTime = isDateTime();

		if (isLabelsRect) {
			if (isDepthAxis) {
				if (otherSide) {
					posTitle = rectangle.getRight();
				} else {
					posTitle = rectangle.getLeft();
				}
			} else if (axisTitle != null && axisTitle.getVisible() && axisTitle.getCaption().length() != 0) {
				int titleSize = internalCalcSize(axisTitle.getFont(), axisTitle.getAngle(), axisTitle.getCaption(),
						axisTitle.getCustomSize());
				// calcLabelsRect shrinks the rectangle itself, so the labels below are measured
				// from inside the title's space.
				posTitle = calcLabelsRect(titleSize, rectangle).position;
			}

			if (labels.getVisible()) {
				int labelSize = getSizeLabels();
				CalcLabelsResults calclabelsresults1 = calcLabelsRect(labelSize, rectangle);
				labels.position = calclabelsresults1.position;
			}

			int i = getSizeTickAxis() + chart.getWalls().calcWallSize(this);
			if (i > 0) {
				rectangle = inflateAxisRect(i, rectangle);
			}

			posTitle = applyPosition(posTitle, rectangle);
			labels.position = applyPosition(labels.position, rectangle);
		} else {

			posAxis = getRectangleEdge(rectangle);
			posAxis = applyPosition(posAxis, rectangle);
			labels.position = inflateAxisPos(posAxis, getSizeTickAxis());
			posTitle = inflateAxisPos(labels.position, getSizeLabels());
		}
		return rectangle;
	}
	
	/**
	 * A positive relative position always moves the axis into the plot. Percentages are taken of
	 * the rectangle height for horizontal axes and of its width for vertical ones. Example: a
	 * bottom axis at 300 with 10 percent of a 300-pixel height moves up to 270.
	 */
	int applyPosition(int position, Rectangle rectangle) {
		int relativePos = 0;
		if (relativePosition != 0.0D) {
			if (positionUnits == PositionUnits.PERCENT) {
				int rectSize;
				if (horizontal) {
					rectSize = rectangle.height;
				} else {
					rectSize = rectangle.width;
				}
				relativePos = Utils.round(0.01D * relativePosition * rectSize);
			} else {
				relativePos = Utils.round(relativePosition);
			}
			if (otherSide) {
				relativePos = -relativePos;
			}
			position += horizontal ? -relativePos : relativePos;
		}
		return position;
	}

	/**
	 * Index of the table entry within the first entry's size of the value, scanning from index 24
	 * down; 26 means no match.
	 */
	public static int findDateTimeStep(double datetime) {
		int res = 26;
		for (int j = 24; j >= 0; j--) {
			if (Math.abs(DateTimeStep.STEP[j] - datetime) < DateTimeStep.STEP[0]) {
				res = j;
				break;
			}
		}
		return res;
	}
	
	/**
	 * Splits at the first E in any case and draws the exponent a quarter smaller and raised by
	 * half a font size. Near alignment draws the mantissa first and the exponent to its right;
	 * other alignments draw the exponent at x and the mantissa to its left. When E is the first
	 * character, the first piece is just that character.
	 */
	private String drawExponentLabel(int x, int y, int zPos, String text) {
		double d_down = 0.5D;
		IGraphics3D gr = chart.getGraphics3D();
		int i = text.toUpperCase().indexOf('E');
		if (i == -1) {
			gr.textOut(x, y, zPos, text);
		} else {
			String txt1;
			String txt2;
			if (i - 1 < 0) {
				txt1 = text.substring(0, 1);
				txt2 = text.substring(1);
			} else {
				txt1 = text.substring(0, i);
				txt2 = text.substring(i + 1);
			}
			int cur_font_size = gr.getFont().getSize();
			int i_exp_add1 = cur_font_size - 1;
			int i_exp_font_add = -(int) (cur_font_size * 0.25D);
			float xx = 0;
			if (gr.getTextAlign() == StringAlignment.NEAR) {
				gr.textOut(x, y, zPos, txt1);
				xx = gr.textWidth(txt1) + 1;
				gr.getFont().setSize(gr.getFont().getSize() + i_exp_font_add);
				gr.textOut((int) (xx + x), (int) (y - i_exp_add1 * d_down) + 2, zPos, txt2);
				gr.getFont().setSize(cur_font_size);
			} else {
				gr.getFont().setSize(gr.getFont().getSize() + i_exp_font_add);
				gr.textOut(x, y - (int) (i_exp_add1 * d_down) + 2, zPos, txt2);
				xx = gr.textWidth(txt2) + 1;
				gr.getFont().setSize(cur_font_size);
				gr.textOut((int) (x - xx), y, zPos, txt1);
			}
		}
		return text;

	}
	
	/**
	 * Skips one character past each separator, and text after the last separator counts as a line:
	 * "a" + separator + "b" gives 2, a trailing separator alone gives 1.
	 */
	private static int numTextLines(String string) {
		int j = string.indexOf(Language.lineSeparator);
		int i;
		if (j == -1) {
			i = 1;
		} else {
			for (i = 0; j != -1; j = string.indexOf(Language.lineSeparator)) {
				i++;
				string = string.substring(j + 1);
			}
			if (string.length() != 0) {
				i++;
			}
		}
		return i;
	}
	
	public void drawAxisLabel(int x, int y, int angle, String text, TextShape textshape) {
		drawAxisLabel(labels.getFont(), x, y, angle, text, textshape);
	}
	
	/**
	 * A supplied text shape overrides the font argument; with none, the labels object supplies the
	 * background settings. Alignment and the anchor offset are chosen from axis side and angle so
	 * text clears the axis, then each line is drawn on its own row, and the caller's alignment is
	 * restored at the end.
	 */
	public void drawAxisLabel(ChartFont chartfont, int x, int y, int angle, String text,
			TextShape textshape) {
		IGraphics3D gr = chart.getGraphics3D();
		StringAlignment align = gr.getTextAlign();

		StringAlignment newalign;

		if (textshape == null) {
			textshape = getLabels();
		} else {
			chartfont = textshape.getFont();
		}
		gr.setFont(chartfont);

		int fontheight = gr.getFontHeight();

		int zPos = iZPos;
		int numTextLines = numTextLines(text);

		// Top axis: upright text is lifted above the anchor by all of its lines plus one, and
		// rotated text is shifted sideways by half its block height.
		if (horizontal && otherSide) {
			if ((angle > 90) && (angle <= 180)) {
				newalign = StringAlignment.CENTER;
				y += fontheight;
			} else if ((angle > 0) && (angle <= 90)) {
				x = x - fontheight - (fontheight * numTextLines / 2);
				if (getLabels().getAlign() == AxisLabelAlign.DEFAULT) {
					newalign = StringAlignment.NEAR;
				} else {
					y -= maxLabelsWidth();
					newalign = StringAlignment.FAR;
				}
			} else if ((angle > 180) && (angle <= 270)) {
				x = x + fontheight + (fontheight * numTextLines / 2);
				if (getLabels().getAlign() == AxisLabelAlign.DEFAULT) {
					newalign = StringAlignment.FAR;
				} else {
					y -= maxLabelsWidth();
					newalign = StringAlignment.NEAR;
				}
			} else {
				y -= (numTextLines + 1) * fontheight;
				newalign = StringAlignment.CENTER;
			}
		} else if (horizontal) {
			// Bottom axis: rotated text is moved sideways by half its block height, and
			// non-default alignment pushes it down past the widest label.
			if ((angle > 90) && (angle <= 180)) {
				newalign = StringAlignment.CENTER;
				y = y + fontheight + (fontheight * numTextLines);
			} else if ((angle > 0) && (angle <= 90)) {
				x = x - fontheight - (fontheight * numTextLines / 2);
				if (getLabels().getAlign() == AxisLabelAlign.DEFAULT) {
					newalign = StringAlignment.FAR;
				} else {
					y += maxLabelsWidth();
					newalign = StringAlignment.NEAR;
				}
			} else if ((angle > 180) && (angle <= 270)) {
				x += (fontheight * numTextLines / 2) + fontheight;
				if (getLabels().getAlign() == AxisLabelAlign.DEFAULT) {
					newalign = StringAlignment.NEAR;
				} else {
					y += maxLabelsWidth();
					newalign = StringAlignment.FAR;
				}
			} else {
				y -= fontheight;
				newalign = StringAlignment.CENTER;
			}
		} else if (otherSide) {
			// Right axis: near-horizontal angles lift text by half its block height, while other
			// angles shift it along x by the font height.
			if (((angle > 270) && (angle <= 360)) || (angle == 0)) {
				y = y - fontheight - (fontheight * numTextLines / 2);
				if (getLabels().getAlign() == AxisLabelAlign.DEFAULT) {
					newalign = StringAlignment.NEAR;
				} else {
					x += maxLabelsWidth();
					newalign = StringAlignment.FAR;
				}
			} else if ((angle > 90) && (angle <= 180)) {
				y = y + fontheight + (fontheight * numTextLines / 2);
				if (getLabels().getAlign() == AxisLabelAlign.DEFAULT) {
					newalign = StringAlignment.FAR;
				} else {
					x += maxLabelsWidth();
					newalign = StringAlignment.NEAR;
				}
			} else if ((angle > 0) && (angle <= 90)) {
				x -= fontheight;
				newalign = StringAlignment.CENTER;
			} else {
				x += (numTextLines + 1) * fontheight;
				newalign = StringAlignment.CENTER;
			}
		} else if (((angle > 270) && (angle <= 360)) || (angle == 0)) {
			// Left axis: alignment is mirrored from the right axis so text extends away from the
			// plot.
			y = y - fontheight - (fontheight * numTextLines / 2);
			if (getLabels().getAlign() == AxisLabelAlign.DEFAULT) {
				newalign = StringAlignment.FAR;
			} else {
				x -= maxLabelsWidth();
				newalign = StringAlignment.NEAR;
			}
		} else if ((angle > 90) && (angle <= 180)) {
			y = y + fontheight + (fontheight * numTextLines / 2);
			if (getLabels().getAlign() == AxisLabelAlign.DEFAULT) {
				newalign = StringAlignment.NEAR;
			} else {
				x -= maxLabelsWidth();
				newalign = StringAlignment.FAR;
			}
		} else if ((angle > 0) && (angle <= 90)) {
			x -= (numTextLines + 1) * fontheight;
			newalign = StringAlignment.CENTER;
		} else {
			x += fontheight;
			newalign = StringAlignment.CENTER;
		}
		// The background box starts at the anchor and is sized from the measured text, shifted for
		// far or centred alignment, and widened on each side by a quarter of the width of "W".
		if (!textshape.getTransparent()) {
			int i1 = gr.textWidth("W") / 4;
			textshape.setLeft(x);
			textshape.setTop(y + fontheight);
			MultiLine multiline = chart.multiLineTextWidth(text);
			int j1 = multiline.width;
			textshape.setBottom(multiline.count * fontheight + textshape.getTop());
			textshape.setRight(textshape.getLeft() + j1);
			if (newalign == StringAlignment.FAR) {
				int j2 = textshape.getRight() - textshape.getLeft();
				textshape.setLeft(textshape.getLeft() - j2);
				textshape.setRight(j2 + textshape.getLeft());
			} else if (newalign == StringAlignment.CENTER) {
				j1 = textshape.getRight() - textshape.getLeft();
				j1 /= 2;
				textshape.setLeft(textshape.getLeft() - j1);
				textshape.setRight(textshape.getRight() - j1);
			}
			textshape.setLeft(textshape.getLeft() - i1);
			textshape.setRight(i1 + textshape.getRight());
			if (zPos != 0) {
				textshape.setShapeBounds(gr.calcRect3D(textshape.getShapeBounds(), zPos));
			}
			textshape.drawRectRotated(gr, textshape.getShapeBounds(), getLabels().getAngle(), zPos);
			gr.getBrush().setVisible(false);
		}
		gr.setTextAlign(newalign);
		boolean view3D = chart.getAspect().getView3D();
		String laststr = text;
		for (int line = 1; line <= numTextLines; line++) {
			String currstr;
			String cn;
			int j = laststr.indexOf(Language.lineSeparator);
			if (j != -1) {
				cn = laststr.substring(0, j);
			} else {
				cn = laststr;
			}
			// Unrotated lines step down one font height before each draw, so the first line sits
			// below the anchor.
			if (angle == 0) {
				y += fontheight;

				gr.setFont(chartfont);
				if (labels.getExponent()) {
					drawExponentLabel(x, y, zPos, cn);
				} else if (view3D) {
					gr.textOut(x, y, zPos, cn);
				} else {
					gr.textOut(x, y, cn);
				}
			} else {
				// Rotated lines step perpendicular to the text direction, the step depending on
				// which quarter the angle falls in.
				if ((angle >= 0) && (angle <= 90)) {
					x += fontheight;
				} else if ((angle > 90) && (angle <= 180)) {
					y -= fontheight;
				} else if ((angle > 180) && (angle <= 270)) {
					x -= fontheight;
				} else if ((angle > 270) && (angle < 360)) {
					y += fontheight;
				}
				gr.rotateLabel(x, y, zPos, cn, angle);
			}
			// Moves past the separator to the remaining text; the last line leaves laststr
			// unchanged.
			if (j >= 0) {
				currstr = laststr.substring(j + 1);
			} else {
				currstr = laststr;
			}
			laststr = currstr;
		}

		gr.setTextAlign(align);

	}
	
	protected StringAlignment getDepthAxisAlign() {
	  return otherSide ? StringAlignment.NEAR : StringAlignment.FAR;
	}
	
	/**
	 * Depth axis line coordinate, measured from the chart rectangle's top or bottom by the depth
	 * offset.
	 */
	private int getDepthAxisPos() {
	  return otherSide ? chart.getChartRect().getBottom() - calcZPos() : chart.getChartRect().getTop() + calcZPos();
	}
	
	/**
	 * Depth titles are drawn at half the 3D depth; other titles reuse drawAxisLabel with exponent
	 * formatting switched off for that call and use the labels' background settings.
	 */
	public void drawTitle(int i, int j) {
		if (isDepthAxis) {
			IGraphics3D igraphics3d = chart.getGraphics3D();
			igraphics3d.setTextAlign(getDepthAxisAlign());
			igraphics3d.setFont(axisTitle.getFont());
			igraphics3d.textOut(i, j, chart.getAspect().getWidth3D() / 2, axisTitle.getCaption());
		} else {
			boolean flag = labels.bExponent;
			labels.bExponent = false;
			drawAxisLabel(axisTitle.getFont(), i, j, axisTitle.getAngle(), axisTitle.getCaption(), null);
			labels.bExponent = flag;
		}
	}
	
	private DateParts decMonths(int num, DateParts d)
	{
	  return decMonths(num, d.day, d.month, d.year);
	}
	
	/**
	 * Argument order differs from incMonths. The result always has day 1; when num reaches or
	 * exceeds the month it wraps to the previous year. Example: March minus 4 gives November of
	 * the previous year.
	 */
	private DateParts decMonths(int num, int day, int month, int year) {
		int newmonth, newyear;
		if (month > num) {
			newmonth = month - num;
			newyear = year;
		} else {
			newyear = year - 1;
			newmonth = 12 - (num - month);
		}
		return new DateParts(newyear, newmonth, 1);
	}
	
	private DateParts incMonths(int num, DateParts d)
	{
	  return incMonths(num, d.year, d.month, d.day);
	}
	
	/**
	 * The result always has day 1. Example: November plus 3 gives 14, which wraps to February of
	 * the next year.
	 */
	private DateParts incMonths(int num, int year, int month, int day) {
		int newmonth, newyear;
		newmonth = month + num;
		newyear = year;
		if (newmonth > 12) {
			newmonth -= 12;
			newyear++;
		}
		return new DateParts(newyear, newmonth, 1);
	}
	
	/**
	 * Calendar stepping applies only when exact date-time labels are on, the axis holds dates and
	 * the step index is 19 or above, the range the switch in dateTimeIncrement handles by calendar
	 * fields.
	 */
	protected double incDecDateTime(boolean inc, double date, double step, int datestep) {
		boolean exact;
		exact = (labels.getExactDateTime() && iAxisDateTime && datestep >= 19);
		return dateTimeIncrement(exact, inc, date, step, datestep);
	}
	
	private DateParts incDecMonths(int i1, DateParts d, boolean isinc)
	{
		return isinc ? incMonths(i1, d) : decMonths(i1, d);
	}
	
	/**
	 * The calendar path rebuilds the date from its parts: indexes 20 to 24 move 1, 2, 3, 4 or 6
	 * months with day 1, index 25 moves one year, and others add the plain step. The numeric path
	 * rounds to 14 decimals with BigDecimal, which trims drift: 0.1 + 0.2 becomes 0.3.
	 */
	public double dateTimeIncrement(boolean extractDateParts, boolean inc, double date, double vStep, int step)
	{
		double res;
		
		if (extractDateParts) {
			DateTime dt = new DateTime(date);
			DateParts d = new DateParts(dt.getYear(), dt.getMonth(), dt.getDay());
			switch (step) {
			case 0x13:
				if (d.day > 15)
					d.day = 15;
				else if (d.day > 1)
					d.day = 1;
				else {
					d = incDecMonths(1, d, inc);
					d.day = 15;
				}
				break;
			case 0x14: // '\024'
				d = incDecMonths(1, d, inc);
				break;

			case 0x15: // '\025'
				d = incDecMonths(2, d, inc);
				break;

			case 0x16: // '\026'
				d = incDecMonths(3, d, inc);
				break;

			case 0x17: // '\027'
				d = incDecMonths(4, d, inc);
				break;

			case 0x18: // '\030'
				d = incDecMonths(6, d, inc);
				break;

			case 0x19: // '\031'
				if (inc) {
					d.year++;
				} else {
					d.year--;
				}
				break;
			default:
				if (inc) {
					date += vStep;
				} else {
					date -= vStep;
				}
				return date;
			}
			res = d.toDouble();
		} else {
			if (!inc) {
				vStep = -vStep;
			}
			BigDecimal f = new BigDecimal(date + vStep);
			res = f.setScale(14, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		
		return res;
	}


	
	public AxisLabelStyle calcLabelStyle() {
	  return getLabels().iStyle == AxisLabelStyle.AUTO ? internalCalcLabelStyle() : labels.iStyle;
	}
	
	/**
	 * Swaps in the given graphics for this draw only and puts the chart's previous graphics back
	 * afterwards.
	 */
	public void draw(IGraphics3D graphics3d, boolean grid) {
		IGraphics3D currGraphics = chart.getGraphics3D();
		chart.setGraphics3D(graphics3d);
		draw(grid);
		chart.setGraphics3D(currGraphics);
	}
	
	public void draw(boolean grid) {
		if(axisDraw == null)
		{
			axisDraw = new AxisDraw(this);
		}
		axisDraw.draw(grid);
	}
	
	/**
	 * Draws the axis line between two positions along the axis. Depth axes run in z at posAxis
	 * from the top or bottom edge offset by iZPos. The bottom axis is extended left by the left
	 * wall and pushed down by its wall, and vertical axes move outward by their wall and extend by
	 * the bottom wall. 3D views use overloads with z.
	 */
	public void drawLineSegment(int pos1, int pos2)
	{
		Rectangle chartRect = chart.getChartRect();
		int wallsize = chart.getWalls().calcWallSize(this);
		if(getIsDepthAxis())
		{
			int dVal;
			if(getOtherSide())
				dVal = (chartRect.getBottom() + chart.getWalls().calcWallSize(chart.getAxes().getBottom())) - iZPos;
			else
				dVal = chartRect.getTop() - iZPos;
			chart.getGraphics3D().line(posAxis, dVal, pos1, posAxis, dVal, pos2);
		} else
		if(getHorizontal())
			if(otherSide)
			{
				if(!chart.getAspect().getView3D())
					chart.getGraphics3D().horizontalLine(pos1, pos2, posAxis);
				else
					chart.getGraphics3D().horizontalLine(pos1, pos2, posAxis, iZPos);
			} else
			if(!chart.getAspect().getView3D())
				chart.getGraphics3D().horizontalLine(pos1 - chart.getWalls().calcWallSize(chart.getAxes().getLeft()), pos2, wallsize + posAxis);
			else
				chart.getGraphics3D().horizontalLine(pos1 - chart.getWalls().calcWallSize(chart.getAxes().getLeft()), pos2, wallsize + posAxis, iZPos);
		else
		{
			if(!otherSide)
				wallsize = -wallsize;
			if(!chart.getAspect().getView3D())
				chart.getGraphics3D().verticalLine(wallsize + posAxis, pos1, pos2 + chart.getWalls().calcWallSize(chart.getAxes().getBottom()));
			else
				chart.getGraphics3D().verticalLine(wallsize + posAxis, pos1, pos2 + chart.getWalls().calcWallSize(chart.getAxes().getBottom()), iZPos);
		}
	}
	
	/**
	 * Must follow any change to the pixel ends, since internalCalcRange divides the new axis size
	 * by the range.
	 */
	private void reCalcSizeCenter() {
		iAxisSize = iEndPos - iStartPos;
		iCenterPos = (iStartPos + iEndPos) / 2;
		internalCalcRange();
	}
	
	/**
	 * Example: a 400-pixel length starting at 40 with start 10 and end 100 percent gives pixels 80
	 * to 440.
	 */
	private void doCalculation(int i, int j) {
		iStartPos = Utils.round(0.01D * j * startPosition) + i;
		iEndPos = Utils.round(0.01D * j * endPosition) + i;
	}
	
	protected void internalCalcPositions() {
		if (isDepthAxis) {
			doCalculation(0, chart.getAspect().getWidth3D());
		} else {
			Rectangle chartrect = chart.getChartRect();
			if (horizontal) {
				doCalculation(chartrect.x, chart.getChartRect().width);
			} else {
				doCalculation(chartrect.y, chart.getChartRect().height);
			}
		}
		reCalcSizeCenter();
	}
	
	public void draw(int i, int j, int k, boolean flag) {
		internalCalcPositions();
		draw(i, j, k, flag, iStartPos, iEndPos);
	}
	
	/**
	 * Uses the given positions instead of a layout pass; these remain set afterwards. The grid is
	 * shown or hidden for this draw only, and getGrid runs first so the grid field exists.
	 */
	public void draw(int i, int j, int k, boolean flag, int l, int i1) {
		labels.position = i;
		posTitle = j;
		posAxis = k;
		iStartPos = l;
		iEndPos = i1;
		reCalcSizeCenter();
		boolean flag1 = getGrid().getVisible();
		grid.setVisible(flag);
		draw(false);
		grid.setVisible(flag1);
	}
	
	/**
	 * Shifts both ends by d and switches to manual scaling. With flag set it only scrolls toward
	 * data beyond the current end: right or up while the maximum is below the data maximum, left
	 * or down while the minimum is above the data minimum.
	 */
	public void scroll(double d, boolean flag) {
		if (!flag || d > 0.0D
				&& maximumValue < chart.internalMinMax(this, false, getHorizontal()) || d < 0.0D
				&& minimumValue > chart.internalMinMax(this, true, getHorizontal())) {
			automatic = false;
			automaticMaximum = false;
			maximumValue += d;
			automaticMinimum = false;
			minimumValue += d;
			invalidate();
		}
	}
	
	public void setMinMax(DateTime datetime, DateTime datetime1) {
	  setMinMax(datetime.toDouble(), datetime1.toDouble());
	}
	
	/**
	 * Arguments are ordered so the smaller becomes the minimum; equal values become a range of
	 * MINAXISRANGE, so setMinMax(5, 5) gives 5 to 5 + 1e-10.
	 */
	public void setMinMax(double minmax, double minmax2)
	{
		automatic = false;
		automaticMinimum = false;
		automaticMaximum = false;
		
		double current;
		boolean swap = minmax > minmax2;
		if(!swap)
		{
			current = minmax;
			minmax = minmax2;
			minmax2 = current;
		}
		internalSetMinimum(minmax2);
		internalSetMaximum(minmax);
		if(maximumValue - minimumValue < MINAXISRANGE)
			internalSetMaximum(minimumValue + MINAXISRANGE);
	}
	
	/**
	 * Passes the chart on to labels and the drawer and points labels back at this axis.
	 */
	public void setChart(IBaseChart iBaseChart) {
	  super.setChart(iBaseChart);

	  if(labels != null)
	  {
		  labels.setChart(chart);
		  labels.axis = this;
	  }
	  
	  if(axisDraw != null)
		  axisDraw.setChart(chart);
	}

	/**
	 * Copies stored bounds into the working fields without the rounding or label adjustment that
	 * adjustMaxMin applies.
	 */
	private void setInternals()
	{
		iMaximum = maximumValue;
		iMinimum = minimumValue;
		internalCalcRange();
	}

	public void draw(int i, int j, int k, boolean flag, double d, double d1, int l, int i1)
	{
		draw(i, j, k, flag, d, d1, desiredIncrement, l, i1);
	}
	
	/**
	 * Temporarily replaces the bounds, increment and automatic flag, draws, then restores them.
	 * The per-end automatic flags are left untouched, and the working range afterwards comes from
	 * the restored stored bounds.
	 */
	public void draw(int pos0, int poslabels, int posaxis, boolean zgrid, double min, double max, double increment, int start1, int end1)
	{
		double swap1 = minimumValue;
		double swap2 = maximumValue;
		double swapincrement = desiredIncrement;
		boolean auto = automatic;
			
		automatic = false;
		minimumValue = min;
		maximumValue = max;
		desiredIncrement = increment;

		setInternals();
		draw(pos0, poslabels, posaxis, zgrid, start1, end1);
		
		minimumValue = swap1;
		maximumValue = swap2;
		desiredIncrement = swapincrement;

		automatic = auto;

		setInternals();

	}
	
	public boolean getMaxRound()
	{
		return maximumRounded;
	}

	public void setMaxRound(boolean maxround)
	{
		if(maxround != maximumRounded)
		{
			maximumRounded = maxround;
			getChart().invalidate();
		}	
	}
	
	public boolean getMinRound()
	{
		return minimumRound;
	}

	public void setMinRound(boolean minround)
	{
		if(minround != minimumRound)
		{
			minimumRound = minround;
			getChart().invalidate();
		}	
	}

	/**
	 * Skipped for a zero-length axis or an empty range. One increment is computed and shared by
	 * both ends: with an increment of 20, a maximum of 93 becomes 100 and a minimum of 7 becomes
	 * 0. Only ends that are automatic and have rounding enabled move.
	 */
	public void calcRoundScales()
	{
		double increment = 0.0D;
		if(iAxisSize != 0)
		{
			if(!iRangezero)
			{
					boolean changed = false;
					boolean doMax = maximumRounded && (automatic || automaticMaximum);
					if(doMax)
					{
						increment = calcIncrement();
						if(increment != 0.0D)
						{
							iMaximum = Math.ceil(iMaximum / increment) * increment;
							changed = true;
						}
					}
					boolean doMin = minimumRound && (automatic || automaticMinimum);
					if(doMax || doMin)
						changed = true;
					if(doMin)
					{
						if(increment == 0.0D)
							increment = calcIncrement();
						if(increment != 0.0D)
							iMinimum = increment * Math.floor(iMinimum / increment);
					}
					if(changed)
						internalCalcRange();
			}
		}
	}
	
	/**
	 * Besides the end labels it measures a midpoint label when the increment is automatic, or
	 * labels one increment in from each end when it is fixed, so the widest likely label sets the
	 * spacing.
	 */
	public double calcIncrement()
	{
		int before;
		if(horizontal)
			before = Math.max(labels.labelWidth(iMinimum), labels.labelWidth(iMaximum));
		else
			before = Math.max(labels.labelHeight(iMinimum), labels.labelHeight(iMaximum));
		double increment = getIncrement();
		double incLabels;
		if(increment == 0.0D)
		{
			if(horizontal)
				incLabels = calcXYIncrement(Math.max(before, labels.labelWidth((iMaximum + iMinimum) * 0.5D)));
			else
				incLabels = calcXYIncrement(Math.max(before, labels.labelHeight((iMaximum + iMinimum) * 0.5D)));
		} else
		if(horizontal)
			incLabels = calcXYIncrement(Math.max(Math.max(before, labels.labelWidth(iMinimum + getIncrement())), labels.labelWidth(iMaximum - getIncrement())));
		else
			incLabels = calcXYIncrement(Math.max(Math.max(before, labels.labelHeight(iMinimum + getIncrement())), labels.labelHeight(iMaximum - getIncrement())));
		if(labels.getAlternate())
			if(getLogarithmic())
				incLabels /= logarithmicBase;
			else
				incLabels /= 2D;
		return incLabels;

	}
	
	/**
	 * Same movement as inflateAxisPos: by j outward from the plot on this axis's side.
	 */
	public int getInflateAxisPos(int i, int j)
	{
		return horizontal ? otherSide ? i - j : i + j : otherSide ? i + j : i - j;
	}

	public void setPosTitle(int postitle)
	{
		posTitle = postitle;
	}
	
	public Axis getPartnerAxis() 
	{
		return partnerAxis;
	}

	public void setPartnerAxis(Axis value) 
	{
		if (partnerAxis != value)
			partnerAxis = value;
	}
	
  public boolean getUsePartnerAxis() {
    return usePartnerAxis;
  }

  public void setUsePartnerAxis(boolean value) {
    usePartnerAxis = value;
  }


	
}
