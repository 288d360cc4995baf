/*
 * Static helpers for the chart code with no mutable shared state: every field is a constant, and
 * each method works only on its arguments. The date constants build on one another to convert
 * 100-nanosecond ticks into OA day numbers. The class arrays act as registries that map tool,
 * function and series classes to positions, either by exact class or by case-insensitive simple
 * name. The remaining methods cover numeric rounding and comparison, point-to-segment geometry,
 * rectangle conversions, color hex and darkening, URL reading, and drawing a check box through an
 * IGraphics3D, whose pen and brush settings it leaves changed.
 */
package com.talverex.teechart.misc;

import com.talverex.teechart.DateTime;
import com.talverex.teechart.DateTimeStep;
import com.talverex.teechart.PointDouble;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.DashStyle;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.styles.ISeries;
import com.talverex.teechart.tools.Tool;

import java.io.IOException;
import java.net.MalformedURLException;

public class Utils {

  /**
   * Millisecond counts per unit, used to turn a tick offset into a fractional day count in
   * ticksToOADate.
   */
  static final int MillisPerMinute = 60000;
  static final int MillisPerHour = 3600000;
  static final int MillisPerDay = 86400000;

  static final int DaysPerYear = 365;
  static final int DaysPer4Years = DaysPerYear * 4 + 1; // 1461
  static final int DaysPer100Years = DaysPer4Years * 25 - 1; // 36524
  static final int DaysPer400Years = DaysPer100Years * 4 + 1; // 146097

  /**
   * One tick is 100 nanoseconds, since a millisecond holds 10,000 ticks.
   */
  static final int MillisPerSecond = 1000;

  static final long TicksPerMillisecond = 10000;

  final static long TicksPerSecond = TicksPerMillisecond * 1000; // 10,000,000

  final static long TicksPerMinute = TicksPerSecond * 60; // 600,000,000

  final static long TicksPerHour = TicksPerMinute * 60; // 36,000,000,000

  final static long TicksPerDay = TicksPerHour * 24; // 864,000,000,000

  /**
   * Evaluates to 693,593 days: four 400-year cycles plus three centuries, less 367 days, giving
   * the day count from the tick calendar's start to the day that OA date 0.0 stands for.
   */
  static final int DaysTo1899 = DaysPer400Years * 4 + DaysPer100Years * 3 - 367;

  /**
   * The value of the lower boundary of OA date ticks.
   */
  final static long OADateMinAsTicks = (DaysPer100Years - DaysPerYear)
      * TicksPerDay;

  /**
   * Number of days to 1899 date (in ticks)
   */
  final static long DoubleDateOffset = DaysTo1899
      * TicksPerDay;

  static final public String BuildNumber = "3.2013.0517";
  public static final String VersionMode = "EVALUATION VERSION";

  /**
   * Multiply degrees by this to get radians, e.g. 180 * PISTEP gives Math.PI; rad2Deg applies the
   * inverse factor.
   */
  public static final double PISTEP = 0.017453292519943295D; // graus para radianos

  /**
   * The lookup loops stop at this count rather than at toolTypesOf.length, so it must change
   * whenever a class is added to or removed from the array, or new entries are never found.
   */
  public final static int TOOLTYPESCOUNT = 23;
  /**
   * A tool's position in this array is the number returned by toolTypeIndex.
   */
  public final static Class[] toolTypesOf = {
      /* 00 */com.talverex.teechart.tools.Annotation.class,
      /* 01 */com.talverex.teechart.tools.Rotate.class,
      /* 02 */com.talverex.teechart.tools.ChartImage.class,
      /* 03 */com.talverex.teechart.tools.CursorTool.class,
      /* 04 */com.talverex.teechart.tools.DragMarks.class,
      /* 05 */com.talverex.teechart.tools.AxisArrow.class,
      /* 06 */com.talverex.teechart.tools.ColorLine.class,
      /* 07 */com.talverex.teechart.tools.ColorBand.class,
      /* 08 */com.talverex.teechart.tools.DrawLine.class,
      /* 09 */com.talverex.teechart.tools.NearestPoint.class,
      /* 10 */com.talverex.teechart.tools.MarksTip.class,
      /* 11 */com.talverex.teechart.tools.ExtraLegend.class,
      /* 12 */com.talverex.teechart.tools.DragPoint.class,
      /* 13 */com.talverex.teechart.tools.SeriesAnimation.class,
      /* 14 */com.talverex.teechart.tools.PieTool.class,
      /* 15 */com.talverex.teechart.tools.GridTranspose.class,
      /* 16 */com.talverex.teechart.tools.GanttTool.class,
      /* 17 */com.talverex.teechart.tools.GridBand.class,
      /* 18 */com.talverex.teechart.tools.PageNumber.class,
      /* 19 */com.talverex.teechart.tools.SeriesBand.class,
      /* 20 */com.talverex.teechart.tools.AxisBreaksTool.class,
      /* 21 */com.talverex.teechart.tools.SubChartTool.class,
      /* 22 */com.talverex.teechart.tools.ScrollPager.class };

  /**
   * Like TOOLTYPESCOUNT, this count must match the number of classes listed in functionTypesOf.
   */
  public final static int FUNCTIONTYPESCOUNT = 38;
  public final static Class[] functionTypesOf = {
      /* 00 */com.talverex.teechart.functions.Add.class,
      /* 01 */com.talverex.teechart.functions.Subtract.class,
      /* 02 */com.talverex.teechart.functions.Multiply.class,
      /* 03 */com.talverex.teechart.functions.Divide.class,
      /* 04 */com.talverex.teechart.functions.High.class,
      /* 05 */com.talverex.teechart.functions.Low.class,
      /* 06 */com.talverex.teechart.functions.Average.class,
      /* 07 */com.talverex.teechart.functions.Count.class,
      /* 08 */com.talverex.teechart.functions.Momentum.class,
      /* 09 */com.talverex.teechart.functions.MomentumDivision.class,
      /* 10 */com.talverex.teechart.functions.Cumulative.class,
      /* 11 */com.talverex.teechart.functions.ExpAverage.class,
      /* 12 */com.talverex.teechart.functions.Smoothing.class,
      /* 13 */com.talverex.teechart.functions.Custom.class,
      /* 14 */com.talverex.teechart.functions.RootMeanSquare.class,
      /* 15 */com.talverex.teechart.functions.StdDeviation.class,
      /* 16 */com.talverex.teechart.functions.Stochastic.class,
      /* 17 */com.talverex.teechart.functions.ExpMovAverage.class,
      /* 18 */com.talverex.teechart.functions.Performance.class,
      /* 19 */com.talverex.teechart.functions.CrossPoints.class,
      /* 20 */com.talverex.teechart.functions.CompressOHLC.class,
      /* 21 */com.talverex.teechart.functions.CLV.class,
      /* 22 */com.talverex.teechart.functions.OBV.class,
      /* 23 */com.talverex.teechart.functions.CCI.class,
      /* 24 */com.talverex.teechart.functions.MovingAverage.class,
      /* 25 */com.talverex.teechart.functions.PVO.class,
      /* 26 */com.talverex.teechart.functions.DownSampling.class,
      /* 27 */com.talverex.teechart.functions.Trend.class,
      /* 28 */com.talverex.teechart.functions.Correlation.class,
      /* 29 */com.talverex.teechart.functions.Variance.class,
      /* 30 */com.talverex.teechart.functions.Perimeter.class,
      /* 31 */com.talverex.teechart.functions.CurveFitting.class,
      /* 32 */com.talverex.teechart.functions.ADX.class,
      /* 33 */com.talverex.teechart.functions.Bollinger.class,
      /* 34 */com.talverex.teechart.functions.MACD.class,
      /* 35 */com.talverex.teechart.functions.SAR.class,
      /* 36 */com.talverex.teechart.functions.RSI.class,
      /* 37 */com.talverex.teechart.functions.HistogramFunction.class };

  /**
   * Gallery page numbers, each value between 0 and 3.
   */
  public final static int[] functionGalleryPage = { 0, 0, 0, 0, 0, 0, 0, 0, 2,
      2, 1, 1, 3, 3, 1, 1, 2, 2, 2, 3, 2, 2, 2, 2, 1, 2, 3, 3, 1, 1, 3, 3, 2,
      2, 2, 2, 2, 1 };

  /**
   * seriesTypesIndex and seriesClass loop up to this count, so it must track the length of
   * seriesTypesOf.
   */
  public final static int SERIESTYPESCOUNT = 56;
  /**
   * Small per-position counts, each between 1 and 3.
   */
  public final static int[] seriesGalleryCount = { 2, 2, 2, 2, 2, 2, 2, 1, 3,
      1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2,
      1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

  /**
   * Gallery page numbers for series, each value between 0 and 7.
   */
  public final static int[] seriesGalleryPage = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 3,
      0, 0, 2, 3, 2, 4, 4, 3, 3, 7, 7, 3, 4, 7, 7, 4, 4, 1, 1, 1, 4, 3, 7, 1,
      4, 1, 1, 1, 0, 4, 2, 5, 4, 3, 3, 7, 4, 5, 5, 5, 5, 5, 1, 6, 1, 1 };

  /**
   * The position of a class here is what seriesTypesIndex returns, and its simple name is what
   * seriesClass matches against.
   */
  public final static Class[] seriesTypesOf = {
      /* 00 */com.talverex.teechart.styles.Line.class,
      /* 01 */com.talverex.teechart.styles.Points.class,
      /* 02 */com.talverex.teechart.styles.Area.class,
      /* 03 */com.talverex.teechart.styles.FastLine.class,
      /* 04 */com.talverex.teechart.styles.HorizLine.class,
      /* 05 */com.talverex.teechart.styles.Bar.class,
      /* 06 */com.talverex.teechart.styles.HorizBar.class,
      /* 07 */com.talverex.teechart.styles.Pie.class,
      /* 08 */com.talverex.teechart.styles.Shape.class,
      /* 09 */com.talverex.teechart.styles.Arrow.class,
      /* 10 */com.talverex.teechart.styles.Bubble.class,
      /* 11 */com.talverex.teechart.styles.Gantt.class,
      /* 12 */com.talverex.teechart.styles.Candle.class,
      /* 13 */com.talverex.teechart.styles.Donut.class,
      /* 14 */com.talverex.teechart.styles.Volume.class,
      /* 15 */com.talverex.teechart.styles.Bar3D.class,
      /* 16 */com.talverex.teechart.styles.Points3D.class,
      /* 17 */com.talverex.teechart.styles.Polar.class,
      /* 18 */com.talverex.teechart.styles.Radar.class,
      /* 19 */com.talverex.teechart.styles.Clock.class,
      /* 20 */com.talverex.teechart.styles.WindRose.class,
      /* 21 */com.talverex.teechart.styles.Pyramid.class,
      /* 22 */com.talverex.teechart.styles.Surface.class,
      /* 23 */com.talverex.teechart.styles.LinePoint.class,
      /* 24 */com.talverex.teechart.styles.BarJoin.class,
      /* 25 */com.talverex.teechart.styles.ColorGrid.class,
      /* 26 */com.talverex.teechart.styles.Waterfall.class,
      /* 27 */com.talverex.teechart.styles.Histogram.class,
      /* 28 */com.talverex.teechart.styles.Error.class,
      /* 29 */com.talverex.teechart.styles.ErrorBar.class,
      /* 30 */com.talverex.teechart.styles.Contour.class,
      /* 31 */com.talverex.teechart.styles.Smith.class,
      /* 32 */com.talverex.teechart.styles.Calendar.class,
      /* 33 */com.talverex.teechart.styles.HighLow.class,
      /* 34 */com.talverex.teechart.styles.TriSurface.class,
      /* 35 */com.talverex.teechart.styles.Funnel.class,
      /* 36 */com.talverex.teechart.styles.Box.class,
      /* 37 */com.talverex.teechart.styles.HorizBox.class,
      /* 38 */com.talverex.teechart.styles.HorizArea.class,
      /* 39 */com.talverex.teechart.styles.Tower.class,
      /* 40 */com.talverex.teechart.styles.PointFigure.class,
      /* 41 */com.talverex.teechart.styles.Gauges.class,
      /* 42 */com.talverex.teechart.styles.Vector3D.class,
      /* 43 */com.talverex.teechart.styles.Map.class,
      /* 44 */com.talverex.teechart.styles.Bezier.class,
      /* 45 */com.talverex.teechart.styles.ImageBar.class,
      /* 46 */com.talverex.teechart.styles.IsoSurface.class,
      /* 47 */com.talverex.teechart.styles.CircularGauge.class,
      /* 48 */com.talverex.teechart.styles.LinearGauge.class,
      /* 49 */com.talverex.teechart.styles.VerticalLinearGauge.class,
      /* 50 */com.talverex.teechart.styles.NumericGauge.class,
      /* 51 */com.talverex.teechart.styles.KnobGauge.class,
      /* 52 */com.talverex.teechart.styles.HorizHistogram.class,
      /* 53 */com.talverex.teechart.styles.World.class,
      /* 54 */com.talverex.teechart.styles.ErrorPoint.class,
      /* 55 */com.talverex.teechart.styles.ErrorPoint3D.class };

  public Utils() {
  }

  /**
   * Uses Java's shortest round-trip form, so 1.0 gives "1.0" and 1e7 gives "1.0E7".
   */
  static public String formatFloat(double v) {
    return Double.toString(v);
  }

  /**
   * The step must be a valid index into DateTimeStep.STEP; the entry is truncated to a whole
   * number before it is widened back to double.
   */
  public static double getDateTimeStep(int step) {
    return (int) DateTimeStep.STEP[(int) step];
  }

  /**
   * Converts a tick count to OA days counted from the 1899 origin, e.g. half a day of ticks
   * (432,000,000,000) gives 0.5.
   */
  private static double ticksToOADate(long value) throws Exception {

    // Zero ticks maps straight to OA date 0.0 without passing the range check.
    if (value == 0) {
      return 0.0;
    }
    // Values under one day are taken as a time of day and moved onto the OA origin, so the result
    // is just the day fraction.
    if (value < TicksPerDay) // This is a TimeSpan
    {
      value += DoubleDateOffset; // Add it as a date
    }
    // Anything below 36,159 days of ticks is rejected with an exception.
    if (value < OADateMinAsTicks) {
      throw new Exception("Arg_OleAutDateInvalid");
    }
    // Integer division truncates toward zero, so sub-millisecond ticks are dropped.
    long millis = (value - DoubleDateOffset) / TicksPerMillisecond;
    // Before the origin, the whole-day part is moved one day further back and the time part is
    // kept positive: -1.5 days (-129,600,000 ms) has frac -43,200,000, so millis drops by
    // 86,400,000 to -216,000,000, giving -2.5.
    if (millis < 0) {
      long frac = millis % MillisPerDay;
      if (frac != 0) {
        millis -= (MillisPerDay + frac) * 2;
      }
    }
    return (double) millis / MillisPerDay;

  }

  /**
   * Returns def for an empty string or any text Double.parseDouble rejects, e.g. "3.5" gives 3.5
   * and "abc" gives def; st must not be null, because length() is called on it.
   */
  static public double stringToDouble(String st, double def) {

    double result = def;

    if (st.length() != 0) {
      try {
        result = Double.parseDouble(st);
      } catch (java.lang.NumberFormatException e) {
      }
    }

    return result;

  }

  public static void swapInteger(int A, int B) {
  }

  /**
   * Quicksort over index positions: the comparator compares the items at two indices and the
   * swapper exchanges them, so the data itself is never seen here; both ends are inclusive.
   */
  private static void privateSort(int startIndex, int endIndex,
      com.talverex.teechart.Comparator comparator,
      com.talverex.teechart.Swapper swapper) {

    int i = startIndex;
    int j = endIndex;
    // tmp holds the pivot's index, not its value, so the pivot is compared in place each time.
    int tmp = (i + j) / 2; // middle

    while (i < j) {

      // Advance i past items that sort before the pivot, and in the next loop pull j back past
      // items that sort after it.
      for (; comparator.compare(i, tmp) < 0; i++)
        ;

      for (; comparator.compare(tmp, j) < 0; j--)
        ;

      if (i < j) {
        swapper.swap(i, j);
        // A swap can move the pivot item itself, so tmp follows it to its new index to keep later
        // comparisons against the same item.
        if (i == tmp)
          tmp = j;
        else if (j == tmp)
          tmp = i;
      }

      // Step both cursors past the pair just handled; once they cross, the loop ends with j at the
      // left part's end and i at the right part's start.
      if (i <= j) {
        i++;
        j--;
      }

    }

    // Recurse only into parts holding at least two items; a range with startIndex >= endIndex
    // returns without any callback.
    if (startIndex < j)
      privateSort(startIndex, j, comparator, swapper);
    if (i < endIndex)
      privateSort(i, endIndex, comparator, swapper);
  }

  public static void sort(int startIndex, int endIndex,
      com.talverex.teechart.Comparator comparator,
      com.talverex.teechart.Swapper swapper) {

    privateSort(startIndex, endIndex, comparator, swapper);

  }

  /**
   * Sorts an int array in place between inclusive indices; since the comparator only gets indices,
   * it has to read its values from x itself to see the effect of each swap.
   */
  public static void sort(final int[] x, int startIndex, int endIndex,
      com.talverex.teechart.Comparator comparator) {

    sort(startIndex, endIndex, comparator, new com.talverex.teechart.Swapper() {

      @Override
      public void swap(int index1, int index2) {

        int tmp = x[index1];
        x[index1] = x[index2];
        x[index2] = tmp;
      }
    });

  }

  /**
   * Matches the exact runtime class, so a subclass of a listed tool gives -1, as does any unlisted
   * tool; itool must not be null.
   */
  public static int toolTypeIndex(Tool itool) {

    for (int t = 0; t < TOOLTYPESCOUNT; t++) {
      if (toolTypesOf[t] == itool.getClass()) {
        return t;
      }
    }

    return -1;
  }

  public static int seriesTypesIndex(ISeries iseries) {
    return seriesTypesIndex(iseries.getClass());
  }

  /**
   * Linear search by class identity; returns the first position holding seriesClass, or -1 if none
   * does.
   */
  public static int seriesTypesIndex(Class seriesClass) {

    for (int t = 0; t < SERIESTYPESCOUNT; t++) {
      if (seriesTypesOf[t] == seriesClass) {
        return t;
      }
    }

    return -1;
  }

  /**
   * The caller owns the returned stream and must close it; a malformed URL throws before any
   * connection is made.
   */
  public static java.io.InputStream downloadURLStream(String url)
      throws MalformedURLException, IOException {
    java.net.URL from = new java.net.URL(url);
    return from.openStream();
  }

  /**
   * Decodes the whole response as UTF-8 and returns it as one string, or propagates the
   * IOException if opening or reading fails.
   */
  public static String downloadURLString(String url) throws IOException {

    String content = null;

    java.io.Reader reader = new java.io.InputStreamReader(
        downloadURLStream(url), "UTF-8");

    java.lang.StringBuffer js = new java.lang.StringBuffer();

    int c;

    // Reads one char at a time until read() returns -1 at end of stream.
    do {
      c = reader.read();
      if (c != -1) {
        js.append((char) c);
      }
    } while (c != -1);
 
    content = js.toString();
    return content;
  }

  /**
   * Computes number * numerator / denominator rounded to nearest, e.g. (7, 3, 4): z = 21, rem 1,
   * result 5; (5, 3, 2): z = 15, rem 1 >= 1, so 8.
   */
  public static int MulDiv(int number, int numerator, int denominator) {
    int z = number * numerator;
    // A zero denominator throws ArithmeticException here; for a negative product rem is zero or
    // negative, so the result stays truncated toward zero.
    int rem = z % denominator;
    int result = z / denominator;

    if (rem >= denominator / 2)
      result++;

    return result;
  }

  public static String dateTimeToStr(double date) {
    return new DateTime(date).toShortDateString();
  }

  public static String dateTimeToStr(DateTime date) {
    return date.toShortDateString();
  }

  public static String dateTimeToDateTimeStr(DateTime date) {
    return date.toShortDateString() + " " + date.toShortTimeString();
  }

  public static String timeToStr(double date) {
    return new DateTime(date).toShortTimeString();
  }

  public static String timeToStr(DateTime date) {
    return date.toShortTimeString();
  }

  public static String arrayToString(String[] strings) {
    return arrayToString(strings, '\n');
  }

  /**
   * Puts the delimiter between items with none at the end, e.g. {"a", "b"} gives "a\nb"; an empty
   * array gives "" and a null item appears as "null".
   */
  public static String arrayToString(String[] strings, char delimiter) {

    StringBuffer result = new StringBuffer();

    if (strings.length > 0) {
      result.append(strings[0]);
      for (int t = 1; t < strings.length; t++) {
        result.append(delimiter);
        result.append(strings[t]);
      }
    }

    return result.toString();
  }

  /**
   * Draws a sunken 13 by 13 pixel box whose corner is at (x, y), with a tick mark when checked;
   * enabled is not read here.
   */
  public static void drawCheckBox(int x, int y, IGraphics3D g, boolean checked,
      boolean enabled, Color color) {

    final int CHECKSIZE = 11;

    // The fill is inset by one pixel so the border lines drawn afterwards frame it.
    com.talverex.teechart.Rectangle r = new com.talverex.teechart.Rectangle(x + 1,
        y + 1, CHECKSIZE, CHECKSIZE);

    // Fill without an outline and with gradients off, so only the plain color is painted.
    g.getPen().setVisible(false);
    g.getBrush().setVisible(true);
    g.getBrush().setSolid(true);
    g.getBrush().setColor(color);
    g.getBrush().getGradient().setVisible(false);

    g.rectangle(r);

    // After this the pen stays visible, solid, width 1 and ends up black; callers that rely on
    // earlier pen settings must set them again.
    g.getPen().setVisible(true);
    g.getPen().setStyle(DashStyle.SOLID);

    g.getPen().setWidth(1);

    // Gray on the top and left edges and light gray on the bottom and right give the sunken look,
    // and the black inner lines add depth.
    g.getPen().setColor(Color.GRAY);
    g.line(x + CHECKSIZE, y, x, y);
    g.line(x, y, x, y + CHECKSIZE + 1);

    g.getPen().setColor(Color.lightGray);
    g.line(x, y + CHECKSIZE + 1, x + CHECKSIZE + 1, y + CHECKSIZE + 1);
    g.line(x + CHECKSIZE + 1, y + CHECKSIZE + 1, x + CHECKSIZE + 1, y);

    g.getPen().setColor(Color.BLACK);
    g.line(x + 1, y + 1, x + CHECKSIZE, y + 1);
    g.line(x + 1, y + 1, x + 1, y + CHECKSIZE);

    // The tick is built from 3-pixel vertical strokes: a falling part at x+3..x+5 and a rising
    // part at x+6..x+9.
    if (checked) // draw check
    {

      int twiceSize = 2;

      g.getPen().setStyle(DashStyle.SOLID);

      g.getPen().setColor(Color.BLACK);

      for (int t = 1; t < twiceSize + 2; t++) {
        g.line(x + 2 + t, y + 4 + t, x + 2 + t, y + 4 + t + 3);
      }

      for (int t = 1; t < twiceSize + 3; t++) // 1 2 3 4
        g.line(x + 3 + twiceSize + t,
            (y + 3 + twiceSize + twiceSize - t),
            (x + 3 + twiceSize + t),
            (y + 3 + twiceSize + twiceSize - t) + 3);

    }

  }

  /**
   * Transparent black (all four ARGB parts zero) serves as the empty color.
   */
  public static Color getEmptyColor() {
    return Color.fromArgb(0, 0, 0, 0);
  }

  /**
   * Compares with equals, so any fully transparent black color counts as empty, even one set on
   * purpose.
   */
  public static boolean colorIsEmpty(com.talverex.teechart.drawing.Color color) {
    return color.equals(getEmptyColor());
  }

  /**
   * Each channel becomes two uppercase hex digits, e.g. alpha 255, red 10, green 0, blue 171 gives
   * "FF0A00AB", or "0A00AB" without alpha.
   */
  public static String colorToHex(com.talverex.teechart.drawing.Color color,
      boolean showAlpha) {

    String result = "";
    String alpha, red, green, blue;

    alpha = intToHexString(color.getAlpha());
    red = intToHexString(color.getRed());
    green = intToHexString(color.getGreen());
    blue = intToHexString(color.getBlue());

    if (showAlpha) {
      result = alpha + red + green + blue;
    } else {
      result = red + green + blue;
    }

    return result;

  }

  /**
   * Pads single hex digits with a zero so each channel always takes two characters.
   */
  private static String intToHexString(int value) {

    String result = Integer.toHexString(value).toUpperCase();

    if (result.length() < 2) {
      result = "0" + result;
    }

    return result;

  }

  /**
   * Scales a channel by brightness percent and truncates, e.g. 255 at 33 gives 84 and 200 at 50
   * gives 100.
   */
  private static int reduceByte(int value, int brightness) {

    if (value != 0) {
      return (int) (value * (brightness / 100.0));
    }

    return value;

  }

  /**
   * Keeps alpha and scales only the red, green and blue channels.
   */
  public static com.talverex.teechart.drawing.Color darkenColor(
      com.talverex.teechart.drawing.Color value, int brightness) {

    int r, g, b;

    r = reduceByte(value.getRed(), brightness);
    g = reduceByte(value.getGreen(), brightness);
    b = reduceByte(value.getBlue(), brightness);

    return Color.fromArgb(value.getAlpha(), r, g, b);

  }

  /**
   * Rounds halves toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
   */
  public static int round(double x) {
    return (int) Math.floor(x + 0.5);
  }

  /**
   * Distance from PT to the segment (IX0, IY0)-(IX1, IY1), using U as the projection parameter
   * along the segment.
   */
  public static double calcDistance(Point PT, int IX0, int IY0, int IX1, int IY1) {

    double X0 = (double) IX0;
    double Y0 = (double) IY0;
    double X1 = (double) IX1;
    double Y1 = (double) IY1;

    double PX = (double) PT.x;
    double PY = (double) PT.y;
    double U;

    // A zero-length segment has no direction, so the distance is to that single point and the
    // division below is avoided.
    if (X1 == X0 && Y1 == Y0)
      return Math.sqrt((PX - X0) * (PX - X0) + (PY - Y0) * (PY - Y0));
    else {
      // U is the dot product of PT - P0 with the segment, divided by its squared length, e.g.
      // segment (0,0)-(10,0) and point (5,3) gives U = 0.5.
      U = ((PX - X0) * (X1 - X0) + (PY - Y0) * (Y1 - Y0));
      U = U / ((X1 - X0) * (X1 - X0) + (Y1 - Y0) * (Y1 - Y0));
    }

    // Projections before the start or past the end clamp to the nearest endpoint, e.g. point
    // (-4,3) gives U = -0.4 and distance 5 to (0,0).
    if (U < 0)
      return Math.sqrt((PX - X0) * (PX - X0) + (PY - Y0) * (PY - Y0));
    else if (U > 1)
      return Math.sqrt((PX - X1) * (PX - X1) + (PY - Y1) * (PY - Y1));

    // Foot of the perpendicular; for (5,3) it is (5,0), giving distance 3.
    double IX = X0 + U * (X1 - X0);
    double IY = Y0 + U * (Y1 - Y0);

    return Math.sqrt((PX - IX) * (PX - IX) + ((PY - IY) * (PY - IY)));

  }

  public final static double sqr(double v) {
    return v * v;
  }

  public static double log(double x) {
    return Math.log(x);
  }

  // Log of any base
  public static double log(double x, double base) {
    return (Math.log(x) / Math.log(base));
  }

  /**
   * Returns the point length pixels back from b toward a, e.g. a (0,0), b (3,4), length 5 gives
   * (0,0).
   */
  public static Point pointAtDistance(Point a, Point b, int length) {

    Point result = new Point(b.x, b.y);

    // A vertical pair is handled without trigonometry; atan2 would also cope, but this path keeps
    // the result exact.
    if (a.x != b.x) {
      double Alpha = Utils.atan2(b.y - a.y, b.x - a.x);
      double sinAlpha = Math.sin(Alpha);
      double cosAlpha = Math.cos(Alpha);

      result.x -= round(cosAlpha * (length));
      result.y -= round(length * sinAlpha);
    } else if (b.y < a.y) {
      result.y = result.y + length;
    } else {
      result.y = result.y - length;
    }

    return result;
  }

  public static boolean isNullOrEmpty(String value) {
    return (value == null || value.length() == 0);
  }

  public static com.talverex.teechart.Rectangle emptyRectangle() {
    return com.talverex.teechart.Rectangle.EMPTY;
  }

  /**
   * Tests identity with the shared EMPTY instance, so a separately built zero-size rectangle is
   * not considered empty.
   */
  public static boolean isEmptyRectangle(com.talverex.teechart.Rectangle rect) {
    return rect == com.talverex.teechart.Rectangle.EMPTY;
  }

  /**
   * Converts edges to a size, e.g. (10, 20, 30, 50) gives x 10, y 20, width 20, height 30.
   */
  public static com.talverex.teechart.Rectangle fromLTRB(int left, int top,
      int right, int bottom) {
    return new com.talverex.teechart.Rectangle(left, top, right - left, bottom
        - top);
  }

  /**
   * True when p is exactly on an endpoint or within tolerance pixels of the segment by
   * calcDistance.
   */
  public static boolean pointInLineTolerance(Point p,
      int inX0, int inY0, int inX1, int inY1, int tolerance) {

    if ((p.x == inX0) && (p.y == inY0)) {
      return true;
    } else if ((p.x == inX1) && (p.y == inY1))
      return true;
    else
      return (Math.abs(calcDistance(p, inX0, inY0, inX1, inY1)) <= tolerance);
  }

  /**
   * Rectangle.intersect writes the overlap into r, and the result depends on r's width or height
   * being positive.
   */
  public static boolean intersectWithRect(com.talverex.teechart.Rectangle R1,
      com.talverex.teechart.Rectangle R2) {
    com.talverex.teechart.Rectangle r;
    r = new com.talverex.teechart.Rectangle(0, 0, 0, 0);

    com.talverex.teechart.Rectangle.intersect(R1, R2, r);
    return (r.getWidth() > 0) || (r.getHeight() > 0);
  }

  /**
   * Orders doubles so that NaN and -0.0 sort in a fixed way, for use in sorting and searching.
   */
  public static int compareDoubles(double d1, double d2) {

    if (d1 < d2) {
      return -1;
    } else if (d1 > d2) {
      return 1;
    } else // Handle NaN, negative zero, and other special cases  
    {
      // doubleToLongBits maps every NaN to one bit pattern, so two NaNs compare equal and a NaN
      // sorts above any number.
      long d1Bits = Double.doubleToLongBits(d1);
      long d2Bits = Double.doubleToLongBits(d2);

      if (d1Bits == d2Bits) {
        return 0;  // Values are equal  
      } else if (d1Bits < d2Bits) {
        return -1; // (-0.0, 0.0) or (!NaN, NaN)  
      } else {
        return 1; // (0.0, -0.0) or (NaN, !NaN)  
      }
    }

  }

  public static double atan2(double y, double x) {
    return Math.atan2(y, x);
  }

  public static double pow(double x, double y) {
    return Math.pow(x, y);
  }

  public static PointDouble offsetPoint(PointDouble point, double x, double y) {
    return new PointDouble(point.x + x, point.y + y);
  }

  /**
   * Multiplies by 180/π, the inverse of PISTEP.
   */
  public static double rad2Deg(double value) {
    return 57.29577951308232 * value;
  }

  public static double exp(double value) {
    return Math.exp(value);
  }

  /**
   * Drops the fraction toward zero, so -2.7 gives -2.0; by Java's narrowing rules NaN gives 0 and
   * values past the long range clamp to its limits.
   */
  public static double trunc(double value) {
    return (long) (value);
  }

  /**
   * Returns a closed ring of five corners in the order top-left, top-right, bottom-right,
   * bottom-left, top-left.
   */
  public static Point[] rectToPolygon(com.talverex.teechart.Rectangle rect) {
    Point[] result = new com.talverex.teechart.drawing.Point[5];
    com.talverex.teechart.drawing.Point topLeft, topRight, bottomLeft, bottomRight;

    topLeft = new Point(rect.getLeft(), rect.getTop());
    topRight = new Point(rect.getRight(), rect.getTop());
    bottomRight = new Point(rect.getRight(), rect.getBottom());
    bottomLeft = new Point(rect.getLeft(), rect.getBottom());

    result[0] = topLeft;
    result[1] = topRight;
    result[2] = bottomRight;
    result[3] = bottomLeft;
    // The closing entry is the same Point object as result[0], so changing one changes the other.
    result[4] = topLeft;

    return result;
  }

  public static PointDouble[] rectToPolygonDouble(com.talverex.teechart.Rectangle rect) {
    PointDouble[] result = new PointDouble[5];
    PointDouble topLeft, topRight, bottomLeft, bottomRight;

    topLeft = new PointDouble(rect.getLeft(), rect.getTop());
    topRight = new PointDouble(rect.getRight(), rect.getTop());
    bottomRight = new PointDouble(rect.getRight(), rect.getBottom());
    bottomLeft = new PointDouble(rect.getLeft(), rect.getBottom());

    result[0] = topLeft;
    result[1] = topRight;
    result[2] = bottomRight;
    result[3] = bottomLeft;
    result[4] = topLeft;

    return result;
  }

  /**
   * Finds a registered series class by case-insensitive simple name, e.g. "bar" gives Bar rather
   * than Bar3D; null or an unknown name gives null.
   */
  public static Class seriesClass(String seriesKind) {
    
    Class result = null;

    if (seriesKind != null) {

      for (int t = 0; t < SERIESTYPESCOUNT; t++) {
        if (seriesTypesOf[t].getSimpleName().equalsIgnoreCase(seriesKind)) {
          return seriesTypesOf[t];
        }
      }
    }

    return result;
  }

  /**
   * Scales three values so their sum becomes 100, e.g. 1, 1, 2 (sum 4, factor 25) gives 25, 25,
   * 50.
   */
  public static double[] rationaliseValues(double v0, double v1, double v2) {

    double Fheight = v0 + v1 + v2;
    // A sum of exactly 100 is returned unchanged; a zero sum makes the factor infinite, so the
    // results become infinite or NaN.
    if (Fheight != 100) {
      Fheight = 100.0 / Fheight;
      v0 = v0 * Fheight;
      v1 = v1 * Fheight;
      v2 = v2 * Fheight;

    }

    return new double[] { v0, v1, v2 };
  }

}
