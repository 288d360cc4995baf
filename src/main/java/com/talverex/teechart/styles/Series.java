package com.talverex.teechart.styles;

import com.talverex.teechart.Aspect;
import com.talverex.teechart.ChartException;
import com.talverex.teechart.Comparator;
import com.talverex.teechart.Cursor;
import com.talverex.teechart.DateTime;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.ImageMode;
import com.talverex.teechart.MultiLine;
import com.talverex.teechart.PointDouble;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.Swapper;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.TextShape;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.data.DataSeriesSource;
import com.talverex.teechart.data.SeriesSource;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartFont;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.editors.gallery.Gallery;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.events.EventListenerList;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.events.SeriesMouseEvent;
import com.talverex.teechart.events.SeriesMouseListener;
import com.talverex.teechart.events.SeriesPaintListener;
import com.talverex.teechart.functions.Function;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.legend.LegendTextStyle;
import com.talverex.teechart.misc.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Base series of all kinds of Chart series.
 *
 * Series is the base class responsible for all common aspects of Chart
 * series. It provides the fundamental properties and methods needed to
 * manipulate all Chart series.
 */
public class Series extends TeeBase implements ISeries, Cloneable {

    /**
     * Default value when zorder is assigned for later.
     */
    public final static int AUTOZORDER = -1;

    /**
     * Default value when depth is assigned for later.
     */
    public final static int AUTODEPTH = -1;

    /**
     * Interface for resolving custom mark texts.
     */
    public interface MarkTextResolver {

        /**
         * Invoked for each mark.
         *
         * @param valueIndex Mark index.
         * @param defaultMark Original mark text.
         * @return Custom text.
         */
        String getMarkText(int valueIndex, String defaultMark);
    }

    /**
     * Brush used for painting the series bars or legend.
     */
    protected ChartBrush bBrush = new ChartBrush(null, Color.EMPTY);

    /**
     * Specifies whether the points should be painted with the series color.
     */
    protected boolean bColorEach;

    /**
     * Specifies whether the series is active or not. Inactive series don't
     * paint themselves.
     */
    protected boolean bActive = true;

    private String title = "";
    private HorizontalAxis horizontalAxis = HorizontalAxis.BOTTOM;
    private VerticalAxis verticalAxis = VerticalAxis.LEFT;
    private int zOrder = AUTOZORDER;
    private int depth = AUTODEPTH;
    private boolean showInLegend = true;

    transient boolean allowSinglePoint = true;
    public transient boolean useAxis = true;

    private transient Axis horizAxis;
    private transient Axis vertAxis;
    private Axis customHorizAxis;
    private Axis customVertAxis;
    private transient ValueListOrder iLabelOrder;

    private Object datasource;

    private Function function;

    protected transient EventListenerList listenerList;
    private transient boolean isMouseInside;

    protected SeriesMarks marks;
    protected StringList sLabels;
    protected ColorList iColors;

    /**
     * Resolves the <b>mark</b> text for each point.
     *
     * @see MarkTextResolver
     */
    protected transient MarkTextResolver customMarkText;

    private static final transient MarkTextResolver MARKTEXT_RESOLVER = new MarkTextResolver() {
        @Override
        public String getMarkText(int valueIndex, String defaultMark) {
            return defaultMark;
        }
    };

    protected transient ValueList mandatory;
    protected transient ValueList notMandatory;

    protected transient int firstVisible;
    protected transient int lastVisible;

    protected String valueFormat = Language.getString("DefValueFormat");


    protected String labelMember = "";
    protected String colorMember = "";

    public transient boolean drawBetweenPoints = true;

    protected transient boolean yMandatory = true;

    protected transient boolean useSeriesColor = true;
    protected transient int iNumSampleValues;
    protected transient boolean calcVisiblePoints = true;

    protected String percentFormat = Language.getString("DefPercentFormat");
    private Cursor cursor = Cursor.DEFAULT;

    protected transient DecimalFormat percentDecimal;

    private ChartBrush tmpStyle = null;

    // Not streamized
    private transient DecimalFormat seriesFormat = null;

    // Specifies the default value which is added when a SERIES without
    // a SOURCE or BUILT-IN function.
    private double defaultNull = 0.0;

    // 3D
    public transient int iZOrder;
    public transient boolean hasZValues;

    protected transient int startZ;
    protected transient int middleZ;
    protected transient int endZ;

    private transient int updating;

    protected ValueList vxValues;
    protected ValueList vyValues;

    private transient ValuesLists valuesList;

    public boolean manualData;

    /**
     * Sets a custom mark text resolver for each point.
     *
     * @param resolver Interface implementation.
     * @see #removeMarkTextResolver()
     */
    public void setMarkTextResolver(MarkTextResolver resolver) {
        // null restores the pass-through resolver, so customMarkText is never null.
        if (resolver != null) {
            customMarkText = resolver;
        } else {
            removeMarkTextResolver();
        }
    }

    /**
     * Removes the current mark text resolver.
     *
     * @see #setMarkTextResolver(MarkTextResolver resolver)
     */
    public void removeMarkTextResolver() {
        customMarkText = MARKTEXT_RESOLVER;
    }

    /**
     * Adds a paint listener for this series.
     *
     * @param listener Event listener.
     * @see SeriesPaintListener
     * @see #removeSeriesPaintListener
     */
    public void addSeriesPaintListener(SeriesPaintListener listener) {
        listenerList.add(SeriesPaintListener.class, listener);
    }

    /**
     * Removes a paint listener from this series.
     *
     * @param listener Event listener.
     * @see SeriesPaintListener
     * @see #addSeriesPaintListener
     */
    public void removeSeriesPaintListener(SeriesPaintListener listener) {
        listenerList.remove(SeriesPaintListener.class, listener);
    }

    /**
     * Fired when the series is about to paint itself.
     *
     * @param e Event details.
     */
    protected void fireSeriesPaint(ChartDrawEvent e) {
        // Process the listeners last to first, notifying
        // those that are interested in this event
        Object[] listeners = listenerList.getListenerList();
        // Listener pairs are stored as class then listener. Stepping by 2 from the end visits them
        // last to first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SeriesPaintListener.class) {
                switch (e.getDrawPart()) {
                    // series draw part
                    case 3:
                        // These IDs are the ones passed by doBeforeDrawValues and
                        // doAfterDrawValues, and they select the painting or painted callback.
                        if (e.getID() == 54874549) {
                            ((SeriesPaintListener) listeners[i + 1]).seriesPainting(e);
                        } else if (e.getID() == 54874550) {
                            ((SeriesPaintListener) listeners[i + 1]).seriesPainted(e);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Adds a mouse event listener to the series.
     *
     * @param listener Event listener.
     * @see SeriesMouseListener
     * @see #removeSeriesMouseListener
     */
    public void addSeriesMouseListener(SeriesMouseListener listener) {
        listenerList.add(SeriesMouseListener.class, listener);
    }

    /**
     * Removes a mouse event listener from the series.
     *
     * @param listener Event listener.
     * @see SeriesMouseListener
     * @see #addSeriesMouseListener
     */
    public void removeSeriesMouseListener(SeriesMouseListener listener) {
        listenerList.remove(SeriesMouseListener.class, listener);
    }

    /**
     * Fired when a mouse event occurs on the series.
     *
     * @param e Mouse event details.
     */
    protected void fireSeriesMouseEvent(SeriesMouseEvent e) {
        // Process the listeners last to first, notifying
        // those that are interested in this event
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SeriesMouseListener.class) {
                switch (e.getID()) {
                    // clicked
                    case 982383862:
                        ((SeriesMouseListener) listeners[i + 1]).seriesClicked(e);
                        break;
                    // entered
                    case 982383863:
                        ((SeriesMouseListener) listeners[i + 1]).seriesEntered(e);
                        break;
                    // exited
                    case 982383864:
                        ((SeriesMouseListener) listeners[i + 1]).seriesExited(e);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    protected void doClickPointer(int valueIndex, int x, int y) {
        fireSeriesMouseEvent(new SeriesMouseEvent(this, 982383862, valueIndex, new Point(x, y)));
    }

    /**
     * Answers whether exists any listener interested
     * in this specific type of events.
     *
     * @param listenerClass Type of listener.
     * @return Existence of specified listeners.
     */
    protected boolean hasListenersOf(Class listenerClass) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == listenerClass) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a new series associated to specified chart.
     *
     * @param chart The chart that receives this series.
     */
    protected Series(IBaseChart chart) {
        // Default state must be complete before the chart is notified, because addSeries and
        // added() read the axes, color and title.
        super(chart);

        setColor(Color.EMPTY);

        checkValuesList();

        // Init of native types
        vxValues = new ValueList(this, Language.getString("ValuesX"));
        // X values start ascending, which enables the visible-range search and ordered inserts.
        vxValues.setOrder(ValueListOrder.ASCENDING);
        vyValues = new ValueList(this, Language.getString("ValuesY"));

        seriesFormat = new DecimalFormat(valueFormat);

        defaultNull = 0;

        readResolve();

        if (this.chart != null) {
            bBrush.setChart(this.chart);

            this.chart.addSeries(this);

            added();
        }
    }

    /**
     * Answers the horizontal axis currently associated with this series.
     *
     * @return Horizontal axis.
     */
    @Override
    public Axis getHorizAxis() {
        return horizAxis;
    }

    /**
     * Answers the vertical axis currently associated with this series.
     *
     * @return Vertical axis.
     */
    @Override
    public Axis getVertAxis() {
        return vertAxis;
    }

    private Series() {
        this((IBaseChart) null);
    }

    /**
     * Answers the values related to the secondary axis.
     *
     * @return Values related to non-mandatory axes.
     * @see #getMandatory
     * @see Axis
     */
    @Override
    public ValueList getNotMandatory() {
        return notMandatory;
    }

    /**
     * Answers the values related to the primary axis.
     *
     * @return Values related to the primary axis.
     * @see #getNotMandatory
     * @see Axis
     */
    @Override
    public ValueList getMandatory() {
        return mandatory;
    }

    /**
     * Deletes this series.
     */
    @Override
    public void dispose() {
        if (function != null) {
            function.setSeries(null);
        }

        setDataSource(null);
        setChart(null);
    }

    /**
     * Creates a new Series instance from the the parameter class.
     *
     * @param type Series class.
     * @return Series instance.
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public static Series newFromType(Class type) throws InstantiationException, IllegalAccessException {
        return (Series) type.newInstance();
    }

    /**
     * By default Y is mandatory. setHorizontal swaps the roles, and getCount follows the mandatory
     * list.
     */
    private void initMandatory() {
        // Mandatory refers to horizontal axis or vertical axis
        mandatory = vyValues;
        notMandatory = vxValues;
    }

    private void checkValuesList() {
        if (valuesList == null) {
            valuesList = new ValuesLists();
        }
    }

    /**
     * Restores transient state after deserialization. The constructor also calls it so both paths
     * share one initialization.
     */
    protected Object readResolve() {
        checkValuesList();

        listenerList = new EventListenerList();

        customMarkText = MARKTEXT_RESOLVER;

        drawBetweenPoints = true;
        yMandatory = true;
        allowSinglePoint = true;
        useAxis = true;
        useSeriesColor = true;
        calcVisiblePoints = true;

        percentDecimal = new DecimalFormat(Language.getString("DefPercentFormat"));

        initMandatory();

        recalcGetAxis();

        return this;
    }

    /**
     * Dynamically creates a new series, associated to the specified chart.
     *
     * @param chart Destination chart.
     * @param seriesClass New series class.
     * @param functionClass Function related to the new series.
     * @return Series instance.
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    public static Series createNewSeries(IBaseChart chart, Class seriesClass, Class functionClass) throws InstantiationException, IllegalAccessException,
            NoSuchMethodException, IllegalArgumentException, InvocationTargetException {
        return createNewSeries(chart, seriesClass, functionClass, 0);
    }

    /**
     * Dynamically creates a new series, and adds it to the specified chart.
     *
     * @param chart Destination Chart object.
     * @param seriesClass New series class.
     * @param functionClass Function related to the new series.
     * @param subGallery Series style.
     * @return Series instance.
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     * @see com.talverex.teechart.styles.Series#add()
     */
    public static Series createNewSeries(IBaseChart chart, Class seriesClass, Class functionClass, int subGallery) throws InstantiationException,
            IllegalAccessException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {
        return createNewSeries(chart, seriesClass, functionClass, subGallery, null);
    }

    /**
     * Dynamically creates another series, and adds it to the specified chart.
     *
     * @param chart Destination Chart object.
     * @param seriesClass New series class.
     * @param functionClass Function related to the new series.
     * @param subGallery Series style.
     * @param seriesSource argument passed to the series constructor, or null
     * @return Series instance.
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     * @see com.talverex.teechart.styles.Series#add()
     */
    public static Series createNewSeries(IBaseChart chart, Class seriesClass, Class functionClass, int subGallery, Object seriesSource)
            throws InstantiationException, IllegalAccessException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {
        Series cs;

        if (seriesSource == null) {
            cs = Series.newFromType(seriesClass);
        } else {
            // The constructor is looked up by the exact runtime class of seriesSource.
            Constructor ctor = seriesClass.getConstructor(seriesSource.getClass());
            cs = (Series) ctor.newInstance(seriesSource);
        }
        cs.setChart(chart);
        if (functionClass != null) {
            cs.setFunction((Function) functionClass.newInstance());
        }
        if (subGallery != 0) {
            cs.setSubGallery(subGallery);
        }
        return cs;
    }

    /**
     * Series drawing lifecycle.
     */
    protected void doBeforeDrawValues() {
        this.fireSeriesPaint(new ChartDrawEvent(this, 54874549, 3));
    }

    /**
     * Series drawing lifecycle.
     */
    protected void doAfterDrawValues() {

        this.fireSeriesPaint(new ChartDrawEvent(this, 54874550, 3));
    }

    /**
     * Calculates the z-order position for the series.
     */
    public void calcZOrder() {
        // Default zorder (-1)
        if (zOrder == AUTOZORDER) {
            if (chart.getAspect().getView3D()) {
                // Positive zorder, sequential
                chart.setMaxZOrder(chart.getMaxZOrder() + 1);
                iZOrder = chart.getMaxZOrder();
            } else {
                // 2D, z-order is unimportant
                iZOrder = 0;
            }
        } else {
            chart.setMaxZOrder(Math.max(chart.getMaxZOrder(), getZOrder()));
        }
    }

    /**
     * Answers the colors related to this series.
     *
     * @return ColorList object.
     */
    public ColorList getColors() {
        // The color list is created on first access, sized to the point count or the default
        // capacity.
        if (iColors == null) {
            iColors = new ColorList((getCount() > 0) ? getCount() : ValueList.defaultCapacity);
        }

        return iColors;
    }

    /**
     * Assigns specified color list to this series.
     *
     * @param iColors New color list.
     */
    public void setColors(ColorList iColors) {
        this.iColors = iColors;
    }

    /**
     * Answers the point of the specified X-Y coordinates.
     *
     * @param index Point index.
     * @return SeriesXYPoint object.
     */
    public SeriesXYPoint getPoint(int index) {
        return new SeriesXYPoint(this, index);
    }

    /**
     * Answers the horizontal values of the points in this series.
     *
     * @return The <i>x</> parameters of the X-Y points.
     */
    @Override
    public ValueList getXValues() {
        return vxValues;
    }

    /**
     * Sets the X-axis values for the points of this series.
     *
     * @param list Custom list of horizontal values.
     */
    public void setXValues(ValueList list) {
        this.vxValues = list;
    }

    /**
     * Answers the vertical values for the points of this series.
     *
     * @return The <i>y</i> parameters of the points in this series.
     */
    @Override
    public ValueList getYValues() {
        return vyValues;
    }

    /**
     * Sets the vertical values for the points of this series.
     *
     * @param list Custom list of vertical values to map to the points.
     */
    public void setYValues(ValueList list) {
        this.vyValues = list;
    }

    /**
     * Copies properties from specified series.
     *
     * @param source Source series.
     */
    public void assign(Series source) {
        title = source.title;
        bBrush.assign(source.bBrush);
        bColorEach = source.bColorEach;
        showInLegend = source.showInLegend;
        valueFormat = source.valueFormat;
        seriesFormat = new DecimalFormat(valueFormat);
        percentFormat = source.percentFormat;
        percentDecimal = source.percentDecimal;
        bActive = source.bActive;

        // With no data source, points are copied directly. Otherwise only the per-list value
        // sources and the label member are copied, and checkDataSource refills from the shared
        // source.
        if (datasource == null) {
            assignValues(source);
        } else {
            labelMember = source.labelMember;

            // copy ValueList.valueSource from source:
            for (int t = 0; t < source.getValuesLists().size(); t++) {
                this.getValuesLists().getValueList(t).valueSource = source.getValuesLists().getValueList(t).valueSource;
            }
        }

        checkDataSource();
    }

    /**
     * Gets whether the series allows a single point to be painted.
     *
     * @return Whether the series allows a single point.
     */
    @Override
    public boolean getAllowSinglePoint() {
        return allowSinglePoint;
    }

    /**
     * Copies properties from specified series.
     *
     * @param source Series reference.
     * @param dest Another series.
     * @return Same series instance.
     */
    public static Series assignDispose(Series source, Series dest) {
        // The index is read before dispose, because dispose removes the source from the chart.
        // dest then takes that position.
        int index = source.chart.getSeriesIndexOf(source);
        dest.assign(source);
        source.dispose();
        dest.chart.moveSeriesTo(dest, index);
        return dest;
    }

    /**
     * Creates a new series class, copying the inner points
     * from the current series instance.
     *
     * @param oldSeries Current series instance.
     * @param newSeriesType New series class.
     * @return Created series instance.
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     * @see #assignDispose
     */
    public static Series changeType(Series oldSeries, Class newSeriesType) throws InstantiationException,
            IllegalAccessException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {

        Series cs = oldSeries;
        if (cs.getClass() != newSeriesType) {
            Series ns = Series.createNewSeries(cs.chart, newSeriesType, null);
            if (ns != null) {
                cs = Series.assignDispose(cs, ns);
            }
        }

        return cs;
    }

    /**
     * Answers all the points related to this series.
     *
     * @return The set of chart points.
     */
    public ValuesLists getValuesLists() {
        return valuesList;
    }

    /**
     * Answers the values associated to the specified axis and series.
     *
     * @param axis The axis related to the values.
     * @return The values related to this series and axis.
     * @see Axis
     */
    public ValueList valueListOfAxis(Axis axis) {
        ValueList l = null;
        if (associatedToAxis(axis)) {
            l = (axis.getHorizontal()) ? vxValues : vyValues;
        }
        return l;
    }

    /**
     * Adds a new set of points to this series.
     *
     * @param list Set of points.
     */
    @Override
    public void valuesListAdd(ValueList list) {
        checkValuesList();
        valuesList.add(list);
    }

    /**
     * Supposes that this series does not have nor depend on any mandatory value.
     *
     * @return <i>true</i> if this series does not have mandatory values.
     */
    public boolean hasNoMandatoryValues() {
        boolean result = false;
        if (this.getCount() > 0) {
            ValueList valueList1 = this.getNotMandatory();
            result = valueList1.getFirst() != 0 || valueList1.getLast() != this.getCount() - 1;
            if (!result) {
                // Inspects at most the first 10000 points. The result is true when X is not simply
                // 0,1,2,… up to count-1.
                int compareTo = Math.min(10000, this.getCount());
                int num = 0;
                while (num < compareTo && valueList1.getValue(num) == num) {
                    num++;
                }
                result = !(num == compareTo);
            }
        }

        return result;
    }

    /**
     * Answers whether this series has any point with custom color.
     *
     * @return <i>true</i> when any point does not have default color.
     */
    @Override
    public boolean hasColors() {
        boolean result = false;

        Color defaultColor = getColor();

        int MAX = 10000;
        int compareTo = (((getCount() - 1) < MAX) ? getCount() - 1 : MAX);

        int num = 0;
        while (num <= compareTo) {
            Color cl = getValueColor(num);
            if ((!cl.isEmpty()) && (cl != defaultColor)) {
                result = true;
                break;
            }
            num++;
        }

        return result;
    }

    /**
     * Answers whether this series has any point with custom label.
     *
     * @return <i>true</i> when any point does not have default label.
     */
    @Override
    public boolean hasLabels() {
        boolean result = false;

        int MAX_VALUE = 10000;

        if (getLabels().getCount() > 0) {
            int i;
            // At most 10001 labels are checked. The search stops at the first non-empty one.
            int iTest = (getCount() - 1 < MAX_VALUE) ? getCount() - 1 : MAX_VALUE;
            i = 0;
            while (i <= iTest) {
                String s = getLabels().getString(i);
                if (s.length() != 0) {
                    result = true;
                    break;
                }
                i++;
            }
        }

        return result;
    }

    /**
     * Answers the bitmap related to the "Series" property in the Component
     * Palette.
     *
     * @return Category icon.
     */
    public URL getBitmapEditor() {
        Class rc = Series.class;

        String name = getClass().getName();
        int i = name.lastIndexOf('.');

        if (i != -1) {
            name = name.substring(i + 1);
        }

        return rc.getResource("icons/" + name + ".gif");
    }

    /**
     * Answers the set of values related to the specified label.
     *
     * @param label The associated label.
     * @return The set of points related to this label..
     */
    public ValueList getYValueList(String label) {
        // Matching ignores case and skips the first two lists (X and Y). When nothing matches, the
        // Y list is returned.
        label = label.toUpperCase();
        int i = 2;
        while (i < valuesList.size()) {
            if (label.equals(valuesList.getValueList(i).name.toUpperCase())) {
                return valuesList.getValueList(i);
            }
            i++;
        }
        return vyValues;
    }

    /**
     * Answers a custom horizontal axis for the series.
     *
     * @return Axis defined by the user.
     */
    public Axis getCustomHorizAxis() {
        return this.customHorizAxis;
    }

    /**
     * Answers the primary axis of the series.
     *
     * @return <B>yAxis</b> when bMandatory is <i>true</i>, otherwise
     * <b>xAxis</b>
     * @see Axis
     */
    public Axis getMandatoryAxis() {
        return yMandatory ? getVertAxis() : getHorizAxis();
    }

    /**
     * Sets a custom horizontal axis for this series.
     *
     * @param value The custom axis.
     */
    public void setCustomHorizAxis(Axis value) {
        customHorizAxis = value;

        // Assigning null falls back to the bottom axis.
        horizontalAxis = (customHorizAxis != null) ? HorizontalAxis.CUSTOM : HorizontalAxis.BOTTOM;

        recalcGetAxis();
        this.repaint();
    }

    /**
     * Assigns the ID of a user-axis for this series. User axes are defined by
     * attaching a new Axis instance to the "Axis" property of a chart
     * instance.
     *
     * @param id User axis identifier.
     */
    public void setCustomHorizAxis(int id) {
        if (this.getChart() != null) {
            this.setCustomHorizAxis(this.getChart().getAxes().getCustom().getAxis(id));
        }
    }

    /**
     * Answers the custom axis assigned to the series.
     *
     * @return A user defined axis.
     */
    public Axis getCustomVertAxis() {
        return customVertAxis;
    }

    /**
     * Assigns an existing user axis to this series. User axis' are defined by
     * manually attaching a new axis to the "Axis" property of a Chart
     * instance.
     *
     * @param id The ID of the user axis.
     * @see Axis
     */
    public void setCustomVertAxis(int id) {
        if (this.getChart() != null) {
            this.setCustomVertAxis(this.getChart().getAxes().getCustom().getAxis(id));
        }
    }

    /**
     * Sets the user-axis for this series.
     *
     * @param value The user-axis for this series
     * @see Axis
     */
    public void setCustomVertAxis(Axis value) {
        customVertAxis = value;

        // Assigning null falls back to the left axis.
        verticalAxis = (customVertAxis != null) ? VerticalAxis.CUSTOM : VerticalAxis.LEFT;

        recalcGetAxis();
        this.repaint();
    }

    /**
     * Answers the set of points with custom labels for this series.
     *
     * @return The set of points with custom labels.
     */
    @Override
    public StringList getLabels() {
        if (sLabels == null) {
            // Created on first access like the color list.
            sLabels = new StringList((getCount() > 0) ? getCount() : ValueList.defaultCapacity);
        }
        return sLabels;
    }

    /**
     * Used at design-time. Assigns a set of texts to this series. These text
     * comprise custom point labels.
     *
     * @param list List of points.
     */
    public void setLabels(StringList list) {
        sLabels = list;
    }

    /**
     * Answers the field where the current point labels are retrieved from.
     *
     * @return The field from data source (retrieved from a database)
     */
    public String getLabelMember() {
        return labelMember;
    }

    /**
     * Sets the field where the point labels are provided from.
     *
     * @param value the field from data source.
     */
    public void setLabelMember(String value) {
        // Only an actual change reloads from the data source.
        if (!labelMember.equals(value)) {
            labelMember = value;
            checkDataSource();
        }
    }

    /**
     * Answers the field where the current point colors are retrieved from.
     *
     * @return The field from data source.
     */
    public String getColorMember() {
        return colorMember;
    }

    /**
     * Sets the field where the point colors are provided from.
     *
     * @param value the field from data source.
     */
    public void setColorMember(String value) {
        if (!colorMember.equals(value)) {
            colorMember = value;
            checkDataSource();
        }
    }

    /**
     * Called when the series is added to a Chart object.
     */
    protected void added() {
        // An empty color means none was chosen, so the chart assigns a free series color.
        if (getColor().isEmpty()) {
            setColor(chart.freeSeriesColor(true));
        }
        recalcGetAxis();
        // A default title is built from the description plus the number of same-class series in
        // the chart. For example, the third such series with description "serie" becomes serie3.
        if ("".equals(title)) {
            title = getLanguageSpecificTitle();
        }
        checkDataSource();
    }

    /**
     * Calculates the horizontal axis margins.
     *
     * @param margins Left/Right margins.
     */
    public void calcHorizMargins(Margins margins) {
        margins.min = 0;
        margins.max = 0;
    }

    /**
     * Calculates the vertical axis margins.
     *
     * @param margins Top/Bottom margins.
     */
    public void calcVerticalMargins(Margins margins) {
        margins.min = 0;
        margins.max = 0;
    }

    /**
     * Notifies the 2D/3D state of the Gallery State panel.
     *
     * @param is3D
     */
    public void galleryChanged3D(boolean is3D) {
        chart.getAspect().setView3D(is3D);
    }

    /**
     * Answers whether the series is using an axis.
     *
     * @return <B>true</b> if the series is using an axis.
     */
    @Override
    public boolean getUseAxis() {
        return this.useAxis;
    }

    /**
     * Answers whether this series is associated to the horizontal axis
     * specified.
     *
     * @param axis The horizontal axis.
     * @return <b>true</b> when the series is associated to the axis specified.
     */
    @Override
    public boolean associatedToAxis(Axis axis) {
        // A series is associated with an axis when it is the resolved horizontal or vertical axis,
        // when the series is set to BOTH in that direction, or when the axis is the depth axis.
        // Nothing matches while useAxis is false.
        return useAxis
                && (((axis.getHorizontal()) && ((horizAxis == axis) || (horizontalAxis == HorizontalAxis.BOTH))) || ((!axis.getHorizontal()) && ((vertAxis == axis) || (verticalAxis == VerticalAxis.BOTH))) || (axis.isDepthAxis));
    }

    /**
     * Answers a copy of the current series.
     *
     * @return Cloned series.
     */
    public Series cloneSeries() {
        return (Series) this.clone();
    }

    /**
     * Answers if the point at the specified index has coordinates inside the
     * currently visible bounds of the chart.
     *
     * @param i The point index.
     * @return <b>true</b> if the point is visible.
     */
    protected boolean isPointInChartRect(int i) {
        Point p = new Point(this.calcXPos(i), this.calcYPos(i));

        return this.chart.getChartRect().contains(p.x, p.y);
    }

    /**
     * Used by the Legend to calculate the number of items to show. It return
     * Count by default.
     *
     * @return The number of points to show in the legend. By default, all
     * points.
     * @see Legend
     */
    protected int countLegendItems() {
        return getCount();
    }

    /**
     * Makes an exact copy of itself and returns a Series object.
     *
     * @return a copy of itself as a Series object.
     */
    @Override
    public Object clone() {
        Class fc = (this.getFunction() != null) ? this.getFunction().getClass() : null;

        Series cs;

        // Any failure while creating or assigning yields null and not an exception.
        try {
            cs = Series.createNewSeries(this.chart, this.getClass(), fc);
            cs.assign(this);
        } catch (Exception er) {
            cs = null;
        }

        return cs;
    }

    /**
     * Copies all points from the provided Series object.
     *
     * @param s The source Series object.
     */
    public void assignValues(Series s) {
        ArrayList<Series> list = new ArrayList<Series>();

        list.add(s);

        addValues(list);
    }

    /**
     * Copies one point from ts into this series. X and Y are swapped when the two series differ in
     * which axis is mandatory. Extra lists that ts lacks receive 0.
     */
    protected int addChartValue(Series ts, int tsIndex) {
        int result;
        double x = ts.getXValues().value[tsIndex], y = ts.getYValues().value[tsIndex];

        if (yMandatory != ts.yMandatory) {
            // swap
            double tmp = x;
            x = y;
            y = tmp;
        }

        result = this.vxValues.addChartValue(x);
        this.getYValues().insertChartValue(result, y);

        int c = valuesList.size();
        if (c > 2) {
            int ccount = ts.valuesList.size() - 1;
            int i;
            for (i = 2; i < c; i++) {
                double tmpvy = (i <= ccount) ? ts.valuesList.getValueList(i).value[tsIndex] : 0;
                valuesList.getValueList(i).insertChartValue(result, tmpvy);
            }
        }

        return result;
    }

    protected void addedValue(Series ts, int tsIndex) {
        int added = addChartValue(ts, tsIndex);

        // colors
        if (ts.iColors != null) {
            this.getColors().setColor(added, ts.getColors().getColor(tsIndex));
        }

        // Labels
        if (ts.sLabels != null) {
            this.getLabels().setString(added, ts.sLabels.getString(tsIndex));
        }

        notifyNewValue(this, added);
    }

    private static void notifyValue(int valueIndex) {
    }

    /**
     * Called by the mouse event process on the Chart. You can override this
     * method in order to process mouse events custom series.
     *
     * @param e The mouse event information.
     * @param cursor the current cursor.
     * @return The cursor to use when the mouse event has been processed.
     */
    public Cursor mouseEvent(FrameworkMouseEvent e, Cursor cursor) {
        return cursor;
    }

    private void notifyNewValue(Series ts, int valueIndex) {
        if (this.bActive) {
            this.repaint();
        }
    }

    private void insertLabel(int index, String s) {
        if (s.length() != 0) {
            getLabels().setString(index, s);
        }
    }

    private void addValuesFrom(Series s) {

        int ss = s.getCount();
        for (int t = 0; t < ss; t++) {
            this.addedValue(s, t);
        }
    }

    /**
     * Requests a repaint for this series & the other Series that refer to it
     */
    public void refreshSeries() {
        // Every series that uses this one as a data source is refreshed before repainting.
        if (chart != null) {
            for (int t = 0; t < chart.getSeriesCount(); t++) {
                ISeries s = chart.getSeries(t);
                if (s.hasDataSource(this)) {
                    s.checkDataSource();
                }
            }
            this.repaint();
        }
    }

    /**
     * Calls nest. Only the endUpdate that brings the counter back to 0 refreshes the dependent
     * series and invalidates.
     */
    public void beginUpdate() {
        updating++;
    }

    public void endUpdate() {
        updating--;
        if (updating == 0) {
            refreshSeries();
            this.invalidate();
        }
    }

    /**
     * Copies the values from the ArrayList specified. Only Series are valid.
     *
     * @param valuesFrom Valid Series objects.
     */
    protected void addValues(ArrayList valuesFrom) {

        // Only the first source in the list sets date-time flags and ordering. Without a function,
        // only the first source's points are copied.
        Series first = (Series) valuesFrom.get(0);

        if (this.isValidSourceOf(first)) {
            this.beginUpdate();
            this.clear();

            if (function == null) {
                // When orientation differs between source and target, flags and order move
                // crosswise, so a source's Y settings apply to this series' X list.
                if (this.yMandatory != first.yMandatory) {
                    vxValues.dateTime = first.vyValues.dateTime;
                    vyValues.dateTime = first.vxValues.dateTime;

                    vxValues.setOrder(first.vyValues.getOrder());
                    vyValues.setOrder(first.vxValues.getOrder());
                } else {
                    vxValues.dateTime = first.vxValues.dateTime;
                    vyValues.dateTime = first.vyValues.dateTime;

                    vxValues.setOrder(first.vxValues.getOrder());
                    vyValues.setOrder(first.vyValues.getOrder());
                }

                addValuesFrom(first);
            } else {
                vxValues.dateTime = first.vxValues.dateTime;
                vyValues.dateTime = first.vyValues.dateTime;

                vxValues.setOrder(first.vxValues.getOrder());
                vyValues.setOrder(first.vyValues.getOrder());

                // With a function, every source in the list is passed to it, and the function
                // produces the points.
                function.addPoints(valuesFrom);
            }

            this.endUpdate();
        }
    }

    /**
     * Assigns color to each point according to the Colors property.
     *
     * @param value true to paint each point with its own color
     * @see ColorList
     */
    public void setColorEach(boolean value) {
        bColorEach = setBooleanProperty(bColorEach, value);

        if (!bColorEach) {
            for (int t = 0; t < this.getCount(); t++) {
                if (isNull(t)) {
                    return;
                }
            }

            iColors = null;
            this.invalidate();
        }
    }

    /**
     * Gets the source object that provides the values of the Series.
     *
     * @return ArrayList An ArrayList of Series containing the values of the
     * Series.
     */
    @Override
    public ArrayList dataSourceArray() {
        ArrayList result = null;

        // Only an ArrayList whose first element is a Series counts as a source list. Otherwise the
        // result stays null.
        if (datasource instanceof ArrayList) {
            ArrayList aa = (ArrayList) datasource;
            if ((aa.size() > 0) && (aa.get(0) instanceof Series)) {
                result = new ArrayList();
                for (int t = 0; t < aa.size(); t++) {
                    result.add(aa.get(t));
                }
            }
        } else if (datasource instanceof Series) {
            result = new ArrayList();
            result.add(datasource);

        } else if (datasource instanceof Series[]) {
            Series[] as = (Series[]) datasource;

            result = new ArrayList();

            for (int t = 0; t < as.length; t++) {
                result.add((Series) as[t]);
            }

        }
        return result;
    }

    @Override
    public boolean hasDataSource(Object source) {
        boolean result = false;
        if (datasource != null) {
            if (datasource == source) {
                result = true;
            } else {
                ArrayList al = this.dataSourceArray();
                if (al != null) {
                    result = al.contains(source);
                }
            }

        }

        return result;
    }

    /**
     * Fires an SeriesCLick event. For internal use only.
     *
     * @param valueIndex the index of the clicked point in the Series.
     * @param e the Mouse event information.
     */
    public void doDoubleClick(int valueIndex, FrameworkMouseEvent e) {
        fireSeriesMouseEvent(new SeriesMouseEvent(this, 982383862, valueIndex, e));
    }

    /**
     * Fires an SeriesCLick event. For internal use only.
     *
     * @param valueIndex the index of the clicked point in the Series.
     * @param e the Mouse event information.
     */
    public void doClick(int valueIndex, FrameworkMouseEvent e) {
        fireSeriesMouseEvent(new SeriesMouseEvent(this, 982383862, valueIndex, e));
    }

    /**
     * Answers whether the series has any point with an explicit color.
     *
     * @return <b>true</b> when each point has its own color.
     */
    @Override
    public boolean getColorEach() {
        return bColorEach;
    }

    /**
     * Used by the Legend to calculate the number of items to show. It returns
     * Count by default.
     *
     * @return The number of points to show in the legend. By default, all
     * points.
     * @see Legend
     */
    @Override
    public int getCountLegendItems() {
        return getCount();
    }

    /**
     * Answers the number of sub-galleries this series have at design time.
     *
     * @return The number of sub-galleries related to this series.
     */
    public int getNumGallerySeries() {
        return 2;
    }

    /**
     * Answers the description of the gallery.
     *
     * @return The description related to this series.
     */
    public String getDescription() {
        return "serie";
    }

    private double calcMinMaxValue(int xLeft, int yTop, int xRight, int yBottom) {
        double r;

        Axis ax = (yMandatory) ? horizAxis : vertAxis;

        // Please note that here the "Axis.Position" algorithm
        // is the inverse (Screen to Value) than in Axis.CalcXPosValue...

        if (yMandatory) {
            if ((ax.getMaximumOffset() == 0) && (ax.getMinimumOffset() == 0)) {
                r =
                        (ax.getInverted()) ?
                                ax.calcPosPoint(xRight) :
                                ax.calcPosPoint(xLeft);
            } else {
                if (xLeft > xRight) {
                    r =
                            (ax.getInverted()) ?
                                    ax.calcPosPoint(xRight - ax.getMaximumOffset()) :
                                    ax.calcPosPoint(xLeft - ax.getMaximumOffset());
                } else if (ax.getInverted()) {
                    r = ax.calcPosPoint(ax.getMinimumOffset() + xRight);
                } else {
                    r = ax.calcPosPoint(ax.getMinimumOffset() + xLeft);
                }
            }
        } else {
            if (ax.getInverted()) {
                double tmpd = ax.calcPosPoint(yTop);
            } else {
                double tmpd = ax.calcPosPoint(yBottom);
            }

            if ((ax.getMaximumOffset() == 0) && (ax.getMinimumOffset() == 0)) {
                r =
                        (ax.getInverted()) ?
                                ax.calcPosPoint(yTop) :
                                ax.calcPosPoint(yBottom);
            } else {
                if (yTop > yBottom) {
                    r =
                            (ax.getInverted()) ?
                                    ax.calcPosPoint(ax.getMinimumOffset() + yTop) :
                                    ax.calcPosPoint(ax.getMinimumOffset() + yBottom);
                } else {
                    r =
                            (ax.getInverted()) ?
                                    ax.calcPosPoint(yTop - ax.getMaximumOffset()) :
                                    ax.calcPosPoint(yBottom - ax.getMaximumOffset());
                }
            }
        }

        return r;
    }

    /**
     * Answers whether the series is active or not.
     *
     * @return <b>true</b> when the series is active.
     */
    public boolean getVisible() {
        return this.bActive;
    }

    /**
     * Defines whether the series is active or not.
     *
     * @param value <i>true</i> if this series is active (default).
     */
    public void setVisible(boolean value) {
        setActive(value);
    }

    /**
     * Calculates the value related to the X screen coordinate.
     *
     * @param x Screen coordinate.
     * @return Equivalent value related to the specified X screen coordinate.
     */
    public double xScreenToValue(int x) {
        return horizAxis.calcPosPoint(x);
    }

    /**
     * Calculates the value related to the Y screen coordinate.
     *
     * @param y Screen coordinate.
     * @return Equivalent value related to the specified Y screen coordinate.
     */
    public double yScreenToValue(int y) {
        return vertAxis.calcPosPoint(y);
    }

    /**
     * This methods allows preparing the Series for the Gallery dialog.
     *
     * @param previewMode Enter (or leave) preview mode in the Gallery.
     */
    public void prepareForGallery(boolean previewMode) {
        fillSampleValues(4);

        this.getMarks().setVisible(false);

        getMarks().getFont().setSize(7);

        getMarks().setArrowLength(4);
        getMarks().setDrawEvery(2);
        getMarks().getCallout().setLength(4);
        this.setColorEach(false);
    }

    protected void prepareLegendCanvas(IGraphics3D canvas, int valueIndex, Color seriesColor, ChartBrush brush) {
        // for internal use 
    }

    protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle rect) {
        g.rectangle(rect);

        // When the symbol color equals the legend background, an outline is added so it stays
        // visible, white against black.
        if (g.getBrush().getForegroundColor() == chart.getLegend().getColor()) {
            // Draw border
            Color save = g.getPen().getColor();
            if (g.getBrush().getForegroundColor() == Color.BLACK) {
                g.getPen().setColor(Color.WHITE);
            }
            g.getBrush().setVisible(false);
            g.rectangle(rect);
            g.getPen().setColor(save);
        }
    }

    /**
     * Answers the legend for the valueIdx point index.
     *
     * @param valueIndex Point index.
     * @return The corresponding color associated to the valueIdx point index.
     */
    @Override
    public Color legendItemColor(int valueIndex) {
        return this.getValueColor(valueIndex);
    }

    /**
     * Paints the shape related to this series inside the rectangle specified.
     *
     * @param valueIndex Related point index.
     * @param rect The rectangle where the shape is painted.
     */
    @Override
    public void drawLegend(int valueIndex, Rectangle rect) {
        drawLegend(chart.getGraphics3D(), valueIndex, rect);
    }

    protected void drawLegend(IGraphics3D g, int valueIndex, Rectangle rect) {
        // Index -1 means the series as a whole. A ColorEach series draws no whole-series legend
        // symbol.
        if ((valueIndex != -1) || (!getColorEach())) {
            Color seriesColor;

            if (valueIndex == -1) {
                seriesColor = getColor();
            } else {
                seriesColor = legendItemColor(valueIndex);
            }

            g.getBrush().setColor(seriesColor);

            if (!seriesColor.isEmpty()) {
                Color savecol = chart.getLegend().getColor();

                if (tmpStyle == null) {
                    tmpStyle = new ChartBrush(chart);
                }
                tmpStyle.assign(this.bBrush);

                prepareLegendCanvas(g, valueIndex, savecol, tmpStyle);

                if (chart.getLegendPen() != null) {
                    g.setPen(chart.getLegendPen());
                }

                // An empty legend color falls back to the panel color as the symbol background.
                if (savecol.isEmpty()) {
                    savecol = chart.getLegend().getColor();
                    if (savecol.isEmpty()) {
                        savecol = chart.getPanel().getColor();
                    }
                }

                tmpStyle.setImageMode(ImageMode.TILE);

                chart.setBrushCanvas(g.getBrush().getColor(), tmpStyle, savecol);

                drawLegendShape(g, valueIndex, rect);
            }
        }

    }

    /**
     * Defines the first and last points (in the X axis) which are visible. Any
     * point outside of these bounds are not painted by the Series.
     */
    @Override
    public void calcFirstLastVisibleIndex() {
        // Both bounds are -1 for an empty series. drawSeries skips drawing when firstVisible is
        // -1.
        firstVisible = -1;
        lastVisible = -1;

        if (getCount() > 0) {
            int tmpCount = getCount() - 1;

            // Visible bounds are searched only when the non-mandatory list is sorted. Unsorted
            // data, or calcVisiblePoints false, makes every point visible.
            if ((calcVisiblePoints) && (notMandatory.getOrder() != ValueListOrder.NONE)) {

                double left = 0.0;
                double right = 0.0;

                Rectangle rect = chart.getChartRect();

                // Passing left/top and right/bottom converts the near edge of the chart rectangle
                // to a value. Line 1679 swaps the corners to get the far edge.
                left = calcMinMaxValue(rect.x, rect.y, rect.getRight(), rect.getBottom());

                firstVisible = 0;

                // When the first value already lies past the left edge, firstVisible stays 0.
                // Otherwise it advances to the first value not below left, or becomes -1 when all
                // values lie before it.
                if (notMandatory.getFirst() <= left) {
                    while (notMandatory.value[firstVisible] < left) {
                        firstVisible++;
                        if (firstVisible > tmpCount) {
                            firstVisible = -1;
                            break;
                        }
                    }
                }

                if (firstVisible >= 0) {
                    right = calcMinMaxValue(rect.getRight(), rect.getBottom(), rect.x, rect.y);

                    // If the last value is within the right edge, every point from firstVisible
                    // onwards is visible. Otherwise the scan stops at the first value not below
                    // right.
                    if (notMandatory.getLast() <= right) {
                        lastVisible = tmpCount;
                    } else {
                        lastVisible = firstVisible;
                        // With sorted X = 0,1,2,3 and right = 1.5, the scan stops at index 2. That
                        // point lies just past the edge and is kept so a line can still be drawn
                        // up to the border.
                        while ((lastVisible < tmpCount) && (notMandatory.value[lastVisible] < right)) {
                            lastVisible++;
                        }

                        // it's not necessary to decrement when the
                        // point doesn't connect to the next one (of the same series).
                        if (!this.drawBetweenPoints) {
                            // by ignoring next points after the border is
                            // exceeded, we save some time.
                            while ((lastVisible > 0) && (notMandatory.value[lastVisible] > right)) {
                                lastVisible--;
                            }
                        }
                    }
                }
            } else {
                // Covers both the unsorted case and the case where visible-point calculation is
                // off. The whole range 0..count-1 is drawn.
                firstVisible = 0;
                lastVisible = tmpCount;
            }
        }
    }

    /**
     * Calculates the maximum width for all mark internal values.
     *
     * @return maximum width for all mark internal values.
     */
    public int maxMarkWidth() {
        int result = 0;
        int endValue = getCount();

        for (int t = 0; t < endValue; t++) {
            result = Math.max(result, getMarks().textWidth(t));
        }
        return result;
    }

    /**
     * Answers the mark value at the specified index.
     *
     * @param valueIndex index of the point.
     * @return a double with the clicked value.
     */
    @Override
    public double getMarkValue(int valueIndex) {
        return mandatory.value[valueIndex];
    }

    private String formatValue(double value) {
        String result;

        try {
            // If the configured format fails, the default value format is used instead.
            result = seriesFormat.format(value);
        } catch (Exception e) {
            DecimalFormat tmp = new DecimalFormat(Language.getString("DefValueFormat"));
            result = tmp.format(value);
        }

        return result;
    }

    private String labelOrValue(int valueIndex) {
        String result = (sLabels == null) ? "" : sLabels.getString(valueIndex);

        // When the label is missing or empty, the formatted mark value is used.
        return (result.length() == 0) ? formatValue(getMarkValue(valueIndex)) : result;
    }

    private String getAXValue(int valueIndex) {
        String value;
        if (horizAxis != null) {
            if (vxValues.getDateTime()) {
                try {
                    // An empty axis date-time format means the axis picks a format from its range.
                    value = horizAxis.getLabels().getDateTimeFormat().equals("")
                            ? new DateTime(vxValues.value[valueIndex]).toString(horizAxis.dateTimeDefaultFormat(horizAxis.getRange()))
                            : new DateTime(vxValues.value[valueIndex]).toString(horizAxis.getLabels().getDateTimeFormat());
                } catch (Exception e) {
                    DecimalFormat tmp = new DecimalFormat(Language.getString("DefValueFormat"));
                    value = tmp.format(vxValues.value[valueIndex]);
                }
            } else {
                value = formatValue(vxValues.value[valueIndex]);
            }
        } else {
            value = formatValue(vxValues.value[valueIndex]);
        }

        return value;
    }

    private String getAYValue(int valueIndex) {
        return formatValue(getMarkValue(valueIndex));
    }

    /**
     * Answers the mark text for the point specified.
     *
     * Uses the marktStyle property to format the text.
     *
     * @param valueIndex Index of the point.
     * @return Formatted text, related to the point index specified.
     * @see MarksStyle
     */
    @Override
    public String getMarkText(int valueIndex) {
        String tmp2;
        String tmp = (marks.getMultiLine()) ? Language.lineSeparator : " ";

        if (marks.markerStyle == MarksStyle.VALUE) {
            tmp2 = getAYValue(valueIndex);
        } else if (marks.markerStyle == MarksStyle.PERCENT) {
            tmp2 = marks.percentString(valueIndex, false);
        } else if (marks.markerStyle == MarksStyle.LABEL) {
            tmp2 = labelOrValue(valueIndex);
        } else if (marks.markerStyle == MarksStyle.LABELPERCENT) {
            tmp2 = labelOrValue(valueIndex) + tmp + marks.
                    percentString(valueIndex, false);
        } else if (marks.markerStyle == MarksStyle.LABELVALUE) {
            tmp2 = labelOrValue(valueIndex) + tmp + getAYValue(valueIndex);
        } else if (marks.markerStyle == MarksStyle.LEGEND) {
            tmp2 = chart.formattedValueLegend(this, valueIndex);
        } else if (marks.markerStyle == MarksStyle.PERCENTTOTAL) {
            tmp2 = marks.percentString(valueIndex, true);
        } else if (marks.markerStyle == MarksStyle.LABELPERCENTTOTAL) {
            tmp2 = labelOrValue(valueIndex) + tmp + marks.
                    percentString(valueIndex, true);
        } else if (marks.markerStyle == MarksStyle.XVALUE) {
            tmp2 = getAXValue(valueIndex);
        } else if (marks.markerStyle == MarksStyle.XY) {
            tmp2 = getAXValue(valueIndex) + tmp + getAYValue(valueIndex);
        } else if (marks.markerStyle == MarksStyle.SERIESTITLE) {
            tmp2 = this.toString();
        } else if (marks.markerStyle == MarksStyle.POINTINDEX) {
            tmp2 = String.valueOf(valueIndex);
        } else if (marks.markerStyle == MarksStyle.PERCENTRELATIVE) {
            // Each value is given relative to the first point. For example, 50 against a first
            // value of 200 gives 25, and index 0 always gives 100.
            double dv = (valueIndex == 0) ? 1 : getMarkValue(valueIndex) / getMarkValue(0);
            tmp2 = this.percentDecimal.format(dv * 100);
        } else {
            tmp2 = "";
        }

        // Every mark text passes through the resolver. The default resolver returns it unchanged.
        return customMarkText.getMarkText(valueIndex, tmp2);
    }

    /**
     * Answers the text from the legend of a point.
     *
     * @param valueListIndex Index value of the provided list of points.
     * @return The text related to the point at the specified index.
     * @see #getLegendString
     */
    @Override
    public String getValueMarkText(int valueListIndex) {
        return this.getMarkText(valueListIndex);
    }

    /**
     * Answers the value that is assigned to all points (without a Source or
     * Function)
     *
     * @return The default value inserted when adding points.
     */
    public double getDefaultNullValue() {
        return defaultNull;
    }

    public void setDefaultNullValue(double defaultNull) {
        this.defaultNull = defaultNull;
    }

    /**
     * Notifies the chart to invalidate the screen.
     */
    public void repaint() {
        this.invalidate();
    }

    protected boolean sameClass(ISeries s) {
        return this.getClass() == s.getClass();
    }

    /**
     * Sorts the points according to the label text.
     *
     * @param order Ascending or descending order.
     * @see #sortByLabels(ValueListOrder order)
     */
    public void sortByLabels(final ValueListOrder order) {
        if (order != ValueListOrder.NONE) {
            this.iLabelOrder = order;

            // Sorting swaps every value list, color and label together. Afterwards the
            // non-mandatory list is renumbered 0..n-1, so the labels define the order.
            Utils.sort(0, getCount() - 1,
                    new Comparator() {
                        @Override
                        public final int compare(int a, int b) {
                            int result = getLabels().getString(a).compareTo(getLabels().getString(b));
                            return ((iLabelOrder == ValueListOrder.DESCENDING) ? -result : result);
                        }
                    }, getValueIndexSwapper()
            );

            iLabelOrder = ValueListOrder.NONE;

            this.notMandatory.fillSequence();

            this.invalidate();
        }
    }

    /**
     * Sorts the points in ascending order according to the label text.
     *
     * @see #sortByLabels(ValueListOrder order)
     */
    public void sortByLabels() {
        sortByLabels(ValueListOrder.ASCENDING);
    }

    /**
     * Answers the starting Z position.
     *
     * @return the Start Z position.
     */
    @Override
    public int getStartZ() {
        return startZ;
    }

    public void setStartZ(int value) {
        startZ = value;
    }

    /**
     * Answers the middle Z position.
     *
     * @return the Middle Z position.
     */
    @Override
    public int getMiddleZ() {
        return middleZ;
    }

    public void setMarks(SeriesMarks marks) {
        this.marks = marks;
    }

    public void setMiddleZ(int value) {
        middleZ = value;
    }

    /**
     * Calculates the Z position of the series, when 3D is active.
     */
    public void setZPositions() {
        // For example, iZOrder 2 with series width 10 gives startZ 20, endZ 30 and middleZ 25. An
        // explicit depth replaces the width in endZ.
        int seriesWidth3D = this.getChart().getSeriesWidth3D();
        this.setStartZ(iZOrder * seriesWidth3D);

        if (getDepth() == AUTODEPTH) {
            this.setEndZ(seriesWidth3D + getStartZ());
        } else {
            this.setEndZ(this.getStartZ() + getDepth());
        }

        this.setMiddleZ((getStartZ() + getEndZ()) / 2);

        // marks z position:
        if (marks != null) {
            marks.zPosition = this.getMiddleZ();
        }
    }

    /**
     * Answers the ending Z position.
     *
     * @return the ending Z position.
     */
    @Override
    public int getEndZ() {
        return endZ;
    }

    public void setEndZ(int value) {
        endZ = value;
    }

    /**
     * Answers the numerical format for the series point labels.
     *
     * @return Format string for point labels.
     */
    @Override
    public String getValueFormat() {
        return valueFormat;
    }

    /**
     * Sets the format string of the values to show in Point Labels and
     * Cursors.
     *
     * @param value the format string of the values.
     */
    public void setValueFormat(String value) {
        valueFormat = setStringProperty(valueFormat, value);
        seriesFormat = new DecimalFormat(valueFormat);
    }

    /**
     * Answers the current percent format. It returns the percent format of the
     * Pie OR assigns the Pie percent format
     *
     * @return an String object.
     * @see #setPercentFormat(String P)
     */
    public String getPercentFormat() {
        return this.percentFormat;
    }

    /**
     * Sets the numerical format string for the Pie slice percents.
     *
     * @param percentFormat the format string for the Pie slices.
     * @see #getPercentFormat()
     */
    public void setPercentFormat(String percentFormat) {
        this.percentFormat = setStringProperty(this.percentFormat, percentFormat);
        percentDecimal = new DecimalFormat(this.percentFormat);
    }

    /**
     * Answers the horizontal axis used by this series.
     *
     * @return A value within the HorizontalAxis enumeration.
     * @see HorizontalAxis
     */
    public HorizontalAxis getHorizontalAxis() {
        return horizontalAxis;
    }

    /**
     * Sets the horizontal axis where this series will be displayed.
     *
     * @param axis A value from the HorizontalAxis enumeration.
     * @see HorizontalAxis
     */
    public void setHorizontalAxis(HorizontalAxis axis) {
        if (horizontalAxis != axis) {
            horizontalAxis = axis;
            // Leaving CUSTOM discards the custom axis, so switching back later requires assigning
            // it again.
            if (horizontalAxis != HorizontalAxis.CUSTOM) {
                customHorizAxis = null;
            }
            this.recalcGetAxis();
            this.invalidate();
        }
    }

    /**
     * Answers the vertical axis used by this series.
     *
     * @return One of the <b>VerticalAxis</b> enumerations
     * @see VerticalAxis
     */
    public VerticalAxis getVerticalAxis() {
        return verticalAxis;
    }

    /**
     * Sets the vertical axis of this series.
     *
     * @param axis A value from the VerticalAxis enumeration.
     * @see VerticalAxis
     */
    public void setVerticalAxis(VerticalAxis axis) {
        if (verticalAxis != axis) {
            verticalAxis = axis;
            if (verticalAxis != VerticalAxis.CUSTOM) {
                customVertAxis = null;
            }
            this.recalcGetAxis();
            this.invalidate();
        }
    }

    /**
     * Calculates the vertical or horizontal screen coordinate where the index
     * position would be if it was located inside the axis space.
     *
     * @param index Specified index.
     * @return Equivalent vertical or horizontal position.
     */
    public int calcPosValue(double index) {
        return (yMandatory) ? this.calcYPosValue(index) : this.calcXPosValue(index);
    }

    /**
     * Translates the X value related to the point index selected, into a
     * horizontal pixel position on the screen.
     *
     * @param valueIndex Point index.
     * @return Corresponding pixel position.
     */
    public int calcXPos(int valueIndex) {
        return this.calcXPosValue(vxValues.value[valueIndex]);
    }

    /**
     * Translates the X value specified into a horizontal pixel position on
     * the screen.
     *
     * @param value Point value.
     * @return Corresponding pixel position.
     */
    public int calcXPosValue(double value) {
        return this.horizAxis.calcXPosValue(value);
    }

    /**
     * Translates a point index, into a vertical pixel position on the screen.
     * This value may refer to the X or Y screen coordinate corresponding to
     * the point index specified.
     *
     * @param valueIndex Point index
     * @return Corresponding pixel position.
     * @see #calcPosValue
     */
    public int calcYPos(int valueIndex) {
        return this.calcYPosValue(getYValues().value[valueIndex]);
    }

    /**
     * Calculates the Y screen coordinate corresponding to the Y value
     * specified.
     *
     * @param y Specified Y value.
     * @return Corresponding Y pixel position.
     */
    public int calcYPosValue(double y) {
        return this.vertAxis.calcYPosValue(y);
    }

    /**
     * Answers the series vertical origin value related to the allowed drawing
     * area within the borders of the chart.
     *
     * @param valueIndex Point index.
     * @return The vertical origin position.
     */
    @Override
    public double getOriginValue(int valueIndex) {
        return getMarkValue(valueIndex);
    }

    /**
     * Draws the requested mark inside the rectangle specified.
     *
     * @param valueIndex Index of mark.
     * @param markText Text to show in the mark.
     * @param pos String position and size.
     * @see SeriesMarks
     */
    protected void drawMark(int valueIndex, String markText, SeriesMarksPosition pos) {
        marks.internalDraw(valueIndex, getValueColor(valueIndex), markText, pos);
    }

    /**
     * Gets the color for a specified data point using the default rule.
     * @param valueListIndex The position in the list of the point.
     * @return Default color for that point index.
     */
    protected Color getDefaultColor(int valueListIndex) {
        Color result;

        // With ColorEach, points cycle through the palette, and the series brush transparency is
        // applied only when the series has its own color.
        if (bColorEach) {
            result = getChart().getGraphics3D().getDefaultColor(valueListIndex);
            if (!getColor().isEmpty()) {
                result = result.transparentColor(bBrush.getTransparency());
            }

        } else {
            result = getColor();
        }
        return result;
    }

    /**
     * Answers the color of the point at the specified index.
     *
     * @param valueIndex Point index.
     * @return Color for the specified point index.
     */
    @Override
    public Color getValueColor(int valueIndex) {
        Color result;
        // An index with no stored color, or with an empty stored color, uses the default color.
        if ((iColors == null) || (iColors.size() <= valueIndex)) {
            result = getDefaultColor(valueIndex);
        } else {
            result = iColors.getColor(valueIndex);
            if (Utils.colorIsEmpty(result)) {
                result = getDefaultColor(valueIndex);
            }
        }

        return result;
    }

    protected void calculateMarkPosition(TextShape shape, String markText,
            int valueXPos, int valueYPos, SeriesMarksPosition pos) {
        IGraphics3D g3d = this.chart.getGraphics3D();

        MultiLine tmp = this.chart.multiLineTextWidth(markText);
        int c = tmp.count;
        int cmax = tmp.width;

        if ((marks.getSymbol() != null) && marks.getSymbol().ShouldDraw()) {
            cmax = cmax + g3d.getFontHeight();
        }

        // Half the width of the reference character is added as horizontal padding.
        cmax = cmax + (int) Math.round(g3d.textWidth(Language.getString("CharForHeight")) * 0.5);

        int height = c * g3d.getFontHeight();

        if (shape.getPen().getVisible()) {
            int aba = (int) Math.round(shape.getPen().getWidth()) * 2;
            cmax = cmax + aba;
            height = height + aba;
        } else {
            height++;
        }

        pos.width = cmax;
        pos.height = height;
        pos.arrowTo.x = valueXPos;
        pos.arrowTo.y = valueYPos;
        pos.arrowFrom = pos.arrowTo;

        // For example, a mark 40 wide and 12 high at point (100,50) gets its top-left corner at
        // (80,38).
        pos.leftTop.x = pos.arrowTo.x - (pos.width / 2);
        pos.leftTop.y = pos.arrowTo.y - (pos.height);

        if (marks.getSymbol() != null) {
            marks.getSymbol().setTop(pos.leftTop.y + 2);
            marks.getSymbol().setLeft(pos.leftTop.x + 2);
            marks.getSymbol().setBottom(marks.getSymbol().getTop() + g3d.getFontHeight() - 4);
            marks.getSymbol().setRight(marks.getSymbol().getLeft() + g3d.getFontHeight() - 4);
        }
    }

    /**
     * Answers the last visible mark index.
     *
     * @return Last visible mark index.
     */
    protected int lastVisibleMark() {
        return lastVisible;
    }

    /**
     * Draws the marks of the series.
     */
    @Override
    public void drawMarks() {
        IGraphics3D g = this.chart.getGraphics3D();
        Aspect aspect = this.chart.getAspect();

        boolean doZoom = aspect.getView3D()
                && (!g.getSupports3DText())
                && aspect.getZoomText()
                && aspect.getZoom() != 100;

        // Only every DrawEvery-th index is drawn, counting from index 0 and not from firstVisible.
        // Null points and empty texts get no mark.
        for (int t = this.firstVisible; t <= lastVisibleMark(); t++) {
            if ((t % marks.getDrawEvery()) == 0) {
                if (!isNull(t)) {
                    String markText = getMarkText(t);
                    if (!(markText.length() == 0)) {
                        TextShape ee = marks.markItem(t);
                        if (ee.getVisible()) {
                            g.setFont(ee.getFont());

                            if (doZoom) {
                                ChartFont fff = g.getFont();

                                // When text is zoomed in software, the font scales by the zoom
                                // percent with a minimum of 1. For example, size 8 at zoom 150
                                // becomes 12.
                                int val = Math.max(1, Utils.round(0.01 * aspect.getZoom() * fff.getSize()));
                                fff.setSize(val);
                            }

                            int tmpFontHeight = g.getFontHeight();

                            MultiLine multitext = this.chart.multiLineTextWidth(markText);
                            int width = multitext.width;
                            int height = multitext.count * tmpFontHeight;

                            if (marks.shouldDrawSymbol()) {
                                width = width + tmpFontHeight;
                            }

                            g.setPen(ee.getPen());

                            // A visible pen adds twice its width to both dimensions. Without a
                            // pen, the height grows by one pixel.
                            if (ee.getPen().getVisible()) {
                                int aba1 = Utils.round(ee.getPen().getWidth()) * 2;
                                width = width + aba1;
                                height = height + aba1;
                            } else {
                                height++;
                            }

                            SeriesMarksPosition where = new SeriesMarksPosition();
                            where.width = width;
                            where.height = height;
                            where.arrowTo.x = calcXPos(t);
                            where.arrowTo.y = calcYPos(t);
                            where.arrowFrom.x = where.arrowTo.x;
                            where.arrowFrom.y = where.arrowTo.y;
                            where.leftTop.x = where.arrowTo.x- (where.width / 2);
                            where.leftTop.y = where.arrowTo.y- (where.height-1);

                            if (marks.getSymbol() != null) {
                                Rectangle symbolBounds = marks.getSymbol().getShapeBounds();
                                symbolBounds.y = where.leftTop.y + 2;
                                symbolBounds.x = where.leftTop.x + 2;
                                symbolBounds.width = tmpFontHeight;
                                symbolBounds.height = tmpFontHeight;
                            }

                            drawMark(t, markText, where);
                        }
                    }
                }
            }
        }
    }

    /**
     * A clip is created only if the chart allows it, and the returned flag tells the caller
     * whether to release it.
     */
    private boolean clipRegionCreate(boolean clipped, Rectangle bounds) {
        if (this.chart.canClip()) {
            this.chart.getGraphics3D().save();
            this.chart.getGraphics3D().clipCube(bounds, 0, this.chart.getAspect().getWidth3D());
            clipped = true;
        }
        return clipped;
    }

    private boolean clipRegionDone(boolean clipped) {
        if (clipped) {
            this.chart.getGraphics3D().unClip();
            clipped = false;
        }
        return clipped;
    }

    /**
     * Draws the series marks.
     *
     * @param s Series object.
     * @param clipped If already clipped apply, else don't.
     * @return If already are clipping apply, else don't.
     */
    public boolean drawMarksSeries(Series s, boolean clipped) {
        if (s.getCount() > 0) {
            if ((s.marks != null) && s.getMarks().getVisible()) {
                // Clipping wraps drawing only for marks that request it, and it is released
                // immediately afterwards.
                if (s.getMarks().bClip) {
                    clipped = clipRegionCreate(clipped, this.chart.getChartBounds());
                }

                s.drawMarks();

                if (s.getMarks().bClip) {
                    clipped = clipRegionDone(clipped);
                }
            }
        }
        return clipped;
    }

    private void tryDrawSeries(ISeries series, int valueIndex) {
        if ((series.getActive()) && (series.getZOrder() == this.getZOrder()) && (valueIndex < series.getCount())) {
            series.drawValue(valueIndex);
        }
    }

    protected boolean drawSeriesForward(int valueIndex) {
        return !chart.getParent().invertedRotation();
    }

    /**
     * Draws point valueIndex for this series and for every later series in the chart with the same
     * z-order. tryDrawSeries skips series that are inactive or have fewer points.
     */
    private void drawAllSeriesValue(int valueIndex) {

        int t, tt;

        // draw all other series of the same z-order
        // as the current one, if they have points
        // with the same absolute "x".
        t = this.chart.getSeriesIndexOf(this);
        tt = this.chart.getSeriesCount() - 1;

        if (valueIndex < this.getCount()) {
            // Series are traversed forward or backward depending on the chart rotation. An index
            // beyond this series' count always goes forward.
            if (drawSeriesForward(valueIndex)) {
                while (t <= tt) {
                    ISeries tmpS = this.chart.getSeries(t);
                    tryDrawSeries(tmpS, valueIndex);
                    t++;
                }
            } else {
                while (tt >= t) {
                    ISeries tmpS = this.chart.getSeries(tt);
                    tryDrawSeries(tmpS, valueIndex);
                    tt--;
                }
            }
        } else {
            while (t <= tt) {
                ISeries tmpS = this.chart.getSeries(t);
                tryDrawSeries(tmpS, valueIndex);
                t++;
            }
        }
    }

    /**
     * Returns true only for an active series with no earlier active series of the same z-order in
     * the chart list.
     */
    private boolean firstInZOrder() {
        boolean result = false;

        if (this.getActive()) {
            result = true;
            // analyze series list
            for (int t = 0; t < this.chart.getSeriesCount(); t++) {
                ISeries s = this.chart.getSeries(t);

                if (s == this) {
                    // there is not another series with same z-order
                    // before this one.
                    break;
                } else if (s.getActive() && (s.getZOrder() == this.getZOrder())) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Answers whether the series has any point with an assigned Z value.
     * @return <b>true</b> when this series has at least one point with an assigned Z value.
     */
    @Override
    public boolean getHasZValues() {
        return hasZValues;
    }

    /**
     * Returns true only when ApplyZOrder is on and another active series without Z values shares
     * this z-order. Only then is the interleaved 3D path used.
     */
    protected boolean moreSameZOrder() {
        boolean result = false;

        if (this.chart.getAspect().getApplyZOrder()) {
            for (int t = 0; t < this.chart.getSeriesCount(); t++) {
                ISeries s = this.chart.getSeries(t);
                if (s != this) {
                    if (s.getActive() && (s.getHasZValues() == false)) {
                        if (s.getZOrder() == this.getZOrder()) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    protected void draw() {
        if (this.chart.getToolCheckHidden() != null) {
            if (drawValuesForward()) {
                for (int t = this.firstVisible; t <= this.lastVisible; t++) {
                    this.chart.getToolCheckHidden().checkDrawHidden(this, t);
                }
            } else {
                for (int t = this.lastVisible; t >= this.firstVisible; t--) {
                    this.chart.getToolCheckHidden().checkDrawHidden(this, t);
                }
            }
        } else if (drawValuesForward()) {
            for (int t = this.firstVisible; t <= this.lastVisible; t++) {
                this.drawValue(t);
            }
        } else {
            for (int t = this.lastVisible; t >= this.firstVisible; t--) {
                this.drawValue(t);
            }
        }
    }

    /**
     * Series drawing lifecycle.
     */
    public void doBeforeDrawChart() {
    }

    /**
     * Paints the series on the chart area.
     */
    public void drawSeries() {

        /*
         * Multi-series drawing vars.
         */
        boolean clipped;
        int TT;
        int valueIndex;

        int firstDraw;
        int lastDraw;

        /*
         * -MultiSeries (3D)
         */

        // Multi-series, only 3D
        if ((this.chart.getAspect().getView3D()) && (moreSameZOrder())) {
            // In 3D, series that share a z-order are drawn point by point across all of them, so
            // that points at the same index interleave. Only the first active series in that
            // z-order does the work; the others do nothing here.
            if (this.firstInZOrder()) {
                clipped = false;

                if (this.chart.getAspect().getClipPoints()) {
                    clipped = clipRegionCreate(clipped, this.chart.getChartRect());
                }

                valueIndex = this.chart.getSeriesIndexOf(this);

                lastDraw = -1;
                TT = -1;

                // first calculate visible index bounds from all same z-order series
                while (valueIndex < this.chart.getSeriesCount()) {
                    Series s = (Series) this.chart.getSeries(valueIndex);
                    if (s.getActive()) {
                        if (s.getZOrder() == this.getZOrder()) {
                            s.calcFirstLastVisibleIndex();
                            if (s.getFirstVisible() != -1) {
                                if (lastDraw == -1) {
                                    lastDraw = s.getFirstVisible();
                                } else {
                                    lastDraw = Math.max(lastDraw, s.getFirstVisible());
                                }
                                if (TT == -1) {
                                    TT = s.getLastVisible();
                                } else {
                                    TT = Math.max(TT, s.getLastVisible());
                                }

                                s.doBeforeDrawValues();
                            }
                        }
                    }

                    valueIndex++;
                }

                // lastDraw stays -1 when none of the same-z-order series has a visible point, so
                // nothing is drawn.
                if (lastDraw != -1) {
                    if (drawValuesForward()) {
                        valueIndex = lastDraw;
                        while (valueIndex <= TT) {
                            drawAllSeriesValue(valueIndex);
                            valueIndex++;
                        }
                    } else {
                        valueIndex = TT;
                        while (valueIndex >= lastDraw) {
                            drawAllSeriesValue(valueIndex);
                            valueIndex--;
                        }
                    }
                }

                // Clipping must be released before marks are drawn, because marks may extend
                // outside the chart rectangle.
                clipped = clipRegionDone(clipped);

                valueIndex = 0;
                while (valueIndex < this.chart.getSeriesCount()) {
                    Series s = (Series) this.chart.getSeries(valueIndex);
                    if (s.getActive() && (s.getZOrder() == this.getZOrder()) && (s.getFirstVisible() != -1)) {
                        if (!s.getMarks().getOnTop()) {
                            clipped = drawMarksSeries(s, clipped);
                        }

                        s.doAfterDrawValues();
                    }

                    valueIndex++;
                }
            }
        } // Single Series
        else // if there aren't points to draw return immediately...
          // this is determined by visible points property
        {
            // In the single-series path, firstVisible of -1 means nothing is visible, and no paint
            // events are fired.
            calcFirstLastVisibleIndex();

            if (firstVisible != -1) {
                doBeforeDrawValues();

                clipped = false;

                // first, turn on clipping mode:
                if (this.useAxis) {
                    if (this.chart.getAspect().getClipPoints()) {
                        clipped = clipRegionCreate(clipped, this.chart.getChartRect());
                    }
                }

                draw();

                // (can't draw the marks with clipping still active)
                clipped = clipRegionDone(clipped);

                if (!getMarks().getOnTop()) {
                    clipped = drawMarksSeries(this, clipped);
                }

                doAfterDrawValues();
            }
        }
    }

    protected void setSeriesColor(Color color) {
        this.setColor(color);
    }

    /**
     * Called when the series requires showing some sample values or drawing the
     * sample Legend symbol.
     *
     * @return <i>true</i> when the series is not attached to the resources of
     * the chart and can use its own sample values.
     */
    protected boolean canAddRandomPoints() {
        return this.chart != null && this.chart.isDesignTime();
    }

    /**
     * Answers the data object attached to this series.
     *
     * @return Any Object (preferably Series, ArrayList or Array)
     */
    @Override
    public Object getDataSource() {
        return datasource;
    }

    /**
     * Sets the data object that provides the values of this series.
     *
     * @param value
     */
    @Override
    public void setDataSource(Object value) {

        // A previous SeriesSource is detached before the new one is attached, so one source never
        // feeds two series through this path.
        if (datasource != value) {
            if (datasource instanceof SeriesSource) {
                ((SeriesSource) datasource).setSeries(null);
            }

            datasource = value;

            if (datasource instanceof SeriesSource) {
                ((SeriesSource) datasource).setSeries(this);
            }

            // A function is kept only for series-type sources (a Series, a Series array or an
            // ArrayList), because functions compute from other series.
            if ((!(datasource instanceof Series)) && (!(datasource instanceof Series[])) && (!(datasource instanceof ArrayList))) {
                setFunction(null);
            }

            this.checkDataSource();
        }
    }

    /**
     * Adds points from the list of Double values.
     *
     * @param values
     */
    public void add(ArrayList values) {
        for (int t = 0; t < values.size(); t++) {
            add(((Double) values.get(t)).doubleValue());
        }
    }

    /**
     * Answers the values related to a specified index.
     *
     * @param index
     * @return
     */
    public ValueList getValueList(int index) {
        return valuesList.getValueList(index);
    }

    /**
     * Answers the ValueList with specified name. Returns null if not found.
     *
     * @param name
     * @return
     */
    @Override
    public ValueList getValueList(String name) {
        for (int t = 0; t < valuesList.size(); t++) {
            if (valuesList.getValueList(t).name.equals(name)) {
                return valuesList.getValueList(t);
            }
        }
        return null;
    }

    /**
     * Calculates the number of fields that are related to the specified list.
     *
     * @param list
     * @return
     */
    protected int getFields(ValueList list) {
        int result = 0;
        for (int t = 0; t < valuesList.size(); t++) {
            ValueList temp = valuesList.getValueList(t);
            if (temp.getDataMember().length() != 0) {
                result++;
                if (mandatory != temp) {
                }
            }
        }
        return result;
    }

    /**
     * Checks whether the series has a correct source series. If a series
     * depends on itself then an exception is raised.
     *
     * @param source
     * @throws ChartException
     */
    public void checkOtherSeries(Series source) throws ChartException {
        // Walks the source chain recursively and throws when this series appears in it, so a
        // series never feeds itself even indirectly.
        if (source == this) {
            throw new ChartException(Language.getString("CircularSeries"));
        }
        ArrayList al = source.dataSourceArray();
        if (al != null) {
            for (int t = 0; t < al.size(); t++) {
                ((Series) al.get(t)).checkOtherSeries(this);
            }
        }
    }

    private void fillFromDataSource() {
        // Fill all ValueList from different DataSource types:
        // 1) DataSource type Series:
        if (datasource instanceof Series) {
            ArrayList al = new ArrayList();
            al.add((Series) datasource);
            addValues(al);
        } // 2) DataSource type ArrayList:
        else if (datasource instanceof ArrayList) {
            ArrayList al = (ArrayList) datasource;
            // An ArrayList is used only when its first element is a Series. Any other list is
            // ignored.
            if ((al.size() > 0) && (al.get(0) instanceof Series)) {
                addValues(al);
            }
        } // 3) DataSource type Array of Series:
        else if (datasource instanceof Series[]) {
            Series[] asr = (Series[]) datasource;
            ArrayList al = new ArrayList();
            for (int t = 0; t < asr.length; t++) {
                al.add(asr[t]);
            }
            addValues(al);
        } // 4) DataSource SeriesSource
        else if (datasource instanceof SeriesSource) {
            ((SeriesSource) datasource).refreshData();
        } // 5) DataSource type SeriesDataSource
        else if (DataSeriesSource.tryRefreshData(this)) {
        } else {
        }

    }

    /**
     * Allows the series to update itself when the datasource is changed:
     *
     */
    @Override
    public void checkDataSource() {
        // Priority order: data source, then a function that needs no source, then sample values at
        // design time when data was not entered manually.
        if (datasource != null) {
            fillFromDataSource();
        } else if (function != null) {

            if (function.noSourceRequired) {
                this.beginUpdate();
                this.clear();
                function.addPoints(null);
                this.endUpdate();
            }
        } else if (!this.manualData) {
            if (canAddRandomPoints()) {
                this.fillSampleValues();
            }
        }
    }

    /**
     * Calculates the horizontal and vertical axis references.
     */
    protected void recalcGetAxis() {
        // default axis if undefined
        horizAxis = (chart != null) ? chart.getAxes().getBottom() : null;
        vertAxis = (chart != null) ? chart.getAxes().getLeft() : null;

        if (horizontalAxis == HorizontalAxis.TOP) {
            horizAxis = chart.getAxes().getTop();
        } else if (horizontalAxis == HorizontalAxis.CUSTOM) {
            if (customHorizAxis != null) {
                horizAxis = customHorizAxis;
            }
        }

        if (verticalAxis == VerticalAxis.RIGHT) {
            vertAxis = chart.getAxes().getRight();
        } else if (verticalAxis == VerticalAxis.CUSTOM) {
            if (customVertAxis != null) {
                vertAxis = customVertAxis;
            }
        }
    }

    private String getLanguageSpecificTitle() {
        String result;

        if (chart != null) {
            String aa = getDescription();
            // Lowercases only the first character, and then removes spaces, dots and ampersands.
            // An empty description would fail at charAt(0).
            char bb = aa.charAt(0);
            String cc;
            if (Character.isUpperCase(bb)) {
                cc = aa.substring(1);
                bb = Character.toLowerCase(bb);
                aa = bb + cc;
            }

            cc = aa.replace(" ", "");
            cc = cc.replace(".", "");
            cc = cc.replace("&", "");

            int num = 0;
            for (int t = 0; t < chart.getSeriesCount(); t++) {
                if (chart.getSeries(t).getClass() == this.getClass()) {
                    num++;
                }
            }
            result = cc + String.valueOf(num);
        } else {
            result = super.toString();
        }

        return result;
    }

    /**
     * Answers the unique color related to the series.
     * @return Series color.
     */
    protected Color getSeriesColor() {
        return getColor();
    }

    /**
     * Answers the unique color related to the series.
     *
     * @return Series color.
     */
    @Override
    public Color getColor() {
        return bBrush.getColor();
    }

    /**
     * Defines a unique color to the series.
     *
     * @param color the new series color.
     * @see Color
     */
    public void setColor(Color color) {
        bBrush.setColor(color);

        if (chart != null) {
            chart.broadcastEvent(this, SeriesEventStyle.CHANGECOLOR);
        }
    }

    /**
     * Answers whether the series is active or not.
     * @return <i>true</i> if the series is active and can paint itself.
     */
    @Override
    public boolean getActive() {
        return this.bActive;
    }

    /**
     * Specifies whether the series is active or not.
     * @param value <i>true</i> to set the series active.
     */
    @Override
    public void setActive(boolean value) {
        bActive = setBooleanProperty(bActive, value);

        if (chart != null) {
            chart.broadcastEvent(this, SeriesEventStyle.CHANGEACTIVE);
        }
    }

    /**
     * Internal use: Swaps the index position of the values specified.
     * @param valueIndex1 First value index to swap.
     * @param valueIndex2 Second value index to swap.
     */
    protected void swapValueIndex(int valueIndex1, int valueIndex2) {
        for (int t = 0; t < valuesList.size(); t++) {
            valuesList.getValueList(t).exchange(valueIndex1, valueIndex2);
        }

        if (iColors != null) {
            iColors.exchange(valueIndex1, valueIndex2);
        }

        if (sLabels != null) {
            sLabels.exchange(valueIndex1, valueIndex2);
        }
    }

    /**
     * Internal use. Returns a delegate for swapping values.
     * @return Delegate that will swap values.
     */
    @Override
    public Swapper getValueIndexSwapper() {
        return new Swapper() {
            @Override
            public final void swap(int index1, int index2) {
                swapValueIndex(index1, index2);
            }
        };
    }

    /**
     * Answers the description or name of the series.
     * @return Series title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Defines the name for this series.
     * @param value the series name.
     */
    public void setTitle(String value) {
        title = setStringProperty(title, value);

        if (chart != null) {
            chart.broadcastEvent(this, SeriesEventStyle.CHANGETITLE);
        }
    }

    /**
     * Series drawing lifecycle.
     */
    @Override
    public void onDisposing() {
    }

    /**
     * Assigns the chart reference to all the series points.
     * Called when series are added/removed to the chart.
     *
     * @param value Chart where this series is added or removed.
     */
    @Override
    public void setChart(IBaseChart value) {
        // Order matters here. The series is removed from the old chart before the base reference
        // changes, and added() runs only after the new chart holds the series, so axes, color and
        // title resolve against it.
        if (chart != value) {
            if (chart != null) {
                chart.removeSeries(this);
            }

            super.setChart(value);

            if (bBrush != null) {
                bBrush.setChart(chart);
            }

            if (chart != null) {
                chart.addSeries(this);
                added();
            }

            if (marks != null) {
                marks.iSeries = this;
                marks.setChart(chart);
                marks.getCallout().setChart(chart);
            }

            if (function != null) {
                function.setChart(chart);
            }

            if (chart != null) {
                chart.invalidate();
            }

            for (int t = 0; t < valuesList.size(); t++) {
                valuesList.getValueList(t).series = this;
                valuesList.getValueList(t).setChart(chart);
            }

        }
    }

    /**
     * The values of this series are assigned to the vertical axis.
     */
    protected void setHorizontal() {
        // swap values
        mandatory = vxValues;
        notMandatory = vyValues;

        yMandatory = false;
    }

    /**
     * Adds a new X-Y point using the X as DateTime value and a double Y value.
     * @param x a DateTime value.
     * @param y a double value.
     * @return Position of the point.
     */
    public int add(DateTime x, double y) {
        vxValues.dateTime = true;
        return add(x.toDouble(), y);
    }

    /**
     * Adds a new X-Y point using two DateTime coordinates.
     * @param x a DateTime value.
     * @param y a DateTime value.
     * @return Position of the point.
     */
    public int add(DateTime x, DateTime y) {
        vxValues.dateTime = true;
        vyValues.dateTime = true;
        return add(x.toDouble(), y.toDouble());
    }

    /**
     * Adds a new X-Y point using a DateTime and a double value.
     * @param x a DateTime value.
     * @param y a double value.
     * @param color the color of the point.
     * @return Position of the point.
     * @see Color
     */
    public int add(DateTime x, double y, Color color) {
        vxValues.dateTime = true;
        return add(x.toDouble(), y, color);
    }

    /**
     * Adds a new X-Y point using a DateTime and a double value.
     * @param x a DateTime value.
     * @param y a double value.
     * @param labelText the text to show in the point Label.
     * @return Position of the point.
     */
    public int add(DateTime x, double y, String labelText) {
        vxValues.dateTime = true;
        return add(x.toDouble(), y, labelText);
    }

    /**
     * A point whose color is TRANSPARENT is what isNull treats as null.
     */
    public int addNullXY(double x, double y) {
        return add(x, y, Color.TRANSPARENT);
    }

    /**
     * Adds a new X-Y point using the default null value.
     * @return Position of the point.
     */
    public int addNull() {
        return add();
    }

    /**
     * Adds a new X-Y point using the default null value.
     * @return Position of the point.
     */
    public int add() {
        // A null point stores the default null value, and TRANSPARENT marks it as null.
        return add(getDefaultNullValue(), Color.TRANSPARENT);
    }

    /**
     * Adds a new point to the series using only the Y value. It automatically
     * assigns the X value as the total number of current points plus 1.
     * @param y point Y coordinate.
     * @return Position of the point.
     */
    public int add(int y) {
        // With Y mandatory, the X value is the current count, so points get X = 0,1,2,… The roles
        // swap for horizontal series.
        if (yMandatory) {
            return add(getCount(), (double) y);
        } else {
            return add(y, (double) getCount());
        }
    }

    /**
     * Adds a new point to the series using only the Y value. The X value is
     * automatically assigned the total number of points plus 1..
     * @param y point Y coordinate.
     * @return Position of the point.
     */
    @Override
    public int add(double y) {
        if (yMandatory) {
            return add(getCount(), y);
        } else {
            return add(y, (double) getCount());
        }
    }

    /**
     * Adds a new point to the series using only the Y value. The X value is
     * automatically assigned the total number of points plus 1..
     * @param y point Y coordinate.
     * @return Position of the point.
     */
    public int add(float y) {
        return add((double) y);
    }

    /**
     * Adds a new point to the series using only the Y value. The X value is
     * automatically assigned the total number of points plus 1..
     * @param y point Y coordinate.
     * @param labelText the text to show in the point Label.
     * @return Position of the point.
     */
    public int add(double y, String labelText) {
        if (yMandatory) {
            return add(getCount(), y, labelText);
        } else {
            return add(y, (double) getCount(), labelText);
        }
    }

    /**
     * Adds a new point to the series.
     * @param x the X value of the point.
     * @param y the Y value of the point.
     * @return Position of the point.
     */
    @Override
    public int add(double x, double y) {
        // addChartValue returns the index the X value lands at, which may be an insert position
        // when the list is ordered. Y and every extra value list must be inserted at that same
        // index so all lists stay aligned.
        int c = 2;
        int result = vxValues.addChartValue(x);
        vyValues.insertChartValue(result, y);

        c = valuesList.size();
        if (c > 2) {
            int i;
            for (i = 2; i < c; i++) {
                ValueList vl = valuesList.getValueList(i);
                // Extra value lists receive their pending tempValue, so callers set tempValue
                // before calling add.
                vl.insertChartValue(result, vl.tempValue);
            }
        }

        // While beginUpdate is active, invalidation is deferred to the final endUpdate.
        if (updating == 0) {
            this.invalidate();
        }
        return result;
    }

    /**
     * Adds a new point to the series.
     * @param point a Point object.
     * @return Position of the point.
     */
    public int add(Point.Double point) {
        return add(point.x, point.y);
    }

    /**
     * Adds a new point to the series.
     * @param x the X value of the point.
     * @param y the Y value of the point.
     * @param labelText the text to show in the point Label.
     * @return Position of the point.
     */
    @Override
    public int add(double x, double y, String labelText) {
        return add(x, y, labelText, Color.EMPTY);
    }

    /**
     * Adds a new point to the series, specifying its X and Y values.
     * @param x
     * @param y
     * @param labelText
     * @param color
     * @return
     */
    public int add(double x, double y, String labelText, Color color) {
        // A label is appended at the end of the label list when X is unordered, even when it is
        // empty. When X is ordered, only a non-empty label is inserted at the sorted index.
        int result = add(x, y);

        if (!color.isEmpty()) {
            this.getColors().add(result, color);
        }

        if (labelText != null) {
            if (this.getXValues().getOrder() == ValueListOrder.NONE) {
                this.getLabels().setString(this.getLabels().size(), labelText);
            } else if (!(labelText.length() == 0)) {
                this.getLabels().insert(result, labelText);
            }
        }

        return result;
    }

    /**
     * Adds a new X-Y point, provided as a DateTime value.
     * @param x a DateTime value.
     * @param y a double value.
     * @param labelText the point label to show.
     * @param color the color of the point.
     * @return Position of the point.
     * @see Color
     */
    public int add(DateTime x, double y, String labelText, Color color) {
        vxValues.dateTime = true;

        return add(x.toDouble(), y, labelText, color);
    }

    /**
     * Adds a new X-Y point to the series.
     *
     * @param x
     * @param y
     * @param color
     * @return Position of the point.
     */
    public int add(double x, double y, Color color) {
        return add(x, y, "", color);
    }

    /**
     * Adds a point to the series, specifying its label and color.
     * @param y point Y coordinate.
     * @param labelText the point label to show.
     * @param color the color of the point.
     * @return Position of the point.
     * @see Color
     */
    public int add(double y, String labelText, Color color) {
        if (yMandatory) {
            return add(getCount(), y, labelText, color);
        } else {
            return add(y, (double) getCount(), labelText, color);
        }
    }

    /**
     * Adds a point to the series, specifying its color.
     * @param y point Y coordinate.
     * @param color the color of the point.
     * @return Position of the point.
     * @see Color
     */
    public int add(double y, Color color) {
        if (yMandatory) {
            return add(getCount(), y, color);
        } else {
            return add(y, (double) getCount(), color);
        }
    }

    /**
     * Adds a new point to the series using only the text as the Y value.
     * @param labelText the text to show as the Y value.
     * @return Position of the point.
     */
    public int add(String labelText) {
        return add(getDefaultNullValue(), labelText, Color.TRANSPARENT);
    }

    /**
     *
     * @param source the Series object the points will be copied from.
     */
    public void add(Series source) {
        addValuesFrom(source);
    }

    protected double[] convertArray(ArrayList list, int sze) {
        double[] result = new double[sze];
        Double[] da = (Double[]) list.toArray(new Double[0]);
        for (int t = 0; t < Math.min(da.length, sze); t++) {
            result[t] = ((Double) da[t]).doubleValue();
        }
        return result;
    }

    /**
     * Copies the values specified into the Series. They replace any previously
     * added point.
     * @param x the horizontal coodinates.
     * @param y the vertical coordinates.
     */
    public void add(ArrayList x, ArrayList y) {
        // The count is taken from y, and both arrays replace any existing points. x is expected to
        // hold at least as many elements as y.
        int sze = y.size();

        this.getXValues().count = sze;
        this.getXValues().value = convertArray(x, sze);

        this.getYValues().count = sze;
        this.getYValues().value = convertArray(y, sze);

        this.getXValues().statsOk = false;
        this.getYValues().statsOk = false;

        invalidate();
    }

    /**
     * Assigns the X and Y arrays as the values of the series.
     * It replaces any previously added point.
     *
     * @param x an array of X values.
     * @param y an array of Y values.
     */
    public void add(double[] x, double[] y) {
        add(x, y, false);
    }

    /**
     * Appends X and Y values to the current points.
     * @param x an array of horizontal coodinates of the points.
     * @param y an array of double coordinates of the points.
     * @param append whether previous values should be replaced or not. Default value is false.
     */
    public void add(double[] x, double[] y, boolean append) {
        int totalAdd = y.length;

        if (append) {
            int oldXCount = this.getXValues().count;
            double[] newX = new double[oldXCount + totalAdd];
            System.arraycopy(this.getXValues().value, 0, newX, 0, oldXCount);
            System.arraycopy(x, 0, newX, oldXCount, totalAdd);
            this.getXValues().value = newX;
            int oldYCount = this.getYValues().count;
            double[] newY = new double[oldYCount + totalAdd];
            System.arraycopy(this.getYValues().value, 0, newY, 0, oldYCount);
            System.arraycopy(y, 0, newY, oldYCount, totalAdd);
            this.getYValues().value = newY;

            this.getXValues().count += totalAdd;
            this.getYValues().count += totalAdd;
        } else {
            this.getXValues().count = totalAdd;
            this.getXValues().value = x;
            this.getYValues().count = totalAdd;
            this.getYValues().value = y;
        }

        this.getXValues().statsOk = false;
        this.getYValues().statsOk = false;

        // Any Y value equal to the default null value becomes a null point.
        for (int t = 0; t < getYValues().count; t++) {
            if (getYValues().value[t] == getDefaultNullValue()) {
                setNull(t);
            }
        }

        this.invalidate();
    }

    /**
     * Adds an array of points.
     * @param y an array of double coordinates of the points.
     */
    public void add(double[] y) {
        for (int t = 0; t < y.length; t++) {
            add(y[t]);
        }
    }

    /**
     * Adds an array of points.
     * @param y an array of Float coordinates of the values.
     */
    public void add(float[] y) {
        for (int t = 0; t < y.length; t++) {
            add(y[t]);
        }
    }

    /**
     * Adds an array of points.
     * @param y an array of int coordinates of the values.
     */
    public void add(int[] y) {
        for (int t = 0; t < y.length; t++) {
            add(y[t]);
        }
    }

    /**
     *  Answers whether there are listeners for MouseClick events.
     * @return <b>true</b> when there are listeners registered for MouseClick events.
     */
    public boolean hasClickEvents() {
        return hasListenersOf(SeriesMouseListener.class);
    }

    /**
     *  Checks the details of a mouse click event.
     * @param current the cursor that was used previous to the event.
     * @param x the horizontal position of the mouse pointer.
     * @param y the vertical position of the mouse pointer.
     * @return is true if the mouse has clicked the series.
     */
    public MouseClicked checkMouse(Cursor current, int x, int y) {
        MouseClicked result = new MouseClicked(current, false);

        // Hit testing runs only when a custom cursor or a mouse listener exists. isMouseInside
        // makes entered and exited fire once for each transition.
        if (this.getCursor() != Cursor.DEFAULT || hasListenersOf(SeriesMouseListener.class)) {
            int idx = this.clicked(x, y);

            if (idx != -1) {
                if (this.getCursor() != Cursor.DEFAULT) {
                    result.cursor = this.getCursor();
                }

                if (!isMouseInside) {
                    isMouseInside = true;
                    fireSeriesMouseEvent(new SeriesMouseEvent(this, 982383863, -1, new Point(x, y)));
                }
                result.clicked = true;
            } else {
                if (isMouseInside) {
                    isMouseInside = false;
                    fireSeriesMouseEvent(new SeriesMouseEvent(this, 982383864, -1, new Point(x, y)));
                }
            }
        }
        return result;
    }

    /**
     * Internal use. Checks the series because a point has been added or changed.
     */
    public void checkOrder() {
        // After sorting, a non-mandatory list with no value source is renumbered as a sequence.
        if (this.mandatory.getOrder() != ValueListOrder.NONE) {
            // sort mandatory
            mandatory.sort();

            // just erase custom notmandatory (ascending/descending):
            if (notMandatory.valueSource.length() == 0) {
                notMandatory.fillSequence();
            }

            this.repaint();
        }
    }

    /**
     * Clears the series points.
     */
    @Override
    public void clear() {
        clearLists();
        if (updating == 0) {
            this.invalidate();
        }
    }

    protected void clearLists() {
        for (int t = 0; t < valuesList.size(); t++) {
            valuesList.getValueList(t).clear();
        }

        if (sLabels != null) {
            sLabels.clear();
        }

        if (iColors != null) {
            iColors.clear();
        }

        if (marks != null) {
            marks.clear();
        }
    }

    /**
     * Internal use. Answers the index of the point being clicked by the mouse
     * cursor.
     * @param p a Point object.
     * @return index of the clicked point or -1 if there was not such a point.
     */
    public int clicked(Point p) {
        return this.clicked(p.x, p.y);
    }

    /**
     * Internal use. Answers the index of the point being clicked by the mouse
     * cursor.
     * @param x the screen x position of the pointer.
     * @param y the screen y position of the pointer.
     * @return index of the clicked point or -1 if there was not such a point.
     */
    @Override
    public int clicked(int x, int y) {
        return -1;
    }

    /**
     * Answers the total number of points in the series.
     * @return the total number of points in the series.
     */
    @Override
    public int getCount() {
        return mandatory.count;
    }

    /**
     * Deletes a point from the series.
     * @param valueIndex index of the point to delete.
     */
    public void delete(int valueIndex) {
        // Every value list loses the point. Labels, colors and marks lose it only when they are
        // long enough to contain that index.
        for (int t = 0; t < valuesList.size(); t++) {
            valuesList.getValueList(t).removeAt(valueIndex);
        }

        if (sLabels != null) {
            if (sLabels.size() > valueIndex) {
                sLabels.remove(valueIndex);
            }
        }

        if (iColors != null) {
            if (iColors.size() > valueIndex) {
                iColors.remove(valueIndex);
            }
        }

        if (marks != null) {
            if (marks.getPositions().size() > valueIndex) {
                marks.getPositions().remove(valueIndex);
            }
            if (marks.getItems().size() > valueIndex) {
                marks.getItems().remove(valueIndex);
            }
        }

        if (updating == 0) {
            this.invalidate();
        }
    }

    public void delete(int valueIndex, int count, boolean modifyNotMandatory) {

        for (int t = 0; t < valuesList.size(); t++) {
            valuesList.getValueList(t).removeRange(valueIndex, count);
        }

        if (sLabels != null) {
            if (sLabels.size() > (valueIndex + count - 1)) {
                sLabels.removeRange(valueIndex, count);
            }
        }

        if (iColors != null) {
            if (iColors.getCount() > (valueIndex + count - 1)) {
                iColors.removeRange(valueIndex, count);
            }
        }

        if (marks != null) {
            if (marks.getPositions().size() > (valueIndex + count - 1)) {
                marks.getPositions().removeRange(valueIndex, count);
            }
        }

        if (modifyNotMandatory) {
            notMandatory.fillSequence();
        }

        if (updating == 0) {
            this.invalidate();
        }
    }

    /**
     * Deletes a specified number of points from the series.
     * @param valueIndex first point index to delete.
     * @param count number of points to delete.
     */
    public void delete(int valueIndex, int count) {
        delete(valueIndex, count, false);
    }

    /**
     * Internal use. Calculates the bounds for sample values.
     * @param totalValues
     * @return
     */
    protected SeriesRandom randomBounds(int totalValues) {
        SeriesRandom result = new SeriesRandom();

        result.MinY = 0.0;
        double MaxY = 1000.0;

        double MinX;
        double MaxX;

        // Sample bounds follow the existing values on the chart when there are any. Equal minimum
        // and maximum are widened so the range never collapses.
        if ((chart != null) && (chart.getMaxValuesCount() > 0)) {
            result.MinY = chart.getMinYValue(vertAxis);
            MaxY = chart.getMaxYValue(vertAxis);

            if (MaxY == result.MinY) {
                if (MaxY == 0.0) {
                    MaxY = 1000.0;
                } else {
                    MaxY = 2 * result.MinY;
                }
            }

            MinX = chart.getMinXValue(horizAxis);
            MaxX = chart.getMaxXValue(horizAxis);

            if (MaxX == MinX) {
                if (MaxX == 0.0) {
                    MaxX = totalValues;
                } else {
                    MaxX = 2 * MinX;
                }
            }

            if (!yMandatory) {
                // swap
                double tmp = result.MinY;
                result.MinY = MinX;
                MinX = tmp;
                tmp = MaxX;
                MaxX = MaxY;
                MaxY = tmp;
            }
        } else {
            if (vxValues.getDateTime()) {
                MinX = DateTime.getNow().toDouble();
                MaxX = MinX + totalValues - 1;
            } else {
                MinX = 0.0;
                MaxX = totalValues - 1;
            }
        }

        if (Utils.compareDoubles(Double.NEGATIVE_INFINITY, result.MinY) == 0) {
            result.MinY = 0;
        }

        if (Utils.compareDoubles(Double.NEGATIVE_INFINITY, MinX) == 0) {
            MinX = 0;
        }

        if (Utils.compareDoubles(Double.NEGATIVE_INFINITY, MaxX) == 0) {
            MaxX = 0;
        }
        if (Utils.compareDoubles(Double.NEGATIVE_INFINITY, MaxY) == 0) {
            MaxY = 0;
        }

        result.StepX = MaxX - MinX;

        // Avoid division by zero or negative...
        if (totalValues > 1) {
            result.StepX = result.StepX / (double) (totalValues - 1);
        }

        result.DifY = MaxY - result.MinY;
        // DifY is clamped to the int range because it later feeds an int rounding.
        if (result.DifY > Integer.MAX_VALUE) {
            result.DifY = Integer.MAX_VALUE;
        } else if (result.DifY < -Integer.MAX_VALUE) {
            result.DifY = -Integer.MAX_VALUE;
        }

        result.tmpY = result.MinY + result.DifY * result.Random();
        result.tmpX = MinX;

        return result;
    }

    /**
     * Answers the default number of points.
     * @return the default number of points to be shown when adding sample values.
     */
    public int getNumSampleValues() {
        return numSampleValues();
    }

    /**
     * Internal use. Calculates the number of sample values to add into this series.
     * @return
     */
    protected int numSampleValues() {
        return 25;
    }

    /**
     * Internal use. Generates sample points.
     * @param totalToAdd 
     */
    protected void addSampleValues(int totalToAdd) {
        SeriesRandom rand = randomBounds(totalToAdd);
        int t;

        int sq = Utils.round(rand.DifY * 0.25);

        for (t = 1; t <= totalToAdd; t++) {
            // Each sample drifts from the previous one by up to a quarter of the range, and the
            // absolute value keeps it non-negative.
            rand.tmpY = (int) Math.abs(rand.tmpY + sq * rand.Random() - sq / 2);

            if (yMandatory) {
                add(rand.tmpX, rand.tmpY);
            } else {
                add(rand.tmpY, rand.tmpX);
            }
            rand.tmpX += rand.StepX;
        }
    }

    /**
     * Fills the points with the the default number of points.
     */
    public void fillSampleValues() {
        fillSampleValues(getNumSampleValues());
    }

    /**
     * Fills the points with the number specified.
     * @param numValues number of points.
     */
    public void fillSampleValues(int numValues) {
        // 0 means use iNumSampleValues, or the class default when that is not positive.
        if (numValues == 0) {
            numValues = iNumSampleValues;
            if (numValues <= 0) {
                numValues = getNumSampleValues();
            }
        }

        clear();

        // Sample points are added inside an update block, so only one refresh follows.
        beginUpdate();
        try {
            addSampleValues(numValues);
            checkOrder();
        } finally {
            endUpdate();
        }

        // Generated data is not manual, so later checkDataSource calls may regenerate it.
        manualData = false;
    }

    /**
     * Answers whether the point value at the specified index is null (color = clrTransparent).
     * @param valueIndex the index of the point.
     * @return <b>true</b> if the point is null.
     */
    @Override
    public boolean isNull(int valueIndex) {
        // A point is null only when its stored color is TRANSPARENT. An index beyond the color
        // list is never null.
        return (valueIndex >= 0 && iColors != null && iColors.getCount() > valueIndex) && (iColors.getColor(valueIndex) == Color.TRANSPARENT);
    }

    /**
     * Internal use. Determines if the current series is a valid source for the specified series.
     * @param source the possible series source to the current series.
     * @return <br>true</br> if source is a correct value source for the current series.
     */
    public boolean isValidSourceOf(Series source) {
        return this != source;
    }

    protected boolean isValidSeriesSource(Series source) {
        return true;
    }

    /**
     * Answers the function that is operating on this series.
     * @return the function that is operating on this series.
     */
    public Function getFunction() {
        return function;
    }

    /**
     * Assigns the current function that will be executed on this series.
     * @param value the function that will be applied to this series to calculate values.
     */
    @Override
    public void setFunction(Function value) {
        // Assigning a function links it to this series and refills the points immediately.
        if (function != value) {
            function = value;

            if (function != null) {
                function.setSeries(this);
            }

            this.checkDataSource();
        }
    }

    /**
     * Answers the depth of the series.
     * @return the depth of the series.
     */
    public int getDepth() {
        return depth;
    }

    /**
     * @param value
     */
    public void setDepth(int value) {
        depth = setIntegerProperty(depth, value);
    }

    /**
     * Answers the Z position of the series.
     * @return the Z position of the series. If AUTOZORDER, the Z position is automatic and sequential.
     */
    @Override
    public int getZOrder() {
        // An explicit z-order wins. With AUTOZORDER the value computed by calcZOrder is used.
        return (zOrder == AUTOZORDER) ? iZOrder : zOrder;
    }

    /**
     * Sets the Z position of the series.
     * @param value the Z position, or AUTOZORDER for automatic.
     */
    public void setZOrder(int value) {
        zOrder = setIntegerProperty(zOrder, value);
        // Resetting to AUTOZORDER sets iZOrder to 0 until calcZOrder runs again.
        iZOrder = (zOrder == AUTOZORDER) ? 0 : zOrder;
    }

    /**
     * Answers whether the series leyend is currently displayed or not.
     * @return whether the series leyend is currently displayed or not.
     */
    @Override
    public boolean getShowInLegend() {
        return showInLegend;
    }

    /**
     * Defines whether the series is shown in the legend.
     * @param value true to show this series in the legend.
     */
    public void setShowInLegend(boolean value) {
        showInLegend = setBooleanProperty(showInLegend, value);
    }

    /**
     * Answers the index of the first visible point.
     * @return the index of the first visible point.
     */
    @Override
    public int getFirstVisible() {
        return firstVisible;
    }

    /**
     * Returns the first visible point, considering also the drawing order (from
     * low to high value or reverse when the ascending axis is inverted...)
     * That is the point that would be drawn first, depending also on whether
     * the chart has a horizontal rotation (or when the axis is inverted) and
     * the chart axis inverted propery.
     *
     * @return
     */
    public int firstDisplayed() {
        return (drawValuesForward()) ? firstVisible : lastVisible;
    }

    /**
     * Answers the last visible point, considering also the drawing order (from
     * low to high value or reverse when the ascending axis is inverted...)
     * That is the point that would be drawn last, depending also on whether
     * the chart has a horizontal rotation (or when the axis is inverted) and
     * the chart axis inverted propery.
     *
     * @return
     */
    public int lastDisplayed() {
        return (drawValuesForward()) ? lastVisible : firstVisible;
    }

    /**
     * Answers the index of the last visible point.
     * @return the index of the last visible point.
     */
    @Override
    public int getLastVisible() {
        return lastVisible;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Assigns a custom cursor to use when the user moves the mouse pointer over a point.
     * @param value the custom cursor to use.
     * @see Cursor
     */
    public void setCursor(Cursor value) {
        cursor = value;
    }

    /**
     * Answers the series marks associated to this series.
     * @return
     */
    @Override
    public SeriesMarks getMarks() {
        if (marks == null) {
            marks = new SeriesMarks(this);
            marks.zPosition = this.middleZ;
        }
        return marks;
    }

    /**
     * When Y is mandatory, the order follows the horizontal axis inversion, flipped again by an
     * inverted chart rotation. Otherwise it follows only the vertical axis inversion.
     */
    public boolean drawValuesForward() {
        boolean result;

        // horizAxis and chart must be set before this is called. A series with no chart has null
        // axes.
        if (mandatory == vyValues) {
            boolean b = !horizAxis.getInverted();

            if (chart.getParent().invertedRotation()) {
                result = b == false;
            } else {
                result = b;
            }
        } else {
            result = vertAxis.getInverted() == false;
        }

        return result;
    }

    /**
     * This method draws a specified point.
     * @param valueIndex the index of the point to be drawn.
     */
    @Override
    public void drawValue(int valueIndex) {
    }

    public void drawHiddenValue(int valueIndex, PointDouble point, int size, Axis axis) {
    }

    /**
     * Internal use. Translates an index position in the leyend control to the corresponding point index in this series.
     * @param leyendIndex the index position of a point in the leyend.
     * @return the equivalent index in this Series.
     */
    @Override
    public int legendToValueIndex(int leyendIndex) {
        return leyendIndex;
    }

    public void setNull(int valueIndex) {
        this.getColors().setColor(valueIndex, Color.TRANSPARENT);
    }

    public void setNull(int valueIndex, boolean validate) {
        this.getColors().setColor(valueIndex, validate ? Color.TRANSPARENT : Color.EMPTY);
    }

    public void createSubGallery(Gallery gallery) {
        gallery.createSubChart(Language.getString("Normal"));
    }

    @Override
    public void setSubGallery(int index) {
    }

    protected void setValueList(ValueList value, ValueList tmp) {
        value.assign(tmp);
        this.repaint();
    }

    public int calcXSizeValue(double sizeValue) {

        return this.horizAxis.calcSizeValue(sizeValue);
    }

    public int calcYSizeValue(double sizeValue) {
        return this.vertAxis.calcSizeValue(sizeValue);
    }

    private String calcXValue(int valueIndex) {
        String result;

        if (horizAxis != null) {
            result = this.horizAxis.getLabels().labelValue(this.vxValues.value[valueIndex]);
        } else {
            result = formatValue(this.vxValues.value[valueIndex]);
        }
        return result;
    }

    @Override
    public String toString() {
        String result = "";

        if (title == null) {
            result = "";
        } else {
            result = title;
        }

        if (result.length() == 0) {
            if (chart != null) {
                result = Language.getString("Series") + Integer.toString(chart.getSeriesIndexOf(this));
            } else {
                result = super.toString();
            }
        }

        return result;
    }

    /*  added for the editor, to get the unique, not editable, name or title */
    public String titleOrName() {
        return this.toString();
    }

    /**
     * Converts the specified value into a string representation using the current chart format settings for total and percentage formatting.
     *
     *
     * @param value double value
     * @return represents the value in string form.
     */
    private String valueToStr(double value) {
        String result;
        if (mandatory.getDateTime()) {
            // Date-time values below 1 carry no whole day, so only the time is shown.
            if (value < 1) {
                result = new DateTime(value).toShortTimeString();
            } else {
                result = new DateTime(value).toShortDateString();
            }

        } else {
            result = formatValue(value);
        }
        return result;
    }

    /**
     * Calculates a value as a percentage of the total value of the series.
     *
     *
     * @param value double
     * @return percentage of a total value as a string.
     */
    @Override
    public String calcPercentSt(double value) {
        // A zero absolute total returns 100 rather than dividing by zero. For example, 25 of a
        // total of 200 gives 12.5.
        double tot = mandatory.getTotalABS() != 0 ? 100 * value / mandatory.getTotalABS() : 100;
        return this.percentDecimal.format(tot);
    }

    /**
     * Returns a string with a custom the text used in the legend for every
     * point.
     *
     * @param valueListIndex the index to the values near which the legend is displayed.
     * @param legendStyle choose whether the legend is just a label or a value in the
     * specified range.
     * @return the string to use as the legend.
     */
    @Override
    public String getLegendString(int valueListIndex, LegendTextStyle legendStyle) {
        String result;
        int lIndex = legendToValueIndex(valueListIndex);

        String theValueText = ((sLabels == null) ? "" : sLabels.getString(lIndex));

        if (legendStyle == LegendTextStyle.PLAIN) {
            result = theValueText;
        } else {
            // get center value
            double theValue = getMarkValue(lIndex);

            if (legendStyle == LegendTextStyle.LEFTVALUE) {
                if (theValueText.length() != 0) {
                    theValueText = Language.columnSeparator + theValueText;
                }
                result = valueToStr(theValue) + theValueText;
            } else if (legendStyle == LegendTextStyle.RIGHTVALUE) {
                if (theValueText.length() != 0) {
                    theValueText = theValueText + Language.columnSeparator;
                }

                result = theValueText + valueToStr(theValue);
            } else if (legendStyle == LegendTextStyle.LEFTPERCENT) {
                if (theValueText.length() != 0) {
                    theValueText = Language.columnSeparator + theValueText;

                }
                result = calcPercentSt(theValue) + theValueText;
            } else if (legendStyle == LegendTextStyle.RIGHTPERCENT) {
                if (theValueText.length() != 0) {
                    theValueText = theValueText + Language.columnSeparator;
                }
                result = theValueText + calcPercentSt(theValue);
            } else if (legendStyle == LegendTextStyle.XVALUE) {
                result = calcXValue(lIndex);
            } else if (legendStyle == LegendTextStyle.VALUE) {
                result = valueToStr(theValue);
            } else if (legendStyle == LegendTextStyle.PERCENT) {
                result = calcPercentSt(theValue);
            } else if (legendStyle == LegendTextStyle.XANDVALUE) {
                result = calcXValue(lIndex) + Language.columnSeparator + valueToStr(theValue);
            } else if (legendStyle == LegendTextStyle.XANDPERCENT) {
                result = calcXValue(lIndex) + Language.columnSeparator + calcPercentSt(theValue);
            } else {
                result = theValueText;
            }

        }
        return result;
    }

    public double getMaxXValue() {
        return vxValues.getMaximum();
    }

    public double getMaxYValue() {
        return vyValues.getMaximum();
    }

    public double getMinXValue() {
        return vxValues.getMinimum();
    }

    public double getMinYValue() {
        return vyValues.getMinimum();
    }

    /**
     * Returns the maximum value Zof this series.
     * @return maximum value Zof this series.
     */
    @Override
    public double getMaxZValue() {
        return getZOrder();
    }

    /**
     * Returns the minimum value Zof this series.
     * @return the minimum value Zof this series.
     */
    @Override
    public double getMinZValue() {
        return getZOrder();
    }

    /**
     * Answers whether the values are assigned to the vertical or horizontal axis.
     * @return true if the series values are assigned to its vertical axis. 
     */
    @Override
    public boolean getYMandatory() {
        return yMandatory;
    }

    public ChartBrush getBrush() {
        return bBrush;
    }
}
