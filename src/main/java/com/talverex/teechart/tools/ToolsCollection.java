/*
 * Holds the tools of one chart and keeps each tool's chart in step with it. add binds the tool to
 * this collection's chart before storing it, and removing a tool invalidates the chart.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.IBaseChart;

import java.util.ArrayList;

public class ToolsCollection extends ArrayList
{
	transient public IBaseChart chart;
	
	public ToolsCollection (IBaseChart chart)
	{
		super();
		this.chart = chart;
	}
	
	public Tool add(Tool value)
	{
	    value.setChart(chart);
	    return internalAdd(value);
	}
	
	/**
	 * Skips tools already present, compared by identity, and tools marked InternalUse, but returns
	 * the tool either way.
	 */
	Tool internalAdd(Tool value) {
		if (indexOf(value)==-1 && !value.InternalUse) super.add(value);
		return value;
	}
	
	public Tool add(Class toolClass) throws InstantiationException, IllegalAccessException
	{
		Tool newTool = (Tool)toolClass.newInstance();
		return add(newTool);
	}
	
	public Tool getTool(int index)
	{
	    return (Tool) get(index);
	}

	public void setTool(int index, Tool value)
	{
		set(index, value);
	}
	
	public int indexOf(Tool tool)
	{
	    int result;
        result=-1;
        for(int t=0;t<this.size();t++)
            if(getTool(t)==tool)
                    return t;
        return result;
	}

	/**
	 * chart must be non-null whenever the tool is found.
	 */
	public void remove(Tool tool) {
		int index = indexOf(tool);
		if (index != -1) {
			remove(index);
			chart.invalidate();
		}
	}
	
	public void setChart(IBaseChart value) {
		chart = value;
        for(int t=0;t<size();t++)
                getTool(t).setChart(value);
	}
}
