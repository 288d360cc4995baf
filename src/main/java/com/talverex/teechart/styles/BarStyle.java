/*
 * Fixed set of bar shapes, each constant wrapping its own int code from 0 to 9 through the shared
 * Enum base. The private constructor keeps any other instances from being made.
 */
package com.talverex.teechart.styles;

public final class BarStyle extends com.talverex.teechart.misc.Enum {

	private BarStyle(int v) {
		super(v);
	}

	public final static BarStyle RECTANGLE = new BarStyle(0);
	public final static BarStyle PYRAMID = new BarStyle(1);
	public final static BarStyle INVPYRAMID = new BarStyle(2);
	public final static BarStyle CYLINDER = new BarStyle(3);
	public final static BarStyle ELLIPSE = new BarStyle(4);
	public final static BarStyle ARROW = new BarStyle(5);
	public final static BarStyle RECTGRADIENT = new BarStyle(6);
	public final static BarStyle CONE = new BarStyle(7);
	public final static BarStyle INVARROW = new BarStyle(8);
	public final static BarStyle INVCONE = new BarStyle(9);

	public static BarStyle fromValue(int value) {
		switch (value) {
		case 0:
			return RECTANGLE;
		case 1:
			return PYRAMID;
		case 2:
			return INVPYRAMID;
		case 3:
			return CYLINDER;
		case 4:
			return ELLIPSE;
		case 5:
			return ARROW;
		case 6:
			return RECTGRADIENT;
		case 7:
			return CONE;
		case 8:
			return INVARROW;
		// Any code other than 0 to 8, such as 9, -1 or 42, gives INVCONE.
		default:
			return INVCONE;
		}
	}

}
