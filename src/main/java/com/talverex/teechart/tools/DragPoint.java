/*
 * Lets the user drag one series point by rewriting its stored X and/or Y values. A press of the
 * configured button records the clicked point index in dragging and its series in theSeries. That
 * series is iSeries, or else the first active chart series in index order that reports a hit.
 * Moves while dragging convert mouse coordinates into values through the series and write them
 * into its value arrays. Moves without a drag only report the hover cursor.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Cursor;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.ChangeEvent;
import com.talverex.teechart.events.DragListener;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.styles.ISeries;
import com.talverex.teechart.styles.Series;

public class DragPoint extends ToolSeries {
	private DragPointStyle style = DragPointStyle.BOTH;
	/**
	 * Compared with the event's button on mouse down; presses of other buttons are ignored.
	 */
	private int button = 1;
	private Cursor cursor = Cursor.HAND;
	// Internally : The current clicked point in series
	private int dragging = -1;
	/**
	 * Series that owns the dragging index; it is meaningful only while dragging is not -1.
	 */
	private Series theSeries;

	public void addDragListener(DragListener listener) {
		listenerList.add(DragListener.class, listener);
	}

	public void removeDragListener(DragListener listener) {
		listenerList.remove(DragListener.class, listener);
	}

	public DragPoint(IBaseChart c) {
		super(c);
	}

	public DragPoint(Series s) {
		super(s);
	}

	public DragPoint() {
		this((IBaseChart) null);
	}

	@Override
	public String getDescription() {
		return Language.getString("DragPoint");
	}

	@Override
	public String getSummary() {
		return Language.getString("DragPointSummary");
	}

	public DragPointStyle getStyle() {
		return style;
	}

	public void setStyle(final DragPointStyle value) {
		style = value;
	}

	public int getButton() {
		return button;
	}

	public void setButton(final int value) {
		button = value;
	}

	public Cursor getCursor() {
		return cursor;
	}

	public void setCursor(final Cursor value) {
		cursor = value;
	}

	/**
	 * Used only to choose the hover cursor, by searching series in index order and returning the
	 * first active one with a hit.
	 */
	private ISeries clickedSeries(Point p) {
		Series s = null;

		if (iSeries == null) {
			for (int t = 0; t <chart.getSeriesCount(); t++) {
				s = chart.getSeries(t);
				if (s.getActive()) {
					if (s.clicked(p) != -1) {
						return s;
					}
				}
			}
		} else if (iSeries.clicked(p) != -1) {
			return iSeries;
		}
		return null;
	}

	/**
	 * Index of current series point being dragged. -1 if none.
	 */
	public int getDragPoint() {
		return dragging;
	}

	@Override
	public Cursor mouseEvent(FrameworkMouseEvent event, Cursor c) {
		Cursor result;
		boolean needsInvalidate;

		if (event.getID() == 4) { // mouse up
			dragging = -1;
			// Fires on every mouse up, whether or not a point was being held.
			fireDragged(new ChangeEvent(this));
			result = c;
		} else if (event.getID() == 5
				|| event.getID() == 29) { // mouse move or drag
			if (dragging == -1) {
				if (clickedSeries(event.getPoint()) != null) {
					result = cursor;
					chart.setCancelMouse(true);
				} else {
					result = c;
				}
			} else {
				// Stays false only when the style is none of X, Y or BOTH, and in that case
				// nothing is redrawn.
				needsInvalidate = false;
				if (style == DragPointStyle.X || style == DragPointStyle.BOTH) {
					// With style Y only the Y value is written, so the point moves vertically;
					// with BOTH both values follow the mouse.
					theSeries.getXValues().value[dragging] = theSeries
							.xScreenToValue(event.getX());
					needsInvalidate = true;
				}

				if (style == DragPointStyle.Y || style == DragPointStyle.BOTH) {
					theSeries.getYValues().value[dragging] = theSeries
							.yScreenToValue(event.getY());
					needsInvalidate = true;
				}

				// Fires on each move during a drag, even when no value was written.
				fireDragging(new ChangeEvent(this));

				if (needsInvalidate) {
					invalidate();
				}

				result = cursor;
				chart.setCancelMouse(true);
			}
		} else if (event.getID() == 3) { // mouse down
			if (event.getButton() == button) {
				// Reset before the search so that a miss leaves no point and no series selected.
				dragging = -1;
				theSeries = null;

				if (iSeries == null) {
					for (int t = 0; t <chart.getSeriesCount(); t++) {
						Series s = chart.getSeries(t);

						if (s.getActive()) {
							dragging = s.clicked(event.getPoint());
							if (dragging != -1) {
								theSeries = s;
								break;
							}
						}
					}
				} else {
					dragging = iSeries.clicked(event.getPoint());
					if (dragging != -1) {
						theSeries = iSeries;
					}
				}

				result = c;
				if (dragging != -1) {
					chart.setCancelMouse(true);
				}
			} else {
				result = c;
			}
		} else {
			result = c;
		}

		return result;
	}
}
