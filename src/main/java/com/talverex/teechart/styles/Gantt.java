/*
 * Draws a Gantt series in which each point is a horizontal bar from a start date (the inherited X
 * list) to an end date, on a row given by its Y value, with an optional link to a follow-on task.
 * Every add overload ends in one method, which stages the end date and a -1 next-task index before
 * calling the inherited add. drawValue turns start and end into pixels, centers a rectangle
 * pointer between them, and draws an elbow connector to the point whose index is stored in
 * nextTask. Mark placement, click testing and the X maximum all read the end values, so each
 * covers the whole bar.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.DateTime;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.misc.Utils;

public class Gantt extends Points {
    private ValueList endValues;
    /**
     * Holds each point's successor as a point index stored as a double; add stores -1 for none,
     * and drawValue rounds it and skips any value outside 0 to count-1.
     */
    private ValueList nextTask;

    /**
     * Number of rows the sample tasks cycle through; ganttSampleStr has distinct labels only for
     * indexes 0 to 8, so row 9 falls back to the first label.
     */
    private static final int NUMGANTTSAMPLES = 10;

    public Gantt() {
        this(null);
    }

    public Gantt(IBaseChart c) {
        super(c);

        setHorizontal();
        calcVisiblePoints = false;

        vxValues.name = Language.getString("ValuesGanttStart"); // <-- start
        vxValues.setDateTime(true);
        // Ordering is turned off; nextTask stores point indexes, so those links stay right only
        // while points keep the positions add returned.
        vxValues.setOrder(ValueListOrder.NONE);

        bColorEach = true;
        getLinePen().setColor(Color.BLACK);

        endValues = new ValueList(this, Language.getString("ValuesGanttEnd"));
        endValues.setDateTime(true);

        nextTask = new ValueList(this, Language.getString("ValuesGanttNextTask"));

        point.setStyle(PointerStyle.RECTANGLE);
    }

    public ValueList getStartValues() {
        return vxValues;
    }

    public ValueList getEndValues() {
        return endValues;
    }

    public ValueList getNextTasks() {
        return nextTask;
    }

    private static String ganttSampleStr(int index) {
        switch (index) {
        case 0:
            return Language.getString("GanttSample1");
        case 1:
            return Language.getString("GanttSample2");
        case 2:
            return Language.getString("GanttSample3");
        case 3:
            return Language.getString("GanttSample4");
        case 4:
            return Language.getString("GanttSample5");
        case 5:
            return Language.getString("GanttSample6");
        case 6:
            return Language.getString("GanttSample7");
        case 7:
            return Language.getString("GanttSample8");
        case 8:
            return Language.getString("GanttSample9");
        }

        return Language.getString("GanttSample1");
    }

    @Override
    protected void addSampleValues(int numValues) {
        SeriesRandom r=randomBounds(numValues);
    
        // The bound is inclusive, so up to numValues+1 tasks are added: with numValues 5 and a
        // larger random bound, t runs 0 to 5 and six tasks result.
        for (int t = 0; t <= Math.min(numValues, 10 + Utils.round(20 * r.Random())); t++) {
            // Starts step three days per task plus 5 times a random value, so later tasks tend to
            // start later but can overlap earlier ones.
            double MyDate = DateTime.getToday().toDouble() + t*3 + 5 * r.Random();
    
            double EndDate = MyDate + 9 + 16 * r.Random();
    
            int currentTask = t % NUMGANTTSAMPLES;
    
            // The task number serves as both the Y row and the label choice.
            int newIndex = add(MyDate, EndDate, currentTask, ganttSampleStr(currentTask));
            // link the first earlier task that has no successor yet and ends before this one starts
            for (int t2 = 0; t2 < newIndex; t2++) {
    
                if ((nextTask.value[t2] == -1) && (MyDate > endValues.value[t2])) {
                    nextTask.value[t2] = newIndex;
                    // Stopping at the first match makes each new task the successor of at most one
                    // earlier task.
                    break;
                }
            }
        }
    }

    /**
     * The connectors use the series line pen, which the constructor sets to black.
     */
    public ChartPen getConnectingPen() {
       return linePen;
    }

    public void drawValue(int valueIndex) {
        if (point.getVisible()) {
            Color c = getValueColor(valueIndex);

            point.prepareCanvas(chart.getGraphics3D(), c);

            // The pointer is centered at the midpoint with half the bar length as its horizontal
            // size, so it spans start to end: start 100 px and end 160 px give xwidth 30 and
            // center 130.
            int xx = calcXPos(valueIndex);
            int x2 = calcXPosValue(endValues.value[valueIndex]);
            int xwidth = (x2 - xx) / 2;
            int yy = calcYPos(valueIndex);

            PointerStyle st = onGetPointerStyle(valueIndex, point.getStyle());

            IGraphics3D g = chart.getGraphics3D();

            point.draw(g, chart.getAspect().getView3D(), xx + xwidth, yy, xwidth, point.getVertSize(), c, st);

            if (getConnectingPen().getVisible()) {
                // The -1 stored for a task without a successor, or any index past the last point,
                // fails the range check and draws no connector.
                int iNext = Utils.round(nextTask.value[valueIndex]);

                if ((iNext >= 0) && (iNext < getCount())) {
                    g.setPen(getConnectingPen());

                    g.getBrush().setVisible(false);

                    // The connector leaves the bar end on this row, runs to halfway toward the
                    // next start, drops to the next row and ends at the next start: end 160 and
                    // next start 200 put the elbow at 180.
                    int halfway = x2 + (calcXPos(iNext) - x2) / 2;
                    int nextY = calcYPos(iNext);

                    g.line(x2, yy, halfway, yy, getMiddleZ());
                    g.lineTo(halfway, nextY, getMiddleZ());
                    g.lineTo(calcXPos(iNext), nextY, getMiddleZ());
                }
            }
        }
    }

    /**
     * A click hits when x lies between LeftX and the end-date pixel, both inclusive, and y is
     * closer to TopY than the pointer's vertical size.
     */
    public boolean clickedPointer(int valueIndex, int LeftX, int TopY, int x, int y) {
        return (x >= LeftX) && (x <= calcXPosValue(getEndValues().value[valueIndex])) && (Math.abs(TopY - y) < getPointer().getVertSize());
    }

    protected void drawMark(int valueIndex, String st, SeriesMarksPosition mp) {
        // Shifts the mark right by half the distance from its arrow origin to the bar end, and
        // down by half its height, before the base draws it.
        mp.leftTop.x += (calcXPosValue(endValues.value[valueIndex]) - mp.arrowFrom.x) / 2;
        mp.leftTop.y += mp.height / 2;
        super.drawMark(valueIndex, st, mp);
    }

    @Override
    public void prepareForGallery(boolean isEnabled) {
        super.prepareForGallery(isEnabled);
        setColorEach(isEnabled);
        point.setVertSize(3);
    }

    /**
     * DateTime arguments are turned into doubles; a missing label or color becomes an empty string
     * or Color.EMPTY.
     */
    public int add(DateTime start, DateTime end, double y, String label)
    {
        return add(start, end, y, label, Color.EMPTY);
    }
    
    public int add(DateTime start, DateTime end, double y, String label, Color color)
    {
        return add(start.toDouble(), end.toDouble(), y, label, color);
    }

    public int add(DateTime start, DateTime end, double y, Color color)
    {
        return add(start, end, y, "", color);
    }

    public int add(double start, double end, double y, Color color)
    {
        return add(start, end, y, "", color);
    }

    public int add(double start, double end, double y)
    {
        return add(start, end, y, "", Color.EMPTY);
    }


    public int add(double start, double end, double y, String label) {
        return add(start, end, y, label, Color.EMPTY);
    }

    public int add(double start, double end, double y, String label, Color color) {
        // The end date and the -1 next-task value are staged in tempValue first, because the
        // inherited add is passed only start, Y, label and color.
        endValues.tempValue =  end;
        nextTask.tempValue = -1;
        
        return add(start, y, label, color);
    }

    @Override
    public boolean isValidSourceOf(Series series) {
        return series instanceof Gantt;
    }

    @Override
    public double getMaxXValue() {
        // A latest start of 10 and a latest end of 25 give 25, so the axis reaches the end of the
        // last bar.
        return Math.max(super.getMaxXValue(), endValues.getMaximum());
    }

    @Override
    public String getDescription() {
        return Language.getString("GalleryGantt");
    }
}
