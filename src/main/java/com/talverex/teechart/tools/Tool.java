/*
 * Base type for chart tools. A tool joins its chart's tool collection when it is built, keeps a
 * listener list, and offers fire methods that notify listeners of clicks, drags, resizes, changes
 * and active-state switches. setChart moves the tool from one chart's collection to another and
 * rebinds its pen and brush. The listener list is transient and is rebuilt by readResolve, which
 * the constructor also calls, so the list exists for both new and deserialized tools.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Cursor;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.events.ChangeEvent;
import com.talverex.teechart.events.ChangeListener;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.events.DragListener;
import com.talverex.teechart.events.EventListenerList;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.events.MouseMoveListener;
import com.talverex.teechart.events.SizeListener;
import com.talverex.teechart.events.ToolMouseListener;
import com.talverex.teechart.events.Utils;
import com.talverex.teechart.styles.ISeries;

import java.net.URL;
import java.util.EventListener;

public class Tool extends TeeBase {
    public static int clickTolerance = 3;

    public interface ToolListener extends EventListener
    {
    	void toolActiveChanged();
    }

    protected ChartPen pPen = null;
    protected ChartBrush bBrush = null;
    private boolean active = true;

    protected transient EventListenerList listenerList;

	protected Object readResolve() {
		listenerList = new EventListenerList();
		return this;
    }

    /**
     * The tool joins chart.getTools() before readResolve creates the listener list, so nothing
     * reached from that add can fire events yet.
     */
    protected Tool(IBaseChart chart) {
        super(chart);
        if (this.chart != null) this.chart.getTools().add(this);
    	readResolve();
    }

    protected Tool() {
        this((IBaseChart) null);
    }

    public String toString() {
        return getDescription();
    }

    public void addMouseMotionListener(MouseMoveListener listener) {
        listenerList.add(MouseMoveListener.class, listener);
    }

    public void removeMouseMotionListener(MouseMoveListener listener) {
        listenerList.remove(MouseMoveListener.class, listener);
    }

    public void addToolListener(ToolListener listener) {
    	listenerList.add(ToolListener.class, listener);
    }
    
    public void removeToolListener(ToolListener listener) {
    	listenerList.remove(ToolListener.class, listener);
    }
    
    protected void fireMouse(final FrameworkMouseEvent e) {
    	Utils.handleMouseEvents(listenerList.getListenerList(), e);
    }
                
	/**
	 * The listener array holds pairs of registered class and listener, and the loop walks the
	 * pairs from the end toward the start. Here an entry matches when its class is ChangeListener
	 * or a supertype of it, while the other fire methods need the exact class.
	 */
	protected void fireChanged(final ChangeEvent e) {
	    final Object[] listeners;
	    listeners = listenerList.getListenerList();
	    for (int i = listeners.length-2; i>=0; i-=2) {
	    	if (((Class) listeners[i]).isAssignableFrom(ChangeListener.class)) {
	    		((ChangeListener)listeners[i+1]).stateChanged(e);
	    	}
	    }
	}
	
	protected void fireClicked(final FrameworkMouseEvent e) {
		    final Object[] listeners;
		    listeners = listenerList.getListenerList();
		    for (int i = listeners.length-2; i>=0; i-=2) {
		    	if (listeners[i] == ToolMouseListener.class) {
		    		((ToolMouseListener)listeners[i+1]).toolClicked(e);
		    	}
		    }
	}
  
	protected void fireDragged(final ChangeEvent e) {
	    final Object[] listeners;
	    listeners = listenerList.getListenerList();
	    for (int i = listeners.length-2; i>=0; i-=2) {
	    	if (listeners[i] == DragListener.class) {
	    		((DragListener)listeners[i+1]).dragFinished(e);
	    	}
	    }
	}
	
	protected void fireDragging(final ChangeEvent e) {
	    final Object[] listeners;
	    listeners = listenerList.getListenerList();
	    for (int i = listeners.length-2; i>=0; i-=2) {
	    	if (listeners[i] == DragListener.class) {
	    		((DragListener)listeners[i+1]).dragMoving(e);
	    	}
	    }
	}
	
	protected void fireResized(final ChangeEvent e) {
	    final Object[] listeners;
	    listeners = listenerList.getListenerList();
	    for (int i = listeners.length-2; i>=0; i-=2) {
	    	if (listeners[i] == SizeListener.class) {
	    		((SizeListener)listeners[i+1]).sizeChanged(e);
	    	}
	    }
	}
	
	protected void fireActiveChanged(final ChangeEvent e) {
	    final Object[] listeners;
	    listeners = listenerList.getListenerList();
	    for (int i = listeners.length-2; i>=0; i-=2) {
	    	if (listeners[i] == ToolListener.class) {
	    		((ToolListener)listeners[i+1]).toolActiveChanged();
	    	}
	    }
	}
	
    /**
     * The active-changed event fires on every call, even when value equals the current state.
     */
    public void setActive(boolean value) {
		active = setBooleanProperty(active, value);
		fireActiveChanged(new ChangeEvent(this));
    }
	
	public boolean getActive() {
		return active;
	}
		
	/**
	 * A tool is only moved when the chart actually differs. It leaves the old collection, joins
	 * the new one unless InternalUse is set, and its pen and brush follow. Passing null, as
	 * dispose does, detaches the tool without adding it anywhere.
	 */
	public void setChart(IBaseChart value) {
	    boolean changed;
	    changed= chart!=value;
	    if(changed)
	    {
	        if(chart!=null)
	                chart.getTools().remove(this);
	        super.setChart(value);
	        if(chart!=null)
	            if(!InternalUse) 
	                chart.getTools().internalAdd(this);
	        if(pPen!=null) pPen.setChart(chart);
	        if(bBrush!=null) bBrush.setChart(chart);
	        if(chart != null) chart.invalidate();
	    }
	}
    
	public void chartEvent(ChartDrawEvent e) {
	}
	
	/**
	 * Clamps the visible range to valid indexes: a negative first index becomes 0, and a negative
	 * or too-large last index becomes count-1. Example: 10 points with first -1 and last 15 give
	 * min 0, max 9 and result true. With no points, max is -1 and result is false.
	 */
	static GetFirstLast getFirstLastSeries(ISeries series) {
        GetFirstLast result=new GetFirstLast();
        result.min = series.getFirstVisible();
        if(result.min<0) result.min=0;
        result.max = series.getLastVisible();
        if(result.max<0)
        	result.max=series.getCount()-1;
        else
            if(result.max>=series.getCount()) result.max=series.getCount()-1;
        result.result = (series.getCount()>0 && result.min<=series.getCount() &&
                result.max<=series.getCount());
        return result;
    }
	
	/**
	 * The base behaviour only notifies mouse listeners and returns the cursor it was given.
	 */
	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor cursor)
	{
		fireMouse(e);
		return cursor;
	}
	
	public void dispose() {
		setChart(null);
	}
	
	public String getDescription() {
		return "";
	}
	
	public String getSummary() {
		return "";
	}

	/**
	 * Looks up an icon named after the simple class name, so a class a.b.Foo gives
	 * "icons/Foo.gif". The path is resolved against Tool's package because Tool.class does the
	 * lookup. Class.getResource returns null when no such icon exists.
	 */
	public URL getBitmapEditor() {
		String className = getClass().getName();
		int lastDot = className.lastIndexOf('.');
		return Tool.class.getResource("icons/"+className.substring(lastDot + 1)+".gif");
	}
}
