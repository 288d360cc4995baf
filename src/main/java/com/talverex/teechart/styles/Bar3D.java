package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.languages.Language;

/**
 * 3D Bars series.
 * <p>
 * The Bar3D <b>Offset Values</b> list contains the offset added to the origin
 * of each bar point.
 * </p>
 * 
 * @see Bar
 */
public class Bar3D extends Bar {
	private ValueList offsetValues = new ValueList(this, Language
			.getString("ValuesOffset"));

	public Bar3D() {
		this(null);
	}

	public Bar3D(IBaseChart chart) {
		super(chart);
	}

	@Override
	protected void addSampleValues(int NumValues) {
		SeriesRandom r = randomBounds(NumValues);

		// Each sample gets an offset between DifY/6 and DifY, because the divisor runs from 1 to
		// 6. The Y value is kept at 10 or more.
		for (int t = 1; t <= NumValues; t++) {
			r.tmpY = r.DifY * r.Random();

			add(r.tmpX, 10 + Math.abs(r.tmpY),
					Math.abs(r.DifY / ((double) 1 + (5 * r.Random()))));

			r.tmpX = r.tmpX + r.StepX;
		}
	}

	/**
	 * Adds a value with the specified Z (offset) value and color.
	 * 
	 * @param x
	 *            The X value of the value to add.
	 * @param y
	 *            The Y value of the value to add.
	 * @param z
	 *            The Z value, offset of the bar, of the value to add.
	 * @param color
	 *            A Color object for the value to add. This can be Color.EMPTY
	 *            if no color desired.
	 * @return The value index of the new value.
	 */
	public int add(double x, double y, double z, Color color) {
		return add(x, y, z, "", color);
	}

	/**
	 * Adds a value with the specified Z (offset) value.
	 * 
	 * Color for the bar will be automatically chosen depending on the bars
	 * position in the series.
	 * 
	 * @param x
	 *            The X value of the value to add.
	 * @param y
	 *            The Y value of the value to add.
	 * @param z
	 *            The Z value, offset of the bar, of the value to add.
	 * @return The value index of the new value.
	 */
	public int add(double x, double y, double z) {
		return add(x, y, z, "", Color.EMPTY);
	}

	/**
	 * Adds a value with the specified Z (offset) value and text label.
	 * 
	 * Color for the bar will be automatically chosen depending on the bars
	 * position in the series.
	 * 
	 * @param x
	 *            The X value of the value to add.
	 * @param y
	 *            The Y value of the value to add.
	 * @param z
	 *            The Z value, offset of the bar, of the value to add.
	 * @param labels
	 *            A String with the label of the value to add.
	 * @return The value index of the new value.
	 */
	public int add(double x, double y, double z, String labels) {
		return add(x, y, z, labels, Color.EMPTY);
	}

	/**
	 * Adds a value with the specified Z (offset) values, text label, and color.
	 * 
	 * @param x
	 *            The X value of the value to add.
	 * @param y
	 *            The Y value of the value to add.
	 * @param z
	 *            The Z value, offset of the bar, of the value to add.
	 * @param labels
	 *            A String with the label of the value to add. An empty string
	 *            means no label.
	 * @param color
	 *            A Color object for the value to add. An empty object Color
	 *            means no color desired.
	 * @return The value index of the new value.
	 */
	public int add(double x, double y, double z, String labels, Color color) {
		// The offset is staged in tempValue before the four-argument add, which is expected to
		// append it together with the X and Y values, so the offset list stays aligned with the
		// other value lists.
		offsetValues.tempValue = z;
		return add(x, y, labels, color);
	}

	@Override
	public double getOriginValue(int index) {
		// Each bar's origin moves by its own offset. For example, an origin of 0 and an offset of
		// 5 make the bar start at 5.
		return super.getOriginValue(index) + offsetValues.value[index];
	}

	@Override
	public double getMaxYValue() {
		double m = super.getMaxYValue();

		// Offsets only widen the Y range when bars are not stacked. Stacked modes keep the range
		// from the base class.
		if (iMultiBar == MultiBars.NONE || iMultiBar == MultiBars.SIDE)
			return Math.max(m, offsetValues.getMaximum());
		else
			return m;
	}

	@Override
	public double getMinYValue() {
		double m = super.getMinYValue();

		if (iMultiBar == MultiBars.NONE || iMultiBar == MultiBars.SIDE) {
			// Only negative offsets can push a bar below the base minimum. The lowest point is
			// then Y plus offset, so Y 10 with offset -15 gives -5.
			for (int t = 0; t < getCount(); t++)
				if (offsetValues.value[t] < 0)
					m = Math.min(m, (vyValues.value[t] + offsetValues.value[t]));
		}

		return m;
	}

	@Override
	public double pointOrigin(int index, boolean secondBar) {
		// The offset alone is used as the origin here, without the base origin, unlike
		// getOriginValue.
		return offsetValues.value[index];
	}

	/**
	 * Returns the Offset (Z axis) values of the series points.
	 * 
	 * @return ValueList.
	 */
	public ValueList getOffsetValues() {
		return offsetValues;
	}

	/**
	 * Sets the Offset (Z axis) values of the series points.
	 * 
	 * @param value
	 *            The to be assigned offsets.
	 */
	public void setOffsetValues(ValueList value) {
		setValueList(offsetValues, value);
	}

	@Override
	public String getDescription() {
		return Language.getString("GalleryBar3D");
	}

	@Override
	protected boolean subGalleryStack() {
		// Stacked variants are left out of the gallery for this series.
		return false;
	}

}
