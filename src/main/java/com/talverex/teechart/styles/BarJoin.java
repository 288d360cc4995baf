/*
 * Draws each bar through the inherited bar drawing, then links it to the bar drawn before it with
 * a line in the join pen. doBeforeDrawChart sets firstPoint so that no line is drawn for the first
 * bar of each chart draw. drawBar keeps the last bar's rectangle in oldBarBounds for the next
 * call, so bars are joined in the order they are drawn.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.languages.Language;

/**
 * A Bar series that draws a line joining each bar with the previous one.
 * <p>
 * The JoinPen property sets the format for the joining line.
 * </p>
 * 
 * @see Bar
 */
public class BarJoin extends Bar {
	private ChartPen joinPen;

	private transient boolean firstPoint;
	private transient Rectangle oldBarBounds;

	public BarJoin() {
		this(null);
	}

	public BarJoin(IBaseChart chart) {
		super(chart);
	}

	/**
	 * Returns a Reference to the Pen for drawing the linking line.
	 */
	public ChartPen getJoinPen() {
		// Created on first use, blue by default.
		if (joinPen == null)
			joinPen = new ChartPen(chart, Color.BLUE);

		return joinPen;
	}

	@Override
	public void doBeforeDrawChart() {
		super.doBeforeDrawChart();
		firstPoint = true;
	}

	@Override
	public void prepareForGallery(boolean isEnabled) {
		super.prepareForGallery(isEnabled);

		getJoinPen().setColor(Color.BLUE);
		// getJoinPen on the line above ensures joinPen is not null here.
		joinPen.setWidth(2);

		fillSampleValues(2);
	}

	@Override
	public void drawBar(int valueIndex, int x0, int x1) {
		super.drawBar(valueIndex, x0, x1);

		if (!firstPoint) {
			int x2, xn;
			int y0, y1;
			BarStyle s = this.getBarStyle();

			// Pointed and rounded shapes are joined at their horizontal centres; other shapes are
			// joined at their facing edges.
			if ( s == BarStyle.PYRAMID  || s == BarStyle.ELLIPSE
				|| s == BarStyle.ARROW || s == BarStyle.CONE) {
				x2 = (oldBarBounds.getLeft() + oldBarBounds.getRight()) / 2;
				xn = (this.getBarBounds().getLeft() + this.getBarBounds()
						.getRight()) / 2;
			} else {
				x2 = oldBarBounds.getRight();
				xn = this.getBarBounds().getLeft();
			}

			y0 = oldBarBounds.getTop();
			y1 = this.getBarBounds().getTop();

			// Either way the line runs between the two bar tops. Forward, it goes from the
			// previous bar's top to the current one's. Backward, it goes from the current bar's
			// right edge to the previous bar's left edge.
			if (!drawValuesForward()) {
				// flip left/right when drawing values backwards.
				x2 = this.getBarBounds().getRight();
				xn = oldBarBounds.getLeft();
			} else {
				int swap = y0;
				y0 = y1;
				y1 = swap;
			}	
			
			IGraphics3D g = chart.getGraphics3D();
			g.setPen(getJoinPen());

			// In 3D views the line is drawn at the series' middle depth.
			if (chart.getAspect().getView3D()) {
				g.moveTo(x2, y1, this.getMiddleZ());
				g.lineTo(xn, y0, this.getMiddleZ());
			} else {
				g.moveTo(x2, y1);
				g.lineTo(xn, y0);
			}

		}

		firstPoint = false;
		oldBarBounds = this.getBarBounds();
	}

	@Override
	protected int numSampleValues() {
		return 3;
	}

	@Override
	public String getDescription() {
		return Language.getString("GalleryBarJoin");
	}

}
