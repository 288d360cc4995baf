package com.talverex.teechart.drawing;

import com.talverex.teechart.ArrowPoint;
import com.talverex.teechart.Aspect;
import com.talverex.teechart.BevelStyle;
import com.talverex.teechart.Dimension;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.ImageMode;
import com.talverex.teechart.LineOrientation;
import com.talverex.teechart.Point3D;
import com.talverex.teechart.PointDouble;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.Shadow;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.Triangle3D;
import com.talverex.teechart.misc.Utils;
import com.talverex.teechart.themes.Theme;

public abstract class Graphics3D extends TeeBase implements IGraphics3D {

	public static final int DARKCOLORQUANTITY = 64;
	public static final int DARKERCOLORQUANTITY = 128;

	private static final int NUMCIRCLEPOINTS = 64;

	// maximum number of steps in a circle loop
	private static final int MAXCIRCLESTEPS = 128;

	// number of segments of a cylinder
	private static final int NUMCYLINDERSIDES = 16;

	private static final double HALFDIVPI = 180.0 / Math.PI;

	private static final double STEP = 6.2831853071795862 / NUMCYLINDERSIDES;
	private static final double perspecFactor = 1.0 / 150.0;
	private static final int STEPCOLOR = NUMCYLINDERSIDES;

	public Point[] fourPoints = new Point[4];

	protected boolean smoothingMode = true;
	protected boolean textSmooth = true;

	protected StringFormat stringFormat = new StringFormat();

	protected boolean is3D;
	protected boolean metafiling;

	protected Aspect aspect;
	protected Rectangle bounds;
	protected ChartPen pen = new ChartPen(Color.BLACK);
	protected ChartBrush brush = new ChartBrush(null);
	protected ChartFont font = new ChartFont(null);

	private boolean buffered = true;

	private Point3D rotationCenter = new Point3D();

	private boolean isOrtho;
	private double iOrthoX;
	private double iOrthoY;
	private boolean iPerspec;
	private double iZoomPerspec;
	private double iZoomFactor;
	private boolean iZoomText;
	private int xCenter;
	private int yCenter;

	private int zCenter;
	private int xCenterOffset;
	private int yCenterOffset;
	private boolean iTilt;

	private double s1, c1, s2, c2, s3, c3;
	private double c2s3, c2c3, tempXZ, tempYX, tempXX, tempYZ;

	private Pie3D pie3D;
	private transient Point[] cubePoints;

	// 3D Drawing
	private Point[] iPoints = new Point[4];

	// Double drawing
	public PointDouble[] iPointDoubles = new PointDouble[4];

	/**
	 * The palette is shared with Theme until setColorPalette copies a new array.
	 */
	private Color[] colorPalette = Theme.OperaPalette;

	public boolean monochrome;

	private final Dimension textSize = new Dimension(0, 0);

	public Graphics3D(IBaseChart chart) {
		super(chart);

		iPoints[0] = new Point(0, 0);
		iPoints[1] = new Point(0, 0);
		iPoints[2] = new Point(0, 0);
		iPoints[3] = new Point(0, 0);

		cubePoints = new Point[4];
		cubePoints[0] = new Point(0, 0);
		cubePoints[1] = new Point(0, 0);
		cubePoints[2] = new Point(0, 0);
		cubePoints[3] = new Point(0, 0);

		if (this.chart != null)
			this.setAspect(this.chart.getAspect());
	}

	public void reset() {
		getPen().reset();
		getBrush().reset();
		getFont().reset();

		setBackColor(Color.WHITE);
		setTextAlign(StringAlignment.NEAR);
	}

	@Override
	public void save() {
		// do nothing by default
	}

	@Override
	public void restore() {
		// do nothing by default
	}

	@Override
	public Aspect getAspect() {
		return this.chart.getAspect();
	}

	@Override
	public ChartPen getPen() {
		return pen;
	}

	@Override
	public void setPen(ChartPen value) {
		if (value != null)
			pen.assign(value);
	}

	@Override
	public ChartBrush getBrush() {
		if (brush == null)
			brush = new ChartBrush(null);

		return brush;
	}

	@Override
	public void setBrush(ChartBrush value) {
		if (value != null)
			brush.assign(value);
	}

	@Override
	public void changed(Object sender) {
		// do nothing by default
	}

	@Override
	public Gradient getGradient() {
		return brush.getGradient();
	}

	public void setGradient(Gradient value) {
		brush.setGradient(value);
	}

	@Override
	public boolean getDirty() {
		// do nothing by default
		return false;
	}

	@Override
	public ChartFont getFont() {
		return font;
	}

	@Override
	public void setFont(ChartFont value) {
		font.assign(value);
	}

	@Override
	public int getColorPaletteLength() {
		return colorPalette.length;
	}

	@Override
	public Color[] getColorPalette() {
		return colorPalette;
	}

	private void setAspect(Aspect value) {
		aspect = value;

		is3D = aspect.getView3D();
		isOrtho = aspect.getOrthogonal();

		aspect.setSmoothingMode(smoothingMode);
		aspect.setTextSmooth(textSmooth);
	}

	@Override
	public boolean getMetafiling() {
		return metafiling;
	}

	@Override
	public void setMetafiling(boolean value) {
		metafiling = value;
	}

	@Override
	public Color getDefaultColor(int index) {
		// The index wraps around the palette; a negative index throws.
		return colorPalette[index % colorPalette.length];
	}

	@Override
	public void setColorPalette(Color[] value) {
		colorPalette = new Color[value.length];

		for (int t = 0; t < value.length; t++)
			colorPalette[t] = value[t];
	}

	public static void applyDark(Color aColor, int darkCount) {
		aColor.applyDark(darkCount);
	}

	public static void applyBright(Color aColor, int brightCount) {
		aColor.applyBright(brightCount);
	}

	/**
	 * Signed area of the triangle; a negative value means the projected points wind one way, used
	 * to skip back-facing polygons.
	 */
	public static boolean cull(Point p0, Point p1, Point p2) {
		return ((p0.x - p1.x) * (p2.y - p1.y) - (p2.x - p1.x) * (p0.y - p1.y) < 0);
	}

	public static boolean cull(Point[] p) {
		return cull(p[0], p[1], p[2]);
	}

	@Override
	public boolean getMonochrome() {
		return monochrome;
	}

	@Override
	public StringAlignment getTextAlign() {
		return stringFormat.alignment;
	}

	@Override
	public void setTextAlign(StringAlignment value) {
		stringFormat.alignment = value;
	}

	/**
	 * Describes the line through p0 and p1 as y = slope*x + intercept when it is mostly
	 * horizontal, or x = slope*y + intercept when mostly vertical, so the slope stays within
	 * -1..1. Coincident points give POINT.
	 */
	private static CalcLineOutput calcLineParameters(Point p0,
			Point p1) {

		CalcLineOutput result = new CalcLineOutput();

		Point point = new Point(p0.x - p1.x, p0.y - p1.y);

		if (point.x == 0 && point.y == 0) {
			result.slope = 0;
			result.intercept = 0;
			result.orientation = LineOrientation.POINT;
		}

		else if (Math.abs(point.x) >= Math.abs(point.y)) {

			if (point.x == 0)
				result.slope = 0;
			else
				result.slope = (double) point.y / point.x;

			result.intercept = p0.y - p0.x * result.slope;
			result.orientation = LineOrientation.HORIZONTAL;
		} else {

			if (point.y == 0)
				result.slope = 0;
			else
				result.slope = (double) point.x / point.y;

			result.intercept = p0.x - p0.y * result.slope;
			result.orientation = LineOrientation.VERTICAL;
		}

		return result;
	}

	private static Point rotatePoint(int pX, int pY, Point aPoint, double cosRotWidth, double sinRotWidth) {
		Point point1 = new Point();
		// rotate point (pX, pY) around origin and translate it by aPoint
		point1.x = aPoint.x + (int) (pX * cosRotWidth + pY * sinRotWidth);
		point1.y = aPoint.y + (int) (-pX * sinRotWidth + pY * cosRotWidth);
		return point1;
	}

	@Override
	public Point[] rotateRectangle(Rectangle rect, double angle) {
		Point[] polygonArr;

		// translate to origin
		Point point1 = rect.center();

		double radians = Math.PI * angle / 180;
		double sinRotWidth = Math.sin(radians);
		double cosRotWidth = Math.cos(radians);

		// The rectangle passed in is moved to the origin and left there; callers see it changed.
		rect.offset(-point1.x, -point1.y);

		polygonArr = new Point[4];

		polygonArr[0] = rotatePoint(rect.getLeft(), rect.getTop(), point1, cosRotWidth, sinRotWidth);

		polygonArr[1] = rotatePoint(rect.getRight(), rect.getTop(), point1, cosRotWidth, sinRotWidth);
		polygonArr[2] = rotatePoint(rect.getRight(), rect.getBottom(), point1, cosRotWidth, sinRotWidth);
		polygonArr[3] = rotatePoint(rect.getLeft(), rect.getBottom(), point1, cosRotWidth, sinRotWidth);

		return polygonArr;
	}

	public static boolean pointInLineTolerance(Point p, Point point0, Point point1,
			int tolerance) {
		return pointInLineTolerance(p, point0.x, point0.y, point1.x, point1.y, tolerance);
	}

	public static boolean pointInLineTolerance(Point p, int x1, int y1, int x2, int y2,
			int tolerance) {
		Point point0 = new Point(x1, y1);
		Point point1 = new Point(x2, y2);

		CalcLineOutput lineEquation = calcLineParameters(point0, point1);

		boolean result;

		if (lineEquation.orientation == LineOrientation.HORIZONTAL) {

			int minX = Math.min(point0.x, point1.x);
			int maxX = Math.max(point0.x, point1.x);

			// Outside the segment's x range the point misses, even within tolerance of the
			// extended line.
			if (p.x >= minX && p.x <= maxX)
				result = Math.abs(Utils.round(lineEquation.slope * p.x + lineEquation.intercept) - p.y) <= tolerance;
			else
				result = false;

		}

		else if (lineEquation.orientation == LineOrientation.VERTICAL) {

			int minY = Math.min(point0.y, point1.y);
			int maxY = Math.max(point0.y, point1.y);

			if (p.y >= minY && p.y <= maxY)
				result = Math.abs(Utils.round(lineEquation.slope * p.y + lineEquation.intercept) - p.x) <= tolerance;
			else
				result = false;
		}

		else {

			if (lineEquation.orientation == LineOrientation.POINT) {

				// Degenerate segment: a box of side about tolerance around the point is tested;
				// tolerance/2 truncates, so a tolerance of 1 tests only the exact pixel.
				int i = tolerance / 2;

				Rectangle r = Rectangle.fromLTRB(point0.x - i, point0.y - i, point1.x + i, point1.y + i);

				result = r.contains(p.x, p.y);

			} else
				result = false;
		}

		return result;
	}

	public static HatchStyle getDefaultPattern(int pos) {

		final HatchStyle[] defaultPatterns = new HatchStyle[] { HatchStyle.HORIZONTAL, HatchStyle.VERTICAL, HatchStyle.FORWARDDIAGONAL,
				HatchStyle.BACKWARDDIAGONAL, HatchStyle.CROSS, HatchStyle.DIAGONALCROSS, HatchStyle.DIAGONALBRICK,
				HatchStyle.DIVOT, HatchStyle.LARGECONFETTI, HatchStyle.OUTLINEDDIAMOND, HatchStyle.PLAID, HatchStyle.SHINGLE,
				HatchStyle.SOLIDDIAMOND, HatchStyle.SPHERE, HatchStyle.TRELLIS, HatchStyle.WAVE, HatchStyle.WEAVE, HatchStyle.ZIGZAG };

		// The pattern index wraps every 18 entries; negative values throw.
		return defaultPatterns[pos % defaultPatterns.length];
	}

	public Rectangle rectFromPolygon(int count, Point[] points) {
		Rectangle rectangle0 = new Rectangle(points[0].x, points[0].y, 0, 0);

		// count may be less than points.length; only the first count points are read, and
		// points[0] must exist.
		for (int index = 1; index < count; ++index) {

			if (points[index].x < rectangle0.x) {
				rectangle0.width += rectangle0.x - points[index].x;
				rectangle0.x = points[index].x;
			}

			else if (points[index].x > rectangle0.getRight())
				rectangle0.width = points[index].x - rectangle0.x;

			if (points[index].y < rectangle0.y) {
				rectangle0.height += rectangle0.y - points[index].y;
				rectangle0.y = points[index].y;
			}

			else if (points[index].y > rectangle0.getBottom())
				rectangle0.height = points[index].y - rectangle0.y;
		}

		// Width and height are widened by 1 so the last pixel column and row are included.
		// Example: x from 2 to 5 gives width 4.
		++rectangle0.width;
		++rectangle0.height;
		return rectangle0;
	}

	public static boolean pointInRect(Rectangle rect, int x, int y) {
		return rect.contains(x, y);
	}

	public static boolean pointInTriangle(Point point, int left, int top, int right, int bottom)
	{
		Point[] triangle = new Point[3];

		// The parameters are not used as their names suggest: left and top are the two x ends of
		// the base, right the base y, and bottom the apex y.
		triangle[0] = new Point(left, right);
		triangle[1] = new Point((left + top) / 2, bottom);
		triangle[2] = new Point(top, right);

		return pointInPolygon(point, triangle);
	}

	public static boolean pointInHorizTriangle(Point point, int left, int top, int right, int bottom) {

		Point[] triangle = new Point[3];

		// Same swap as pointInTriangle, with the axes exchanged: right is the base x, and left and
		// top are the y ends.
		triangle[0] = new Point(right, left);
		triangle[1] = new Point(bottom, (left + top) / 2);
		triangle[2] = new Point(right, top);

		return pointInPolygon(point, triangle);
	}

	public static Point pointAtDistance(Point from, Point to, int distance) {
		int x = to.x;
		int y = to.y;

		// The vertical case is separate so atan2 is skipped when dx is 0; the point is moved back
		// toward from by distance along y.
		if (to.x != from.x) {
			double angle = Math.atan2(to.y - from.y, to.x - from.x);
			x = (int) (x - Math.round(distance * Math.cos(angle)));
			y = (int) (y - Math.round(Math.sin(angle) * distance));
		} else if (to.y < from.y)
			y = y + distance;
		else
			y = y - distance;

		return new Point(x, y);
	}

	@Override
	public PointDouble pointFromEllipse(Rectangle rect, double angle, int z) {
		Point center = rect.center();

		double radians = Math.PI * angle / 180.0;

		double radX = rect.getWidth() / 2.0;
		double radY = rect.getHeight() / 2.0;

		boolean wide = radX > radY;

		double major = wide ? radX : radY;
		double minor = wide ? radY : radX;

		// eccentricity of the ellipse
		double e = Math.sqrt(1.0 - minor * minor / (major * major));

		// Polar form of an ellipse about its centre: r = b/sqrt(1 - e^2*cos^2) for wide shapes;
		// tall ones use sin because the major axis is vertical.
		double r = minor / Math.sqrt(1.0 - Math.pow(wide ? Math.cos(radians) : Math.sin(radians), 2.0) * (e * e));

		double x = center.x + Math.cos(radians) * r;
		double y = center.y - r * Math.sin(radians);

		PointDouble result;

		// Only a positive z projects the point; z 0 or below returns the flat 2D point.
		if (z > 0) {
			result = new PointDouble();
			calc3DPos(result, x, y, z);
		} else
			result = new PointDouble(x, y);

		return result;
	}

	// Returns a point in the specified ellipse (i.e. it can be a either a
	// Pie, circle or arc), defined by its bounding Rectangle, correspondent
	// to the specified angle.
	// {the angle is in degrees, and relative to the X axis}
	@Override
	public PointDouble pointFromCircle(Rectangle bounds, double angle) {
		return this.pointFromCircle(bounds, angle, 0, false);
	}

	@Override
	public PointDouble pointFromCircle(Rectangle bounds, double angle, int Z, boolean zPlus) {
		double x, y;
		PointDouble Pos;

		int[] center = getRectCenter(bounds);

		double radians = (Math.PI * angle / 180);

		double radiusH = bounds.getWidth() / 2.0; // horizontal radius
		double radiusV = bounds.getHeight() / 2.0; // vertical radius

		x = center[0] + radiusH * Math.cos(radians);

		// zPlus flips the y direction so angles run clockwise on screen instead of
		// counter-clockwise.
		if (zPlus)
			y = center[1] + radiusV * Math.sin(radians);
		else
			y = center[1] - radiusV * Math.sin(radians);

		Pos = new PointDouble();

		if (Z > 0)
			calc3DPos(Pos, x, y, Z);
		else
			Pos = new PointDouble(x, y);

		return Pos;
	}

	@Override
	public PointDouble pointFromSpiral(Rectangle rect, double angle, double gradient) {
		Point center;
		double r, x, y;

		center = rect.center();

		// convert it to radians
		double radians = (Math.PI * angle / 180);

		double radX = rect.getWidth() / 2.0;
		double radY = rect.getHeight() / 2.0;

		// use the smaller of the two radii
		if (radX > radY)
			r = radY;
		else
			r = radX;

		// A logarithmic spiral: the radius grows by e^(radians*gradient). Example: gradient 0.1 at
		// 2*PI gives about 1.87 times the base radius.
		r = r * Math.exp(radians * gradient);

		x = (center.x + r * Math.cos(radians));
		y = (center.y + r * Math.sin(radians));

		return new PointDouble(x, y);

	}

	@Override
	public PointDouble pointFromCircle(PieRect pieRect, double angleDegrees, int zPos, boolean zPlus) {
		PointDouble sa;
		double x, y;

		x = pieRect.center.x + (pieRect.radiusH * Math.cos(Math.PI * angleDegrees / 180));

		if (zPlus)
			y = (pieRect.center.y + pieRect.radiusV * Math.sin(Math.PI * angleDegrees / 180));
		else
			y = (pieRect.center.y - pieRect.radiusV * Math.sin(Math.PI * angleDegrees / 180));

		if (zPos > 0) {
			sa = new PointDouble();
			calc3DPos(sa, x, y, zPos);
		} else
			sa = new PointDouble(x, y);

		return sa;
	}

	public static boolean pointInEllipse(Point p, int left, int top, int right, int bottom) {
		return pointInEllipse(p, Rectangle.fromLTRB(left, top, right, bottom));
	}

	public static boolean pointInEllipse(Point p, Rectangle rect) {
		Point center = rect.center();

		// Squared radii are truncated to int; a zero radius in either axis always returns false
		// instead of dividing by zero.
		int a2 = (int) Utils.sqr(center.x - rect.x);
		int b2 = (int) Utils.sqr(center.y - rect.y);

		if (a2 != 0 && b2 != 0) {
			double dx = Utils.sqr(p.x - center.x) / a2;

			if (Utils.sqr(p.y - center.y) / b2 + dx <= 1.0)
				return true;
		}

		return false;
	}

	public static boolean pointInPolygon(Point p, Point[] poly) {
		int last = poly.length - 1;
		int j = last;
		boolean inside = false;

		for (int i = 0; i <= last; i++) {
			// Even-odd ray crossing test: each edge that spans p.y and lies right of p toggles
			// inside. The half-open y test counts a shared vertex only once, and it keeps the
			// division away from horizontal edges.
			if ((poly[i].y <= p.y && p.y < poly[j].y || poly[j].y <= p.y && p.y < poly[i].y)
					&& p.x < (poly[j].x - poly[i].x) * (p.y - poly[i].y) / (poly[j].y - poly[i].y) + poly[i].x)
				inside = !inside;

			j = i;
		}

		return inside;
	}

	protected double getIZoomfactor() {
		return iZoomFactor;
	}

	protected void setIZoomfactor(double newValue) {
		iZoomFactor = newValue;
	}

	@Override
	public int getXCenter() {
		return xCenter;
	}

	@Override
	public void setXCenter(int aXCenter) {
		xCenter = aXCenter;
	}

	@Override
	public int getYCenter() {
		return yCenter;
	}

	@Override
	public void setYCenter(int aYCenter) {
		yCenter = aYCenter;
	}

	@Override
	public boolean getSmoothingMode() {
		return smoothingMode;
	}

	@Override
	public void setSmoothingMode(boolean value) {
		this.smoothingMode = setBooleanProperty(this.smoothingMode, value);
	}

	@Override
	public boolean getTextSmooth() {
		return textSmooth;
	}

	@Override
	public void setTextSmooth(boolean value) {
		this.textSmooth = setBooleanProperty(this.textSmooth, value);
	}

	// allow subclasses to calculate a specific built-in 3d text function
	private static boolean internalGetSupports3DText() {
		return false;
	}

	@Override
	public boolean getSupports3DText() {
		return internalGetSupports3DText();
	}

	public Point calculate3DPosition(Point3D position) {
		return calculate3DPosition(position.x, position.y, position.z);
	}

	@Override
	public Point calculate3DPosition(int x, int y, int z) {
		return calc3DPos(x, y, z);
	}

	public Point calculate3DPosition(Point aPoint, int z) {
		return calculate3DPosition(aPoint.x, aPoint.y, z);
	}

	public Point calculate2DPosition(Point aPoint, int z) {
		return calculate2DPosition(aPoint.x, aPoint.y, z);
	}

	@Override
	public Point calculate2DPosition(int x, int y, int z) {
		int x2 = x;
		int y2 = y;

		// Inverse of calc3DPos. A zero zoom factor leaves the point unchanged instead of dividing
		// by zero.
		if (iZoomFactor != 0.0d) {

			double rev = 1.0d / iZoomFactor;

			if (isOrtho) {

				x2 = Utils.round((x - xCenterOffset) * rev - iOrthoX * z) + xCenter;
				y2 = Utils.round((y - yCenterOffset) * rev + iOrthoY * z) + yCenter;
			} else if (is3D && tempXX != 0.0d && c2c3 != 0.0d) {

				int zRegs = z - zCenter;

				// Tilt is not undone here and the subtracted terms use the unrotated centre, so
				// this only approximates the inverse once tilt or elevation are non-zero.
				x2 = Utils.round((rev * (x - xCenterOffset) - zRegs * tempXZ - c2s3 * (y - yCenter)) / tempXX) + xCenter;
				y2 = Utils.round((rev * (y - yCenterOffset) - zRegs * tempYZ - tempYX * (x - xCenter)) / c2c3) + yCenter;
			}
		}

		return new Point(x2, y2);
	}
	
	/**
	 * Returns the start angle and the arc angle, in degrees, of the arc from the start point to the
	 * end point.
	 */
	public double[] calcArcAngles(int x1, int y1, int x2, int y2, int sa_x, int sa_y, int ea_x, int ea_y)
	{
		int xc = (x1 + x2) / 2;
		int yc = (y1 + y2) / 2;
		int r_x = (x2 - x1) / 2;
		int r_y = (y2 - y1) / 2;

		// need to remap it to 0 to 360 degrees
		double a = Math.atan2((yc - sa_y), (sa_x - xc));
		if (a < 0)
			a += 2 * Math.PI;
		double stAngle = a * 180 / Math.PI; // we'll do all the math in degrees

		// find the angular extent of the arc
		a = Math.atan2((yc - ea_y), (ea_x - xc));
		if (a < 0)
			a += 2 * Math.PI;
		a = a * 180 / Math.PI;
		double arcAngle = a - stAngle;
		return new double[] { stAngle, arcAngle };
	}

	public void calcArcPoints(int x1, int y1, int x2, int y2, double startAngle, double arcAngle, Point startPoint, Point endPoint)
	{ 
		int xc = (x1 + x2) / 2;
		int yc = (y1 + y2) / 2;
		int r_x = (x2 - x1) / 2;
		int r_y = (y2 - y1) / 2;	 	

	 	/* startpoint */
		double sa = (startAngle) * Math.PI / 180;
		double ea = (startAngle + arcAngle) * Math.PI / 180;

		startPoint.x = Utils.round( (r_x * Math.cos(sa)) + xc);
		startPoint.y = yc - Utils.round(r_y * Math.sin(sa));

		/* endpoint */
		endPoint.x = xc + Utils.round( (r_x * Math.cos(ea)) );
		endPoint.y = yc - Utils.round(r_y * Math.sin(ea));
 	}

	@Override
	public Point calc3DPoint(Point3D Pos) {
		return calc3DPos(Pos.x, Pos.y, Pos.z);
	}

	@Override
	public Point calc3DPoint(int x, int y, int z) {
		return calc3DPos(x, y, z);
	}

	@Override
	public Point calc3DPoint(Point aPoint, int z) {
		return calc3DPos(aPoint.x, aPoint.y, z);
	}

	@Override
	public Point calc3DPos(Point3D Pos) {
		return calc3DPos(Pos.x, Pos.y, Pos.z);
	}

	@Override
	public Point calc3DPos(Point p, int Z) {
		return calc3DPos(p.x, p.y, Z);
	}

	@Override
	public void calc3DPos(Point Pixel, Point a3D) {
		calc3DPos(Pixel, a3D.x, a3D.y, 0);
	}

	@Override
	public void calc3DPos(Point Pixel, int X, int Y, int Z) {
		Pixel.x = X;
		Pixel.y = Y;

		// Orthogonal projection ignores the rotation angles: z shifts the point by iOrthoX and
		// iOrthoY per unit, then zoom is applied about the centre.
		if (isOrtho) {
			Pixel.x = (int) (iZoomFactor * (X - xCenter + iOrthoX * Z)) + xCenterOffset;
			Pixel.y = (int) (iZoomFactor * (Y - yCenter - iOrthoY * Z)) + yCenterOffset;
		} else {

			// With both ortho and 3D off the input is returned unchanged, so 2D charts pass
			// through.
			if (is3D) {
				int regs = Z - zCenter;
				int regs2 = X - xCenter;
				int regs3 = Y - yCenter;

				// c2Z is depth after rotation about the vertical axis; the perspective divisor and
				// the elevation term below both use it.
				double c2Z = c2 * regs - s2 * regs2;

				double factor = iZoomFactor;

				if (iPerspec)
					factor = factor / (1.0d + iZoomPerspec * (c1 * c2Z + s1 * regs3));

				// The tilt path adds a rotation in the screen plane through c3 and s3; without
				// tilt the plain two-angle form is cheaper and gives the same result.
				if (iTilt) {
					double tempX1 = regs2 * c2;
					double tempY1 = regs * s2;
					double tempX2 = tempY1 + tempX1;

					tempX1 = regs3 * c1;
					tempY1 = c2Z * s1;
					double tempY2 = tempX1 - tempY1;

					tempX1 = c3 * tempX2 - s3 * tempY2;
					// The int version truncates toward zero, so negative coordinates round
					// differently from the double overloads.
					Pixel.x = (int) (tempX1 * factor) + xCenterOffset;

					tempX1 = tempY2 * c3;
					tempY1 = tempX2 * s3;
					tempY2 = tempX1 + tempY1;

					Pixel.y = (int) (tempY2 * factor) + yCenterOffset;
				} else {
					Pixel.x = (int) (factor * (regs2 * c2 + regs * s2)) + xCenterOffset;
					Pixel.y = (int) (factor * (regs3 * c1 - c2Z * s1)) + yCenterOffset;
				}
			}
		}
	}

	public Point calc3DPos(int X, int Y, int Z) {
		final Point Result = new Point();
		calc3DPos(Result, X, Y, Z);
		return Result;
	}

	public void calc3DPos(PointDouble Pixel, double X, double Y, double Z) {
		Pixel.x = X;
		Pixel.y = Y;

		if (isOrtho) {
			Pixel.x = iZoomFactor * (X - xCenter + iOrthoX * Z) + xCenterOffset;
			Pixel.y = iZoomFactor * (Y - yCenter - iOrthoY * Z) + yCenterOffset;
		} else {

			if (is3D) {
				double regs = Z - zCenter;
				double regs2 = X - xCenter;
				double regs3 = Y - yCenter;

				double c2Z = c2 * regs - s2 * regs2;

				double factor = iZoomFactor;

				if (iPerspec)
					factor = factor / (1.0d + iZoomPerspec * (c1 * c2Z + s1 * regs3));

				if (iTilt) {
					double tempX1 = regs2 * c2;
					double tempY1 = regs * s2;
					double tempX2 = tempY1 + tempX1;

					tempX1 = regs3 * c1;
					tempY1 = c2Z * s1;
					double tempY2 = tempX1 - tempY1;

					tempX1 = c3 * tempX2 - s3 * tempY2;
					Pixel.x = tempX1 * factor + xCenterOffset;

					tempX1 = tempY2 * c3;
					tempY1 = tempX2 * s3;
					tempY2 = tempX1 + tempY1;
					Pixel.y = tempY2 * factor + yCenterOffset;
				} else {
					Pixel.x = (regs2 * c2 + regs * s2) * factor + xCenterOffset;
					Pixel.y = factor * (regs3 * c1 - c2Z * s1) + yCenterOffset;
				}
			}
		}
	}

	public void calc3DPos(PointDouble Pixel, int X, int Y, int Z) {
		Pixel.x = X;
		Pixel.y = Y;

		if (isOrtho) {
			Pixel.x = iZoomFactor * (X - xCenter + iOrthoX * Z) + xCenterOffset;
			Pixel.y = iZoomFactor * (Y - yCenter - iOrthoY * Z) + yCenterOffset;
		} else {

			if (is3D) {
				int regs = Z - zCenter;
				int regs2 = X - xCenter;
				int regs3 = Y - yCenter;

				double c2Z = c2 * regs - s2 * regs2;

				double factor = iZoomFactor;

				if (iPerspec)
					factor = factor / (1.0d + iZoomPerspec * (c1 * c2Z + s1 * regs3));

				if (iTilt) {
					double tempX1 = regs2 * c2;
					double tempY1 = regs * s2;
					double tempX2 = tempY1 + tempX1;

					tempX1 = regs3 * c1;
					tempY1 = c2Z * s1;
					double tempY2 = tempX1 - tempY1;

					tempX1 = c3 * tempX2 - s3 * tempY2;
					Pixel.x = tempX1 * factor + xCenterOffset;

					tempX1 = tempY2 * c3;
					tempY1 = tempX2 * s3;
					tempY2 = tempX1 + tempY1;
					Pixel.y = tempY2 * factor + yCenterOffset;
				} else {
					Pixel.x = (regs2 * c2 + regs * s2) * factor + xCenterOffset;
					Pixel.y = factor * (regs3 * c1 - c2Z * s1) + yCenterOffset;
				}
			}
		}
	}

	public static Color transparentColor(int transparency, Color aColor) {
		return aColor.transparentColor(transparency);
	}

	public static int transparency(Color c) {
		return Color.transparencyOf(c);
	}

	@Override
	public Rectangle calcRect3D(Rectangle r, int z) {

		Point
			pos1 = calc3DPos(r.x, r.y, z)
			, pos2 = calc3DPos(r.getRight(), r.getBottom(), z);

		r.x = pos1.x;
		r.y = pos1.y;

		r.width = pos2.x - r.x;
		r.height = pos2.y - r.y;

		return r;
	}

	@Override
	public Point[] fourPointsFromRect(Rectangle rectangle, int zPos) {
		Point[] points = new Point[4];

		points[0] = calc3DPoint(rectangle.getLocation(), zPos);
		points[1] = calc3DPoint(rectangle.getRight(), rectangle.getTop(), zPos);

		points[2] = calc3DPoint(rectangle.getRight(), rectangle.getBottom(), zPos);
		points[3] = calc3DPoint(rectangle.getLeft(), rectangle.getBottom(), zPos);

		return points;
	}

	@Override
	public Rectangle rectFromRectZ(Rectangle rectangle, int zPos) {
		return rectFromPolygon(4, fourPointsFromRect(rectangle, zPos));
	}

	@Override
	public void moveTo(Point iPoint) {
		moveTo(iPoint.x, iPoint.y);
	}

	@Override
	public void moveTo(int x, int y, int z) {
		moveTo(calc3DPos(x, y, z));
	}

	@Override
	public void moveTo(Point aPoint, int z) {		
		moveTo(calc3DPos(aPoint, z));
	}

	@Override
	public void moveTo(Point3D aPoint) {
		moveTo(calc3DPos(aPoint));
	}

	@Override
	public void lineTo(Point aPoint, int z) {
		lineTo(aPoint.x, aPoint.y, z);
	}

	@Override
	public void lineTo(Point aPoint) {
		lineTo(aPoint.x, aPoint.y);
	}

	@Override
	public void lineTo(int x, int y, int z) {
		lineTo(calc3DPos(x, y, z));
	}

	@Override
	public void lineTo(Point3D position) {
		lineTo(calc3DPos(position));
	}

	@Override
	public void line(Point point0, Point point1, int z) {
		line(point0.x, point0.y, point1.x, point1.y, z);
	}

	@Override
	public void line(Point point0, Point point1) {
		line(point0.x, point0.y, point1.x, point1.y);
	}

	@Override
	public void line(int x0, int y0, int z0, int x1, int y1, int z1) {
		line(calc3DPos(x0, y0, z0), calc3DPos(x1, y1, z1));
	}

	@Override
	public void line(int x0, int y0, int x1, int y1, int z) {
		line(calc3DPos(x0, y0, z), calc3DPos(x1, y1, z));
	}

	/**
	 * line0 and line1 are scratch points reused by the single-axis line helpers; they must not be
	 * kept by callers of line().
	 */
	private final Point line0 = new Point(), line1 = new Point();

	@Override
	public void verticalLine(int x, int y0, int y1, int z) {
		calc3DPos(line0, x, y0, z);
		calc3DPos(line1, x, y1, z);
		line(line0, line1);
	}

	@Override
	public void pie(int x, int y, int xOffset, int yOffset, int xRadius, int yRadius, int z0, int z, double startAngle, double endAngle,
			boolean beginPie, boolean endPie, int donutPercent, int pieBevelSize, EdgeStyle pieBevelStyle, boolean drawSide) {
		if (pie3D == null)
			pie3D = new Pie3D(this);

		pie3D.pie(x + xOffset, y - yOffset, xRadius, yRadius, z0, z, startAngle, endAngle, beginPie, endPie, donutPercent, pieBevelSize, pieBevelStyle,
				drawSide);
	}

	public void lineWithZ(int x0, int y0, int x1, int y1, int z) {
		line(x0, y0, x1, y1, z);
	}

	protected static double rad2Deg(double value) {
		return 180.0 * value / Math.PI;
	}

	@Override
	public void arc(Rectangle rectX, double startAngle, double orientAngle) {
		arc(rectX.getLeft(), rectX.getTop(), rectX.getRight(), rectX.getBottom(), startAngle, orientAngle);
	}

	@Override
	public void arc(Rectangle rectX, Point StartAngle, Point OrientAngle) {
		arc(rectX.x, rectX.y, rectX.getRight(), rectX.getBottom(), StartAngle.x, StartAngle.y, OrientAngle.x, OrientAngle.y);
	}

	@Override
	public void ellipse(Rectangle rectX) {
		ellipse(rectX.x, rectX.y, rectX.getRight(), rectX.getBottom());
	}

	@Override
	public void ellipse(Rectangle rectX, int z) {
		ellipse(rectX.x, rectX.y, rectX.getRight(), rectX.getBottom(), z);
	}

	@Override
	public void transparentEllipse(int x0, int y0, int x1, int y1, int z) {
		transparentEllipse(calc3DPos(x0, y0, z), calc3DPos(x1, y1, z));
	}

	protected void transparentEllipse(Point p0, Point p1) {
		transparentEllipse(p0.x, p0.y, p1.x, p1.y);
	}

	@Override
	public void ellipse(int x0, int y0, int x1, int y1, int z) {
		ellipse(calc3DPos(x0, y0, z), calc3DPos(x1, y1, z));
	}

	public void ellipse(Point p0, Point p1) {
		ellipse(p0.x, p0.y, p1.x, p1.y);
	}

	@Override
	public void ellipse(Rectangle rectX, int z, double rotation) {
		ellipse(rectX.x, rectX.y, rectX.getRight(), rectX.getBottom(), z, rotation);
	}

	@Override
	public void ellipse(int x0, int y0, int x1, int y1, boolean transparent) {
		ellipseEnh(x0, y0, x1, y1);
	}

	@Override
	public void ellipse(int x0, int y0, int x1, int y1, int z, boolean transparent) {
		Point p0 = calc3DPos(x0, y0, z);
		Point p1 = calc3DPos(x1, y1, z);
		ellipseEnh(p0.x, p0.y, p1.x, p1.y);
	}

	@Override
	public void sphere(int x0, int y0, int x1, int y1) {
		sphere(Rectangle.fromLTRB(x0, y0, x1, y1), 0, false);
	}

	@Override
	public void sphere(int X, int Y, int Z, int radX, boolean antialiasX) {
		if (antialiasX)
			sphere(X - radX, Y - radX, X + radX, Y + radX, Z, true);
		else
			sphere(X - radX, Y - radX, X + radX, Y + radX);
	}

	public void sphere(int x0, int y0, int x1, int y1, int z, boolean isEnh) {
		Point p0 = calc3DPos(x0, y0, z);
		Point p1 = calc3DPos(x1, y1, z);
		sphere(Rectangle.fromLTRB(p0.x, p0.y, p1.x, p1.y), z, isEnh);
	}

	@Override
	public void sphere(Rectangle sphereRect,int Z, boolean antialiasX) {
		if (antialiasX)
			sphereEnh(sphereRect.x, sphereRect.y, sphereRect.getRight(), sphereRect.getBottom());
		else
			sphere(sphereRect.x, sphereRect.y, sphereRect.getRight(), sphereRect.getBottom());
	}

	@Override
	public void plane(Point pA, Point pB, Point pC, Point pD, int Z) {
		// iPoints is a shared scratch buffer; every face helper overwrites all four entries before
		// polygonFour draws them.
		calc3DPos(iPoints[0], pA.x, pA.y, Z);
		calc3DPos(iPoints[1], pB.x, pB.y, Z);
		calc3DPos(iPoints[2], pC.x, pC.y, Z);
		calc3DPos(iPoints[3], pD.x, pD.y, Z);
		polygonFour();
	}

	@Override
	public void plane(Point top, Point bottom, int Z0, int Z1) {
		calc3DPos(iPoints[0], top.x, top.y, Z0);
		calc3DPos(iPoints[1], bottom.x, bottom.y, Z0);
		calc3DPos(iPoints[2], bottom.x, bottom.y, Z1);
		calc3DPos(iPoints[3], top.x, top.y, Z1);
		polygonFour();
	}

	public void plane(int Z0, int Z1, Point[] aPolygon) {
		calc3DPos(iPoints[0], aPolygon[0].x, aPolygon[0].y, Z0);
		calc3DPos(iPoints[1], aPolygon[1].x, aPolygon[1].y, Z0);
		calc3DPos(iPoints[2], aPolygon[2].x, aPolygon[2].y, Z1);
		calc3DPos(iPoints[3], aPolygon[3].x, aPolygon[3].y, Z1);
		polygonFour();
	}

	private void internalApplyDark(Color aBrush, int aLevel) {
		brush.applyDark(aBrush, aLevel);
	}

	/**
	 * Draws a text in the specified location using the current font.
	 * 
	 * @param x0 Horizontal position of the text.
	 * @param y0 Vertical position of the text.
	 * @param text The text to be displayed.
	 */
	@Override
	public void textOut(int x0, int y0, String text) {
		ChartFont chartFont = getFont();

		// If shadow visible go to draw a shadow first then a plain text.
		if (chartFont.shouldDrawShadow()) {
			Shadow shadow = chartFont.getShadow();
			ChartBrush shBrush = shadow.getBrush();
			drawString(x0 + shadow.getWidth(), y0 + shadow.getHeight(), text, shBrush);
		}

		drawString(x0, y0, text, chartFont.getBrush());
	}

	private transient Point textOutPoint = new Point(0, 0);

	@Override
	public void textOut(int x0, int y0, int z0, String text) {
		calc3DPos(textOutPoint, x0, y0, z0);

		// Zoomed text scales the font with the 3D zoom. This changes the shared font's size and
		// does not restore it afterwards.
		if (iZoomText && iZoomFactor != -1) {
			double fScale = font.getDrawingFontSize() * chart.getAspect().getFontZoom() * 0.01;
			int newSize = (int) Math.max(1.0, iZoomFactor * (fScale));

			// fScale is a double and newSize is truncated, so this compares a fractional size to
			// an integer and setSize runs almost every time.
			if (fScale != newSize)
				font.setSize(newSize);
		}

		textOut(textOutPoint, text);
	}

	public void textOut(Point textPoint2, String text) {
		textOut(textPoint2.x, textPoint2.y, text);
	}

	@Override
	public void roundRectangle(Rectangle rectX) {
		roundRectangle(rectX, 8, 8);
	}

	public static Point rectCenter(final Rectangle R) {
		return new Point((R.x + R.getRight()) / 2, (R.y + R.getBottom()) / 2);
	}

	public static int[] getRectCenter(Rectangle R) {
		return new int[] { (R.getLeft() + R.getRight()) / 2, (R.getTop() + R.getBottom()) / 2 };
	}

	@Override
	public void calcPerspective(Rectangle rectX) {
		int perspective = aspect.getPerspective();
		iPerspec = perspective > 0;

		if (iPerspec) {
			int w = rectX.width;

			// The width is floored at 1 so empty or inverted rectangles do not divide by zero.
			if (w < 1)
				w = 1;

			// Perspective strength is relative to the chart width, so wider charts get a weaker
			// effect. Example: zoom 1, perspective 15, width 100 gives 15/150/100 = 0.001.
			iZoomPerspec = (iZoomFactor * perspective * (perspecFactor)) / w;
		}
	}

	@Override
	public void projection(int totalZ, final Rectangle rect) {
		// The projection pivots around the rectangle centre plus rotationCenter, while the offsets
		// add the aspect's horizontal and vertical shift applied after projection.
		xCenter = (int) (rect.x + rect.width * 0.5 + getRotationCenter().x);
		yCenter = (int) (rect.y + rect.height * 0.5 + getRotationCenter().y);

		zCenter = (int) (totalZ * 0.5 + getRotationCenter().z);

		xCenterOffset = xCenter + aspect.getHorizOffset();
		yCenterOffset = yCenter + aspect.getVertOffset();

		calcPerspective(rect);
	}

	@Override
	public void pyramid(boolean bottomSide, Rectangle rect, int ZLeft, int ZRight, boolean dark3D) {
		pyramid(bottomSide, rect.x, rect.y, rect.getRight(), rect.getBottom(), ZLeft, ZRight, dark3D);
	}

	@Override
	public void pyramid(boolean bottomSide, int x0, int y0, int x1, int y1, int ZLeft, int ZRight, boolean dark3D) {
		Color b;

		// The color shaded by dark3D comes from the brush when solid, otherwise from the back
		// color.
		if (brush.getSolid())
			b = brush.getColor();
		else
			b = getBackColor();

		if (bottomSide) {
			// left and right side triangle
			if (y0 != y1) {

				Point 
					p1 = calc3DPoint(x0, y1, ZLeft)
					, p2 = calc3DPoint(x1, y1, ZLeft)
					, p3 = calc3DPoint((x0 + x1) / 2, y0, (ZLeft + ZRight) / 2);

				polygon(p1, p3, p2);

				Point p4 = calc3DPoint(x0, y1, ZRight);

				// The back-slope triangle is drawn only when its far base corner projects above
				// the apex.
				if (y0 < y1)
					if (p4.y < p3.y)
						polygon(p1, p3, p4);

				if (dark3D)
					internalApplyDark(b, DARKERCOLORQUANTITY);

				Point p5 = calc3DPoint(x1, y1, ZRight);

				polygon(p2, p3, p5);

				if (y0 < y1) {
					if (p4.y < p3.y)
						polygon(p3, p4, p5);
				}
			}

			// A flat or upside-down pyramid, y0 >= y1, is drawn as its base rectangle.
			if (y0 >= y1) {
				// rectangle
				if (dark3D)
					internalApplyDark(b, DARKCOLORQUANTITY);

				rectangleY(x0, y1, x1, ZLeft, ZRight);
			}
		}

		else {
			// front and back triangle
			if (x0 != x1) {
				Point p1 = calc3DPoint(x0, y0, ZLeft);
				Point p2 = calc3DPoint(x0, y1, ZLeft);
				Point p3 = calc3DPoint(x1, (y0 + y1) / 2, (ZLeft + ZRight) / 2);
				polygon(p1, p3, p2);

				if (dark3D)
					internalApplyDark(b, DARKCOLORQUANTITY);

				polygon(p1, p3, calc3DPoint(x0, y0, ZRight));
			}

			if ( x0 >= x1) {

				if (dark3D)
					internalApplyDark(b, DARKERCOLORQUANTITY);

				rectangleZ(x0, y0, y1, ZLeft, ZRight);
			}
		}
	}

	@Override
	public void planeFour3D(int Z0, int Z1, Point[] aPolygon) {
		calc3DPos(iPoints[0], aPolygon[0].x, aPolygon[0].y, Z0);
		calc3DPos(iPoints[1], aPolygon[1].x, aPolygon[1].y, Z0);
		calc3DPos(iPoints[2], aPolygon[2].x, aPolygon[2].y, Z1);
		calc3DPos(iPoints[3], aPolygon[3].x, aPolygon[3].y, Z1);
		polygonFour();
	}

	public Color getBackColor() {
		return brush.getColor();
	}

	@Override
	public void setBackColor(Color value) {
		brush.setColor(value);
	}

	@Override
	public boolean getSupportsFullRotation() {
		return false;
	}

	public boolean getUseBuffer() {
		return buffered;
	}

	public void setUseBuffer(boolean value) {
		buffered = value;

		// The buffer setting is passed on to the chart's parent when there is one.
		if (chart.getParent() != null)
			chart.getParent().doSetBuffered(buffered);
	}

	// shift drawing into a different coordinate system
	public Point3D getRotationCenter() {
		return rotationCenter;
	}

	public void setRotationCenter(Point3D value) {
		rotationCenter = value;

		// Changing the rotation centre changes the projection, so the chart is invalidated.
		invalidate();
	}

	// return the base x-y coordinates of the chart
	public int getChartXCenter() {
		return xCenter;
	}

	public int getChartYCenter() {
		return yCenter;
	}

	// Returns the height of a "W" written with the given font.
	@Override
	public int fontTextHeight(ChartFont font) {
		return textHeight(font, "W");
	}

	@Override
	public int getFontHeight() {
		return textHeight("W") + 2;
	}

	public void polygonFourDouble() {
		polygon(iPointDoubles);
	}

	private void polygonFour() {
		polygon(iPoints);
	}

	@Override
	public void rectangleZ(int X, int Y0, int Y1, int Z0, int Z1) {
		calc3DPos(iPoints[0], X, Y0, Z0);
		calc3DPos(iPoints[1], X, Y0, Z1);
		calc3DPos(iPoints[2], X, Y1, Z1);
		calc3DPos(iPoints[3], X, Y1, Z0);
		polygonFour();
	}

	@Override
	public void rectangleY(int X0, int Y, int X1, int Z0, int Z1) {
		calc3DPos(iPoints[0], X0, Y, Z0);
		calc3DPos(iPoints[1], X1, Y, Z0);
		calc3DPos(iPoints[2], X1, Y, Z1);
		calc3DPos(iPoints[3], X0, Y, Z1);
		polygonFour();
	}

	public void rectangleWithZ(Rectangle rect, int z) {
		rectangle(rect, z);
	}

	@Override
	public void rectangle(int x0, int y0, int x1, int y1, int z) {
		rectangle(Rectangle.fromLTRB(x0, y0, x1, y1), z);
	}

	@Override
	public void rectangle(Rectangle r, int z) {
		calc3DPos(iPoints[0], r.x, r.y, z);
		calc3DPos(iPoints[1], r.getRight(), r.y, z);
		calc3DPos(iPoints[2], r.getRight(), r.getBottom(), z);
		calc3DPos(iPoints[3], r.x, r.getBottom(), z);

		polygonFour();
	}

	@Override
	public void polygon(Point3D[] polygon) {
		Point[] arr = new Point[polygon.length];

		for (int i = 0; i < polygon.length; i++)
			arr[i] = calc3DPoint(polygon[i]);

		polygon(arr);
	}

	public void polygon(PointDouble[] value, int howmany) {
		PointDouble[] Points = new PointDouble[howmany];

		// copy only the first "howmany" points
		for (int i = 0; i < howmany; ++i)
			Points[i] = new PointDouble(value[i].x, value[i].y);

		polygon(Points);
	}

	@Override
	public void polygon(int Z, Point[] plg) {
		for (int i = 0; i < plg.length; i++)
			plg[i] = calc3DPoint(plg[i], Z);

		polygon(plg);
	}

	public void polygon(Point top, Point bottom, Point aPoint) {
		polygon(new Point[] { top, bottom, aPoint });
	}

	protected final Polygon getPolygon(Point[] plg) {
		Polygon poly = new Polygon();

		for (int index = 0; index < plg.length; ++index)
			poly.addPoint(plg[index].x, plg[index].y);

		return poly;
	}

	private void internalCylinder(boolean vertical, Rectangle r, int z0, int z1, boolean dark3D, int conePercent) {
		Point3D[] sides = new Point3D[NUMCYLINDERSIDES];
		Point[] points = new Point[4];
		Color color;

		if (brush.getSolid())
			color = brush.getColor();
		else
			color = getBackColor();

		// The cylinder's depth is an ellipse in z: zRadius is half the z span and zMiddle its
		// centre.
		int zRadius = (z1 - z0) / 2;
		int zMiddle = (z1 + z0) / 2;
		int radius;
		int middle;
		int height;

		if (vertical) {
			radius = (r.getRight() - r.x) / 2;
			middle = (r.getRight() + r.x) / 2;
			height = r.height;

			for (int t = 0; t < NUMCYLINDERSIDES; t++) {
				// The offsets -3 for vertical and -4 for horizontal turn where the first of the 16
				// sides starts; the same offsets must be used again below when the top ring is
				// rebuilt.
				double sin = Math.sin((t - 3) * STEP);
				double cos = Math.cos((t - 3) * STEP);
				sides[t] = new Point3D();
				sides[t].x = Utils.round(sin * radius) + middle;
				sides[t].y = r.y;
				sides[t].z = zMiddle - Utils.round(cos * zRadius);
			}
		} else {
			radius = (r.getBottom() - r.y) / 2;
			middle = (r.getBottom() + r.y) / 2;
			height = r.width;

			for (int t = 0; t < NUMCYLINDERSIDES; t++) {
				double sin = Math.sin((t - 4) * STEP);
				double cos = Math.cos((t - 4) * STEP);
				sides[t] = new Point3D();
				sides[t].x = r.x;
				sides[t].y = Utils.round(sin * radius) + middle;
				sides[t].z = zMiddle - Utils.round(cos * zRadius);
			}
		}

		// radii of the top (cone) side
		int topRadius = Utils.round(radius * conePercent * 0.01);
		int topZRadius = Utils.round(zRadius * conePercent * 0.01);

		if (vertical) {
			// points[1] keeps the far-end copy of side 0 before sides[0] is rewritten to the top
			// radius; firstBottom keeps it too so the last side can close the ring.
			points[1] = calc3DPoint(sides[0].x, sides[0].y + height, sides[0].z);
			double sin = Math.sin(-3 * STEP);
			double cos = Math.cos(-3 * STEP);
			sides[0].x = Utils.round(sin * topRadius) + middle;
			sides[0].z = zMiddle - Utils.round(topZRadius * cos);
		} else {
			points[1] = calc3DPoint(sides[0].x - height, sides[0].y, sides[0].z);
			double sin = Math.sin(-4 * STEP);
			double cos = Math.cos(-4 * STEP);
			sides[0].y = Utils.round(sin * topRadius) + middle;
			sides[0].z = zMiddle - Utils.round(topZRadius * cos);
		}

		points[0] = calc3DPoint(sides[0]);
		Point firstBottom = points[1];
		int colorStep = 0;

		for (int t = 1; t < NUMCYLINDERSIDES; t++) {
			if (vertical) {
				points[2] = calc3DPoint(sides[t].x, sides[t].y + height, sides[t].z);
				double sin = Math.sin((t - 3) * STEP);
				double cos = Math.cos((t - 3) * STEP);
				sides[t].x = Utils.round(sin * topRadius) + middle;
				sides[t].z = zMiddle - Utils.round(topZRadius * cos);
			} else {
				points[2] = calc3DPoint(sides[t].x - height, sides[t].y, sides[t].z);
				double sin = Math.sin((t - 4) * STEP);
				double cos = Math.cos((t - 4) * STEP);
				sides[t].y = Utils.round(sin * topRadius) + middle;
				sides[t].z = zMiddle - Utils.round(topZRadius * cos);
			}

			points[3] = calc3DPoint(sides[t]);

			// Back-facing side quads are skipped; colorStep still advances so the shading stays
			// tied to the side's position around the ring.
			if (!cull(points[0], points[1], points[2])) {
				if (dark3D)
					internalApplyDark(color, (height < 0 ? NUMCYLINDERSIDES - colorStep : colorStep) * STEPCOLOR);

				polygon(new Point[] { points[0], points[1], points[2], points[3] });
			}

			points[0] = points[3];
			points[1] = points[2];
			colorStep++;
		}

		// closing side
		points[3] = calc3DPoint(sides[0]);
		points[2] = firstBottom;

		if (!cull(points[0], points[1], points[2]))
			polygon(points);

		// check the orientation of the projection
		calc3DPos(points[0], 0, 0, 0);
		// A small fixed triangle at the origin is projected to learn whether the current rotation
		// mirrors the view, which decides how the end cap is built.
		calc3DPos(points[1], 0, 10, 0);
		calc3DPos(points[2], 0, 10, 10);

		boolean backFacing = cull(points[0], points[1], points[2]);

		Point[] cover = new Point[NUMCYLINDERSIDES];

		if (!vertical && backFacing) {
			// conePercent is used as a divisor below, so 0 is raised to 1.
			if (conePercent == 0)
				conePercent = 1;

			for (int t = 0; t < NUMCYLINDERSIDES; t++)
				cover[t] = calculate3DPosition(r.getLeft(), Utils.round(100.0 * sides[t].y / conePercent),
						Utils.round(100.0 * sides[t].z / conePercent));
		} else {
			for (int t = 0; t < NUMCYLINDERSIDES; t++)
				cover[t] = calc3DPoint(sides[t]);
		}

		if (dark3D)
			internalApplyDark(color, (height < 0 ? NUMCYLINDERSIDES - colorStep : colorStep) * STEPCOLOR);

		polygon(cover);
	}

	@Override
	public void cone(boolean vertical, int left, int top, int right, int bottom, int z0, int z1, boolean dark3D, int conePercent) {
		internalCylinder(vertical, Rectangle.fromLTRB(left, top, right, bottom), z0, z1, dark3D, conePercent);
	}

	@Override
	public void cone(boolean vertical, int left, int top, int right, int bottom, int z0, int z1, boolean dark3D) {
		internalCylinder(vertical, Rectangle.fromLTRB(left, top, right, bottom), z0, z1, dark3D, 0);
	}

	public void cone(boolean vertical, Rectangle r, int z0, int z1, boolean dark3D) {
		internalCylinder(vertical, r, z0, z1, dark3D, 0);
	}

	@Override
	public void cone(boolean vertical, Rectangle r, int z0, int z1, boolean dark3D, int conePercent) {
		internalCylinder(vertical, r, z0, z1, dark3D, conePercent);
	}

	/**
	 * Sorts points and angles together in ascending angle order using Hoare partitioning; both
	 * arrays must cover left..right.
	 */
	private static void quickSortAngle(Point[] points, double[] angles, int left, int right) {
		double pivot = angles[(left + right) / 2];
		int j = right;
		int i = left;

		while (true) {
			if (angles[i] < pivot) {
				i++;
				continue;
			}

			while (angles[j] > pivot)
				j--;

			if (i <= j) {
				Point tmpPoint = points[i];
				points[i] = points[j];
				points[j] = tmpPoint;

				double tmpAngle = angles[i];
				angles[i] = angles[j];
				angles[j] = tmpAngle;

				i++;
				j--;
			}

			if (i > j) {
				if (j > left)
					quickSortAngle(points, angles, left, j);

				if (i < right)
					quickSortAngle(points, angles, i, right);

				return;
			}
		}
	}

	@Override
	public int convexHull(Point[] points) {
		// 10000000 is a sentinel for the lowest-y scan, so coordinates at or above it are never
		// picked as the pivot.
		int pivotX = 10000000;
		int result = 0;

		// Exactly three points are already a hull and stay in place. Fewer than three returns 0
		// and leaves the array untouched.
		if (points.length == 3)
			result = 3;
		else if (points.length >= 3) {
			int last = points.length - 1;
			int count = last - 1;
			int pivotIndex = 0;
			int minY = 10000000;

			// find the lowest point (right-most when equal)
			for (int t = 0; t <= last; t++) {
				if (points[t].y == minY) {
					if (points[t].x > pivotX) {
						pivotX = points[t].x;
						pivotIndex = t;
					}
				} else if (points[t].y < minY) {
					minY = points[t].y;
					pivotX = points[t].x;
					pivotIndex = t;
				}
			}

			Point pivot = points[pivotIndex];
			// The pivot is taken out of the array and its slot gets the last point, so the angle
			// sort over 0..count never sees it; it is appended again at the end.
			points[pivotIndex] = points[last];

			double[] angles = new double[count + 1];

			for (int t = 0; t <= count; t++) {
				int dx = pivot.x - points[t].x;
				int dy = pivot.y - points[t].y;
				// The distance is computed in double but dy*dy + dx*dx is still int arithmetic, so
				// coordinate spans near 46341 or more overflow before the sqrt.
				double distance = Math.sqrt(dy * dy + dx * dx);
				// The sort key is the cosine of the angle from the pivot, taken as dx over
				// distance; a point on top of the pivot gets 0. Example: dx=3, dy=4 gives 0.6.
				angles[t] = distance == 0.0 ? 0.0 : dx / distance;
			}

			quickSortAngle(points, angles, 0, count);

			int t = 1;

			// Graham-style scan: a point that makes a non-left turn between its neighbours is
			// removed by shifting the tail left, and the scan steps back one to recheck the
			// previous point.
			do {
				boolean convex;

				if (t == 0)
					convex = true;
				else {
					Point prev = points[t - 1];
					Point next;

					if (t == count)
						next = pivot;
					else
						next = points[t + 1];

					convex = (prev.x - points[t].x) * (next.y - points[t].y)
							- (next.x - points[t].x) * (prev.y - points[t].y) < 0;
				}

				if (convex)
					t++;
				else {
					if (t != count) {
						for (int k = t; k < count; k++)
							points[k] = points[k + 1];
					}

					count--;
					t--;
				}
			} while (t != count);

			// The pivot is put back after the surviving points; the return value is how many
			// leading entries of points form the hull.
			count++;
			points[count] = pivot;
			result = count + 1;
		}

		return result;
	}

	@Override
	public void cylinder(boolean vertical, Rectangle r, int z0, int z1, boolean dark3D) {
		internalCylinder(vertical, r, z0, z1, dark3D, 100);
	}

	public static LineCross crossingLines(double x0, double y0, double x1, double y1, double x2, double y2, double x3,
			double y3) {
		double dy0 = y1 - y0;
		double dy1 = y3 - y2;
		double dx0 = x1 - x0;
		double dx1 = x3 - x2;

		double slope0 = dy0 / dx0;
		double slope1 = dy1 / dx1;

		double intercept0 = y0 - slope0 * x0;
		double intercept1 = y2 - slope1 * x2;

		double slopeDiff = slope1 - slope0;

		LineCross cross = new LineCross();

		// Near-parallel lines have no stable intersection, so x1 is used instead of dividing by a
		// tiny difference. Vertical segments (dx = 0) give infinite slopes here and are not
		// special-cased.
		if (Math.abs(slopeDiff) > 1e-15)
			cross.cross.x = (intercept0 - intercept1) / slopeDiff;
		else
			cross.cross.x = x1;

		cross.cross.y = slope0 * cross.cross.x + intercept0;

		double det0 = x0 * y1 - x1 * y0;
		double det1 = x2 * y3 - x3 * y2;

		// The side values place each endpoint against the other segment's line; the segments cross
		// when both pairs lie on opposite sides.
		double side0 = dy0 * x3 - dx0 * y3 - det0;
		double side1 = dy0 * x2 - dx0 * y2 - det0;
		double side2 = dy1 * x1 - dx1 * y1 - det1;
		double side3 = dy1 * x0 - dx1 * y0 - det1;

		cross.result = ((side0 > 0.0) ^ (side1 > 0.0)) && ((side2 > 0.0) ^ (side3 > 0.0))
				|| ((side0 != 0.0) ^ (side1 != 0.0)) && ((side2 != 0.0) ^ (side3 != 0.0));

		return cross;
	}

	public void cube(Rectangle r, int z0, int z1) {
		cube(r.x, r.y, r.getRight(), r.getBottom(), z0, z1, true);
	}

	@Override
	public void cube(Rectangle r, int z0, int z1, boolean dark3D) {
		cube(r.x, r.y, r.getRight(), r.getBottom(), z0, z1, dark3D);
	}

	/**
	 * Signed 2D cross product of the edges from iPoints[2] to iPoints[3] and to iPoints[1]; its
	 * sign gives the winding of the projected face, so callers use it to pick which cube faces
	 * point toward the viewer.
	 */
	private double culling() {
		return (iPoints[3].x - iPoints[2].x) * (iPoints[1].y - iPoints[2].y)
				- (iPoints[1].x - iPoints[2].x) * (iPoints[3].y - iPoints[2].y);
	}

	@Override
	public void cube(int x0, int y0, int x1, int y1, int z0, int z1, boolean dark3D) {
		Color color = brush.getColor();

		calc3DPos(cubePoints[0], x0, y0, z0);
		calc3DPos(cubePoints[1], x1, y0, z0);
		calc3DPos(cubePoints[2], x1, y1, z0);
		calc3DPos(cubePoints[3], x1, y0, z1);

		iPoints[0].set(cubePoints[0]);
		iPoints[1].set(cubePoints[1]);
		iPoints[2].set(cubePoints[2]);
		calc3DPos(iPoints[3], x0, y1, z0);

		// If the z0 face winds positive it is drawn, otherwise the opposite z1 face is projected
		// into the same four slots and drawn instead; only one of the two ever shows.
		if (culling() > 0.0)
			polygonFour();
		else {
			calc3DPos(iPoints[0], x0, y0, z1);
			calc3DPos(iPoints[1], x1, y0, z1);
			calc3DPos(iPoints[2], x1, y1, z1);
			calc3DPos(iPoints[3], x0, y1, z1);
			polygonFour();
		}

		// The right face reuses cubePoints 1, 2 and 3 and only projects the far bottom corner, so
		// cubePoints must hold the z0 corners and (x1, y0, z1) set above.
		calc3DPos(iPoints[2], x1, y1, z1);
		iPoints[0].set(cubePoints[1]);
		iPoints[1].set(cubePoints[3]);
		iPoints[3].set(cubePoints[2]);

		if (culling() > 0.0) {
			if (dark3D)
				internalApplyDark(color, DARKERCOLORQUANTITY);

			polygonFour();
		}

		iPoints[0].set(cubePoints[0]);
		calc3DPos(iPoints[1], x0, y0, z1);
		calc3DPos(iPoints[2], x0, y1, z1);
		calc3DPos(iPoints[3], x0, y1, z0);

		// The left face is tested about iPoints[0] instead of through culling(), and it takes the
		// same darker shade as the right face.
		if ((iPoints[3].x - iPoints[0].x) * (iPoints[1].y - iPoints[0].y)
				- (iPoints[1].x - iPoints[0].x) * (iPoints[3].y - iPoints[0].y) > 0.0) {
			if (dark3D)
				internalApplyDark(color, DARKERCOLORQUANTITY);

			polygonFour();
		}

		// The top face test runs on cubePoints alone; iPoints[3] is set first so the face is ready
		// whenever the test passes.
		calc3DPos(iPoints[3], x0, y0, z1);

		if ((cubePoints[0].x - cubePoints[1].x) * (cubePoints[3].y - cubePoints[1].y)
				- (cubePoints[3].x - cubePoints[1].x) * (cubePoints[0].y - cubePoints[1].y) > 0.0) {
			iPoints[0].set(cubePoints[0]);
			iPoints[1].set(cubePoints[1]);
			iPoints[2].set(cubePoints[3]);

			if (dark3D)
				internalApplyDark(color, DARKCOLORQUANTITY);

			polygonFour();
		}

		calc3DPos(iPoints[0], x0, y1, z0);
		calc3DPos(iPoints[2], x1, y1, z1);
		calc3DPos(iPoints[1], x0, y1, z1);
		iPoints[3].set(cubePoints[2]);

		// The bottom face is drawn when the winding is negative, the reverse of the other faces,
		// because its corners are listed in the opposite order.
		if (culling() < 0.0) {
			if (dark3D)
				internalApplyDark(color, DARKCOLORQUANTITY);

			polygonFour();
		}

		// The dark3D branches change the brush color face by face; the color read on entry is put
		// back so the next shape starts from the unshaded color.
		brush.setColor(color);
	}

	public static Point[] sliceArray(Point[] source, int count) {
		Point[] result = new Point[count];

		for (int i = 0; i < count; i++)
			result[i] = source[i];

		return result;
	}

	public static PointDouble[] sliceArray(PointDouble[] source, int count) {
		PointDouble[] result = new PointDouble[count];

		for (int i = 0; i < count; i++)
			result[i] = source[i];

		return result;
	}

	@Override
	public void donut(int xCenter, int yCenter, int xRadius, int yRadius, double startAngle, double endAngle, int holePercent) {
		Point[] points = new Point[MAXCIRCLESTEPS * 2];

		double holeXRadius = 0.01 * (holePercent * xRadius);
		double holeYRadius = 0.01 * (holePercent * yRadius);

		// Angles are in radians and MAXCIRCLESTEPS steps span PI, so a half circle uses 128 steps
		// and a quarter circle 64; the count is clamped to 2..128.
		int steps = Utils.round(MAXCIRCLESTEPS * (endAngle - startAngle) / Math.PI);

		if (steps < 2)
			steps = 2;
		else if (steps > MAXCIRCLESTEPS)
			steps = MAXCIRCLESTEPS;

		// With steps-1 gaps the last sample lands exactly on endAngle.
		double step = (endAngle - startAngle) / (steps - 1);

		for (int t = 1; t <= steps; t++) {
			double sin = Math.sin(startAngle);
			double cos = Math.cos(startAngle);

			// outer point and its matching hole point
			points[t] = new Point(Utils.round(xRadius * cos) + xCenter, yCenter - Utils.round(yRadius * sin));
			// Outer points go forward into slots 1..steps and hole points backward into the upper
			// half, so the output is one closed ring: outer arc out, inner arc back. The first
			// hole point goes to slot 0.
			points[t == 1 ? 0 : steps * 2 - t + 1] = new Point(Utils.round(cos * holeXRadius) + xCenter,
					yCenter - Utils.round(sin * holeYRadius));

			startAngle += step;
		}

		polygon(sliceArray(points, steps * 2));
	}

	@Override
	public void arrow(boolean filled, Point fromPoint, Point toPoint, int headWidth, int headHeight, int z) {
		int dx = toPoint.x - fromPoint.x;
		int dy = fromPoint.y - toPoint.y;

		double length = Math.sqrt(dx * dx + dy * dy);

		if (length > 0.0) {
			ArrowPoint arrowPoint = new ArrowPoint();
			arrowPoint.z = z;
			arrowPoint.g = this;

			// The head is never longer than the arrow itself.
			int headSize = Math.min(Utils.round(length), headHeight);

			// The direction is stored as sin/cos of the from-to vector with y flipped to screen
			// coordinates; length > 0 guards the division.
			arrowPoint.sinA = dy / length;
			arrowPoint.cosA = dx / length;

			// The tip is rotated into arrow-aligned space; head points are built there and
			// ArrowPoint.calc maps them back and projects them at z.
			double xb = toPoint.x * arrowPoint.cosA - toPoint.y * arrowPoint.sinA;
			double yb = toPoint.x * arrowPoint.sinA + toPoint.y * arrowPoint.cosA;

			arrowPoint.x = xb - headSize;
			arrowPoint.y = yb - headWidth * 0.5;
			Point pc = arrowPoint.calc();

			arrowPoint.y = headWidth * 0.5 + yb;
			Point pd = arrowPoint.calc();

			if (filled) {
				double quarter = headWidth * 0.25;

				arrowPoint.y = yb - quarter;
				Point pe = arrowPoint.calc();

				arrowPoint.y = yb + quarter;
				Point pf = arrowPoint.calc();

				arrowPoint.x = fromPoint.x * arrowPoint.cosA - fromPoint.y * arrowPoint.sinA;
				arrowPoint.y = yb - quarter;
				Point pg = arrowPoint.calc();

				arrowPoint.y = yb + quarter;

				// Filled shape: shaft rectangle of half the head width plus the head triangle,
				// listed in one ring that ends at the tip.
				polygon(new Point[] { arrowPoint.calc(), pg, pe, pc, calc3DPoint(toPoint, z), pd, pf });
			} else {
				moveTo(fromPoint, z);
				lineTo(toPoint, z);
				lineTo(pd);
				moveTo(toPoint, z);
				lineTo(pc);
			}
		}
	}

	// calc any trigonometric values, overrides can substitute their calculations
	@Override
	public void calcTrigValues() {

		double elevationAngle, rotationAngle, tiltAngle;

		// Orthogonal mode forces all three angles to 0, so s1..s3 are 0 and c1..c3 are 1, and the
		// rotation path becomes an identity.
		if (!this.aspect.getOrthogonal()) {
			// Elevation and rotation are negated to match the direction calc3DPos rotates in; tilt
			// is not negated.
			elevationAngle = -this.aspect.getElevation();
			rotationAngle = -this.aspect.getRotation();
			tiltAngle = (this.aspect.getTilt());
		} else {
			elevationAngle = 0;
			rotationAngle = 0;
			tiltAngle = 0;
		}

		s1 = Math.sin(elevationAngle * (Math.PI / 180));
		c1 = Math.cos(elevationAngle * (Math.PI / 180));

		s2 = Math.sin(rotationAngle * (Math.PI / 180));
		c2 = Math.cos(rotationAngle * (Math.PI / 180));

		s3 = Math.sin(tiltAngle * (Math.PI / 180));
		c3 = Math.cos(tiltAngle * (Math.PI / 180));

		this.c2s3 = c2 * s3;
		// The inverse projection divides by c2c3 and tempXX; they are clamped to 0.00001 to avoid
		// division by zero at 90-degree angles. The clamp also flips a negative value to a tiny
		// positive one.
		this.c2c3 = Math.max(0.00001d, c2 * c3);

		this.tempXX = Math.max(0.00001d, s1 * s2 * s3 + c1 * c3);

		this.tempYX = c3 * s1 * s2 - c1 * s3;
		this.tempXZ = c1 * s2 * s3 - c3 * s1;
		this.tempYZ = c1 * c3 * s2 + s1 * s3;

		// Perspective is cleared here and only turned back on by calcPerspective, so projection
		// must run after calcTrigValues.
		iPerspec = false;
		iZoomPerspec = 0;
		iTilt = tiltAngle != 0;
	}

	@Override
	public void initWindow(Aspect aspect, Rectangle bounds, int totalZ) {

		this.bounds = bounds;

		this.setAspect(aspect);

		// A zoom of 1 means no scaling; 2D charts keep it, and 3D replaces it with Zoom/100 below.
		iZoomFactor = 1;

		if (is3D) {
			if (isOrtho) {
				double angle = this.aspect.getOrthoAngle();

				// Ortho angles above 90 mirror the depth offset to the left and fold the angle
				// back into 0..90.
				if (angle > 90) {
					iOrthoX = -1;
					angle = 180 - angle;
				} else
					iOrthoX = 1;

				// iOrthoY is computed from the folded angle; tan is used and
				// capped at 1 near 90 degrees, where cos is under 0.01.
				double radOrthoAngle = angle * (Math.PI / 180);

				double cos = Math.cos(radOrthoAngle);

				if (cos < 0.01)
					iOrthoY = 1;
				else
					iOrthoY = Math.sin(radOrthoAngle) / cos;
			}

			iZoomFactor = this.aspect.getZoom() * (1.0 / 100.0);
			iZoomText = this.aspect.getZoomText();

		}

		calcTrigValues();
	}

	/**
	 * Measures the height of the specified string, when displayed with the specified ChartFont.
	 * 
	 * @param font ChartFont used to display text.
	 * @param text String of text.
	 * @return Height of the string in integer representation.
	 */
	@Override
	public int textHeight(ChartFont font, String text) {
		measureString(textSize, font, text);
		return textSize.height;
	}

	/**
	 * Measures the width of the specified string, when displayed with the specified ChartFont.
	 * 
	 * @param font ChartFont used to display text.
	 * @param text String of text.
	 * @return Width of the string in integer representation.
	 */
	@Override
	public int textWidth(ChartFont font, String text) {
		measureString(textSize, font, text);
		return textSize.width;
	}

	/**
	 * Measures the height of the specified string, when displayed with the current font.
	 * 
	 * @param text String of text.
	 * @return Height of the string in integer representation.
	 */
	@Override
	public int textHeight(String text) {
		return this.textHeight(font,text);
	}

	/**
	 * Measures the width of the specified string, when displayed with the current font.
	 * 
	 * @param text String of text.
	 * @return Width of the string in integer representation.
	 */
	@Override
	public int textWidth(String text) {
		return this.textWidth(font,text);
	}

	@Override
	public void triangle(Point point0, Point point1, Point point2, int z) {
		polygon(calc3DPoint(point0.x, point0.y, z), calc3DPoint(point1.x, point1.y, z), calc3DPoint(point2.x, point2.y, z));
	}

	@Override
	public void triangle(Triangle3D t) {
		polygon(new Point[] { calc3DPoint(t.p0), calc3DPoint(t.p1), calc3DPoint(t.p2) });
	}

	@Override
	public void zLine(int x, int y, int z0, int z1) {
		calc3DPos(line0, x, y, z0);
		calc3DPos(line1, x, y, z1);
		line(line0, line1);
	}

	@Override
	public void drawBeziers(int z, Point[] points) {
		internalBezier(z, true, points);
	}

	@Override
	public void rotateLabel(int x0, int y0, int z0, String text, double angle) {
		rotateLabel(calc3DPos(x0, y0, z0), text, angle);
	}

	public void rotateLabel(Point aPoint, String text, double angle) {
		rotateLabel(aPoint.x, aPoint.y, text, angle);
	}

	public void pie(int x0, int y0, int x1, int y1, int startX, int startY, int endX, int endY) {

		int xc = x0 + (x1 - x0) / 2;
		int yc = y0 + (y1 - y0) / 2;

		double phi = Utils.atan2(yc - startY, startX - xc);

		// remap to 0..2PI
		if (phi < 0) {
			phi += 2 * Math.PI;
		}

		double srtPhi = phi * HALFDIVPI;

		phi = Utils.atan2(yc - endY, endX - xc);

		// remap to 0..2PI
		if (phi < 0) {
			phi += 2 * Math.PI;
		}

		pie(x0, y0, x1, y1, srtPhi, (phi * HALFDIVPI) - srtPhi);
	}

	@Override
	public void horizontalLine(int x0, int x1, int y, int z) {
		calc3DPos(line0, x0, y, z);
		calc3DPos(line1, x1, y, z);
		line(line0, line1);
	}

	public static Rectangle polygonRect(final Point[] points) {
		Rectangle result = new Rectangle();

		if (points.length > 0) {
			result.x = points[0].x;
			result.width = 0;
			result.y = points[0].y;
			result.height = 0;

			// Every point, the last one included, may widen the rectangle.
			for (int index = 0; index < points.length; ++index) {
				if (points[index].x < result.x) {
					result.width = result.getRight() - points[index].x;
					result.x = points[index].x;
				}

				if (points[index].x > result.getRight())
					result.width += points[index].x - result.getRight();

				if (points[index].y < result.y) {
					result.height = result.getBottom() - points[index].y;
					result.y = points[index].y;
				}

				if (points[index].y > result.getBottom())
					result.height += points[index].y - result.getBottom();
			}
		}

		return result;
	}

	public void sphere(int X, int Y, int Z, double radX) {

		int intRadX = Utils.round(radX);
		this.ellipse(X - intRadX, Y - intRadX, X + intRadX, Y + intRadX, Z);
	}

	@Override
	public void rectangle(int x0, int y0, int x1, int y1) {
		// handle the reversal case for rectangles only
		int width, height;

		// Normalises any corner order to a positive width and height, with x1 and y1 ending up as
		// the top-left corner.
		if (x0 > x1) {
			width = x0 - x1;
		} else {
			width = x1 - x0;
			x1 = x0;
		}

		if (y0 > y1) {
			height = y0 - y1;
		} else {
			height = y1 - y0;
			y1 = y0;
		}

		rectangle(new Rectangle(x1, y1, width, height));
	}

	public void ellipse(int x0, int y0, int x1, int y1, int z, double rotation) {

		Point[] circlePoints = new Point[NUMCIRCLEPOINTS];

		Point[] triPoints = new Point[3];
		for (int i = 0; i < triPoints.length; i++)
			triPoints[i] = new Point();

		// the center of the ellipse
		double xc = (x0 + x1) * 0.5;
		double yc = (y0 + y1) * 0.5;

		// get the radii of the ellipse
		double aRad = (x1 - x0) * 0.5;
		double bRad = (y1 - y0) * 0.5;

		// convert degrees to radians
		rotation *= Math.PI / 180;
		// calculate the sine and cosine of the rotation to use below
		double sinRot = Math.sin(rotation);
		double cosRot = Math.cos(rotation);

		for (int i = 0; i < NUMCIRCLEPOINTS; i++) {
			// Dividing by NUMCIRCLEPOINTS - 1 makes the last point land on 2*PI, a repeat of the
			// first, so the outline closes without extra work.
			double angle = i * (2.0 * Math.PI / (NUMCIRCLEPOINTS - 1));

			// now compute the sine and cosine of the actual angle
			double sinAngle = Math.sin(angle);
			double cosAngle = Math.cos(angle);

			double x = sinAngle * aRad;
			double y = cosAngle * bRad;

			circlePoints[i] = new Point(Utils.round(x * cosRot + y * sinRot + xc), Utils.round(-x * sinRot + y * cosRot + yc));
		}

		// fill the ellipse with triangles using the center as one common point
		if (brush.getVisible()) {
			boolean penVisible = pen.getVisible();
			// Each wedge would otherwise draw its own outline; the pen is hidden during the fill
			// and the outline is drawn once at the end.
			pen.setVisible(false);

			int xci = Utils.round(xc);
			int yci = Utils.round(yc);

			for (int i = 1; i < NUMCIRCLEPOINTS; i++) {
				triPoints[0].x = xci;
				triPoints[0].y = yci;
				// triPoints[1] and [2] are replaced by references into circlePoints, and
				// polygon(z, ...) overwrites them with projected points in place, so later wedges
				// and the outline see projected points again. Only triPoints[0] is a fresh object.
				triPoints[1] = circlePoints[i - 1];
				triPoints[2] = circlePoints[i];

				polygon(z, triPoints);
			}

			// last triangle linking point 0 and 63
			triPoints[0].x = xci;
			triPoints[0].y = yci;
			triPoints[1] = circlePoints[NUMCIRCLEPOINTS - 1];
			triPoints[2] = circlePoints[0];

			polygon(z, triPoints);

			pen.setVisible(penVisible);
		}

		// draw the outside of the ellipse if the pen is visible
		if (pen.getVisible())
			polyLine(z, circlePoints);
	}

	public void clipRectangle(int x0, int y0, int x1, int y1) {
		clipRectangle(Rectangle.fromLTRB(x0, y0, x1, y1));
	}

	// make sure that the rectangle is corrected so bottom > top & right > left
	protected Rectangle correctRectangle(Rectangle rect) {
		if (rect.height < 0) {
			rect.y = rect.getBottom();
			rect.height = -rect.height;
		}

		if (rect.width < 0) {
			rect.x = rect.getRight();
			rect.width = -rect.width;
		}

		return rect;
	}

	public void unClipRectangle() {
		unClip();
	}

	@Override
	public void pyramidTrunc(Rectangle r, int startZ, int endZ, int truncX, int truncZ) {
		InternalPyramidTrunc pyramid = new InternalPyramidTrunc();

		pyramid.r = r;
		pyramid.startZ = startZ;
		pyramid.endZ = endZ;
		pyramid.truncX = truncX;
		pyramid.truncZ = truncZ;
		pyramid.draw(this);
	}

	private void clipToRight(Rectangle r, int startZ, int endZ) {
		// set up points on our quad
		Point[] polygon = new Point[6];

		polygon[0] = calc3DPoint(r.x, r.getBottom(), startZ);
		polygon[1] = calc3DPoint(r.x, r.y, startZ);

		Point calc1 = calc3DPoint(r.x, r.y, endZ);
		Point calc2 = calc3DPoint(r.getRight(), r.y, startZ);

		polygon[2] = calc1;

		// The top-left corner is chosen from whichever of the two candidates projects higher, so
		// the clip follows the visible outline of the box.
		if (calc2.y < calc1.y)
			polygon[2] = calc2;

		polygon[3] = calc3DPoint(r.getRight(), r.y, endZ);
		calc1 = calc3DPoint(r.getRight(), r.getBottom(), endZ);

		polygon[4] = calc2 = calc3DPoint(r.getRight(), r.y, startZ);

		if (calc2.x <= calc1.x)
			polygon[4] = calc1;

		calc1 = calc3DPoint(r.getRight(), r.getBottom(), startZ);

		polygon[5] = calc1;

		if (calc1.x < polygon[0].x) {
			polygon[0].x = calc1.x;

			if (calc2.y < polygon[0].y)
				polygon[0].y = calc2.y;
		}

		clipPolygon(polygon);
	}

	private void clipToLeft(Rectangle r, int startZ, int endZ) {
		// set up points on our quad
		Point[] polygon = new Point[6];

		polygon[0] = calc3DPoint(r.x, r.getBottom(), startZ);
		polygon[1] = calc3DPoint(r.x, r.getBottom(), endZ);

		polygon[2] = calc3DPoint(r.x, r.y, endZ);
		polygon[3] = calc3DPoint(r.getRight(), r.y, endZ);

		polygon[4] = calc3DPoint(r.getRight(), r.y, startZ);

		polygon[5] = calc3DPoint(r.getRight(), r.getBottom(), startZ);

		clipPolygon(polygon);
	}

	@Override
	public void clipCube(Rectangle r, int startZ, int endZ) {
		boolean doRectClip = false;

		if (is3D) {
			// Viewed straight from above, the cube reduces to a rectangle and a plain rectangle
			// clip is used.
			if (this.aspect.getElevation() == 270 && (this.aspect.getRotation() == 270 || this.aspect.getRotation() == 360))
				doRectClip = true;
			else if (isOrtho) {
				if (this.aspect.getOrthoAngle() > 90)
					clipToLeft(r, startZ, endZ);
				else
					clipToRight(r, startZ, endZ);
			} else {
				if (this.aspect.getRotation() >= 270)
					clipToRight(r, startZ, endZ);
			}

			if (doRectClip) {
				Point out = calc3DPoint(r.x, r.y, startZ);
				Point out2 = calc3DPoint(r.getRight(), r.y, endZ);

				clipRectangle(out.x, out.y, out2.x, out2.y);
			}
		}

		else {
			// do it the easy way
			clipRectangle(r.x + 1, r.y + 1, r.getRight() - 1, r.getBottom() - 1);
		}
	}

	@Override
	public void draw(Rectangle r, Image image, ImageMode mode, boolean disableAntiAlias)
	{
		// TILE and STRETCH are not drawn here; other modes are turned into a target rectangle and
		// passed to the abstract draw.
		if (mode != ImageMode.TILE && mode != ImageMode.STRETCH) {

			int imageWidth = image.getWidth(null);
			int imageHeight = image.getHeight(null);
			Rectangle imageRect = new Rectangle(r);

			if (mode == ImageMode.CENTER) {
				// Centering uses integer halves; an image larger than r gives negative offsets and
				// overhangs on both sides.
				imageRect.x += (r.width - imageWidth) / 2;
				imageRect.y += (r.height - imageHeight) / 2;
				imageRect.width = imageWidth;
				imageRect.height = imageHeight;
			}
			else if (mode == ImageMode.NORMAL) {
				imageRect.width = imageWidth;
				imageRect.height = imageHeight;
			}

			draw(imageRect, image, disableAntiAlias);
		}
	}

	@Override
	public void polyLine(int z, Point[] value) {
		int howmany = value.length;
		Point[] dest = new Point[howmany];

		for (int i = 0; i < howmany; i++)
			dest[i] = calc3DPoint(value[i], z);

		for (int i = 1; i < dest.length; i++)
			line(dest[i - 1], dest[i]);
	}

	@Override
	public void drawBeziers(Point[] points) {
		internalBezier(0, false, points);
	}

	private void drawBezier(boolean is3D, int z, Point[] list, int end) {

		Point p0 = list[end - 2];
		Point p1 = list[end - 1];
		Point p2 = list[end];

		// Each quadratic segment is sampled at 31 inner points; the endpoint t = 1 is not drawn,
		// so the next segment continues from there.
		int segments = 32;

		Point np = new Point();

		for (int i = 1; i < segments; i++) {
			double t = i / (double) segments;
			double tt = t * t;
			// ttt is 1 - t: the standard quadratic Bezier weights (1-t)^2, 2(1-t)t and t^2.
			double ttt = 1.0d - t;
			double uu = ttt * ttt;
			np.x = (int) (uu * p0.x + 2 * ttt * t * p1.x + tt * p2.x);
			np.y = (int) (uu * p0.y + 2 * ttt * t * p1.y + tt * p2.y);

			if (is3D)
				this.lineTo(np, z);
			else
				this.lineTo(np);
		}
	}

	private void internalBezier(int z, boolean is3D, Point[] list) {
		if (is3D)
			moveTo(list[0], z);
		else
			moveTo(list[0]);

		// The control points go in triples sharing ends: 0-1-2, then 2-3-4, 4-5-6; a list shorter
		// than 3 points fails.
		drawBezier(is3D, z, list, 2);

		for (int i = 4; i < list.length; i += 2)
			drawBezier(is3D, z, list, i);
	}

	public boolean validState() {
		return true;
	}

	private void doBevelRect(Rectangle r, ChartPen raisedPen, ChartPen loweredPen)
	{
		final Point 
			topRight = new  Point(r.getRight() - 1, r.y)
			, bottomLeft = new  Point(r.x, r.getBottom() - 1)
			, bottomRight = new  Point(r.getRight() - 1, r.getBottom() - 1);

		// Draw NW segment
		line(raisedPen, r.getLocation(), topRight);
		line(raisedPen, r.getLocation(), bottomLeft);

		// Draw SE segment
		line(loweredPen, bottomLeft, bottomRight);
		line(loweredPen, bottomRight, topRight);
	}

	@Override
	public void paintBevel(BevelStyle style, Rectangle rect, int size, Color borderColor, Color backColor){
		final ChartPen pen0 = style == BevelStyle.RAISED ? new ChartPen(borderColor) : new ChartPen(backColor);
		final ChartPen pen1 = style == BevelStyle.RAISED ? new ChartPen(backColor) : new ChartPen(borderColor);

		int bevelCount = size;

		// Each pass draws one bevel ring and shrinks rect by a pixel, so rect is left size pixels
		// smaller on each side.
		while(bevelCount>0)
		{
			--bevelCount;
			doBevelRect(rect, pen0, pen1);
			rect.grow(-1, -1);
		}
	}

	private void drawBorder(Rectangle r, int innerPadding, ChartPen pen, int shadowSize)
	{
		Rectangle shadowRect = new Rectangle();
		Rectangle shadowLeft = new  Rectangle(Rectangle.EMPTY);

		if(pen.getVisible())
		{
			r.offset(1, 1);

			if(shadowSize>0)
				shadowRect.add(r);
			else				
				shadowRect.add(r);

			r.offset(-1, -1);

			int shadowOffset = innerPadding;

			r.inflate(2, 2);
			r.inflate(-shadowOffset, -shadowOffset);

			if(shadowSize>0)
				shadowRect.add(r);
			else				
				shadowRect.add(r);

			rectangle(shadowRect);
		}
	}

	// make sure that a rectangle follows the upper-left to lower-right convention
	// for bounding positions
	@Override
	public Rectangle orientRectangle(Rectangle r) {
		// Making sure the rectangle have positive values
		if (r.getLeft() > r.getRight()) {
			r.x = r.getRight();
			r.width = Math.abs(r.width);
		}

		// Making sure the rectangle have positive values
		if (r.getTop() > r.getBottom()) {
			r.y = r.getBottom();
			r.height = Math.abs(r.height);
		}

		return r;
	}
	
	public void fillRectangle(Rectangle r) {
		fillRectangle(brush, r.x, r.y, r.width, r.height);
	}	

	private void fillBorder(Rectangle r, int innerPadding, ChartBrush brush, int shadowSize)
	{
		Rectangle topLeftRectangle = new Rectangle();
		Rectangle rectUnion = new Rectangle(Rectangle.EMPTY);

		if(brush.getVisible()) 
		{
			// check the left and top border
			if(shadowSize>0)
				topLeftRectangle.add(r);
			else			
				topLeftRectangle.add(r);

			rectUnion.union(topLeftRectangle);

			// check the bottom and right border
			int borderSize = innerPadding;

			r.inflate(-borderSize, -borderSize);
			if(shadowSize>0)
				topLeftRectangle.add(r);
			else				
				topLeftRectangle.add(r);

			// fill out our region
			fillRectangle(rectUnion);
		}
	}

	@Override
	public void paintImageBevel(Rectangle rect, int bevelSize, ChartPen pen, ChartBrush brush, int shadowSize)
	{
		this.fillBorder(rect, bevelSize, brush, shadowSize);
		this.drawBorder(rect, bevelSize, pen, shadowSize);
	}
	
	public void rectangle(ChartBrush brush, int x0, int y0, int x1, int y1) {
		rectangle(brush, Rectangle.fromLTRB(x0, y0, x1, y1));
	}

	@Override
	public void setDirty(boolean isDirty) {
		// do nothing by default
	}	

	@Override
	public void drawBlur(Rectangle r,int size,boolean isEllipse)
	{
		if(isEllipse)
			ellipse(r);
		else
			rectangle(r);
	}

	@Override
	public void drawBlur(PointDouble[] points,int size)
	{
		polygon(points);
	}

	@Override
	public abstract void arc(int x0, int y0, int x1, int y1, double startAngle, double orientAngle);

	public abstract void arc(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3);

	@Override
	public abstract void clipEllipse(Rectangle bounds);

	@Override
	public abstract void clipPolygon(Point[] polygon);

	@Override
	public abstract void clipRectangle(Rectangle bounds);

	@Override
	public abstract void draw(Rectangle r, Image image, boolean disableAntiAlias);

	protected abstract void drawString(int x, int y, String text, ChartBrush font);

	@Override
	public abstract void ellipse(int x0, int y0, int x1, int y1);

	public abstract void ellipseEnh(int x0, int y0, int x1, int y1);

	public abstract void eraseBackground(int x0, int y0, int x1, int y1);

	public abstract boolean fillPieSegment(int x0, int y0, int x1, int y1, int x2, int y2, int z1);

	public abstract void fillRectangle(ChartBrush brush, int x, int y, int width, int height);

	@Override
	public abstract void horizontalLine(int x0, int x1, int y);

	@Override
	public abstract void line(int x0, int y0, int x1, int y1);

	protected abstract void line(ChartPen aPen, Point p0, Point p1);

	@Override
	public abstract void lineTo(int x, int y);

	/**
	 * Measures the specified string, when displayed with the specified Font.
	 * 
	 * @param size The size of the string.
	 * @param font The chart font to use.
	 * @param text The string to measure.
	 */
	@Override
	public abstract void measureString(Dimension size, ChartFont font, String text);

	@Override
	public abstract void moveTo(int x, int y);

	public abstract void pie(int x1, int y1, int x2, int y2, double radianAngle0, double radianAngle1);

	public abstract void pixel(int x, int y, int z, Color aColor);

	@Override
	public abstract void polyLine(Point[] value);

	@Override
	public abstract void polygon(PointDouble[] plg);

	@Override
	public abstract void polygon(Point[] plg);

	@Override
	public abstract void prepareDrawImage();

	@Override
	public abstract void rectangle(Rectangle rect);

	@Override
	public abstract void rectangle(ChartBrush brush, Rectangle rect);

	@Override
	public abstract void rotateLabel(int x1, int y1, String text, double angle);

	@Override
	public abstract void roundRectangle(Rectangle bounds, int r1, int r2);

	@Override
	public abstract void setGraphics(Object Value);

	@Override
	public abstract void setPixel(int x, int y, int z, Color aColor);

	protected abstract void sphereEnh(int x0, int y0, int x1, int y1);

	protected abstract void transparentEllipse(int x0, int y0, int x1, int y1);

	@Override
	public abstract void unClip();

	@Override
	public abstract void verticalLine(int X, int Y0, int Y1);

	// precalculated pie stuff
	private final class Pie3D {

		public static final int MAXPIESTEPS = 32;

		public PointDouble[] points = new PointDouble[2 * MAXPIESTEPS + 1];
		public PointDouble[] points3D2 = new PointDouble[2 * MAXPIESTEPS + 1];
		public PointDouble[] points3D = new PointDouble[2 * MAXPIESTEPS + 1];
		public int start3D;
		public int end3D;
		public int circleSteps;
		private boolean drawEntirePie;
		private int donut;
		private boolean isDonut;
		private boolean dark;

		private boolean iDrawSides;
		private int iStartAngle;
		private int iEndAngle;
		private boolean hasBevel;

		private transient Color oldColor;

		// pie rectangle
		private Point center = new Point();
		private IGraphics3D.PieRect z0Rect;
		private IGraphics3D.PieRect z0DonutRect;
		private IGraphics3D.PieRect z0BevelRect;
		private IGraphics3D.PieRect z1Rect;
		private IGraphics3D.PieRect z1DonutRect;
		private IGraphics3D.PieRect z1BevelRect;

		Rectangle pieRect = new Rectangle(0, 0, 0, 0);

		// pie angles
		// offset from center
		private PointDouble middle0 = new PointDouble(), middle1 = new PointDouble();
		private PointDouble start0, start1, end0, end1;
		private PointDouble startD0, endD0, startD1, endD1;
		private PointDouble startB0, endB0, startB1, endB1;

		private PointDouble[] list = new PointDouble[100];
		private int listSize;
		private int zPos;

		private double tmpXRadius, tmpYRadius;

		private int sweepAngle;

		private ChartBrush gradientBrush;
		private Graphics3D graphics;

		public Pie3D(Graphics3D graphics) {
			super();

			this.graphics = graphics;
		}

		public void draw3DPie() {
			int idx, i, iAux;

			// set the pie brush
			if (dark)
				graphics.internalApplyDark(oldColor, 32);

			idx = 0;

			// A full circle copies points 1..circleSteps directly; otherwise each front point is
			// paired with its mirrored back point to form a ring.
			if (start3D == 1 && end3D == circleSteps) {
				for (i = 1; i <= circleSteps; i++) {
					points3D[i - 1] = this.points[i];
				}
				idx = circleSteps;
			} else {
				for (i = start3D; i <= end3D; i++) {
					points3D[idx] = this.points[i];
					iAux = end3D - start3D + 1 + idx;
					points3D[iAux] = points3D[circleSteps * 2 - end3D + idx];
					idx = idx + 1;
				}
			}
			graphics.polygon(sliceArray(points3D, idx * 2));
		}

		private Point calcCenter(double angle, int z) {
			Point result;
			int x, y;

			if (donut > 0) {
				double sin = Math.sin(angle);
				double cos = Math.cos(angle);

				x = Utils.round(cos * tmpXRadius) + center.x;
				y = center.y - Utils.round(sin * tmpYRadius);
				result = graphics.calc3DPos(x, y, z);
			} else
				result = graphics.calc3DPos(this.center, z);

			return result;
		}

		private void finishSide(double repeatPoint, int z) {
			// finish off the side polygon

			Point point4 = this.calcCenter(repeatPoint, z);
			// This replaces the shared iPoints[3] object itself; later code that calls set() on it
			// writes into this Point.
			graphics.iPoints[3] = point4;

			if (dark)
				graphics.internalApplyDark(oldColor, 32);

			graphics.polygonFour();
		}

		private void addToList(PointDouble newPoint) {
			// resize list if needed
			if (list.length <= listSize) {
				PointDouble[] result = new PointDouble[list.length + 100];

				for (int i = 0; i < listSize; i++) {
					result[i] = list[i];
				}

				list = result;
			}

			list[listSize++] = newPoint;
		}

		public void pie(int xPos, int yPos, int xRadius, int yRadius, int z0, int z, double startAngle, double endAngle,
				boolean darkSides, boolean drawSide, int donutPercent, int pieBevelSize, EdgeStyle pieBevelStyle,
				boolean drawGradient) {

			Point centerPC = new Point();

			isDonut = false;
			hasBevel = false;

			centerPC.x = xPos;
			centerPC.y = yPos;

			// zPos is the pie depth; the bottom ellipse is the top ellipse moved down by zPos
			// pixels.
			zPos = z - z0;

			z0Rect = new IGraphics3D.PieRect(centerPC.x - xRadius, centerPC.y - yRadius, centerPC.x + xRadius, centerPC.y + yRadius);
			z1Rect = new IGraphics3D.PieRect(centerPC.x - xRadius, centerPC.y - yRadius + zPos, centerPC.x + xRadius, centerPC.y + yRadius + zPos);

			iDrawSides = drawSide;

			// convert radian to degree
			iStartAngle = (int) Math.round(((180 * startAngle)) / Math.PI);
			iEndAngle = (int) Math.round(180 * endAngle / Math.PI);

			if (iEndAngle < iStartAngle)
				iEndAngle += 360;

			if (graphics.getBrush().getSolid())
				oldColor = graphics.getBrush().getColor();
			else
				oldColor = graphics.getBackColor();

			// A transparent brush in 3D needs the hidden bottom and back faces too, since they
			// show through.
			drawEntirePie = graphics.getBrush().getTransparency() > 0 && graphics.getChart().getAspect().getView3D();

			// donut
			if (donutPercent > 0) {
				double donutXRadius = 0.01 * (donutPercent * xRadius);
				double donutYRadius = 0.01 * (donutPercent * yRadius);

				int left = (int) Math.round(centerPC.x - donutXRadius);
				int right = (int) Math.round(centerPC.x + donutXRadius);
				int top = (int) Math.round(centerPC.y - donutYRadius);
				int bottom = (int) Math.round(centerPC.y + donutYRadius);

				z0DonutRect = new IGraphics3D.PieRect(left, top, right, bottom);
				z1DonutRect = new IGraphics3D.PieRect(left, top + zPos, right, bottom + zPos);

				// donut points
				startD0 = pointFromCircle(z0DonutRect, iStartAngle, zPos, false);
				endD0 = pointFromCircle(z0DonutRect, iEndAngle, zPos, false);
				startD1 = pointFromCircle(z1DonutRect, iStartAngle, zPos, false);
				endD1 = pointFromCircle(z1DonutRect, iEndAngle, zPos, false);

				isDonut = true;
			}

			// bevel
			if (pieBevelSize > 0) {
				// The bevel inset is a percentage of the pie depth. Example: bevel 10 with depth
				// 20 gives 2 pixels.
				double pieBevelOffset = pieBevelSize * zPos * 0.01;

				int left = (int) Math.round(centerPC.x - (xRadius - pieBevelOffset));
				int right = (int) Math.round(centerPC.x + (xRadius - pieBevelOffset));
				int top = (int) Math.round(centerPC.y - (yRadius - pieBevelOffset));
				int bottom = (int) Math.round(centerPC.y + (yRadius - pieBevelOffset));

				z0BevelRect = new IGraphics3D.PieRect(left, top, right, bottom);

				left = z0Rect.rect.x;
				top = z0Rect.rect.y + (int) Math.round(pieBevelOffset);
				right = z0Rect.rect.getRight();
				bottom = z0Rect.rect.getBottom() + (int) Math.round(pieBevelOffset);

				z1BevelRect = new IGraphics3D.PieRect(left, top, right, bottom);

				// bevel points
				startB0 = pointFromCircle(z0BevelRect, iStartAngle, zPos, false);
				endB0 = pointFromCircle(z0BevelRect, iEndAngle, zPos, false);
				startB1 = pointFromCircle(z1BevelRect, iStartAngle, zPos, false);
				endB1 = pointFromCircle(z1BevelRect, iEndAngle, zPos, false);

				hasBevel = true;
			}

			this.graphics.calc3DPos(this.middle0, centerPC.x, centerPC.y, zPos);
			this.graphics.calc3DPos(this.middle1, centerPC.x, centerPC.y + zPos, zPos);

			start0 = pointFromCircle(z0Rect, iStartAngle, zPos, false);
			end0 = pointFromCircle(z0Rect, iEndAngle, zPos, false);

			start1 = pointFromCircle(z1Rect, iStartAngle, zPos, false);
			end1 = pointFromCircle(z1Rect, iEndAngle, zPos, false);

			sweepAngle = iEndAngle - iStartAngle;

			// The bottom is drawn first and the top last, so the top always covers the sides.
			drawBottom(iStartAngle, iEndAngle);

			// This is reference equality; a pen with the same color value but a different Color
			// object is not matched.
			boolean matchPen = graphics.getPen().getColor() == oldColor;

			if (darkSides) {
				graphics.internalApplyDark(oldColor, 32);

				if (matchPen) {
					// darkColor is a copy, so applyDark leaves oldColor as it was for restoring
					// the brush and pen before the top is drawn.
					Color darkColor = Color.fromArgb(oldColor.getAlpha(), oldColor.getRed(), oldColor.getGreen(), oldColor.getBlue());
					darkColor.applyDark(32);
					graphics.getPen().setColor(darkColor);
				}
			}

			if (graphics.getChart().getAspect().getView3D())
				drawSides(iStartAngle, iEndAngle);

			if (darkSides) {

				if (graphics.getBrush().getSolid())
					graphics.getBrush().setColor(oldColor);
				else
					graphics.setBackColor(oldColor);

				if (matchPen)
					graphics.getPen().setColor(oldColor);
			}

			drawTop(iStartAngle, iEndAngle);
			drawLighting(pieBevelStyle, drawGradient);
		}

		private void drawSides(int startAngle, int endAngle) {
			listSize = 0;

			// determine the order of the sides to cut down on the number of polygons rasterized
			if (end0.x > middle0.x) {
				if (start0.x < middle0.x) {
					drawBack(startAngle, endAngle);
					drawRight();
					drawLeft();
					drawFront(startAngle, endAngle);
				} else if (sweepAngle > 180) {
					drawBack(startAngle, endAngle);
					drawRight();
					drawLeft();
					drawFront(startAngle, endAngle);
				} else {
					drawLeft();
					drawBack(startAngle, endAngle);
					drawFront(startAngle, endAngle);
					drawRight();
				}
			} else if (start0.x < middle0.x) {
				if (sweepAngle > 180) {
					drawBack(startAngle, endAngle);
					drawLeft();
					drawRight();
					drawFront(startAngle, endAngle);
				} else {
					drawRight();
					drawBack(startAngle, endAngle);
					drawFront(startAngle, endAngle);
					drawLeft();
				}
			} else if (sweepAngle > 180) {
				drawBack(startAngle, endAngle);
				drawLeft();
				drawFront(startAngle, endAngle);
				drawRight();
			} else {
				drawBack(startAngle, endAngle);
				drawFront(startAngle, endAngle);
				drawRight();
				drawLeft();
			}
		}

		private void drawBack(int startAngle, int endAngle) {
			boolean needsback;

			// check if we need to calculate this side
			boolean backVisible = isDonut;
			double angle;

			listSize = 0;

			// optimization for donuts
			if (!drawEntirePie && backVisible && start0.y > middle0.y && end0.y > middle0.y && sweepAngle < 180) {
				needsback = false;
			} else
				needsback = backVisible;

			if (needsback) {
				// go from front to back
				for (angle = startAngle; angle <= endAngle; angle += 0.25)
					addToList(pointFromCircle(z0DonutRect, angle, zPos, false));

				// go from back to front
				for (angle = endAngle; angle >= startAngle; angle -= 0.25)
					addToList(pointFromCircle(z1DonutRect, angle, zPos, false));

				drawPoints();
			}
		}

		private void drawFront(int startAngle, int endAngle) {
			boolean frontVisible = true;
			double angle;
			boolean needsFront;

			// optimization for donuts
			if (!drawEntirePie && start0.y < middle0.y && end0.y < middle0.y && sweepAngle < 180) {
				frontVisible = false;
				drawBevel(startAngle, endAngle);
			}

			needsFront = frontVisible;

			if (needsFront) {
				listSize = 0;

				// put the work into simpler values
				while (endAngle > 360)
					endAngle -= 360;

				while (endAngle < -360)
					endAngle += 360;

				while (startAngle > 360)
					startAngle -= 360;

				while (startAngle < -360)
					startAngle += 360;

				if (endAngle < 0)
					endAngle += 360;

				if (startAngle < 0)
					startAngle += 360;

				IGraphics3D.PieRect rect = hasBevel ? z1BevelRect : z0Rect;

				// The slice crosses 0 degrees at the front, so the wall is split at 0/360 into two
				// strips.
				if (start0.y > middle0.y && end0.y < middle0.y) {

					if (drawEntirePie) {
						for (angle = 0; angle <= endAngle; angle += 0.25)
							addToList(pointFromCircle(rect, angle, zPos, false));

						for (angle = endAngle; angle >= 0; angle -= 0.25)
							addToList(pointFromCircle(z1Rect, angle, zPos, false));

						drawPoints();
					}

					// if start angle is on this side
					if (startAngle > 0) {

						for (angle = 360; angle >= startAngle; angle -= 0.25)
							addToList(pointFromCircle(z1Rect, angle, zPos, false));

						for (angle = startAngle; angle <= 360; angle += 0.25)
							addToList(pointFromCircle(rect, angle, zPos, false));

						drawPoints();
					}

					drawBevel(startAngle, endAngle);

				} else if (start0.y < middle0.y && end0.y > middle0.y) {
					if (drawEntirePie) {
						for (angle = 180; angle >= startAngle; angle -= 0.25)
							addToList(pointFromCircle(rect, angle, zPos, false));

						for (angle = startAngle; angle <= 180; angle += 0.25)
							addToList(pointFromCircle(z1Rect, angle, zPos, false));

						drawPoints();
					}

					for (angle = 180; angle <= endAngle; angle += 0.25)
						addToList(pointFromCircle(z1Rect, angle, zPos, false));

					for (angle = endAngle; angle >= 180; angle -= 0.25)
						addToList(pointFromCircle(rect, angle, zPos, false));

					drawPoints();
					drawBevel(startAngle, endAngle);

				} else if (start0.y >= middle0.y && end0.y > middle0.y && sweepAngle > 180) {
					for (angle = 180; angle >= 0; angle -= 0.25)
						addToList(pointFromCircle(rect, angle, zPos, false));

					for (angle = 0; angle <= 180; angle += 0.25)
						addToList(pointFromCircle(z1Rect, angle, zPos, false));

					drawPoints();

					for (angle = endAngle; angle >= 180; angle -= 0.25)
						addToList(pointFromCircle(z1Rect, angle, zPos, false));

					for (angle = 180; angle <= endAngle; angle += 0.25)
						addToList(pointFromCircle(rect, angle, zPos, false));

					drawPoints();

					if (startAngle > 0) {
						for (angle = 360; angle >= startAngle; angle -= 0.25)
							addToList(pointFromCircle(z1Rect, angle, zPos, false));

						for (angle = startAngle; angle <= 360; angle += 0.25)
							addToList(pointFromCircle(rect, angle, zPos, false));

						drawPoints();
					}

					drawBevel(startAngle, endAngle, true);

				} else {
					// check for angles that are reversed and flip if necessary
					if (endAngle < startAngle)
						endAngle += 360;

					// front side of pie
					for (angle = startAngle; angle <= endAngle; angle += 0.25)
						addToList(pointFromCircle(rect, angle, zPos, false));

					// same angles backwards
					for (angle = endAngle; angle >= startAngle; angle -= 0.25)
						addToList(pointFromCircle(z1Rect, angle, zPos, false));

					drawPoints();

					drawBevel(startAngle, endAngle);
				}
			}
		}

		private void drawLeft() {
			// A full 360-degree slice has no cut faces, so the left and right walls are skipped.
			if (sweepAngle < 360) {
				if (drawEntirePie || iDrawSides) {
					listSize = 0;

					if (isDonut) {
						if (hasBevel) {
							addToList(endD0);
							addToList(endB0);
							addToList(endB1);
							addToList(end1);
							addToList(endD1);
							drawPoints();
						} else {
							// These store references to the pie's point objects in the shared
							// iPointDoubles array; the next call that fills it overwrites them.
							graphics.iPointDoubles[0] = endD0;
							graphics.iPointDoubles[1] = end0;
							graphics.iPointDoubles[2] = end1;
							graphics.iPointDoubles[3] = endD1;
							graphics.polygonFourDouble();
						}

					} else {
						if (hasBevel) {
							addToList(middle0);
							addToList(endB0);
							addToList(endB1);
							addToList(end1);
							addToList(middle1);
							drawPoints();
						} else {
							graphics.iPointDoubles[0] = middle0;
							graphics.iPointDoubles[1] = end0;
							graphics.iPointDoubles[2] = end1;
							graphics.iPointDoubles[3] = middle1;
							graphics.polygonFourDouble();
						}
					}
				}
			}
		}

		private void drawLighting(EdgeStyle style, boolean drawGradient) {
			ChartPen gPen;

			if (hasBevel) {
				if (gradientBrush == null)
					gradientBrush = new ChartBrush(graphics.getChart());

				gPen = graphics.getPen();
				boolean penVisible = gPen.getVisible();
				gPen.setVisible(false);

				graphics.setBrush(gradientBrush);

				// Value 0 selects the flat gradient and 1 the curved one; other edge styles draw
				// no lighting.
				switch (style.getValue()) {
				case 0:
					doFlatGradient(zPos);
					break;

				case 1:
					doCurvedGradient(zPos);
					break;

				default:
					break;
				}

				gPen.setVisible(penVisible);
			}
		}

		private void drawRight() {
			if (sweepAngle < 360) {
				if (drawEntirePie || iDrawSides) {
					listSize = 0;

					if (isDonut) {
						if (hasBevel) {
							addToList(startD0);
							addToList(startB0);
							addToList(startB1);
							addToList(start1);
							addToList(startD1);
							drawPoints();
						} else {
							graphics.iPointDoubles[0] = startD0;
							graphics.iPointDoubles[1] = start0;
							graphics.iPointDoubles[2] = start1;
							graphics.iPointDoubles[3] = startD1;
							graphics.polygonFourDouble();
						}

					} else {
						if (hasBevel) {
							addToList(middle0);
							addToList(startB0);
							addToList(startB1);
							addToList(start1);
							addToList(middle1);
							drawPoints();
						} else {
							graphics.iPointDoubles[0] = middle0;
							graphics.iPointDoubles[1] = start0;
							graphics.iPointDoubles[2] = start1;
							graphics.iPointDoubles[3] = middle1;
							graphics.polygonFourDouble();
						}
					}
				}
			}
		}

		private void drawBevel(int startAngle, int endAngle, boolean fullCircle) {
			double angle;
			boolean pen;

			if (hasBevel) {
				if (fullCircle) {
					pen = graphics.getPen().getVisible();
					graphics.getPen().setVisible(false);

					for (angle = 180; angle >= 0; angle -= 0.25)
						addToList(pointFromCircle(z0BevelRect, angle, zPos, false));

					for (angle = 0; angle <= 180; angle += 0.25)
						addToList(pointFromCircle(z1BevelRect, angle, zPos, false));

					drawPoints();

					for (angle = endAngle; angle >= 180; angle -= 0.25)
						addToList(pointFromCircle(z1BevelRect, angle, zPos, false));

					for (angle = 180; angle <= endAngle; angle += 0.25)
						addToList(pointFromCircle(z0BevelRect, angle, zPos, false));

					drawPoints();

					if (startAngle > 0) {
						for (angle = 360; angle >= startAngle; angle -= 0.25)
							addToList(pointFromCircle(z1BevelRect, angle, zPos, false));

						for (angle = startAngle; angle <= 360; angle += 0.25)
							addToList(pointFromCircle(z0BevelRect, angle, zPos, false));

						drawPoints();
					}

					graphics.getPen().setVisible(pen);

				} else {
					if (endAngle < startAngle)
						endAngle += 360;

					for (angle = startAngle; angle <= endAngle; angle += 0.25)
						addToList(pointFromCircle(z0BevelRect, angle, zPos, false));

					for (angle = endAngle; angle >= startAngle; angle -= 0.25)
						addToList(pointFromCircle(z1BevelRect, angle, zPos, false));
				}

				drawPoints();
			}
		}

		private void drawBevel(int startAngle, int endAngle) {
			drawBevel(startAngle, endAngle, false);
		}

		private void drawTop(int startAngle, int endAngle) {
			listSize = 0;

			// the center point is only needed if this is not a donut
			if (sweepAngle < 360 && !isDonut)
				addToList(middle0);

			IGraphics3D.PieRect rect = hasBevel ? z0BevelRect : z0Rect;

			// go from front to back
			for (double angle = startAngle; angle <= endAngle; angle += 0.25)
				addToList(pointFromCircle(rect, angle, zPos, false));

			// go from back to front
			if (isDonut) {
				for (double angle = endAngle; angle >= startAngle; angle -= 0.25)
					addToList(pointFromCircle(z0DonutRect, angle, zPos, false));
			}

			// the center point is only needed if this is not a donut
			if (sweepAngle < 360 && !isDonut)
				addToList(middle0);

			drawPoints(startAngle, sweepAngle);
		}

		private void drawBottom(int startAngle, int endAngle) {
			if (drawEntirePie) {
				listSize = 0;

				// the center point is only needed if this is not a donut
				if (sweepAngle < 360 && !isDonut)
					addToList(middle1);

				// go from front to back
				for (double angle = startAngle; angle <= endAngle; angle += 0.25)
					addToList(pointFromCircle(z1Rect, angle, zPos, false));

				// go from back to front
				if (isDonut) {
					for (double angle = endAngle; angle >= startAngle; angle -= 0.25)
						addToList(pointFromCircle(z1DonutRect, angle, zPos, false));
				}

				// the center point is only needed if this is not a donut
				if (sweepAngle < 360 && !isDonut)
					addToList(middle1);

				drawPoints(startAngle, sweepAngle);
			}
		}

		private void drawPoints(int iStartAngle, int iEndAngle) {
			if (listSize > 0) {
				// close the polygon with its first point
				addToList(list[0]);

				graphics.polygon(list, listSize);
				listSize = 0;
			}
		}

		private void drawPoints() {
			if (listSize > 0) {

				graphics.polygon(list, listSize);

				listSize = 0;
			}
		}

		private void doTopGradient(int zz) {
			Gradient gradient;

			// do the gradient for the top

			graphics.getPen().setVisible(false);

			listSize = 0;

			// The gradient target is the whole bevel ellipse, so the radial highlight stays the
			// same size whatever the slice width.
			for (double i = 0; i <= 360.0; i += 0.25)
				addToList((pointFromCircle(z0BevelRect, i, zz, false)));

			gradient = gradientBrush.getGradient();

			gradient.setVisible(true);
			gradient.setStartColor(Color.fromArgb(255, 255, 255, 255));
			gradient.setEndColor(Color.fromArgb(0, 255, 255, 255));
			gradient.setDirection(GradientDirection.RADIAL);
			gradient.setRadialX((int) (-Math.round(z0BevelRect.rect.width / 2.0)));
			gradient.setRadialY((int) -Math.round(z0BevelRect.rect.height / 2.0));
			gradient.setCustomTargetPolygon(PointDouble.round(list, listSize));
			gradient.setUseMiddle(false);

			listSize = 0;

			if (!isDonut)
				addToList(middle0);

			double angle = iStartAngle;
			while (angle <= iEndAngle) {
				addToList(pointFromCircle(z0BevelRect, angle, zz, false));
				angle += 0.25;
			}

			// go from back to front
			if (isDonut) {
				angle = iEndAngle;
				while (angle >= iStartAngle) {
					addToList(pointFromCircle(z0DonutRect, angle, zz, false));
					angle -= 0.25;
				}
			}

			graphics.setBrush(gradientBrush);

			graphics.polygon(list, listSize);
		}

		private void doFlatGradient(int zz) {
			double angle;

			doTopGradient(zz);

			// now do the first part and fade it
			if ((this.iStartAngle <= 295 && this.iEndAngle >= 335) || (this.iStartAngle >= 295 && this.iStartAngle <= 335)
					|| (this.iEndAngle >= 295 && this.iEndAngle <= 335)) {
				listSize = 0;

				angle = 295;
				while (angle <= 335) {
					addToList(pointFromCircle(z1BevelRect, angle, zz, false));
					angle += 0.25;
				}

				angle = 335;
				while (angle >= 295) {
					addToList(pointFromCircle(z0BevelRect, angle, zz, false));
					angle -= 0.25;
				}

				Gradient flatGradient = gradientBrush.getGradient();

				flatGradient.setVisible(true);
				flatGradient.setStartColor(Color.fromArgb(0, 255, 255, 255));
				flatGradient.setMiddleColor(Color.fromArgb(160, 255, 255, 255));
				flatGradient.setUseMiddle(true);
				flatGradient.setEndColor(Color.fromArgb(0, 255, 255, 255));
				flatGradient.setDirection(GradientDirection.FORWARDDIAGONAL);
				flatGradient.setCustomTargetPolygon(PointDouble.round(list, listSize));

				listSize = 0;

				double minAngle = 0, maxAngle = 0;

				// An end angle above 360 after wrapping never matches the third case, so slices
				// that reach past 360 into the band may lose their highlight.
				if ((this.iStartAngle <= 295) && (this.iEndAngle >= 335)) {
					minAngle = 295;
					maxAngle = 335;
				} else if ((this.iStartAngle >= 295) && (this.iStartAngle <= 335)) {
					minAngle = this.iStartAngle;
					maxAngle = 335;
				} else if ((this.iEndAngle >= 295) && (this.iEndAngle <= 335)) {
					minAngle = 295;
					maxAngle = this.iEndAngle;
				}

				for (angle = minAngle; angle <= maxAngle; angle += 0.25)
					addToList(pointFromCircle(z1BevelRect, angle, zz, false));

				for (angle = maxAngle; angle >= minAngle; angle -= 0.25)
					addToList(pointFromCircle(z0BevelRect, angle, zz, false));

				graphics.setBrush(gradientBrush);
				graphics.polygon(list, listSize);
			}
		}

		private void doCurvedGradient(int zz) {
			double angle;

			doTopGradient(zz);

			// now do the first part and fade it
			if ((this.iStartAngle <= 295 && this.iEndAngle >= 335) || (this.iStartAngle >= 295 && this.iStartAngle <= 335)
					|| (this.iEndAngle >= 295 && this.iEndAngle <= 335)) {
				listSize = 0;

				for (angle = 295; angle <= 335; angle += 0.25)
					addToList(pointFromCircle(z1BevelRect, angle, zz, false));

				for (angle = 335; angle >= 295; angle -= 0.25)
					addToList(pointFromCircle(z0BevelRect, angle, zz, false));

				Gradient curGrad = gradientBrush.getGradient();

				// align it to rotate properly
				curGrad.setRadialX(0);
				curGrad.setRadialY(0);

				curGrad.setVisible(true);
				curGrad.setStartColor(Color.fromArgb(255, 255, 255, 255));
				curGrad.setEndColor(Color.fromArgb(0, 255, 255, 255));
				curGrad.setDirection(GradientDirection.RADIAL);

				// The curved style aims the radial fade at 135 degrees, and its centre is reset to
				// 0,0 so the fade turns with the slice.
				curGrad.setAngle(135);
				curGrad.setCustomTargetPolygon(PointDouble.round(list, listSize));

				listSize = 0;

				double minAngle = 0, maxAngle = 0;

				if ((this.iStartAngle <= 295) && (this.iEndAngle >= 335)) {
					minAngle = 295;
					maxAngle = 335;
				} else if ((this.iStartAngle >= 295) && (this.iStartAngle <= 335)) {
					minAngle = this.iStartAngle;
					maxAngle = 335;
				} else if ((this.iEndAngle >= 295) && (this.iEndAngle <= 335)) {
					minAngle = 295;
					maxAngle = this.iEndAngle;
				}

				for (angle = minAngle; angle <= maxAngle; angle += 0.25)
					addToList(pointFromCircle(z1BevelRect, angle, zz, false));

				for (angle = maxAngle; angle >= minAngle; angle -= 0.25)
					addToList(pointFromCircle(z0BevelRect, angle, zz, false));

				graphics.setBrush(gradientBrush);
				graphics.polygon(list, listSize);

			}
		}
	}

}
