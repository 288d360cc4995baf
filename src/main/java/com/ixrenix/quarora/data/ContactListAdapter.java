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

/**
 * Rows are built from the layout id passed in. The adapter is also the click listener for each
 * row's contextbtn and forwards those clicks.
 */
public class ContactListAdapter extends EtionBaseAdapter implements View.OnClickListener{
	private Vector<Entity.ContactObj>listData;

	private int lineLayout;
	
	private LayoutInflater mInflater;
	
    private BitmapDrawable localDrawable;
    
    private View.OnClickListener onClickListener;
	
    /**
     * constructor.
     * @param skinActivity
     * @param listData
     * @param paramInt
     */
	public ContactListAdapter(SherlockFragmentActivity skinActivity,Vector<Entity.ContactObj> listData, int paramInt) {
		this.listData  = listData;
		this.lineLayout = paramInt;
		this.mInflater = (LayoutInflater) skinActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setOnClickListener(View.OnClickListener paramView) {
		onClickListener = paramView;
	}

	@Override
    public void onClick(View view)
    {
      System.out.println("click-----------");
      if (this.onClickListener != null)
        this.onClickListener.onClick(view);
    }
	
	@Override
	public int getCount() {
		return this.listData.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end is clamped to the last element, so size 3 with position 5
		// returns element 2. On an empty list, index -1 throws, the exception is caught, and null
		// is returned.
		Object localObject = null;
		try {
	        int i = this.listData.size();
	        if (position>=i)
	           position = i - 1;
	        localObject = this.listData.elementAt(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup localViewGroup) {
		if (convertView == null) {
			View localview = this.mInflater.inflate(this.lineLayout, localViewGroup, false);
			// contacttype 1 is bound as an enterprise and 0 as a user. Any other type leaves the
			// row's text views as they were.
			Entity.ContactObj contact = this.listData.elementAt(position);
			if (contact.contacttype==1) {
				setEnterpriseView(localview, contact);
			} else if (contact.contacttype==0) {
				setUserView(localview, contact);
			}
			View localView = localview.findViewById(R.id.contextbtn);
			if (localView != null) {
				localView.setOnClickListener(this);
				// The context button is hidden on every bind. Only the selected row shows it again
				// below.
				localView.setVisibility(View.INVISIBLE);
			}
			convertView = localview;
		} else {
			Entity.ContactObj contact = this.listData.elementAt(position);
			if (contact.contacttype==1) {
				setEnterpriseView(convertView, contact);
			} else if (contact.contacttype==0) {
				setUserView(convertView, contact);
			}
			View localView = convertView.findViewById(R.id.contextbtn);
			if (localView != null) {
				localView.setOnClickListener(this);
				localView.setVisibility(View.INVISIBLE);
			}
		}
		// The selected row gets a freshly decoded highlight background. localDrawable keeps only
		// the latest one.
		if (position == super.getSelectPosition()) {
			Bitmap bm = BitmapFactory.decodeResource(convertView.getResources(), R.drawable.highlight_item);
	        localDrawable = new BitmapDrawable(convertView.getResources(),bm);
	        convertView.setBackgroundDrawable(localDrawable);
	        View localView2 = convertView.findViewById(R.id.contextbtn);
			if (localView2 != null) {
				localView2.setVisibility(View.VISIBLE);
			}
		} else {
			convertView.setBackgroundDrawable(null);
		}
		return convertView;
	}
	
	/**
	 * A missing user, or a null field, shows as empty text.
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
	 * Releases the last highlight drawable: clears its callback, recycles the bitmap and drops the
	 * reference. A second call does nothing.
	 */
	public void destoryDrawable()
	{
		if (this.localDrawable != null)
	      {
			this.localDrawable.setCallback(null);
	        if ((this.localDrawable != null) && (this.localDrawable.getBitmap() != null))
	          this.localDrawable.getBitmap().recycle();
	        this.localDrawable = null;
	      }
	}
}
