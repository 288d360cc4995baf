package com.talverex.teechart.tools;

import com.talverex.teechart.Cursor;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.events.ChangeEvent;
import com.talverex.teechart.events.DragListener;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.events.SizeListener;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.styles.Gantt;

/**
 * This class represents the GanttTool. This tool manages the mouse actions over a Gantt
 * Series, by resizing the existing bars and moving them.
 *
 * @see com.talverex.teechart.styles.Gantt
 */
public class GanttTool extends com.talverex.teechart.tools.ToolSeries {
	/**
	 * Which part of the grabbed bar follows the mouse: HANDLE_ALL, HANDLE_START or HANDLE_END. It
	 * is only meaningful while bar is not -1.
	 */
	private int barPart;
	private boolean allowDrag = true;
	private boolean allowResize = true;
	/**
	 * Index of the bar grabbed on mouse down, or -1 when nothing is held. Mouse release resets it
	 * to -1, which ends the drag or resize.
	 */
	private int bar = -1;
	private Cursor cursorDrag = Cursor.HAND;
	private Cursor cursorResize = Cursor.SIZEWE;
	/**
	 * Horizontal axis value under the mouse at the previous step, so each move applies only the
	 * change since then.
	 */
	private double xOriginal;
	/**
	 * A bar edge counts as a resize handle when the pointer is closer than this many pixels to it
	 * horizontally.
	 */
	private int minPixels = 5;

	/**
	 * Creates a new GanttTool Object.
	 *
	 * @param chart The parent chart, to which this tool is attached.
	 */
	public GanttTool(com.talverex.teechart.IBaseChart chart) {
		super(chart);
	}

	/**
	 * Creates a new GanttTool Object.
	 */
	public GanttTool() {
		this((IBaseChart) null);
	}

	/**
	 * This is the value for a dragging item that represents the whole bar. This is used
	 * in the "barPart" property.
	 */
	public static final int HANDLE_ALL = 0;

	/**
	 * This is the value for a dragging item that represents the start part of a bar. This
	 * is used in the "barPart" property.
	 */
	public static final int HANDLE_START = 1;

	/**
	 * This is the value for a dragging item that represents the end part of a bar. This
	 * is used in the "barPart" property.
	 */
	public static final int HANDLE_END = 2;

	/**
	 * Adds a new SizeListener object for this tool, which will receive ChangeEvents every
	 * time a Gantt bar Series is resized.
	 *
	 * @param sizeListener The SizeListener listener to add.
	 */
	public void addSizeListener(SizeListener sizeListener) {
		listenerList.add(SizeListener.class, sizeListener);
	}

	/**
	 * Removes the given SizeListener object from this tool.
	 *
	 * @param sizeListener The SizeListener listener to remove.
	 */
	public void removeSizeListener(SizeListener sizeListener) {
		listenerList.remove(SizeListener.class, sizeListener);
	}

	/**
	 * Adds a new DragListener object for this tool, which will receive ChangeEvents every
	 * time a Gantt bar Series is dragged.
	 *
	 * @param dragListener The DragListener listener to add.
	 */
	public void addDragListener(DragListener dragListener) {
		listenerList.add(DragListener.class, dragListener);
	}

	/**
	 * Removes the given DragListener object from this tool.
	 *
	 * @param dragListener The DragListener listener to remove.
	 */
	public void removeDragListener(DragListener dragListener) {
		listenerList.remove(DragListener.class, dragListener);
	}

	/**
	 * Returns the Gantt Series that is assigned to this tool. Null if none is assigned.
	 *
	 * @return Gantt The Series that is assigned to this tool.
	 */
	public Gantt getGantt() {
		if (iSeries != null) {
			return ((iSeries instanceof Gantt)) ? (Gantt) iSeries : null;
		} else {
			return null;
		}
	}

	/**
	 * Returns the current dragging Bar Series and Part. That is, the current Gantt bar
	 * beeing dragged and the start/end part of the bar.
	 *
	 * @return DragGanttBar The current dragging Bar Series and Part.
	 */
	public DragGanttBar getDragItem() {
		// A new snapshot is returned on each call, so later mouse actions do not change an object
		// already handed out.
		return new DragGanttBar(bar, barPart);
	}

	/**
	 * Assigns whether the Bars can be dragged by the mouse .
	 *
	 * @return Boolean if set bars can be dragged.
	 */
	public boolean getAllowDrag() {
		return allowDrag;
	}

	/**
	 * Sets whether the Bars can be dragged by the mouse .
	 *
	 * @param value Boolean If set to true bars can be dragged.
	 */
	public void setAllowDrag(boolean value) {
		allowDrag = value;
	}

	/**
	 * Returns whether the Bars can be resized by the mouse .
	 *
	 * @return Boolean if set bars can be resized.
	 */
	public boolean getAllowResize() {
		return allowResize;
	}

	/**
	 * Sets whether the Bars can be resized by the mouse .
	 *
	 * @param value Boolean If set to true bars can be resized.
	 */
	public void setAllowResize(boolean value) {
		allowResize = value;
	}

	/**
	 * Sets which cursor, like "hand" or "NotAllowed", will be shown when the mouse pointer
	 * is over the dragging region of bar Series. This property is only used when
	 * "allowDrag" is set to true.
	 *
	 * @return Cursor The cursor shown when the pointer is dragging a Gantt bar.
	 */
	public com.talverex.teechart.Cursor getCursorDrag() {
		return cursorDrag;
	}

	/**
	 * Sets which cursor, like "hand" or "NotAllowed", will be shown when the mouse pointer
	 * is over the dragging region of bar. This property is only used when "allowDrag" is
	 * set to true.
	 *
	 * @param value Cursor The cursor shown when the pointer is dragging a Gantt bar.
	 */
	public void setCursorDrag(com.talverex.teechart.Cursor value) {
		cursorDrag = value;
	}

	/**
	 * Sets which cursor, like "SizeAll" or "NotAllowed", will be shown when the mouse
	 * pointer is over the resize region of a bar series. This property is only used when
	 * "allowResize" is set to true.
	 *
	 * @return Cursor The cursor shown when the pointer is resizing a Gantt bar.
	 */
	public com.talverex.teechart.Cursor getCursorResize() {
		return cursorResize;
	}

	/**
	 * Sets which cursor, like "SizeAll" or "NotAllowed", will be shown when the mouse
	 * pointer is over the resize region of a bar series. This property is only used when
	 * "allowResize" is set to true.
	 *
	 * @param value Cursor The cursor shown when the pointer is resizing a Gantt bar.
	 */
	public void setCursorResize(com.talverex.teechart.Cursor value) {
		cursorResize = value;
	}

	/**
	 * Returns the number of pixels that the mouse pointer must be over the starting or
	 * ending part of a series, in order to detect it as a "resize" action.
	 *
	 * @return int
	 */
	public int getMinPixels() {
		return minPixels;
	}

	/**
	 * Sets the number of pixels that the mouse pointer must be over the starting or ending
	 * part of a series, in order to detect it as a "resize" action.
	 *
	 * @param value int
	 */
	public void setMinPixels(int value) {
		minPixels = value;
	}

	/**
	 * Returns the description of this tool. This is a brief string, suitable to be
	 * considered as a Tool "Title".
	 *
	 * @return String The description of this Tool.
	 */
	@Override
	public String getDescription() {
		return Language.getString("GanttTool"); //$NON-NLS-1$
	}

	/**
	 * Returns a summary of this tool. This string can store a more detailed information of
	 * its use, and is suitable as a Tool "Description".
	 *
	 * @return String Summary of this tool.
	 */
	@Override
	public String getSummary() {
		return Language.getString("GanttToolSummary"); //$NON-NLS-1$
	}

	/**
	 * Handles mouse events to start, continue and end the dragging or resizing of Gantt
	 * bars.
	 *
	 * @param e The wrapper argument class, which offers MouseEvent information to the
	 *            Tool.
	 * @param cursor The current cursor. This parameter can be changed to another cursor
	 *            value in the Tool, so the appearance of the pointer changes.
	 * @return Cursor The returned cursor from the method. This value will be the new
	 *         cursor for the pointer, changed by the Tool.
	 */
	@Override
	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor cursor) {

		// Only a Gantt series is handled; with any other series the cursor is returned unchanged
		// and the held bar is kept.
		if (getGantt() != null) {
			// 4: released, 5 / 29: moved or dragged, 3: pressed
			if (e.getID() == 4) {
				// Release does not change the cursor; it only drops the held bar.
				bar = -1;
			} else {
				if (e.getID() == 5 || e.getID() == 29) {
					cursor = mouseMove(e, cursor);
				} else {
					if (e.getID() == 3) {
						cursor = mouseDown(e, cursor);
					}
				}
			}
		}
		return cursor;
	}

	private Cursor mouseMove(FrameworkMouseEvent e, Cursor d1) {
		int tmpInt1;
		int tmpInt2;
		int tmpInt3;
		double tmpdbl1;

		// Nothing is held, so this only updates the hover cursor. Values change only while a bar
		// is held.
		if (bar == -1) {
			if (allowResize) {
				// Half the pointer height gives the vertical band around each bar's Y position
				// that is tested for an edge hit. For example, a height of 10 accepts Y within 5
				// pixels of the bar centre.
				tmpInt3 = getGantt().getPointer().getVertSize() / 2;
				for (tmpInt1 = 0; tmpInt1 < getGantt().getCount(); tmpInt1++) {
					tmpInt2 = getGantt().getVertAxis().calcPosValue(getGantt().getYValues().value[tmpInt1]);
					if ((e.getY() >= (tmpInt2 - tmpInt3)) && (e.getY() <= (tmpInt2 + tmpInt3))) {
						tmpdbl1 = getGantt().getHorizAxis().calcPosValue(getGantt().getStartValues().value[tmpInt1]);
						// The start edge is tested before the end edge. On a bar narrower than
						// minPixels both edges can match, and the start edge wins.
						if (Math.abs(e.getX() - tmpdbl1) < minPixels) {
							d1 = cursorResize;
							// Cancelling the mouse keeps other chart mouse handling from acting on
							// the same move.
							chart.setCancelMouse(true);
							break;
						}

						if (Math.abs(getGantt().getHorizAxis().calcPosValue(getGantt().getEndValues().value[tmpInt1]) - e.getX()) < minPixels) {
							d1 = cursorResize;
							chart.setCancelMouse(true);
							break;
						}
					}
				}
			}

			if (allowDrag) {
				// This is checked again so that a hovered resize edge takes priority; bar is still
				// -1 here, so the drag test runs even after a resize hit.
				if (bar == -1) {
					if (getGantt().clicked(e.getPoint()) != -1) {
						d1 = cursorDrag;
						chart.setCancelMouse(true);
					}
				}
			}
		} else {
			// Change in axis value since the last step. For example, if the previous value was
			// 10.0 and the pointer now maps to 12.5, both ends of a whole-bar drag move by 2.5.
			tmpdbl1 = getGantt().getHorizAxis().calcPosPoint(e.getX()) - xOriginal;

			if (barPart == HANDLE_ALL) {
				getGantt().getStartValues().value[bar] = getGantt().getStartValues().value[bar] + tmpdbl1;
				getGantt().getEndValues().value[bar] = getGantt().getEndValues().value[bar] + tmpdbl1;
				fireDragging(new ChangeEvent(this));
			} else if (barPart == HANDLE_START) {
				getGantt().getStartValues().value[bar] = getGantt().getStartValues().value[bar] + tmpdbl1;
				// Don't start after end
				if (getGantt().getStartValues().value[bar] > getGantt().getEndValues().value[bar]) {
					// The start is clamped to the end, so a bar can shrink to zero length but
					// never become negative.
					getGantt().getStartValues().value[bar] = getGantt().getEndValues().value[bar];
				}
				fireResized(new ChangeEvent(this));
			} else if (barPart == HANDLE_END) {
				getGantt().getEndValues().value[bar] = getGantt().getEndValues().value[bar] + tmpdbl1;
				// Don't end before start
				if (getGantt().getEndValues().value[bar] < getGantt().getStartValues().value[bar]) {
					getGantt().getEndValues().value[bar] = getGantt().getStartValues().value[bar];
				}
				fireResized(new ChangeEvent(this));
			}

			// The reference is reset after every step so the movement is not applied twice.
			xOriginal = getGantt().getHorizAxis().calcPosPoint(e.getX());

			// Values are changed directly in the value arrays, so a repaint has to be requested by
			// hand.
			getGantt().invalidate();
		}
		return d1;
	}

	private Cursor mouseDown(FrameworkMouseEvent e, Cursor d1) {
		// A bar is held only if this press hits one; otherwise the held bar stays cleared.
		bar = -1;
		int tmpInt1;
		int tmpInt2;
		int tmpInt3;
		int tempInt5;

		if (allowResize) {
			double tmpdbl2;
			tmpInt3 = getGantt().getPointer().getVertSize() / 2;
			// For resizing, the reference value comes from the series' horizontal axis, the same
			// axis that moves use.
			xOriginal = getGantt().getHorizAxis().calcPosPoint(e.getX());
			for (tmpInt1 = 0; tmpInt1 < getGantt().getCount(); tmpInt1++) {
				tmpInt2 = getGantt().getVertAxis().calcPosValue(getGantt().getYValues().value[tmpInt1]);
				if ((e.getY() >= (tmpInt2 - tmpInt3)) && (e.getY() <= (tmpInt2 + tmpInt3))) {

					// The start pixel is truncated to an int, while the end pixel is kept as a
					// double. The edge tests mirror those in mouseMove.
					tempInt5 = (getGantt().getHorizAxis().calcPosValue(getGantt().getStartValues().value[tmpInt1]));
					tmpdbl2 = getGantt().getHorizAxis().calcPosValue(getGantt().getEndValues().value[tmpInt1]);

					if (Math.abs(e.getX() - tempInt5) < minPixels) {
						bar = tmpInt1;
						barPart = HANDLE_START;
						break;
					}

					if (Math.abs(e.getX() - tmpdbl2) < minPixels) {
						bar = tmpInt1;
						barPart = HANDLE_END;
						break;
					}

				}
			}
		}

		// A whole-bar drag is tried only when no edge was hit, so the edges take precedence over
		// the bar body.
		if (bar == -1) {
			if (allowDrag) {
				bar = getGantt().clicked(e.getPoint());
				if (bar != -1) {
					barPart = HANDLE_ALL;
					xOriginal = getGantt().getHorizAxis().calcPosPoint(e.getX());
				}
			}
		}
		return d1;
	}

	/**
	 * This class represents a "drag" item inside a Gantt Series. It stores a bar, and its
	 * start or end part.
	 * <p>
	 * Bar Ganttes can be moved/dragged using a Gantt tool.
	 *
	 * @see GanttTool
	 */
	public final class DragGanttBar {
		/**
		 * Index of the bar being dragged.
		 */
		int bar;

		/**
		 * Part of the bar being dragged. This can be any value of the HANDLE_ALL,
		 * HANDLE_START and HANDLE_END constants.
		 */
		int part;

		DragGanttBar(int bar, int part) {
			this.bar = bar;
			this.part = part;
		}

		public int getBar() {
			return bar;
		}

		public int getBarPart() {
			return part;
		}

	} // end class DragGanttBar
} // end class
