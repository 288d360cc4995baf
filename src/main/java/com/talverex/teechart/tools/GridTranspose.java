package com.talverex.teechart.tools;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.styles.Custom3DGrid;

/**
 * This class swaps the X and Z values of the points of a Custom3DGrid Series.
 * <p>
 * The transposed grid is made every time a "Transpose" action is executed while the tool
 * is active and a series is assigned.
 *
 * @see Custom3DGrid
 */
public class GridTranspose extends Tool {
	private Custom3DGrid series;

	/**
	 * Creates a new GridTranspose tool Object.
	 */
	public GridTranspose() {
		this((IBaseChart) null);
	}

	/**
	 * Creates a new GridTranspose tool Object.
	 *
	 * @param chart the parent chart this tool is attached to.
	 */
	public GridTranspose(IBaseChart chart) {
		super(chart);
	}

	/**
	 * Returns the description of this tool. This is a brief string, suitable to be
	 * considered as a Tool "Title".
	 *
	 * @return String The description of this Tool.
	 */
	@Override
	public String getDescription() {
		return Language.getString("GridTranspose"); //$NON-NLS-1$
	}

	/**
	 * Returns a summary of this tool. This string can store a more detailed information of
	 * its use, and is suitable as a Tool "Description".
	 *
	 * @return String Summary of this tool.
	 */
	@Override
	public String getSummary() {
		return Language.getString("GridTransposeSummary"); //$NON-NLS-1$
	}

	/**
	 * This method transposes the series assigned to this GridTranspose instance.
	 */
	public void transpose() {
		// Does nothing when the tool is inactive or no series is assigned.
		if (getActive()) {
			if (series != null) {

				// A temporary grid is built with X and Z swapped while Y is kept, and it is then
				// copied back into the assigned series.
				final Custom3DGrid g = new Custom3DGrid();
				try {
					for (int t = 0; t < series.getCount(); t++) {
						g.add(series.getZValues().value[t], series.getYValues().value[t], series.getXValues().value[t]);
					}

					series.assignValues(g);
				} finally {
					g.dispose();
				}
			}
		}
	}

	/**
	 * Returns the series that is transposed by this tool.
	 *
	 * @return Custom3DGrid A Custom3DGrid series object.
	 */
	public Custom3DGrid getSeries() {
		return series;
	}

	/**
	 * Assigns the series that will be transposed.
	 *
	 * @param value A valid Custom3DGrid series.
	 */
	public void setSeries(Custom3DGrid value) {
		series = value;
	}
}
