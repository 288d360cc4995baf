/*
 * Defines the pointer shapes a gauge can use as twenty constants with values 0 to 19.
 * GaugeSeriesPointer passes values 0 to 13 to PointerStyle.fromInt and treats 14 and up, HEXAGON
 * through COLORLINE, as PointerStyle.NOTHING. Each private constructor call increments upperBound,
 * so once the class is initialised size() returns 20.
 */
package com.talverex.teechart.styles;

public class GaugePointerStyles extends com.talverex.teechart.misc.Enum {
    /**
     * Starts at 0 and gains one per constant, as each static initialiser runs the constructor.
     */
    protected static int upperBound=0;
 
    public static final GaugePointerStyles RECTANGLE = new GaugePointerStyles(0);
    public static final GaugePointerStyles CIRCLE = new GaugePointerStyles(1);
    public static final GaugePointerStyles TRIANGLE = new GaugePointerStyles(2);
    public static final GaugePointerStyles DOWNTRIANGLE = new GaugePointerStyles(3);
    public static final GaugePointerStyles CROSS = new GaugePointerStyles(4);
    public static final GaugePointerStyles DIAGCROSS = new GaugePointerStyles(5);
    public static final GaugePointerStyles STAR = new GaugePointerStyles(6);
    public static final GaugePointerStyles DIAMOND = new GaugePointerStyles(7);
    public static final GaugePointerStyles SMALLDOT = new GaugePointerStyles(8);
    public static final GaugePointerStyles NOTHING = new GaugePointerStyles(9);
    public static final GaugePointerStyles LEFTTRIANGLE = new GaugePointerStyles(10);
    public static final GaugePointerStyles RIGHTTRIANGLE = new GaugePointerStyles(11);
    public static final GaugePointerStyles SPHERE = new GaugePointerStyles(12);
    public static final GaugePointerStyles POLISHEDSPHERE = new GaugePointerStyles(13);
    public static final GaugePointerStyles HEXAGON = new GaugePointerStyles(14);
    public static final GaugePointerStyles HAND = new GaugePointerStyles(15);
    public static final GaugePointerStyles CENTER = new GaugePointerStyles(16);
    public static final GaugePointerStyles TICK = new GaugePointerStyles(17);
    public static final GaugePointerStyles MINORTICK = new GaugePointerStyles(18);
    public static final GaugePointerStyles COLORLINE = new GaugePointerStyles(19);
 
    private GaugePointerStyles(int val) {
        super(val);
        upperBound++;
    }

    public static int size() {
        return upperBound;
    }
    
    /**
     * Values 0 to 18 return the matching constant; 19 and every other int, negative or too large,
     * fall through to COLORLINE.
     */
    public static GaugePointerStyles fromInt(int v) {
        switch(v) {
            case 0: return GaugePointerStyles.RECTANGLE;
            case 1: return GaugePointerStyles.CIRCLE;
            case 2: return GaugePointerStyles.TRIANGLE;
            case 3: return GaugePointerStyles.DOWNTRIANGLE;
            case 4: return GaugePointerStyles.CROSS;
            case 5: return GaugePointerStyles.DIAGCROSS;
            case 6: return GaugePointerStyles.STAR;
            case 7: return GaugePointerStyles.DIAMOND;
            case 8: return GaugePointerStyles.SMALLDOT;
            case 9: return GaugePointerStyles.NOTHING;
            case 10: return GaugePointerStyles.LEFTTRIANGLE;
            case 11: return GaugePointerStyles.RIGHTTRIANGLE;
            case 12: return GaugePointerStyles.SPHERE;
            case 13: return GaugePointerStyles.POLISHEDSPHERE;
            case 14: return GaugePointerStyles.HEXAGON;
            case 15: return GaugePointerStyles.HAND;
            case 16: return GaugePointerStyles.CENTER;
            case 17: return GaugePointerStyles.TICK;
            case 18: return GaugePointerStyles.MINORTICK;        
        }
        
        return GaugePointerStyles.COLORLINE;
    }
}
