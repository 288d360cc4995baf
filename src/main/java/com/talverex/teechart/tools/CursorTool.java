package com.talverex.teechart.tools;

import com.talverex.teechart.Cursor;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.drawing.SystemColor;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.misc.Utils;
import com.talverex.teechart.styles.ISeries;
import com.talverex.teechart.styles.Series;

import java.util.EventListener;

/**
 * CursorTool Tool allows to interactively move two lines (vertical and
 * horizontal) around the chart and show the actual X and Y values with the
 * mouse pointer.
 */
public class CursorTool extends ToolSeries {
	/**
	 * Interface to be implemented by objects which to listen for cursor events.
	 */
	public interface CursorListener extends EventListener {
		void cursorMoved(final CursorEvent event);
	}
	/**
	 * Class used to describe changes to a cursor object.
	 */
	public final class CursorEvent {

		public static final int CURSOR_FIRST = 54874549;
		public static final int CURSOR_LAST = 54874549;
		public static final int CURSOR_MOVED = 54874549;

		protected Point p;
		protected ISeries series;
		protected double iXValue;
		protected double iYValue;
		protected int valueIndex;

		public Point getPoint() {
			return p;
		}

		public ISeries getSeries() {
			return series;
		}

		public double getXValue() {
			return iXValue;
		}

		public double getYValue() {
			return iYValue;
		}

		public double getValueIndex() {
			return valueIndex;
		}

		/**
		 * Creates an event object from source object.
		 * 
		 * @param source
		 *            Object creating this event.
		 * @param id
		 *            Event identifier (modification type).
		 */
		public CursorEvent(final Object source, final int id,
				final ISeries series, final Point p, final double iXValue,
				final double iYValue, final int valueIndex) {
			super();
			this.p = p;
			this.series = series;
			this.iXValue = iXValue;
			this.iYValue = iYValue;
			this.valueIndex = valueIndex;
		}
	}

	/**
	 * Resolver interface that defines the "client" rectangle (where to draw
	 * cursor lines and consider mouse movements). Without a resolver, the
	 * initial rectangle is used unchanged.
	 */
	public interface CursorToolResolver {
		Rectangle getAxisRectangle(final Tool tool, final Rectangle rect);
	}

	private final class NearestPoint {
		double difference;
		int index;
	}

	private CursorToolStyle style;
	private boolean followMouse;
	private double iXValue;
	private double iYValue;
	private Point iPoint;

	// does this cursor forces the position of a point in iSeries
	// if it is near (style tolerances) to a point
	private boolean snap;

	private transient CursorToolResolver rectangleResolver;

	private Cursor cursor;

	private boolean useChartRect;

	private CursorClicked dragging;

	public CursorTool(final IBaseChart c) {
		super(c);
		style = CursorToolStyle.BOTH;
		dragging = CursorClicked.NONE;
		iPoint = new Point(-1, -1);
	}

	public CursorTool(final Series s) {
		this(s.getChart());
		iSeries = s;
	}

	public CursorTool() {
		this((IBaseChart) null);
	}

	/**
	 * Adds a listener that will be notified of all cursor events in this panel
	 * object.
	 * 
	 * @param listener
	 *            CursorListener object.
	 */
	public void addCursorListener(final CursorListener listener) {
		listenerList.add(CursorListener.class, listener);
	}

	/**
	 * Removes a listener from the list that's notified of all cursor events in
	 * this panel object.
	 * 
	 * @param listener
	 *            CursorListener object
	 */
	public void removeCursorListener(final CursorListener listener) {
		listenerList.remove(CursorListener.class, listener);
	}

	protected void fireMoved(final CursorEvent event) {
		Object[] listeners = listenerList.getListenerList();
		// Walks the listener array backwards in (class, listener) pairs, so listeners registered
		// last are notified first and index i+1 always holds the listener for class entry i.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CursorListener.class) {
				((CursorListener) listeners[i + 1]).cursorMoved(event);
			}
		}
	}

	/**
	 * Sets the CursorToolResolver for this Tool.
	 * 
	 * @param r
	 *            The CursorToolResolver instance. May be null.
	 */
	public void setAxisRectangleResolver(final CursorToolResolver r) {
		rectangleResolver = r;
	}

	/**
	 * Removes the CursorToolResolver for this Tool. Equivalent to call
	 * setAxisRectangleResolver(null);
	 */
	public void removeAxisRectangleResolver() {
		rectangleResolver = null;
	}

	/**
	 * Internal function that calculates the IXValue,IYValue from actual chart
	 * point x,y coordinates, using the axes' calcPosPoint function that
	 * transforms x,y coordinates to actual values.
	 * 
	 * @param x
	 *            Actual horizontal coordinate in pixels.
	 * @param y
	 *            Actual vertical coordinate in pixels.
	 */
	private void calcValuePositions(final int x, final int y) {
		// A drag on one line changes only the value on that axis, so grabbing the vertical line
		// never moves the Y value and the reverse holds too. Following the mouse or grabbing both
		// lines updates both values.
		if (dragging == CursorClicked.VERTICAL) {
			iXValue = getHorizAxis().calcPosPoint(x);
		} else if (dragging == CursorClicked.HORIZONTAL) {
			iYValue = getVertAxis().calcPosPoint(y);
		} else {
			iXValue = getHorizAxis().calcPosPoint(x);
			iYValue = getVertAxis().calcPosPoint(y);
		}
	}

	protected Rectangle doGetAxisRect(final Rectangle initial) {
		Rectangle result;

		// The resolver may replace the rectangle completely. Without one, the rectangle passed in
		// is returned unchanged.
		if (rectangleResolver != null) {
			result = rectangleResolver.getAxisRectangle(this, initial);
		} else {
			result = initial;
		}

		return result;
	}

	private Rectangle internalGetAxisRect() {
		Rectangle result;

		if (useChartRect) {
			result = doGetAxisRect(chart.getChartRect());
		} else {
			// Builds the rectangle from the axis pixel ranges. For example, a horizontal axis
			// running from 40 to 440 gives x=40 and width=400.
			Rectangle r = new Rectangle();
			r.x = getHorizAxis().iStartPos;
			r.width = getHorizAxis().iEndPos - r.x;
			r.y = getVertAxis().iStartPos;
			r.height = getVertAxis().iEndPos - r.y;
			result = doGetAxisRect(r);
		}

		return result;
	}

	/**
	 * True if the Tool follows the mouse pointer position.
	 */
	public boolean getFollowMouse() {
		return followMouse;
	}

	public void setFollowMouse(final boolean value) {
		followMouse = value;
	}

	public ChartPen getPen() {
		ChartPen result;

		if (pPen == null) {
			pPen = new ChartPen(chart, Color.BLACK);
		}

		result = pPen;
		return result;
	}

	/**
	 * Determines the way the Cursor appearance. One of the three possible
	 * values: Horizontal, Vertical or Both.
	 */
	public CursorToolStyle getStyle() {
		return style;
	}

	/**
	 * Sets the way the Cursor appearance. One of the three possible values:
	 * Horizontal, Vertical or Both.
	 */
	public void setStyle(final CursorToolStyle value) {
		if (style != value) {
			style = value;

			// Re-snapping is needed because nearestPoint measures distance differently for each
			// style: Y only, X only, or Euclidean.
			snapToPoint();
			invalidate();
		}
	}

	/**
	 * Horizontal value position of the cursor.
	 * 
	 * @return Actual IXValue value.
	 */
	public double getXValue() {
		return iXValue;
	}

	/**
	 * Sets the horizontal value position of the cursor.
	 * 
	 * @param value
	 *            iXValue
	 */
	public void setXValue(final double value) {
		if (iXValue != value) {
			iXValue = value;
			calcScreenPositions();
			invalidate();
		}
	}

	/**
	 * Vertical value position of the cursor.
	 * 
	 * @return Actual IYValue value.
	 */
	public double getYValue() {
		return iYValue;
	}

	/**
	 * Sets the vertical value position of the cursor.
	 * 
	 * @param value
	 *            iYValue
	 */
	public void setYValue(final double value) {
		if (iYValue != value) {
			iYValue = value;
			calcScreenPositions();
			invalidate();
		}
	}

	protected void calcScreenPositions() {
		// A point of (-1,-1) means no screen position has been worked out yet. In that case the
		// cursor is centred on the axes instead of being projected from its values.
		if (iPoint.x != -1 && iPoint.y != -1) {
			iPoint.x = getHorizAxis().calcPosValue(iXValue);
			iPoint.y = getVertAxis().calcPosValue(iYValue);
		} else {
			double vX = iXValue;
			double vY = iYValue;

			iPoint.x = (getHorizAxis().iStartPos + getHorizAxis().iEndPos) / 2;
			iPoint.y = (getVertAxis().iStartPos + getVertAxis().iEndPos) / 2;

			calcValuePositions(iPoint.x, iPoint.y);

			// A value of zero counts as unset and takes the value at the centre of the axes. An
			// explicit value of 0 is therefore replaced by the centre value.
			if (vX != 0) {
				iXValue = vX;
			}
			if (vY != 0) {
				iYValue = vY;
			}
			// The recursive call ends because iPoint is no longer (-1,-1) at this point, so the
			// first branch runs. Listeners are notified after the position is fixed.
			int index = snapToPoint();
			calcScreenPositions();
			changed(index);
		}
	}

	protected void changed(int index) {
		fireMoved(new CursorEvent(this, CursorEvent.CURSOR_MOVED,
				iSeries, iPoint, iXValue, iYValue, index));
	}

	@Override
	public void chartEvent(final ChartDrawEvent event) {
		super.chartEvent(event);

		// A redraw is done only for this event id and draw part. Screen positions are recalculated
		// first, because the axes may have been rescaled since the last paint.
		if (event.getID() == 54874550) {
			if (event.getDrawPart() == 1) {
				calcScreenPositions();
				redrawCursor();
			}
		}
	}

	private Cursor mouseMove(final FrameworkMouseEvent event, Cursor result) {
		boolean cancel;

		// Movement counts only inside the axis rectangle. Outside it, or when not dragging, the
		// mouse cursor shape shows which line is under the pointer.
		if ((dragging != CursorClicked.NONE || followMouse)
				&& internalGetAxisRect().contains(event.getPoint())) {
			double vX = iXValue;
			double vY = iYValue;

			calcValuePositions(event.getX(), event.getY());

			// snap to nearest point if snapping is enabled
			int index = snapToPoint();

			// Listeners are fired only on a real change, after snapping. Moves that snap back to
			// the same point do not trigger repaints or events.
			if (iXValue != vX || iYValue != vY) {
				invalidate();
				changed(index);
			}

			result = cursor;
			cancel = false;
		} else {
			CursorClicked c = clicked(event.getPoint());

			if (c == CursorClicked.HORIZONTAL) {
				cursor = Cursor.VSPLIT;
			} else if (c == CursorClicked.VERTICAL) {
				cursor = Cursor.HSPLIT;
			} else if (c == CursorClicked.BOTH) {
				cursor = Cursor.SIZEALL;
			} else {
				cursor = Cursor.DEFAULT;
			}

			// Mouse handling is cancelled for other tools only while the pointer is over a cursor
			// line.
			cancel = c != CursorClicked.NONE;
			result = cursor;
		}

		chart.setCancelMouse(cancel);
		return result;
	}

	/**
	 * Determines if the mouse pointer has been clicked near the cursor origin.
	 * 
	 * @return True if mouse click is on the horizontal, vertical or both cursor
	 *         lines.
	 */
	public CursorClicked clicked(final int x, final int y) {
		return clicked(new Point(x, y));
	}

	public CursorClicked clicked(final Point point) {
		CursorClicked result = CursorClicked.NONE;

		Rectangle r = internalGetAxisRect();

		if (r.contains(point)) {
			// BOTH takes priority when the pointer is near the crossing point. After that the
			// horizontal line is tested before the vertical one. Distances must be strictly less
			// than clickTolerance.
			if (style == CursorToolStyle.BOTH
					&& Math.abs(point.y - iPoint.y) < clickTolerance
					&& Math.abs(point.x - iPoint.x) < clickTolerance) {
				result = CursorClicked.BOTH;
			} else if ((style == CursorToolStyle.HORIZONTAL || style == CursorToolStyle.BOTH)
					&& Math.abs(point.y - iPoint.y) < clickTolerance) {
				result = CursorClicked.HORIZONTAL;
			} else if ((style == CursorToolStyle.VERTICAL || style == CursorToolStyle.BOTH)
					&& Math.abs(point.x - iPoint.x) < clickTolerance) {
				result = CursorClicked.VERTICAL;
			}
		}
		return result;
	}

	public NearestPoint nearestPoint(CursorToolStyle style) {
		GetFirstLast range;
		NearestPoint result = new NearestPoint();
		double z;

		// An index of -1 together with a difference of -1 means no point was found. The difference
		// of -1 also marks that no candidate has been taken yet, so the first point is always
		// accepted.
		result.index = -1;
		result.difference = -1;

		range = getFirstLastSeries(iSeries);

		if (range.result) {
			for (int t = range.min; t <= range.max; ++t) {
				if (style == CursorToolStyle.HORIZONTAL) {
					z = Math.abs(iYValue - iSeries.getYValues().value[t]);
				} else if (style == CursorToolStyle.VERTICAL) {
					z = Math.abs(iXValue - iSeries.getXValues().value[t]);
				} else {
					// In BOTH style, X and Y are compared in value units without scaling. An axis
					// with a larger range therefore weighs more in the distance.
					z = Math.sqrt(Utils.sqr(iXValue
							- iSeries.getXValues().value[t])
							+ Utils.sqr(iYValue
									- iSeries.getYValues().value[t]));
				}

				if (result.difference == -1 || (z < result.difference)) {
					result.difference = z;
					result.index = t;
				}
			}
		}

		return result;
	}

	/**
	 * If true, cursor selected point is the nearest series point related to the
	 * X,Y cursor position.
	 */
	public boolean getSnap() {
		return snap;
	}

	public void setSnap(final boolean value) {
		snap = value;
	}

	/**
	 * Finds the nearest cursor point from a series.
	 * 
	 * @return Index of the nearest series point, or -1 if none.
	 */
	public int snapToPoint() {
		int index;

		// With no series, or with snapping off, the values are left as they are and -1 is
		// returned.
		if (iSeries == null || !getSnap()) {
			index = -1;
		} else {
			index = nearestPoint(style).index;
		}

		if (index != -1) {
			if (style == CursorToolStyle.HORIZONTAL) {
				iYValue = iSeries.getYValues().value[index];
			} else if (style == CursorToolStyle.VERTICAL) {
				iXValue = iSeries.getXValues().value[index];
			} else {
				iXValue = iSeries.getXValues().value[index];
				iYValue = iSeries.getYValues().value[index];
			}
		}

		return index;

	}

	@Override
	public Cursor mouseEvent(FrameworkMouseEvent event, Cursor c) {
		Cursor result;

		// Ids 4, 5/29 and 3 stand for mouse up, move or drag, and mouse down. Releasing the button
		// always ends a drag.
		if (event.getID() == 4) { // mouse up
			dragging = CursorClicked.NONE;
			result = c;

		} else if (event.getID() == 5
				|| event.getID() == 29) { // mouse move or drag
			result = mouseMove(event, c);
		} else if (event.getID() == 3 && !followMouse) { // mouse down
			dragging = clicked(event.getPoint());
			result = c;

			if (dragging != CursorClicked.NONE) {
				chart.setCancelMouse(true);
			}
		} else {
			result = c;
		}

		return result;
	}

	private void drawHorizontal(final IGraphics3D g, final Rectangle clientRect,
			final int y) {
		if (chart.getAspect().getView3D()) {
			g.horizontalLine(clientRect.x, clientRect.getRight(), y, 0);
		} else {
			g.horizontalLine(clientRect.x, clientRect.getRight(), y);
		}
	}

	private void drawVertical(final IGraphics3D g, final Rectangle clientRect,
			final int x) {
		if (chart.getAspect().getView3D()) {
			g.verticalLine(x, clientRect.y, clientRect.getBottom(), 0);
		} else {
			g.verticalLine(x, clientRect.y, clientRect.getBottom());
		}
	}

	@Override
	public String getDescription() {
		return Language.getString("CursorTool");
	}

	@Override
	public String getSummary() {
		return Language.getString("CursorToolSummary");
	}

	private void drawCursorLines(final IGraphics3D g,
			final Rectangle clientRect, final int iPointX, final int iPointY) {
		if (style == CursorToolStyle.HORIZONTAL) {
			// A negative pixel position means there is no position, so the line is skipped.
			if (iPointY >= 0) {
				drawHorizontal(g, clientRect, iPointY);
			}
		} else if (style == CursorToolStyle.VERTICAL) {
			if (iPointX >= 0) {
				drawVertical(g, clientRect, iPointX);
			}
		} else {
			if (iPointY >= 0) {
				drawHorizontal(g, clientRect, iPointY);
			}

			if (iPointX >= 0) {
				drawVertical(g, clientRect, iPointX);
			}
		}
	}

	private void redrawCursor() {
		if (chart != null) {
			IGraphics3D g = chart.getGraphics3D();

			// The call's result is discarded, so this branch has no effect on drawing.
			if (chart.getPanel().getColor().isEmpty()) {
				SystemColor.getControlColor();
			}

			g.setPen(getPen());
			g.getBrush().setVisible(false);
			drawCursorLines(g, internalGetAxisRect(), iPoint.x, iPoint.y);
		}

	}

	/**
	 * If true, uses the chart bounds rectangle to draw the cursor lines and
	 * consider for mouse movements. Otherwise it calculates the boundary with
	 * axis.
	 */
	public boolean getUseChartRect() {
		return useChartRect;
	}

	public void setUseChartRect(final boolean value) {
		useChartRect = setBooleanProperty(useChartRect, value);
	}
}
