package com.talverex.teechart.tools;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.HatchStyle;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.languages.Language;

/**
 * This class allows to paint the bands between the axis grid lines, alternating two
 * brushes.
 *
 * @see ChartBrush
 */

public class GridBand extends ToolAxis {
	/**
	 * Brushes alternate along the axis, and tmpBand holds the brush for the band being drawn.
	 */
	private ChartBrush band1;
	private ChartBrush band2;
	private ChartBrush tmpBand;

	/**
	 * Creates a new GridBand Object, which allows to fill the chart axes grid bands with
	 * solid color or a gradient.
	 */
	public GridBand() {
		this((IBaseChart) null);
	}

	/**
	 * Creates a new GridBand Object, which allows to fill the chart axes grid bands with
	 * solid color or a gradient.
	 *
	 * @param chart the parent chart this tool is attached to.
	 */
	public GridBand(IBaseChart chart) {
		super(chart);
		// Both bands start black. They are drawn through the getters, which also apply the hatch
		// style below.
		getBand1().setColor(Color.BLACK);
		getBand2().setColor(Color.BLACK);
	}

	/**
	 * Returns the description of this tool. This is a brief string, suitable to be
	 * considered as a Tool "Title".
	 *
	 * @return String The description of this Tool.
	 */
	@Override
	public String getDescription() {
		return Language.getString("GridBandTool"); //$NON-NLS-1$
	}

	/**
	 * Returns a summary of this tool. This string can store a more detailed information of
	 * its use, and is suitable as a Tool "Description".
	 *
	 * @return String Summary of this tool.
	 */
	@Override
	public String getSummary() {
		return Language.getString("GridBandSummary"); //$NON-NLS-1$
	}

	/**
	 * Returns the ChartBrush object to fill the odd axis grid rectangle bands.
	 *
	 * @return ChartBrush A class that allows to fill a grid rectangle with a solid color
	 *         or gradient pattern.
	 */
	public ChartBrush getBand1() {
		if (band1 == null) {
			band1 = new ChartBrush(chart);

			// A new solid brush starts as a backward-diagonal hatch; a fill set later, solid
			// included, stays as it is set.
			if (band1.getSolid()) {
				band1.setStyle(HatchStyle.BACKWARDDIAGONAL);
			}
		}

		return band1;
	}

	/**
	 * Returns the ChartBrush object to fill the even axis grid rectangle bands.
	 *
	 * @return ChartBrush A class that allows to fill a grid rectangle with a solid color
	 *         or gradient pattern.
	 */
	public ChartBrush getBand2() {
		if (band2 == null) {
			band2 = new ChartBrush(chart);

			if (band2.getSolid()) {
				band2.setStyle(HatchStyle.BACKWARDDIAGONAL);
			}
		}

		return band2;
	}

	private void drawBand(int pos1, int pos2) {
		Rectangle ra = chart.getChartRect();

		Graphics3D g = (Graphics3D) chart.getGraphics3D();

		g.setBrush(tmpBand);
		// The band fill is drawn without an outline, and the previous pen visibility is restored
		// afterwards.
		boolean usePen = g.getPen().getVisible();
		g.getPen().setVisible(false);

		Rectangle r;
		if (iAxis.getHorizontal()) {
			r = Rectangle.fromLTRB(pos1, ra.getTop(), pos2, ra.getBottom());
		} else {
			// A vertical axis band fills the chart rectangle's width and spans between two tick
			// pixel positions.
			r = Rectangle.fromLTRB(ra.getLeft(), pos1 - 1, ra.getRight() - 1, pos2);
		}

		chart.getGraphics3D().rectangle(r, chart.getAspect().getWidth3D());
		g.getPen().setVisible(usePen);
	}

	@Override
	public void chartEvent(ChartDrawEvent e) {
		super.chartEvent(e);
		// Bands are drawn only for this chart draw event and draw part, with both a chart and an
		// axis present.
		if (e.getID() == 54874549) {
			if (e.getDrawPart() == 3) {
				if (chart != null) {
					if (getAxis() != null) {
						drawGrids();
					}
				}
			}
		}
	}

	private void drawGrids() {
		int dist;

		if (getActive()) {
			// With no ticks, nothing is drawn.
			int num = iAxis.axisDraw.getNumTicks();
			if (num > 0) {
				tmpBand = getBand1();
				if (num > 1) {
					// Half the pixel spacing of the last two ticks. A centred grid uses it to
					// shift band edges to the midpoint between ticks. For example, ticks at 100
					// and 140 give a dist of 20. With a single tick the distance is 0.
					dist = (iAxis.axisDraw.ticks[num - 1] - iAxis.axisDraw.ticks[num - 2]) / 2;
				} else {
					dist = 0;
				}

				// First band, between the axis start and the first tick
				if (iAxis.getHorizontal()) {
					if (iAxis.getInverted()) {
						if (iAxis.getGridCentered()) {
							if (iAxis.axisDraw.ticks[num - 1] + dist < iAxis.iEndPos) {
								drawBand(iAxis.axisDraw.ticks[num - 1] - dist, iAxis.axisDraw.ticks[num - 1] + dist);
								if (tmpBand == getBand1()) {
									tmpBand = getBand2();
								} else {
									tmpBand = getBand1();
								}

								drawBand(iAxis.axisDraw.ticks[num - 1] + dist, iAxis.iEndPos - 1);
							} else {
								drawBand(iAxis.axisDraw.ticks[num - 1] - dist, iAxis.iEndPos - 1);
								if (tmpBand == getBand1()) {
									tmpBand = getBand2();
								} else {
									tmpBand = getBand1();
								}
							}
						} else {
							if (iAxis.axisDraw.ticks[num - 1] < iAxis.iEndPos) {
								drawBand(iAxis.iEndPos - 1, iAxis.axisDraw.ticks[num - 1]);
								tmpBand = getBand2();
							}
						}
					} else {
						if (iAxis.getGridCentered()) {
							if (iAxis.axisDraw.ticks[0] - dist > iAxis.iEndPos) {
								if (tmpBand == getBand1()) {
									tmpBand = getBand2();
								} else {
									tmpBand = getBand1();
								}

								drawBand(iAxis.axisDraw.ticks[0] + dist, iAxis.iEndPos - 1);
								if (tmpBand == getBand1()) {
									tmpBand = getBand2();
								} else {
									tmpBand = getBand1();
								}
							} else {
								drawBand(iAxis.axisDraw.ticks[0] + dist, iAxis.axisDraw.ticks[0] - dist);
								if (tmpBand == getBand1()) {
									tmpBand = getBand2();
								} else {
									tmpBand = getBand1();
								}
								drawBand(iAxis.axisDraw.ticks[0] - dist, iAxis.iEndPos - 1);
							}
						} else {
							if (iAxis.axisDraw.ticks[0] < iAxis.iEndPos) {
								drawBand(iAxis.iEndPos - 1, iAxis.axisDraw.ticks[0]);
								tmpBand = getBand2();
							}
						}
					}
				} else {
					if (iAxis.getInverted()) {
						if (iAxis.getGridCentered()) {
							if (iAxis.axisDraw.ticks[num - 1] + dist > (iAxis.iStartPos + 1)) {
								drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[num - 1] + dist);
								if (tmpBand == getBand1()) {
									tmpBand = getBand2();
								} else {
									tmpBand = getBand1();
								}
								drawBand(iAxis.axisDraw.ticks[num - 1] + dist, iAxis.axisDraw.ticks[num - 1] - dist);
								if (tmpBand == getBand1()) {
									tmpBand = getBand2();
								} else {
									tmpBand = getBand1();
								}
							} else {
								drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[num - 1] - dist);
								if (tmpBand == getBand1()) {
									tmpBand = getBand2();
								} else {
									tmpBand = getBand1();
								}
							}
						} else {
							if (iAxis.axisDraw.ticks[num - 1] > iAxis.iStartPos) {
								drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[num - 1]);
								tmpBand = getBand2();
							}
						}
					} else {
						if (iAxis.getGridCentered()) {
							if (iAxis.axisDraw.ticks[0] - dist > (iAxis.iStartPos + 1)) {
								drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[0] - dist);
								tmpBand = getBand2();
								drawBand(iAxis.axisDraw.ticks[0] - dist, iAxis.axisDraw.ticks[0] + dist);
								if (tmpBand == getBand1()) {
									tmpBand = getBand2();
								} else {
									tmpBand = getBand1();
								}
							} else {
								drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[0] + dist);
								if (tmpBand == getBand1()) {
									tmpBand = getBand2();
								} else {
									tmpBand = getBand1();
								}
							}
						} else {
							if (iAxis.axisDraw.ticks[0] > iAxis.iStartPos) {
								drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[0]);
								tmpBand = getBand2();
							}
						}
					}
				}

				// The middle pass fills the bands between consecutive ticks, switching brushes
				// after each band so that neighbours differ. A centred grid skips the first
				// interval, since the edge passes cover it.
				if (iAxis.getInverted()) {
					if (iAxis.getGridCentered()) {
						for (int t = num - 1; t > 1; t--) {
							if (iAxis.axisDraw.ticks[t - 1] - dist < iAxis.iEndPos) {
								drawBand(iAxis.axisDraw.ticks[t - 1] - dist, iAxis.axisDraw.ticks[t] - dist);
							} else {
								drawBand(iAxis.axisDraw.ticks[t] - dist, iAxis.iEndPos - 1);
							}
							if (tmpBand == getBand1()) {
								tmpBand = getBand2();
							} else {
								tmpBand = getBand1();
							}
						}
					} else {
						for (int t = num - 1; t > 0; t--) {
							drawBand(iAxis.axisDraw.ticks[t - 1], iAxis.axisDraw.ticks[t]);
							if (tmpBand == getBand1()) {
								tmpBand = getBand2();
							} else {
								tmpBand = getBand1();
							}
						}
					}
				} else {
					if (iAxis.getGridCentered()) {
						for (int t = 2; t < num; t++) {
							if (iAxis.axisDraw.ticks[t - 1] - dist > iAxis.iStartPos) {
								drawBand(iAxis.axisDraw.ticks[t - 1] - dist, iAxis.axisDraw.ticks[t] - dist);
							} else {
								drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[t] - dist);
							}
							if (tmpBand == getBand1()) {
								tmpBand = getBand2();
							} else {
								tmpBand = getBand1();
							}
						}
					} else {
						for (int t = 1; t < num; t++) {
							drawBand(iAxis.axisDraw.ticks[t - 1], iAxis.axisDraw.ticks[t]);
							if (tmpBand == getBand1()) {
								tmpBand = getBand2();
							} else {
								tmpBand = getBand1();
							}
						}
					}
				}

				// The last pass fills the gap between the remaining outermost tick and the
				// opposite axis end.
				if (iAxis.getHorizontal()) { // Horizontal
					if (iAxis.getInverted()) { // inverted.
						if (iAxis.getGridCentered()) {
							if (iAxis.axisDraw.ticks[0] - dist < iAxis.iStartPos) {
								drawBand(iAxis.iStartPos, dist + iAxis.axisDraw.ticks[0]);
							} else {
								drawBand(iAxis.axisDraw.ticks[0] - dist, iAxis.axisDraw.ticks[0] + dist);
								if (tmpBand == getBand1()) {
									tmpBand = getBand2();
								} else {
									tmpBand = getBand1();
								}
								drawBand(iAxis.iStartPos, iAxis.axisDraw.ticks[0] - dist);
							}
						} else {
							if (iAxis.axisDraw.ticks[0] > iAxis.iStartPos) {
								drawBand(iAxis.axisDraw.ticks[0], iAxis.iStartPos);
							}
						}
					} else {
						if (iAxis.getGridCentered()) {
							if (iAxis.axisDraw.ticks[num - 1] + dist > iAxis.iStartPos) {
								drawBand(iAxis.axisDraw.ticks[num - 1] + dist, iAxis.axisDraw.ticks[num - 1] - dist);
								if (tmpBand == getBand1()) {
									tmpBand = getBand2();
								} else {
									tmpBand = getBand1();
								}
								drawBand(dist + iAxis.axisDraw.ticks[num - 1], iAxis.iStartPos + 1);
								if (tmpBand == getBand1()) {
									tmpBand = getBand2();
								} else {
									tmpBand = getBand1();
								}
							} else {
								drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[num - 1] - dist);
								if (tmpBand == getBand1()) {
									tmpBand = getBand2();
								} else {
									tmpBand = getBand1();
								}
							}
						} else {
							if (iAxis.axisDraw.ticks[num - 1] > iAxis.iStartPos) {
								drawBand(iAxis.axisDraw.ticks[num - 1], iAxis.iStartPos);
							}
						}
					}
				} else {
					if (iAxis.getInverted()) {
						if (iAxis.getGridCentered()) {
							if (iAxis.axisDraw.ticks[0] - dist < iAxis.iEndPos - 1) {
								drawBand(iAxis.axisDraw.ticks[0] - dist, iAxis.iEndPos - 1);
							}
						} else {
							if (iAxis.axisDraw.ticks[0] < iAxis.iEndPos) {
								drawBand(iAxis.axisDraw.ticks[0], iAxis.iEndPos);
							}
						}
					} else {
						if (iAxis.getGridCentered()) {
							if (iAxis.axisDraw.ticks[num - 1] - dist < iAxis.iEndPos - 1) {
								drawBand(iAxis.axisDraw.ticks[num - 1] - dist, iAxis.iEndPos - 1);
							}
							if (iAxis.axisDraw.ticks[num - 1] + dist < iAxis.iEndPos - 1) {
								if (tmpBand == getBand1()) {
									tmpBand = getBand2();
								} else {
									tmpBand = getBand1();
								}
								drawBand(dist + iAxis.axisDraw.ticks[num - 1], iAxis.iEndPos - 1);
							}
						} else {
							if (iAxis.axisDraw.ticks[num - 1] < iAxis.iEndPos) {
								drawBand(iAxis.axisDraw.ticks[num - 1], iAxis.iEndPos);
							}
						}
					}
				}
			}
		}
	}

}
