/*
 * Draws a grid of values as contour lines. For each level value it finds where the surface over
 * every grid cell crosses that value, then draws the resulting lines, optionally with filled
 * bands, pointers and labels. Contour holds the settings and the level list. Before each chart
 * draw, createAutoLevels rebuilds evenly spaced levels when automatic, and draw then hands off to
 * a ContourDraw built in readResolve. ContourDraw copies the levels into TempLevel entries and
 * splits each cell into four triangles around its center. It looks up the crossed sides in SIDES
 * and either stores short pixel pieces (FAST) or joins axis-value pieces into polylines kept on
 * each level (SEGMENTS), then fills bands, draws lines and marks, and draws the frame. In 3D every
 * line lies on a horizontal plane at YPosition or at each level's own value.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.Aspect;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.PointDouble;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.editors.gallery.Gallery;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.legend.LegendTextStyle;
import com.talverex.teechart.misc.Utils;

import java.text.DecimalFormat;
import java.util.Arrays;

public class Contour extends Custom3DGrid
{
	/** 
	 * Cell side lookup, indexed by the signs (-1, 0, 1) of a corner, the cell center
	 * and the next corner. 0 means the level does not cross that part of the cell.
	 */
	static final byte[][][] SIDES={
		{ {0, 0, 8}, {0, 2, 5}, {7, 6, 9} },
		{ {0, 3, 4}, {1, 3, 1}, {4, 3, 0} },
		{ {9, 6, 7}, {5, 2, 0}, {8, 0, 0} }
	};

	/**
	 * Built in readResolve, which runs from the constructor and again after deserialization, so
	 * this transient field is rebuilt before any draw.
	 */
	private transient ContourDraw cDraw;
	
	private boolean automaticLevels;

	private ContourLevels levels;
	private int numLevels;
	
	/**
	 * @see #getDrawingalgorithm()
	 * @see #setDrawingalgorithm(ContourConstruction)
	 */
	private ContourConstruction drawingalgorithm;
	
	/**
	 * Text of the mark for the level being drawn; drawLevelLines sets it and drawSingleMark reads
	 * it, so it only holds meaning during a draw.
	 */
	private String tmpSt;
	
	private boolean fillLevels;
	private SeriesPointer pointer;
	private ChartPen framepen;
	private ContourSeriesMarks contourmarks;
	private double yPosition;
	private boolean yPositionLevel;
	
	/**
	 * True while createAutoLevels or clearAutoLevels rewrite the level list.
	 */
	protected transient boolean iModifyingLevels;
	
	/**
	 * Optional hook consulted by createAutoLevels for each generated level; null keeps the evenly
	 * spaced values and palette colors.
	 */
	protected transient LevelResolver levelResolver;

	/**
	 * Line color for every level when FillLevels is on; Color.EMPTY there makes each line take its
	 * own level color instead.
	 */
	public Color LinesColor;

	public Contour() {
		this((IBaseChart)null);
	}
	
	public Contour(IBaseChart c)
	{				
		super(c);
		
		automaticLevels=true;
		levels=new ContourLevels();
		// Ten automatic levels by default; the list itself stays empty until createAutoLevels runs
		// before the first chart draw that has points.
		numLevels=10;
		
		drawingalgorithm=ContourConstruction.SEGMENTS;
		
		fillLevels=false;
		
		pointer=null;
		framepen=null;

		LinesColor=Color.EMPTY;
		
		getMarks().setTransparent(true);
		
		getFrame().color=Color.BLACK;	
		// Replaces the EMPTY value set above, so filled contours get black lines unless LinesColor
		// is set back to EMPTY.
		LinesColor=Color.BLACK;
		getFrame().setVisible(false);
						
	    // Creates the ContourDraw helper; draw relies on cDraw being set.
	    readResolve();
		
	}
	
	@Override
	public void createSubGallery(Gallery g)
	{
		super.createSubGallery( g);
		
		g.createSubChart(Language.getString("Colors"));
		g.createSubChart(Language.getString("Positions"));
		
	}

	/**
	 * The resolver only acts when createAutoLevels runs, so it affects automatic levels only.
	 */
	public void setContourLevelResolver(LevelResolver aResolver) {
		levelResolver=aResolver;
	}
	
	public void removeContourLevelResolver() {
		levelResolver=null;
	}
	
	/**
	 * Returns the pen used to draw the frame around the contour area.
	 * 
	 * @return ChartPen
	 */
	public ChartPen getFrame()
	{
		if (framepen==null) framepen=new ChartPen(chart, Color.BLACK, false);
		
		return framepen;
	}
	
	@Override
	public String getDescription()
	{
		return Language.getString("GalleryContour");
	}
	
	//  if AutomaticLevels, return NumLevels, otherwise, Levels.Count
	private int calcNumLevels()
	{
		return getAutomaticLevels()?numLevels:getLevels().size();
	}	
	
	/**
	 * If true, NumLevels are automatically calculated between the minimum and maximum Y values.
	 * 
	 * @return boolean
	 * @see #setAutomaticLevels(boolean)
	 */
	public boolean getAutomaticLevels()
	{
		return automaticLevels;
	}
	
	/**
	 * If true, NumLevels are automatically calculated between the minimum and maximum Y values.
	 * 
	 * @param value boolean
	 * @see #getAutomaticLevels()
	 */
	public void setAutomaticLevels(boolean value)
	{
		// Switching to automatic, or setting it true again, empties the list so createAutoLevels
		// refills it with NumLevels entries before the next draw.
		automaticLevels=setBooleanProperty(automaticLevels, value);
		
		if (automaticLevels) clearAutoLevels();
	}
	
	private void clearAutoLevels() {
		// The finally block resets the flag even if clear throws.
		iModifyingLevels=true;
		
		try
		{
			levels.clear();	
		}
		finally
		{
			iModifyingLevels=false;
		}
	}
	
	public ContourSeriesMarks getContourMarks()
	{
		if (contourmarks==null) contourmarks=new ContourSeriesMarks(this);
		
		return contourmarks;
	}

	public void setContourMarks(ContourSeriesMarks value) {
		contourmarks=value;
	}

	/**
	 * If true, the areas between levels are filled with the level colors.
	 * 
	 * @return boolean
	 * @see #setFillLevels(boolean) 
	 */
	public boolean getFillLevels()
	{
		return fillLevels;
	}
	
	/**
	 * Returns the pointer drawn at the points of each level line.
	 * 
	 * @return SeriesPointer
	 */
	public SeriesPointer getPointer()
	{
		// Created on first use as a hidden 2x2 pointer with a hidden pen, so pointers only appear
		// once made visible.
		if (pointer==null)
		{
			pointer=new SeriesPointer(chart, this);
			pointer.getPen().setVisible(false);
			pointer.setVertSize(2);
			pointer.setHorizSize(2);
			pointer.setVisible(false);
		}
			
		return pointer;
	}
	
	/**
	 * If true, the areas between levels are filled with the level colors.
	 * 
	 * @param value boolean
	 * @see #getFillLevels()
	 */
	public void setFillLevels(boolean value)
	{
		fillLevels=setBooleanProperty(fillLevels, value);
	}
	
	/**
	 * Sets how to draw levels.
	 * <BR>
	 * If ContourConstruction.FAST draws the level line pieces of each cell.
	 * <BR>
	 * If ContourConstruction.SEGMENTS forms a polyline with the level points.
	 * 
	 * @return ContourConstruction
	 * @see #setDrawingalgorithm(ContourConstruction)
	 */
	public ContourConstruction getDrawingalgorithm()
	{
		return drawingalgorithm;
	}	
	
	/**
	 * Sets how to draw levels.
	 * <BR>
	 * If ContourConstruction.FAST draws the level line pieces of each cell.
	 * <BR>
	 * If ContourConstruction.SEGMENTS forms a polyline with the level points.
	 * 
	 * @param value ContourConstruction
	 * @see #getDrawingalgorithm()
	 */
	public void setDrawingalgorithm(ContourConstruction value)
	{
		drawingalgorithm=value;
	}
	
	@Override
	public void setSubGallery(int index)
	{
		// Indices 2 and 3 select this class's own sub charts: one color per point, or each level
		// drawn at its own value; other indices go to the base class.
		if (index==2) setColorEach(true);
		else if (index==3) setYPositionLevel(true);
		else super.setSubGallery(index);
	}
	
	/**
	 * If AutomaticLevels is true, sets how many levels to create and draw between the minimum and maximum Y values
	 *
	 * @return int
	 * 
	 * @see #setAutomaticLevels(boolean)
	 */
	public int getNumLevels()
	{
		return numLevels;	
	}
	
	//  doSetNumLevels
	private void doSetNumLevels(int p)
	{
		// With automatic levels the old list is dropped so createAutoLevels rebuilds it with the
		// new count; with manual levels only the stored count changes, and calcNumLevels keeps
		// using the list size.
		numLevels=setIntegerProperty(numLevels,p);
		
		if (getAutomaticLevels())
		{
			levels.clear();
			setAutomaticLevels(true);
		}		
	}	
	
	/**
	 * If AutomaticLevels is true, sets how many levels to create and draw between the minimum and maximum Y values
	 *
	 * @param value int
	 * 
	 * @see #getNumLevels()
	 */
	public void setNumLevels(int value)	
	{
		doSetNumLevels(value);
	}
	
	/**
	 * Returns the levels list.
	 * @return ContourLevels
	 */
	public ContourLevels getLevels()
	{
		return levels;
	}
		
	/**
	 * Sets the levels list specifing the values where to split and color the ranges.
	 * @param value ContourLevels
	 */
	public void setLevels(ContourLevels value)
	{
		// If AutomaticLevels is still true, createAutoLevels clears and refills this list before
		// the next draw.
		levels=value;
	}
	
	/**
	 * Returns the vertical position where to draw the contour levels.
	 * If YPositionLevel is true each level is drawn at its own level value instead.
	 * 
	 * @return double
	 * @see #getYPositionLevel()
	 * @see #setYPosition(double)
	 */
	public double getYPosition()
	{
		return yPosition;	
	}
	
	/**
	 * Sets the vertical position where to draw the contour levels.
	 * If YPositionLevel is true each level is drawn at its own level value instead.
	 * 
	 * @param value double
	 * @see #getYPosition()
	 * @see #setYPositionLevel(boolean)
	 */
	public void setYPosition(double value)
	{
		yPosition=setDoubleProperty(yPosition, value);	
	}
	
	/**
	 * If false, assigns as YPosition of the countour the value sets in YPosition property, otherwise
	 * the countour will be placed at the Level Value.
	 * 
	 * @return boolean
	 * @see #setYPositionLevel(boolean)
	 */
	public boolean getYPositionLevel()
	{
		return yPositionLevel;
	}
	
	/**
	 * If false, assigns as YPosition of the countour the value sets in YPosition property, otherwise
	 * the countour will be placed at the Level Value.
	 * 
	 * @param value boolean
	 * @see #getYPositionLevel()
	 */
	public void setYPositionLevel(boolean value)
	{
		yPositionLevel=setBooleanProperty(yPositionLevel, value);
	}
	
	//  addSampleValues
	@Override
	protected void addSampleValues(int NumValues)
	{
		super.addSampleValues( NumValues);
		
		// Puts the contour plane halfway up the Y range; values from 0 to 100 give a YPosition of
		// 50.
		yPosition=(vyValues.getMaximum()+vyValues.getMinimum())*0.5;
	}
	
	/**
	 * Z values go on the depth axis in 3D, and on the vertical axis in 2D or when no chart is
	 * attached. ContourDraw uses this axis for the Z coordinate of every point and for the frame.
	 */
	public Axis getZAxis()
	{
		// It finds the correct Axis based on the fact that the contour axis are three
		return (chart!=null)?
				(chart.getAspect().getView3D()?
							chart.getAxes().getDepth():
							getVertAxis())
					:getVertAxis();
	}
	
	@Override
	protected void draw()
	{
		// Nothing is drawn for an empty series; ContourDraw.draw also requires at least one level.
		if (getCount()>0) cDraw.draw();
	}
	
	@Override
	public void drawMarks()
	{
		// When marks are placed along segments, ContourDraw draws them itself, so per-point marks
		// are skipped.
		if (!contourmarks.atSegments) super.drawMarks();
	}
	
	@Override
	protected void drawMark(int valueIndex, String s, SeriesMarksPosition aPos)
	{
		if (!contourmarks.atSegments)
		{
			// Each point's mark sits at its X pixel and at the vertical position of its Z value,
			// matching the 2D layout where the vertical axis shows Z.
			aPos.leftTop.x=calcXPos(valueIndex);
			aPos.leftTop.y=calcYPosValue(getZValues().getValue(valueIndex));

			super.drawMark(valueIndex, s, aPos);
		}
	}
	
	//
	//   getMaxYValue(). In 2D the vertical axis shows the Z values.
	//
	@Override
	public double getMaxYValue()
	{
		return chart.getAspect().getView3D()?super.getMaxYValue():vzValues.getMaximum();
	}
	
	/**
	 * As in getMaxYValue, the 2D vertical range comes from the Z values.
	 */
	@Override
	public double getMinYValue()
	{
		return chart.getAspect().getView3D()?super.getMinYValue():vzValues.getMinimum();
	}
	
	@Override
	public void doBeforeDrawChart()
	{
		super.doBeforeDrawChart();
		
		// Levels are rebuilt on every chart draw, so automatic levels follow data changes;
		// ContourDraw later reads them by index.
		if (getCount()>0) createAutoLevels();
	}
	
	/**
	 * If AutomaticLevels is true, recreates NumLevels levels evenly spaced
	 * from the minimum Y value over the Y range.
	 */
	public void createAutoLevels()
	{
		// A NumLevels of zero or less leaves the current list untouched.
		if (automaticLevels && numLevels>0)
		{
			iModifyingLevels=true;
			
			// Auto repaint is switched off while the list is rebuilt and restored to its previous
			// value afterwards.
			boolean oldRepaint=chart.getAutoRepaint();
			chart.setAutoRepaint(false);
			
			// The step spreads levels from the minimum to the maximum inclusive. Min 0, max 90 and
			// 10 levels give a step of 90/9 = 10, so levels 0, 10 ... 90. With one level the
			// divisor is clamped to 1 and only the minimum is used.
			double tmpStep=getYValues().getRange()/Math.max(1.0, numLevels-1.0);
			
			levels.clear();
			
			for (int t=0; t<numLevels; t++)
			{
				ContourLevel level=new ContourLevel(this, t);
				levels.add(level);
				
				level.setUpToValue(vyValues.getMinimum()+t*tmpStep);
				// With ColorEach the level takes the t-th value color; otherwise it takes the
				// palette color for its own value.
				level.setColor(getColorEach()?getValueColor(t):getValueColorValue(level.getUpToValue()));
				
				// The resolver's returned value and color replace both computed ones; a null
				// result would fail when props.lValue is read.
				if (levelResolver!=null)
				{
					LevelProps props=levelResolver.getLevel(t, level.getUpToValue(), level.getColor());
					level.setUpToValue(props.lValue);
					level.setColor(props.color);
				}
			}
			
			iModifyingLevels=false;
			chart.setAutoRepaint(oldRepaint);
		}
	}
	
	// 
	//      readResolve. Called after deserialization and from the constructor
	//                   to create the level drawer.
	// 
	
	@Override
	protected Object readResolve()
	{		
		cDraw=new ContourDraw(this);
	
		return super.readResolve();
	}
	
	@Override
	public int getCountLegendItems()
	{
		// One legend entry per level in the list.
		return levels.size();		
	}	
			
	/**
	 * Returns the Legend text for each level, its UpToValue.
	 * 
	 * @param valueIndex int
	 * @return String
	 * @see Series#getLegendString(int, LegendTextStyle )
	 */
	@Override
	public String getLegendString(int valueIndex, LegendTextStyle style)
	{
		return Double.toString(legendLevel(valueIndex).getUpToValue());		
	}
	
	//  legendLevel, levels are listed in reverse order
	
	private ContourLevel legendLevel(int valueIndex)
	{
		// Legend rows run from the highest level down; with 10 levels, row 0 shows level 9 and row
		// 9 shows level 0.
		int levelIndex=levels.size()-valueIndex-1; 
		return levels.getLevel(levelIndex);
	}

	/**
	 * Value and color pair returned by a LevelResolver. As an inner class, instances are created
	 * through a Contour instance.
	 */
	public final class LevelProps {
		double lValue;
		Color color;
		
		public LevelProps(LevelProps props)
		{
			this(props.lValue, props.color);
		}

		public LevelProps(double aValue, Color aColor)
		{
			lValue=aValue;
			color=aColor;
		}
		
		public void setColor(Color col)
		{
			color=col;
		}
		
		public void setLevelValue(double value)
		{
			lValue=value;
		}
		
		public Color getColor()
		{
			return color;
		}
		
		public double getLevelValue()
		{
			return lValue;
		}		
	}
	
	/**
	 * Per-draw copy of one level: its value, fill and line colors and pen. For FAST drawing it
	 * also holds a growing array of line pieces, with Count in use and Allocated capacity.
	 */
	final class TempLevel
	{
		// Methods
		public TempLevel(double aUpToValue, Color aColor)
		{
			UpToValue=aUpToValue;
			Color=aColor;
		}
		// Properties
		public ContourLevel Level;

		public double UpToValue;
		public Color Color;
		public Color LineColor;

		public int Count=0;
		public int Allocated=10;
		public LevelLine[] Line=new LevelLine [Allocated];
		
		public ChartPen pen;
	}
	
	
	/**
	 * Holds all per-draw state. The cell arrays, P, tmpY and tLevel are overwritten for each cell,
	 * level or segment, so its methods depend on the call order set by draw.
	 */
	public final class ContourDraw extends TeeBase
	{
		private Contour contour;
		
		/**
		 * Two ends count as one point when they differ by at most tol on each axis
		 * (checkOtherSegments), or when invtol times their summed distance rounds to zero
		 * (addSegmentLine).
		 */
		double tol=0.0001;
		double invtol=10000;
		
		//  Level difference for each point, [0..4] Point 0 is center coordinate
	    private double[] difY=new double[5];

		//  Coordinates for each point of the face
		private double[] cellX=new double[5];
		private double[] cellZ=new double[5];
		/**
		 * Pixel versions of cellX and cellZ, filled and read only by the FAST path.
		 */
		int[] cellXi=new int[5];
		int[] cellZi=new int[5];

		/**
		 * Pixel points of the segment or single point being drawn; drawPointers reads it, and it
		 * is set to null after each use.
		 */
		Point [] P;
		
		private TempLevel[] iLevels;
		private IsoSurface iso;
		private TempLevel tLevel;
		
		boolean tmpDrawMarks;
		
		private int tmpNumLevels;
		
		private Axis tmpZAxis; // It is the axis where the z values are placed (depending on 2D/3D)
		/**
		 * Vertical pixel position of the contour plane, taken from YPosition or from the current
		 * level value; in 3D every line, pointer and mark is placed at this height.
		 */
		int tmpY;
		
		private ContourConstruction algo=ContourConstruction.SEGMENTS;
		
		public ContourDraw(Contour aContour) {
			super(aContour.chart);
			
			contour=aContour;
		}
		
		private void draw()
		{
			// Levels are read by index up to NumLevels when automatic, otherwise up to the size of
			// the levels list.
			if (contour.getCount()>0 && contour.calcNumLevels()>0)
			{
				tmpNumLevels=contour.calcNumLevels();

				iLevels=new TempLevel [tmpNumLevels];

				for (int t=0; t<tmpNumLevels; t++)
				{
					ContourLevel level=contour.getLevels().getLevel(t);
					iLevels[t]=new TempLevel(level.getUpToValue(), level.getColor());
				}

				// The algorithm is fixed for the whole draw; prepareLevels, calcLevel and
				// drawLevelLines all branch on this copy.
				algo=contour.drawingalgorithm;

				// Order matters: prepareLevels resets each level's pieces, calculateLevels fills
				// them, drawLevelLines consumes them, and the frame is drawn last.
				prepareLevels();

				calculateLevels();

				drawLevelLines();
				
				if (contour.getFrame().getVisible()) drawFrame();
			}			
		}
		
		private void prepareLevels()
		{
			tmpZAxis=contour.getZAxis();

			for (int t=0; t<tmpNumLevels; t++)
			{
				ContourLevel level=contour.getLevels().getLevel(t);

				iLevels[t].Level=level;
				
				iLevels[t].UpToValue=level.getUpToValue();
				iLevels[t].Color=level.internalColor();

				if (algo==ContourConstruction.SEGMENTS)
				{
					// Segments live on the ContourLevel itself and are joined across cells, so
					// they must be cleared first or the previous draw's polylines would be
					// extended and redrawn.
					iLevels[t].Level.segments.clear();
				}
				else
				{
					iLevels[t].Count=0;
					// Allocated 0 makes calcLinePoints grow the existing Line array by 1000 on the
					// first piece; LevelLine objects already in it are reused.
					iLevels[t].Allocated=0;
				}
				
				iLevels[t].pen=iLevels[t].Level.getInternalPen();

				// Without fill, lines use the level color. With fill, they use LinesColor, falling
				// back to the level color when LinesColor is EMPTY.
				if (!contour.getFillLevels())
				{
					iLevels[t].LineColor=iLevels[t].Color;
				}
				else
				{
					iLevels[t].LineColor=contour.LinesColor;
					if (iLevels[t].LineColor==Color.EMPTY) iLevels[t].LineColor=iLevels[t].Color;
				}
			};
		}
		
		
		private void calculateLevels()
		{
			// existFourGridIndex reports whether a cell's four corners exist and sets
			// valueIndex0..3, which the code below reads as those corners.
			contour.iNextXCell=1;
			contour.iNextZCell=1;

			for (int IZ=1; IZ<contour.iNumZValues; IZ++)
			{
				for (int IX=1;IX<contour.iNumXValues; IX++)
				{
					if (contour.existFourGridIndex(IX,IZ))
					{
						// Corner numbering used below: 1 is (x of index0, z of index0), 2 is (x of
						// index1, z of index0), 3 is (x of index1, z of index3), 4 is (x of
						// index0, z of index3), and 0 is the center. SEGMENTS keeps these in axis
						// values.
						if (algo==ContourConstruction.SEGMENTS)
						{
						    cellZ[1]=contour.vzValues.getValue(contour.valueIndex0);
						    cellZ[3]=contour.vzValues.getValue(contour.valueIndex3);
							cellZ[2]=cellZ[1];
							cellZ[4]=cellZ[3];
							cellZ[0]=(cellZ[1]+cellZ[3])*0.5;

						    cellX[1]=contour.vxValues.getValue(contour.valueIndex0);
							cellX[2]=contour.vxValues.getValue(contour.valueIndex1);
							cellX[3]=cellX[2];
							cellX[4]=cellX[1];
							cellX[0]=(cellX[1]+cellX[2])*0.5;
						}
						else
						{
							// FAST converts the corners to pixels at once, halving with integer
							// division for the center, since its pieces are drawn as they are.
							cellZi[1]=tmpZAxis.calcYPosValue(contour.vzValues.getValue(contour.valueIndex0));
							cellZi[3]=tmpZAxis.calcYPosValue(contour.vzValues.getValue(contour.valueIndex3));
							cellZi[2]=cellZi[1];
							cellZi[4]=cellZi[3];
							cellZi[0]=(cellZi[1]+cellZi[3])/2;

							Axis ax=contour.getHorizAxis();
							cellXi[1]=ax.calcXPosValue(contour.getXValues().getValue(contour.valueIndex0));
							cellXi[2]=ax.calcXPosValue(contour.getXValues().getValue(contour.valueIndex1));
							cellXi[3]=cellXi[2];
							cellXi[4]=cellXi[1];
							cellXi[0]=(cellXi[1]+cellXi[2])/2;
						}
						ValueList yv=contour.getYValues();
						double txVal,txVal1,txVal2,txVal3;
						double maxValue,minValue,centralPoint;

						txVal=yv.getValue(contour.valueIndex0);
						txVal3=yv.getValue(contour.valueIndex3);
						txVal1=yv.getValue(contour.valueIndex1);
						txVal2=yv.getValue(contour.valueIndex2);

						// The center value is the mean of the four corners; corners 1, 3, 5 and 7
						// give 4.
						centralPoint=(txVal+txVal3+txVal1+txVal2)*0.25;

						if (txVal3<txVal)
							minValue=txVal3;
						else
							minValue=txVal;
						if (txVal1<minValue)
							minValue=txVal1;
						if (txVal2<minValue)
							minValue=txVal2;

						// A cell whose lowest corner is above the last level, or whose highest
						// corner is below the first, is skipped before any level is tested.
						if (minValue<=iLevels[tmpNumLevels-1].UpToValue)
						{
							if (txVal3>txVal)
								maxValue=txVal3;
							else
								maxValue=txVal;
							if (txVal1>maxValue)
								maxValue=txVal1;
							if (txVal2>maxValue)
								maxValue=txVal2;
							if (maxValue>=iLevels[0].UpToValue)
							{
								for (int l=0;l<tmpNumLevels;l++)
								{
									tLevel=iLevels[l];
									// Only levels within the cell's min..max can cross it. difY
									// then holds each point's value minus the level, so corners 2
									// and 6 against level 4 give -2 and 2, and calcLevel works
									// from these signs.
									if ((tLevel.UpToValue>=minValue)&&(tLevel.UpToValue<=maxValue))
									{
										difY[1]=txVal-tLevel.UpToValue;
										difY[2]=txVal1-tLevel.UpToValue;
										difY[3]=txVal2-tLevel.UpToValue;
										difY[4]=txVal3-tLevel.UpToValue;
										difY[0]=centralPoint-tLevel.UpToValue;

										calcLevel(l);
									};
								}
							}
						}
					}
				}
			}
			
		}
		
		//  --- calcPointsSegment--------------
		//  p1, p2: coords 1..4   CellSide:1..9
		
		private void calcPointsSegment(int p1, int p2, int CellSide, int iLevel)
		{
			double x1;
			double z1;
			
			double x2;
			double z2=0;
			
			// Sides 1 to 3 join two of the known points (corner p1, center, corner p2). Sides 4 to
			// 6 join one known point to an interpolated crossing. Sides 7 to 9 join two
			// interpolated crossings.
			switch (CellSide)
			{
				case 1:
					x1=cellX[p1];
					z1=cellZ[p1];
					x2=cellX[0];
					z2=cellZ[0];
					break;	// Side 1

				case 2:
					x1=cellX[0];
					z1=cellZ[0];
					x2=cellX[p2];
					z2=cellZ[p2];
					break; // Side 2

				case 3:
					x1=cellX[p2];
					z1=cellZ[p2];
					x2=cellX[p1];
					z2=cellZ[p1];
					break; // Side 3

				case 4:
					x1=cellX[p1];
					z1=cellZ[p1];
					PointDouble point=pointSect(0,p2);
					x2=point.x;
					z2=point.y;
					break; // Side 4

				case 5:
					x1=cellX[0];
					z1=cellZ[0];
					point=pointSect(p2,p1);
					x2=point.x;
					z2=point.y;
					break; // Side 5

				case 6:
					x1=cellX[p2];
					z1=cellZ[p2];
					point=pointSect(p1,0);
					x2=point.x;
					z2=point.y;
					break; // Side 6

				case 7:
					point=pointSect(p1,0);
					x1=point.x;
					z1=point.y;
					PointDouble point1=pointSect(0,p2);
					x2=point1.x;
					z2=point1.y;
					break; // Side 7

				case 8:
					point=pointSect(0,p2);
					x1=point.x;
					z1=point.y;
					point1=pointSect(p2,p1);
					x2=point1.x;
					z2=point1.y;
					break; // Side 8

				case 9:
					point=pointSect(p2,p1);
					x1=point.x;
					z1=point.y;
					point1=pointSect(p1,0);
					x2=point1.x;
					z2=point1.y;
					break; // Side 9

				default:
					x2=0;
					z1=0;
					x1=0;
					break;
			}
			
			// Both ends are in axis values; addSegmentLine joins the piece into the level's
			// polylines.
			addSegmentLine(x1,z1,x2,z2,iLevel);
		}

		//  --- PointSectInt ------------------
		
		private Point pointSectInt(int p1, int p2)
		{
			// Same interpolation as pointSect, but on the pixel corners and rounded to whole
			// pixels.
			double d=difY[p2]-difY[p1];
			
			Point result=new Point();
			
			if (d!=0)
			{
				double f=1/d;
				result.x=Utils.round((difY[p2]*cellXi[p1]-difY[p1]*cellXi[p2])*f);
				result.y=Utils.round((difY[p2]*cellZi[p1]-difY[p1]*cellZi[p2])*f);
			}
			else
			{
				result.x=Utils.round(cellXi[p2]-cellXi[p1]);
				result.y=Utils.round(cellZi[p2]-cellZi[p1]);
			};
			
			return result;
		}
		
		// Returns the point between p1 and p2 where the level crosses, proportionate to the level differences.
		private PointDouble pointSect(int p1, int p2)
		{
			// Linear interpolation between p1 and p2. With difY -1 at p1 (x 0) and 3 at p2 (x 4),
			// (3*0 - (-1)*4)/4 gives x 1, where the value reaches the level a quarter of the way
			// along.
			double d=difY[p2]-difY[p1];
			
			PointDouble result=new PointDouble();
			
			if (d!=0)
			{
				double f=1/d;
				result.x=(difY[p2]*cellX[p1]-difY[p1]*cellX[p2])*f;
				result.y=(difY[p2]*cellZ[p1]-difY[p1]*cellZ[p2])*f;
			}
			else
			{
				result.x=cellX[p2]-cellX[p1];
				result.y=cellZ[p2]-cellZ[p1];
			};
		
			return result;
		}

		//  calcLinePoints
		private void calcLinePoints(int p1, int p2, int CellSide, int iLevel)
		{
			// Stores one pixel piece for FAST drawing in the level's Line array, growing it by
			// 1000 slots whenever Count reaches Allocated; the side cases match calcPointsSegment.
			TempLevel level=iLevels[iLevel];
			
			if (level.Count>=level.Allocated)
			{
				level.Allocated+=1000; 
				level.Line=Arrays.copyOf(level.Line, level.Allocated);
			}

			// A LevelLine left in this slot by an earlier draw is reused instead of allocating a
			// new one.
			if (level.Line[level.Count]==null)
				level.Line[level.Count]=new LevelLine();

			LevelLine line=level.Line[level.Count];

			switch (CellSide)
			{
				case 1: 
						line.x1=cellXi[p1];
						line.z1=cellZi[p1];
						line.x2=cellXi[0];
						line.z2=cellZi[0]; break;	// Side 1

				case 2: 
						line.x1=cellXi[0];
						line.z1=cellZi[0];
						line.x2=cellXi[p2];
						line.z2=cellZi[p2]; break; // Side 2

				case 3: 
						line.x1=cellXi[p2];
						line.z1=cellZi[p2];
						line.x2=cellXi[p1];
						line.z2=cellZi[p1]; break; // Side 3

				case 4: 
					
						line.x1=cellXi[p1];
						line.z1=cellZi[p1];
						Point point=pointSectInt(0,p2);
						line.x2=point.x;
						line.z2=point.y; break; // Side 4

				case 5: 
						line.x1=cellXi[0];
						line.z1=cellZi[0];
						point=pointSectInt(p2,p1);
						line.x2=point.x;
						line.z2=point.y; break; // Side 5

				case 6: 
						line.x1=cellXi[p2];
						line.z1=cellZi[p2];
						point=pointSectInt(p1,0);
						line.x2=point.x;
						line.z2=point.y; break; // Side 6

				case 7: 
						point=pointSectInt(p1,0);
						line.x1=point.x;
						line.z1=point.y;
						Point point1=pointSectInt(0,p2);
						line.x2=point1.x;
						line.z2=point1.y; break; // Side 7

				case 8: 
						point=pointSectInt(0,p2);
						line.x1=point.x;
						line.z1=point.y;
						point1=pointSectInt(p2,p1);
						line.x2=point1.x;
						line.z2=point1.y; break; // Side 8

				case 9: 
						point=pointSectInt(p2,p1);
						line.x1=point.x;
						line.z1=point.y;
						point1=pointSectInt(p1,0);
						line.x2=point1.x;
						line.z2=point1.y; break; // Side 9
			};

			level.Line[level.Count]=line;
			level.Count++;
			
			iLevels[iLevel]=level;
			
		}

		//  addSegmentLine
		private void addSegmentLine(double x1, double z1, double x2, double z2, int iLevel)
	    {
			// Tries each existing segment of the level. A piece end matching the segment's start
			// is prepended, and one matching its end is appended; the piece's other end becomes
			// the new extreme point. Segment (0,0)-(1,0) plus piece (1,0)-(2,1) becomes
			// (0,0)-(1,0)-(2,1).
			boolean add=false;

			ContourLevel level=contour.levels.getLevel(iLevel);

			for (int t=0; t<level.segments.size(); t++)
			{
				// A match needs invtol times the summed x and z distance to round to zero; a
				// distance of 0.00003 gives 0.3 and matches, while 0.0001 gives 1 and does not.
				LevelSegment segment=level.segments.getItem(t);
				// It controls if the end point is the start point of a considered segment.

				if (Utils.round(invtol*
								(Math.abs(x1-segment.points[0].x)+Math.abs(z1-segment.points[0].y)))==0)
				{
					add=true;
					segment.count++;
					// Offset 1 leaves slot 0 free for the new start point.
					segment.points=updateArray(segment.count,1,segment.points);
					segment.points[0]=new LevelPoint(x2,z2);

					if (level.segments.size()>1)
					{
						// The new start may now touch another segment of this level, so the two
						// are merged and the search ends.
						checkOtherSegments(t,0,level);
						add=true;
						break;
					};
				}
				// Controls whether the start point is the start point of a segment considered.
				else
					if (Utils.round(invtol*
						(Math.abs(x2-segment.points[0].x)+Math.abs(z2-segment.points[0].y)))==0)
					{
						add=true;
						segment.count++;
						segment.points=updateArray(segment.count,1,segment.points);
						segment.points[0]=new LevelPoint(x1,z1);

						if (level.segments.size()>1)
						{
							checkOtherSegments(t,0,level);
							add=true;
							break;
						}
					}
					// It controls if the end point is the end point of a segment considered.
					else
						if (Utils.round(invtol*
										(Math.abs(x1-segment.points[segment.count-1].x)+Math.abs(z1-segment.points[segment.count-1].y)))==0)
						{
							add=true;
							segment.count++;
							// Offset 0 keeps the old points in place and leaves the last slot for
							// the new end point.
							segment.points=updateArray(segment.count,0,segment.points);
							segment.points[segment.count-1]=new LevelPoint(x2,z2);

							if (level.segments.size()>1)
							{
								checkOtherSegments(t,segment.count-1,level);
								add=true;
								break;
							}
						}
						// It controls if the start point is the end point of a considered segment.
						else
							if (Utils.round(invtol*
											(Math.abs(x2-segment.points[segment.count-1].x)+Math.abs(z2-segment.points[segment.count-1].y)))==0)
							{
								add=true;
								segment.count++;
								segment.points=updateArray(segment.count,0,segment.points);
								segment.points[segment.count-1]=new LevelPoint(x1,z1);

								if (level.segments.size()>1)
								{
									checkOtherSegments(t,segment.count-1,level);
									add=true;
									break;
								}
							}
			}
			// Starts a new segment, as the starting points of re-analyze segments don't match the endpoints of this segment
			if (!add)
			{
				// A piece touching no segment starts a new two-point segment.
				LevelSegment segment=new LevelSegment();
				segment.count=2;
				segment.points=new LevelPoint[2];
				
				segment.points[0]=new LevelPoint(x1,z1);
				segment.points[1]=new LevelPoint(x2,z2);

				level.segments.add(segment);
			}
	    }

		//  updateArray
		
		private LevelPoint[] updateArray(int n, int i, LevelPoint[] arr)
		{
			// Copies arr into a new array of length n, shifted right by i, so n must be at least
			// arr.length+i. Three points with n 4 and i 1 fill slots 1..3 and leave slot 0 null.
			LevelPoint[] punti2=new LevelPoint[n];
			
			int k=0;
			
			for (int t=0+i; t<arr.length+i; t++)
			{			
				punti2[t]=arr[k++];
			}
			
			return punti2;
		}
		
		//    checkOtherSegments, joins the segment s1 with another one touching its point idx
		private void checkOtherSegments(int s1, int idx, ContourLevel level)
	    {
			int k;
			
			int d1;
			
			int sec, cnt1=0;
			
			LevelSegment t1_1=level.segments.getItem(s1);
			LevelPoint pt1_1=t1_1.points[idx];
			int cnt=t1_1.count;

			for (int t2=0; t2<level.segments.size(); t2++)
			{
				if (t2!=s1)
				{
					LevelSegment t1_2=level.segments.getItem(t2);
					d1=t1_2.count;
					LevelPoint pt1_2=t1_2.points[0];

					if (Math.abs(pt1_1.x-pt1_2.x)<=tol&&Math.abs(pt1_1.y-pt1_2.y)<=tol)
					{
						sec=t2;
						LevelSegment t1_=level.segments.getItem(s1);
						t1_.count=d1+cnt-1;
						t1_.points=updateArray(t1_.count, 0, t1_.points);

						 // Joining at s1's end appends the other segment's points after its shared
						 // start, in their own order.
						 if (idx!=0)
						 {
							for (k=1; k<d1; k++)
							{
								cnt1++;
								t1_.points[cnt+cnt1-1]=t1_2.points[k];
							}
						 }
						 else
						 {
							// Joining at s1's start shifts s1 right by d1-1 and fills the front
							// with the other segment reversed, so the shared point stays next to
							// s1's old points.
							for (k=cnt-1; k>=0; k--)
							{
								t1_.points[k+d1-1]=t1_.points[k];
							}

							for (k=0; k<d1-1; k++)
							{
								cnt1++;
								t1_.points[k]=t1_2.points[d1-1-k];
							}
						 }

						 // Deleting shifts later indices, so the loop stops after one merge.
						 deleteSegment(level, sec);
						 break;
					}
					else
					{
						pt1_2=t1_2.points[d1-1];
						if (Math.abs(pt1_1.x-pt1_2.x)<=tol&&Math.abs(pt1_1.y-pt1_2.y)<=tol)
						{
							sec=t2;
							LevelSegment t1_=level.segments.getItem(s1);
							t1_.count=d1+cnt-1;
							t1_.points=updateArray(t1_.count, 0, t1_.points);

							 if (idx!=0)
							 {
								// The other segment ends at the shared point, so appending walks
								// it backwards from its second-to-last point.
								for (k=0; k<d1-1; k++)
								{
									cnt1++;
									t1_.points[cnt+cnt1-1]=t1_2.points[d1-2-k];
								}
							 }
							 else
							 {
								for (k=cnt-1; k>=0; k--)
								{
									t1_.points[k+d1-1]=t1_.points[k];
								}

								// Prepending copies it forwards, since its last point is the
								// shared one already at the start of s1.
								for (k=0; k<d1-1; k++)
								{
									cnt1++;
									t1_.points[k]=t1_2.points[k];
								};
							 }

							 deleteSegment(level,sec);
							 break;
						}
					}
				}
			}
		}
		
		//  SamaValue
		
		private boolean SamaValue(double value1, double value2, double tol)
		{
			// A tol of zero selects a relative tolerance of 1e-12 times the smaller magnitude,
			// never below 1e-12; 1000 and 1000.0000000005 give a tol of 1e-9 and compare equal.
			double f;
			
			boolean result=true;
			
			if (tol==0)
			{
				f=1.0e-12;
				f=Math.max(Math.min(Math.abs(value1),Math.abs(value2))*f, f);
				tol=f;
			};

			if (value1>value2)
				result=(value1-value2<=tol)?true:false;
			else
				result=(value2-value1<=tol)?true:false;

			return result;
		}

		//  drawSingleMark

		private void drawSingleMark(double value, Color color,SeriesMarksPosition aPos)
		{
			// Draws the data points whose value equals the level. drawLevelLines calls it for the
			// first or last level when that level produced no segments, so a level met only at
			// data points is still shown.
			for (int t=0; t<contour.getCount(); t++)
			{
				if (SamaValue(contour.getMandatory().value[t],value,0))
				{
					P=new Point[1];
					P[0]=new Point(contour.getHorizAxis().calcXPosValue(contour.getXValues().getValue(t)),tmpZAxis.calcPosValue(contour.getZValues().getValue(t)));
					
					// A visible pointer is drawn at the point, otherwise a single pixel. In 3D the
					// pixel lies on the plane at tmpY, with the Z pixel as its depth.
					if (contour.getPointer().getVisible())
					{
						drawPointers(color,color);
					}
					else
					{
						if (contour.chart.getAspect().getView3D())
						{
							contour.chart.getGraphics3D().setPixel(P[0].x,tmpY,P[0].y,color);
						}
						else
						{
							contour.chart.getGraphics3D().setPixel(P[0].x,P[0].y,0, color);
						}
					};

					if (tmpDrawMarks)
					{
						drawLevelMark(P[0].x,P[0].y,0,tmpSt,color,color,aPos);
					};
					P=null;
				}
			}
		}

		//  DrawLevelLines;
		private void drawLevelLines() 
		{
			int i,j,fromPt,maxPt;
			double d,d1;
			
			IGraphics3D g3d=contour.chart.getGraphics3D();
			Aspect aspect=contour.chart.getAspect();
				
			SeriesMarksPosition  aPos=new SeriesMarksPosition();
			  
			P=null;

			DecimalFormat tmpFormat;
			Point tmpMarkDim;
				
			// Default plane height comes from YPosition. Bands are filled next, before any line,
			// so lines draw over them, and mark positions recorded for anti-overlap in the
			// previous draw are cleared.
			tmpY=contour.getVertAxis().calcYPosValue(contour.yPosition);

			// Fills levels
			if (contour.getFillLevels()) fillLevels();

			// clear previous marks:
			contour.getMarks().getPositions().clear();

			for (int tmpLevelIdx=0; tmpLevelIdx<tmpNumLevels; tmpLevelIdx++)
			{
				TempLevel tmpLevel=iLevels[tmpLevelIdx];
				if (contour.yPositionLevel) tmpY=contour.getVertAxis().calcYPosValue(tmpLevel.UpToValue);
				// Determines whether marks will be drawn for the level
				tmpDrawMarks=((tmpLevelIdx%contour.getMarks().getDrawEvery()==0)//it has to be a multiple of drawEvery
						  & contour.getMarks().getVisible()) //marks must be visible
						  & contour.getContourMarks().getAtSegments();      // Segment marks is set

				// tmpDrawMarks is true only on every DrawEvery-th level counting from 0 (DrawEvery
				// 2 labels levels 0, 2, 4), and only when marks are visible and set to appear on
				// segments.
				if (tmpDrawMarks)
				{
					switch (contour.getMarks().getStyle().getValue())
					{
						case 10: // series title
						{
							tmpSt=contour.getTitle();
							break;
						}
						case 11: // level index
						{
							tmpSt=Integer.toString(tmpLevelIdx);
							break;
						}
						default:
							// Any style other than 10 or 11 shows the level value formatted with
							// getValueFormat.
							tmpFormat=new DecimalFormat(getValueFormat());
							tmpSt=tmpFormat.format(tmpLevel.UpToValue);
							break;
					}

					// Calculate mark size, used in segments to show labels
					contour.calculateMarkPosition(contour.getMarks(),tmpSt,0,0,aPos);
					tmpMarkDim=new Point(aPos.width,aPos.height);
				}
				else tmpMarkDim=new Point(0,0);
					  
				// Sets line colour and some params
				g3d.setPen(contour.getPen());
				g3d.getPen().setColor(com.talverex.teechart.drawing.Color);
				g3d.getPen().setVisible(tmpLevel.pen.getVisible());
					  

				if( algo==ContourConstruction.SEGMENTS )
				{
					// j2 is -1 when the level has no segments.
					int j2=tmpLevel.Level.segments.size()-1;
						  
					//  Single point for marks ?
					if ( (tmpLevelIdx==0 || tmpLevelIdx==tmpNumLevels-1) && (j2==-1) && (contour.getPointer().getVisible() || tmpDrawMarks) )  drawSingleMark(tmpLevel.UpToValue,com.talverex.teechart.drawing.Color,aPos);
						  
					for( j=0; j<=j2; j++ )
					{
						P=tmpLevel.Level.getSegmentPoints(j);
						// Line marks ?
						if (tmpDrawMarks)
						{
							// distan is the gap needed for one label: mark width plus the margin
							// on both sides.
							int distan=tmpMarkDim.x+contour.getContourMarks().getMargin()*2;
							if (aspect.getView3D()) g3d.moveTo(P[0].x,tmpY,P[0].y);
							else g3d.moveTo(P[0]);
									
							int labels=0;
							fromPt=0;
							maxPt=P.length;
									
							// Walks the polyline from fromPt. Whenever the straight distance from
							// fromPt to point i exceeds distan there is room for a label; every
							// Density-th such place gets one, and the others are drawn through.
							// With Density 3, places 3, 6 and so on are labelled.
							for (i=1; i<maxPt; i++)
							{
								int cx=P[i].x-P[fromPt].x;
								int cy=P[i].y-P[fromPt].y;
								d=Math.sqrt((cx*cx)+(cy*cy));
										
								if (d>distan)
								{
									int cx1=P[i].x-P[i-1].x;
									int cy1=P[i].y-P[i-1].y;											
											
									d1=Math.sqrt((cx1*cx1)+(cy1*cy1));
									
									labels++;

									if (labels%contour.getContourMarks().getDensity()==0)
									{
										// When the last step alone is longer than the gap, the
										// line is drawn up to point i-1 and the label is placed
										// within that step.
										if (d1>distan)
										{
											fromPt++;
											while (fromPt<i)
											{
												if(aspect.getView3D()) g3d.lineTo(P[fromPt].x,tmpY,P[fromPt].y);
												else g3d.lineTo(P[fromPt].x,P[fromPt].y);
												fromPt++;
											}
											fromPt=i-1;
											d=d1;	// distance between point i and previous.
										}

										// Draws the line up to the mark gap
										if (fromPt==i-1)
										{
											// The line stops at half the leftover length, and ptB2
											// below resumes at (distan+d1)/2, leaving a gap of
											// distan centred on the step. With d1 30 and distan
											// 10, the line stops at 10 and resumes at 20.
											Point ptB1=Graphics3D.pointAtDistance( P[i], P[i-1], Utils.round(0.5*(d1-distan)));
											if (aspect.getView3D()) g3d.lineTo(ptB1.x,tmpY,ptB1.y);
											else g3d.lineTo(ptB1.x,ptB1.y);
										}
										
										Point ptB=Graphics3D.pointAtDistance(P[i], P[fromPt], Utils.round(d*0.5));
										// The text angle follows the line: atan2 plus 90 degrees,
										// put into 0..360, then turned by 180 when between 90 and
										// 270, so it ends in 0..90 or 270..360; 200 becomes 20.
										int t=Utils.round((Math.atan2(P[i].x-P[fromPt].x,
														P[i].y-P[fromPt].y )+ Math.PI/2)*180.0/Math.PI);
										if (t<0) t+=360;
										if (t>90 && t<270) {t+=180; if (t>360) t-=360;}
										// The label is centred on the midpoint between fromPt and
										// i, shifted by half the mark height.
										drawLevelMark(ptB.x,ptB.y+tmpMarkDim.y/2,t,
											tmpSt,com.talverex.teechart.drawing.Color,tmpLevel.LineColor,aPos);
										
										// Continues the line after the mark gap
										Point ptB2;
										if (d1>distan)
											ptB2=Graphics3D.pointAtDistance(P[i], P[i-1],Utils.round((distan+d1)*0.5));
										else ptB2=P[i];
										if (aspect.getView3D()) g3d.moveTo(ptB2.x,tmpY,ptB2.y);
										else g3d.moveTo(ptB2.x,ptB2.y);
									}
									// No mark at this position, draws the line through
									else
									{
										while (fromPt<=i)
										{
											if (aspect.getView3D()) g3d.lineTo(P[fromPt].x,tmpY,P[fromPt].y);
											else g3d.lineTo(P[fromPt].x,P[fromPt].y);
											
											fromPt++;
										}
									}
									// The next label search starts from point i, whether or not
									// this place got a label.
									fromPt=i;
								}
							}
							// Draws whatever remains after the last label place.
							for (i=fromPt; i<maxPt; i++)
							{
								if (aspect.getView3D()) g3d.lineTo(P[i].x,tmpY,P[i].y);
								else g3d.lineTo(P[i].x,P[i].y);
							}
							  
						}
						else
						{
							// Without marks the segment is drawn in one pass: point by point on
							// the tmpY plane in 3D, or as one polyline in 2D.
							if (contour.chart.getAspect().getView3D())
							{
								g3d.moveTo( P[0].x,tmpY,P[0].y);
								for( i=1; i<P.length; i++ )
									g3d.lineTo( P[i].x,tmpY,P[i].y);
							}
							else
							{
								g3d.polyLine(P);
							}

						}
						// Has Pointer ?

						if ( contour.getPointer().getVisible())
						{
							// Pointers mark every point of the segment and then restore the line
							// pen.
							drawPointers(com.talverex.teechart.drawing.Color,tmpLevel.LineColor);
						}
						  
						P=null;
					}
				} 
				else if((algo==ContourConstruction.FAST))
				{
					LevelLine line;
						  
					// FAST draws each stored cell piece on its own; pieces are not joined, and no
					// marks or pointers are drawn for them.
					for( j=0; j<tmpLevel.Count; j++ )
					{
						line=tmpLevel.Line[j];
						if( aspect.getView3D() )
						{
							g3d.moveTo( line.x1,tmpY,line.z1);
							g3d.lineTo( line.x2,tmpY,line.z2);
						}
						else
						{
							g3d.line( line.x1,line.z1,line.x2,line.z2);
						}
					}
				}
			}
		}
		
				
		//  DeleteSegment
		private void deleteSegment(ContourLevel level, int idx)
		{
			level.segments.getItem(idx).points=null;
			
			level.segments.remove(idx);
		}

		private boolean markOverlaps(SeriesMarksPosition aPos)
		{
			int i;
			
			boolean result=false;
			
			// Checks whether the mark overlaps any mark already drawn
			Rectangle r1=aPos.getBounds();
			
			// Only rectangles sharing a positive area count, so marks whose bounds merely touch
			// along an edge may both be drawn.
			MarkPositions aList=contour.getMarks().getPositions();
			for (i=0; i<aList.size(); i++)
			{
				if (aList.getPosition(i)!=null)
				{
					Rectangle r2=aList.getPosition(i).getBounds();
					Rectangle rRes=new Rectangle();
					Rectangle.intersect(r2,r1,rRes);
					if (rRes.width>0 && rRes.height>0)
					{
						return true;
					}
				}
			}			
			
			return result;
		}
		
		//  drawLevelMark
		private void drawLevelMark(int DrawX, int DrawY, int Angle, String MarkStr, Color Color, Color LineColor
												 ,SeriesMarksPosition aPos)
		{
			// In 3D the plane is horizontal: the screen Y computed along the line becomes the
			// mark's depth, and its height becomes tmpY.
			if (contour.chart.getAspect().getView3D())
			{
				contour.getMarks().zPosition=DrawY;
				DrawY=tmpY;
			};

			aPos.moveTo(DrawX,DrawY);

			// With AntiOverlap on, a mark overlapping one already drawn in this pass is skipped
			// entirely.
			if (!contour.getContourMarks().getAntiOverlap() || !markOverlaps(aPos))
			{
				double oldAngle=contour.getMarks().getAngle();
				Color oldColor=contour.getMarks().getFont().getColor();
				// The line angle is added to the user's mark angle. The angle and, with
				// ColorLevel, the font color are restored afterwards, so later marks start from
				// the user settings.
				contour.getMarks().setAngle(Angle+oldAngle);
				if (contour.getContourMarks().getColorLevel()) contour.getMarks().getFont().setColor(Color);
				
				contour.chart.getGraphics3D().setFont(contour.getMarks().getFont());
				contour.getMarks().internalDraw(0,Color,MarkStr,aPos);
				
				if (contour.getContourMarks().getAntiOverlap())
				{
					SeriesMarksPosition aPositionUsed=new SeriesMarksPosition();
					aPositionUsed.assign(aPos);
					// A copy is stored because aPos is reused for the next mark.
					contour.getMarks().getPositions().add(aPositionUsed);
				}
				
				contour.getMarks().setAngle(oldAngle);
				if (contour.getContourMarks().getColorLevel()) contour.getMarks().getFont().setColor(oldColor);
				// Resets the pen to the series pen in the level's line color, so the caller's
				// following lineTo calls continue in that color.
				contour.chart.getGraphics3D().setPen(contour.getPen());
				contour.chart.getGraphics3D().getPen().setColor(LineColor);
				contour.chart.getGraphics3D().getPen().setVisible(contour.getPen().getVisible());
			};
		}
		
		private void drawPointers(Color color,Color LineColor)
		{
			int i;
			IGraphics3D g3d=contour.chart.getGraphics3D();
			
			if (contour.chart.getAspect().getView3D())
			{
				// In 3D each point's screen Y is passed as its depth through startZ, endZ and
				// middleZ, and the pointer is drawn at height tmpY.
				int maxPt=P.length;
				for (i=0; i<maxPt; i++)
				{
					contour.startZ=P[i].y;
					contour.endZ=contour.startZ;
					contour.middleZ=contour.endZ;
					contour.getPointer().draw(P[i].x,tmpY,color);
				}
			}
			else
			{
				int maxPt=P.length;
				for (i=0; i<maxPt; i++)
				{
					contour.getPointer().draw(P[i].x,P[i].y,color);
				}

			};
			
			// Restores the line pen, since drawLevelLines and drawSingleMark keep drawing after
			// this.
			g3d.setPen(contour.getPen());
			g3d.getPen().setColor(LineColor);
			g3d.getPen().setVisible(contour.getPen().getVisible());
		}
		
		private void drawFrame()
		{
			IGraphics3D g3d=contour.chart.getGraphics3D();

			g3d.getBrush().setVisible(false);
			g3d.setPen(contour.framepen);

			int x0=contour.getHorizAxis().calcPosValue(contour.getMinXValue());
			int x1=contour.getHorizAxis().calcPosValue(contour.getMaxXValue());
			int y0=contour.getZAxis().calcPosValue(contour.getMinZValue());
			int y1=contour.getZAxis().calcPosValue(contour.getMaxZValue());

			int z0;
			int z1;
			
			// Pixel ends are sorted so the rectangle is built from the smaller to the larger pixel
			// on each axis, whatever the axis direction.
			if (x1>x0)
			{
				z0=x0;
				z1=x1;
			}
			else
			{
				z0=x1;
				z1=x0;
			}

			int z2;
			int z3;
				
			if (y1>y0)
			{
				z2=y0;
				z3=y1;
			}
			else
			{
				z2=y1;
				z3=y0;
			}
				
				
			// In 3D the frame lies on the contour plane at tmpY.
			if (contour.chart.getAspect().getView3D()) g3d.rectangleY(z0,tmpY,z1,z2,z3);
			else
			{
				Rectangle r=Rectangle.fromLTRB(z0, z2, z1, z3);
				g3d.rectangle(r);
			}
		}
		
		private void olddraw()
		{
			if (contour.getCount()>0)
			{
				contour.iNextXCell=1;
				contour.iNextZCell=1;
								
				if (contour.chart.getAspect().getView3D()) tmpZAxis=contour.chart.getAxes().getDepth();
				else tmpZAxis=contour.getVertAxis();

				tmpNumLevels=contour.calcNumLevels();

				iLevels=new TempLevel [tmpNumLevels];

				for (int t=0; t<tmpNumLevels; t++)
				{
					ContourLevel level=contour.getLevels().getLevel(t);
					iLevels[t]=new TempLevel(level.getUpToValue(), level.getColor());
				}

				for (int IZ=0; IZ<contour.iNumZValues; IZ++)
				{
					for (int IX=0;IX<contour.iNumXValues; IX++)
					{
						if (contour.existFourGridIndex(IX,IZ))
						{
						  cellZ[1]=tmpZAxis.calcYPosValue(contour.vzValues.getValue(contour.valueIndex0));
						  cellZ[3]=tmpZAxis.calcYPosValue(contour.vzValues.getValue(contour.valueIndex3));
						  cellZ[2]=cellZ[1];
						  cellZ[4]=cellZ[3];
						  cellZ[0]=(cellZ[1]+cellZ[3])/2;

						  Axis ax=contour.getHorizAxis();
						  cellX[1]=ax.calcXPosValue(contour.getXValues().getValue(contour.valueIndex0));
						  cellX[2]=ax.calcXPosValue(contour.getXValues().getValue(contour.valueIndex1));
						  cellX[3]=cellX[2];
						  cellX[4]=cellX[1];
						  cellX[0]=(cellX[1]+cellX[2])/2;

						  ValueList yv=contour.getYValues();
						  double txVal,txVal1,txVal2,txVal3;
						  double maxValue,minValue,centralPoint;

						  txVal=yv.getValue(contour.valueIndex0);
						  txVal3=yv.getValue(contour.valueIndex3);
						  txVal1=yv.getValue(contour.valueIndex1);
						  txVal2=yv.getValue(contour.valueIndex2);

						  centralPoint=(txVal+txVal3+txVal1+txVal2)*0.25;

						  if (txVal3<txVal)
							  minValue=txVal3;
						  else
							  minValue=txVal;
						  if (txVal1<minValue)
							  minValue=txVal1;
						  if (txVal2<minValue)
							  minValue=txVal2;

						  if (minValue<=iLevels[tmpNumLevels-1].UpToValue)
						  {
							  if (txVal3>txVal)
								  maxValue=txVal3;
							  else
								  maxValue=txVal;
							  if (txVal1>maxValue)
								  maxValue=txVal1;
							  if (txVal2>maxValue)
								  maxValue=txVal2;
							  if (maxValue>=iLevels[0].UpToValue)
							  {
								  for (int l=0;l<tmpNumLevels;l++)
								  {
									  tLevel=iLevels[l];
									  if ((tLevel.UpToValue>=minValue)&&(tLevel.UpToValue<=maxValue))
									  {
										  difY[1]=txVal-tLevel.UpToValue;
										  difY[2]=txVal1-tLevel.UpToValue;
										  difY[3]=txVal2-tLevel.UpToValue;
										  difY[4]=txVal3-tLevel.UpToValue;
										  difY[0]=centralPoint-tLevel.UpToValue;

										  calcLevel(l);
									  };
								  }
							  }
						  }
						}
					}
				}

				drawLevelLines();
			}
		}
		
		/**
		 * Classifies each point as above (1), below (-1) or on (0) the level. For each corner and
		 * the next one (4 wraps to 1), it looks up which side of their triangle with the center
		 * the level crosses.
		 */
		private void calcLevel(int iLevel)
		{
			int[] Signs=new int[5]; //  [0..4] Point 0 is center coordinate

			for (int t=0; t<=4; t++)
			{
				if (difY[t]>0) Signs[t]=1;
				else
					if (difY[t]<0) Signs[t]=-1;
					else
						Signs[t]=0;
			}

			int Pt1=Signs[0]; // central

			for (int corner=1; corner<=4; corner++)
			{
				int cellSide,next;
				
				if (corner==4) next=1; else next=corner+1;

				// Adding one maps each sign -1..1 to an index 0..2; an entry of 0 means this
				// triangle is not crossed.
				cellSide=SIDES[Signs[corner]+1][Pt1+1][Signs[next]+1];

				if (cellSide!=0)
				if (algo==ContourConstruction.SEGMENTS)
				{
					calcPointsSegment(corner,next,cellSide,iLevel);
				}
				else calcLinePoints(corner,next,cellSide,iLevel);
			}
		}
				
		private void fillLevels()
		{
			// One IsoSurface is built on first use and reused. It copies this series through
			// assign, and its palette gets one entry per level, so the bands break at the level
			// values.
			if (iso==null) iso=new IsoSurface(contour.chart);
			iso.InternalUse=true;

			iso.assign(contour);

			iso.setUseColorRange(false);
			iso.setPaletteSteps(tmpNumLevels);

			iso.getPalette().clear();
			for (int t=0; t<tmpNumLevels; t++)
			{
				iso.getPalette().add(new GridPalette(iLevels[t].UpToValue, iLevels[t].Color));
			}

			// Band height follows the same setting as the lines: a fixed YPosition unless
			// YPositionLevel is on.
			iso.setUseYPosition(!yPositionLevel);
			iso.setYPosition(yPosition);

			// Both pens are hidden so only the filled bands appear; drawLevelLines draws the level
			// lines afterwards.
			iso.getPen().setVisible(false);
			iso.getBandPen().setVisible(false);
			iso.calcColorRange();
			iso.draw();
		}
	}

	/**
	 * Called by createAutoLevels once per generated level with its index, computed value and
	 * color; the returned LevelProps replace both value and color.
	 */
	public static interface LevelResolver {
		public LevelProps getLevel(int Index, double aValue, Color aColor);
	};
}
