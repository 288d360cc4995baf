/*
 * Feeds an expandable list in which each group is a directory node and its children are that
 * node's workflows, paired by index across the two lists. The constructor drops every index whose
 * workflow array is null from both lists, then turns the lists into arrays and copies each node
 * name into groupname. Every later lookup uses the same group index on directory, workflow and
 * groupname. Group and child rows carry their directory or workflow object as the view tag for
 * whatever code handles clicks.
 */
package com.ixrenix.quarora.data;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixrenix.quarora.R;

import java.util.ArrayList;
import java.util.List;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class BusinessListAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    /**
     * Only stored here and handed back by getENumber.
     */
    private int eNumber;
    private Entity.DirectoryObj[] directory;
    private Entity.WorkflowObj[][] workflow;
    /**
     * Public and built from directory, and its length sets the group count.
     */
    public String[] groupname; 

    public BusinessListAdapter(Activity activity,List<Entity.DirectoryObj> dirList,List<Entity.WorkflowObj[]> workflowList,int enterprisenumber) {
        super();
        this.activity = activity;
        this.eNumber = enterprisenumber;
        // The removals below change the caller's lists in place.
        int size = workflowList.size();
		List<Integer> ids = new ArrayList<Integer>();
		// 从后往前删除，避免删除后下标错位
		for(int i =size-1;i>=0;i--){
			if(workflowList.get(i)==null){
				// The size check allows dirList to be shorter than workflowList, and its entry is
				// removed only when it exists.
				if(dirList.size()>i)
					dirList.remove(i);
				ids.add(i);
			}
		}
		if(ids.size()>0){
			for (Integer id : ids) {
				if(workflowList.size()>id)
					workflowList.remove(id.intValue());
			}
		}
        this.workflow =  workflowList.toArray(new Entity.WorkflowObj[0][]);
        this.directory = dirList.toArray(new Entity.DirectoryObj[0]);
        groupname = new String[directory.length];
        for(int i=0;i<directory.length;i++){
        	groupname[i] = directory[i].nodename;
        }
        
    }
    
    /**sub-list**/
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return workflow[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.list_item_navigation, null);
            TextView txtChild = (TextView) convertView.findViewById(R.id.name);
            // Both branches set the text, because a reused view still shows the previous child's
            // name.
            txtChild.setText(workflow[groupPosition][childPosition].workflowname);
        }else{
            TextView txtChild = (TextView) convertView.findViewById(R.id.name);
            txtChild.setText(workflow[groupPosition][childPosition].workflowname);
        }
        convertView.setTag(workflow[groupPosition][childPosition]);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Entity.WorkflowObj[] w = workflow[groupPosition];
        // A null array counts as no children.
        return w != null ? w.length:0;
    }

    /**group-list**/
    @Override
    public Object getGroup(int groupPosition) {
        return groupname[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groupname.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();

            convertView = inflater.inflate(R.layout.group_item2, null);
            ((TextView) convertView.findViewById(R.id.name)).setText(groupname[groupPosition]);

            // For a group with three workflows the count badge reads "[3]".
            StringBuffer countBuilder = new StringBuffer();
            countBuilder.append("[");
            countBuilder.append(getChildrenCount(groupPosition));
            countBuilder.append("]");
            ((TextView) convertView.findViewById(R.id.count)).setText(countBuilder.toString());
        }else{
            ((TextView) convertView.findViewById(R.id.name)).setText(groupname[groupPosition]);

            StringBuffer countBuilder = new StringBuffer();
            countBuilder.append("[");
            countBuilder.append(getChildrenCount(groupPosition));
            countBuilder.append("]");
            ((TextView) convertView.findViewById(R.id.count)).setText(countBuilder.toString());
        }
        // The tag lets click code get the directory object directly from the row view.
        convertView.setTag(directory[groupPosition]);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
    }

    public int getENumber() {
    	return eNumber;
    }
}
