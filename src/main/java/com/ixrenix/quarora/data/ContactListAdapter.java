/*
 * Adapts a Vector of Entity.ContactObj to rows built from a caller-chosen layout, filling name and
 * info text by each contact's contacttype. The selected position held in EtionBaseAdapter drives
 * the look: the selected row gets a highlight background and a visible context button, and every
 * other row has its background cleared and its button hidden. Clicks on any context button reach
 * onClick and are forwarded to the listener set through setOnClickListener. The latest highlight
 * drawable is kept so destoryDrawable can release its bitmap.
 */
package com.ixrenix.quarora.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ixrenix.quarora.R;

import java.util.Vector;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class ContactListAdapter extends EtionBaseAdapter implements View.OnClickListener{
	private Vector<Entity.ContactObj>listData;

	private int lineLayout;
	
	private LayoutInflater mInflater;
	
    private BitmapDrawable highlightDrawable;
    
    private View.OnClickListener onClickListener;
	
    /**
     * constructor.
     * @param skinActivity
     * @param listData
     * @param lineLayout
     */
	public ContactListAdapter(SherlockFragmentActivity skinActivity,Vector<Entity.ContactObj> listData, int lineLayout) {
		this.listData  = listData;
		this.lineLayout = lineLayout;
		this.mInflater = (LayoutInflater) skinActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setOnClickListener(View.OnClickListener listener) {
		onClickListener = listener;
	}

	/**
	 * Receives clicks from every row's context button; with no listener set, the click only prints
	 * a log line.
	 */
	@Override
    public void onClick(View view)
    {
      System.out.println("click-----------");
      if (onClickListener != null)
        onClickListener.onClick(view);
    }
	
	@Override
	public int getCount() {
		return listData.size();
	}

	/**
	 * A position past the end is clamped to the last element, so 11 with ten items returns item 9.
	 * On an empty Vector the index becomes -1, elementAt throws and the result stays null.
	 */
	@Override
	public Object getItem(int position) {
		Object item = null;
		try {
	        int i = listData.size();
	        if (position>=i)
	           position = i - 1;
	        item = listData.elementAt(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			View rowView = mInflater.inflate(lineLayout, parent, false);
			Entity.ContactObj contact = listData.elementAt(position);
			// Type 1 fills an enterprise row and type 0 a user row; any other value leaves the
			// texts as inflated or as the recycled row had them.
			if (contact.contacttype==1) {
				setEnterpriseView(rowView, contact);
			} else if (contact.contacttype==0) {
				setUserView(rowView, contact);
			}
			View contextButton = rowView.findViewById(R.id.contextbtn);
			if (contextButton != null) {
				contextButton.setOnClickListener(this);
				// Hidden on every row here; the selection check below makes it visible only on the
				// selected row.
				contextButton.setVisibility(View.INVISIBLE);
			}
			convertView = rowView;
		} else {
			Entity.ContactObj contact = listData.elementAt(position);
			if (contact.contacttype==1) {
				setEnterpriseView(convertView, contact);
			} else if (contact.contacttype==0) {
				setUserView(convertView, contact);
			}
			View contextButton = convertView.findViewById(R.id.contextbtn);
			if (contextButton != null) {
				contextButton.setOnClickListener(this);
				contextButton.setVisibility(View.INVISIBLE);
			}
		}
		// The selected row gets a freshly decoded highlight background. highlightDrawable keeps only
		// the latest one.
		if (position == super.getSelectPosition()) {
			Bitmap bm = BitmapFactory.decodeResource(convertView.getResources(), R.drawable.highlight_item);
	        highlightDrawable = new BitmapDrawable(convertView.getResources(),bm);
	        convertView.setBackgroundDrawable(highlightDrawable);
	        View contextButton = convertView.findViewById(R.id.contextbtn);
			if (contextButton != null) {
				contextButton.setVisibility(View.VISIBLE);
			}
		} else {
			// Clearing is needed because a recycled view may have been the highlighted row.
			convertView.setBackgroundDrawable(null);
		}
		return convertView;
	}
	
	/**
	 * Shows the user's username and personality, with empty text for null values or a missing
	 * userinfo.
	 */
	private void setUserView(View view,Entity.ContactObj contact) {
		Entity.UserInfoObj user = contact.userinfo;
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView info = (TextView) view.findViewById(R.id.info);
        if (user != null) {
        	name.setText(user.username == null ? "" : user.username);
        	info.setText(user.personality == null ? "" : user.personality);
        } else {
        	name.setText("");
        	info.setText("");
        }
	}

	/**
	 * Shows the contact's own username and its contactnumber as text; the null branch writes a
	 * fixed profile label instead.
	 */
	private void setEnterpriseView(View view,Entity.ContactObj contact){
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView info = (TextView) view.findViewById(R.id.info);
        if (contact != null) {
        	name.setText(contact.username == null ? "" : contact.username);
        	info.setText(""+contact.contactnumber);
        } else {
        	name.setText("");
        	info.setText("企业简介:");
        }
	}
	
	/**
	 * Detaches the callback, recycles the bitmap and drops the reference; a second call does
	 * nothing. A recycled bitmap cannot be drawn again, so the next getView for the selected row
	 * decodes a fresh one.
	 */
	public void destoryDrawable()
	{
		if (highlightDrawable != null)
	      {
			highlightDrawable.setCallback(null);
	        if ((highlightDrawable != null) && (highlightDrawable.getBitmap() != null))
	          highlightDrawable.getBitmap().recycle();
	        highlightDrawable = null;
	      }
	}
}
