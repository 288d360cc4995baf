/*
 * Lets the user drag series marks with the mouse. A mouse down finds the clicked mark, either on
 * iSeries or, when that is null, on the chart's series searched from last to first, and keeps its
 * SeriesMarksPosition along with the press point. Moves then shift that position by the distance
 * since the previous event. A mouse up drops the position, so later moves only switch the cursor
 * to HAND over a visible mark of an active series.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Cursor;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.styles.ISeries;
import com.talverex.teechart.styles.SeriesMarksPosition;

public class DragMarks extends ToolSeries {
	SeriesMarksPosition position;
	private int oldX;
	private int oldY;

	@Override
	public String getDescription() {
		return Language.getString("DragMarksTool");
	}

	@Override
	public String getSummary() {
		return Language.getString("DragMarksSummary");
	}

	public DragMarks() {
		this((IBaseChart) null);
	}

	public DragMarks(final IBaseChart c) {
		super(c);
	}

	/**
	 * Used only for the hover cursor, so a mark counts here only when its series is active and its
	 * marks are visible.
	 */
	private static boolean checkCursorSeries(ISeries s, Point p) {
		return (s.getActive() && s.getMarks().getVisible() && s
				.getMarks().clicked(p) != -1);
	}

	private Cursor checkCursor(Cursor cursor, Point p) {
		boolean doCancel;

		if (iSeries == null) {
			doCancel = false;
			// Searches from the last series down and stops at the first hit.
			for (int t = chart.getSeriesCount() - 1; t >= 0; --t) {
				if (checkCursorSeries(chart.getSeries(t), p)) {
					doCancel = true;
					break;
				}
			}
		} else {
			doCancel = checkCursorSeries(iSeries, p);
		}

		if (doCancel) {
			chart.setCancelMouse(true);
			cursor = Cursor.HAND;
		}

		return cursor;

	}

	private Cursor mouseMove(FrameworkMouseEvent event, Cursor cursor) {
		if (position == null) {
			cursor = checkCursor(cursor, event.getPoint());
		} else {
			// The delta is measured from the previous event, not from the press point, because
			// oldX and oldY are updated after each move. For example, a press at (100,50) followed
			// by a move to (104,47) gives a delta of (4,-3).
			int moveX = event.getX() - oldX;
			int moveY = event.getY() - oldY;

			position.custom = true;

			// The label corner and the arrow end move by the same delta, so the arrow keeps its
			// offset from the label.
			position.leftTop.x += moveX;
			position.leftTop.y += moveY;

			position.arrowTo.x += moveX;
			position.arrowTo.y += moveY;

			oldX = event.getX();
			oldY = event.getY();

			chart.setCancelMouse(true);

			invalidate();
		}

		return cursor;
	}

	private int checkSeries(ISeries s, Point p) {
		int result;

		if (s.getActive()) {
			result = s.getMarks().clicked(p);

			if (result != -1) {
				// The stored position is what later moves drag; a miss leaves the field as it was.
				position = s.getMarks().getPositions().getPosition(result);
			}
		} else {
			result = -1;
		}

		return result;
	}

	private void mouseDown(FrameworkMouseEvent event) {
		if (iSeries != null) {
			checkSeries(iSeries, event.getPoint());
		} else {
			for (int t = chart.getSeriesCount() - 1; t >= 0; --t) {
				if (checkSeries(chart.getSeries(t), event.getPoint()) != -1) {
					break;
				}
			}
		}

		// The reference point is only needed when a mark was actually grabbed.
		if (position != null) {
			oldX = event.getX();
			oldY = event.getY();
		}
	}

	@Override
	public Cursor mouseEvent(FrameworkMouseEvent event, Cursor cursor) {
		Cursor result;

		if (event.getID() == 4) { // mouse up
			// Clearing the position ends the drag, so moves go back to the hover check.
			position = null;
			result = cursor;
		} else if (event.getID() == 3) { // mouse down
			mouseDown(event);

			if (position != null) {
				chart.setCancelMouse(true);
			}

			result = cursor;
		} else if (event.getID() == 5
				|| event.getID() == 29) { // mouse move or drag
			result = mouseMove(event, cursor);
		} else {
			result = cursor;
		}

		return result;
	}
}
