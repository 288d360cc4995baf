/*
 * Lists enterprise contacts in a ListView from a search-result list of maps holding "name" and
 * "pinyin", resolving each row to a ContactBean from the full contact list by getName(). Rows
 * carry a letter header that appears when the pinyin's first letter changes, and
 * getPositionForSection maps a letter to the first row under it. setSearchLists feeds the same
 * rows to the QuickAlphabeticBar, which only the three-argument constructor supplies. Tapping the
 * call icon dials the contact, offering a chooser when two numbers exist, and tapping the row
 * opens the enterprise detail screen.
 */
package com.ixrenix.quarora.ui.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.ContactCustomDetailsActivity;
import com.ixrenix.quarora.ui.ContactEnterpriseDetailActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quarora.baseutils.StringUtil;

public class ContactsEpAdapter extends BaseAdapter {

	/**
	 * Full contact set that rows resolve against; rows sharing a name are matched to same-named
	 * contacts in list order.
	 */
	private List<ContactBean> mContactlist = null;
	/**
	 * Serves as the inflater context, starts the call and detail activities, and shows setSysMes
	 * messages.
	 */
	private ViewPagerIndicatorActivity mActivity = null;
	private ArrayList<Map<String, String>> mSearchList = null;
	/**
	 * Alphabet bar that receives the rows in setSearchLists; the two-argument constructor leaves
	 * it null.
	 */
	private QuickAlphabeticBar mAlpha = null;

	public ContactsEpAdapter(ViewPagerIndicatorActivity mActivity, List<ContactBean> mContactlist) {
		this.mContactlist = mContactlist;
		this.mActivity = mActivity;
	}
	public ContactsEpAdapter(ViewPagerIndicatorActivity mActivity, List<ContactBean> mContactlist, QuickAlphabeticBar mAlpha) {
		this.mContactlist = mContactlist;
		this.mActivity = mActivity;
		this.mAlpha = mAlpha;
	}


	/**
	 * Scans rows in order and returns the first row whose pinyin yields s as the first character
	 * of StringUtil.getAlpha, or -1 when none does. Example: rows yielding 'A', 'B', 'B' return 1
	 * for 'B' and -1 for 'C'.
	 */
	public int getPositionForSection(char s) {
		for (int i = 0; i < mSearchList.size(); i++) {
			char sortStr = StringUtil.getAlpha(mSearchList.get(i).get("pinyin")).charAt(0);
			if (s == sortStr) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Swaps in the new rows and re-indexes the alphabet bar with them; the list itself is not
	 * notified here.
	 */
	public void setSearchLists(ArrayList<Map<String, String>> mSearchList)
    {
        this.mSearchList = mSearchList;
        mAlpha.setAlphaIndexer(mSearchList);
    }
    @Override
    public int getCount() {
        // Reads the search list directly, so setSearchLists must have run before the list first
        // asks for its count.
        return mSearchList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		// Builds a ViewHolder once per inflated row and stores it as the view's tag, so recycled
		// rows skip the findViewById calls.
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.contact_item_layout, parent ,false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.contact_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.contact_job);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.alpha);
			holder.ivCallPhone = (ImageView) convertView.findViewById(R.id.address_call);
			holder.rl_click = (RelativeLayout)convertView.findViewById(R.id.rl_click);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// 根据搜索结果的名称找到对应的联系人
		int nCopyPosition = -1;
		// With no rows to show, the inflated view is returned unbound.
		if(mSearchList == null ||  mSearchList.size() == 0)
		{
			return convertView;
		}
		// Rows of one name come in the order of their contacts, so the row takes the same-named
		// contact whose turn matches the number of rows of that name above it.
		int nSameName = 0;
		// Counts earlier rows carrying this row's name. Example: rows "Li", "Wang", "Li" give 0
		// for row 0 and 1 for row 2.
		for(int i = 0;i < position;i++)
		{
			if(mSearchList.get(position).get("name").equals(mSearchList.get(i).get("name")))
				nSameName++;
		}
		// Because of short-circuit evaluation, nSameName is decremented only on a name match. With
		// "Li" at contact indexes 3 and 7, row 2 starts at 1, passes index 3 (1 is not 0, and the
		// count becomes 0), then takes index 7.
		for(int i = 0;i < mContactlist.size();i++)
		{
			ContactBean contact = mContactlist.get(i);
			// Unlike ContactsAdapter, the match here is on getName(). A name that matches no
			// contact leaves the row unbound.
			if(mSearchList.get(position).get("name").equals(contact.getName()) && nSameName-- == 0)
			{
				nCopyPosition=i;
				break;
			}
		}
		// Having fewer same-named contacts than same-named rows also ends up here.
		if(nCopyPosition < 0)
		{
			return convertView;
		}
		final ContactBean contactBean = mContactlist.get(nCopyPosition);
		if(mSearchList != null)
		{
			// The header shows only when this row's StringUtil.getAlpha result differs from the
			// previous row's; row 0 compares against an empty string.
			String currentStr = StringUtil.getAlpha(mSearchList.get(position).get("pinyin"));
			String previewStr = "";
			if((position - 1) >= 0)
			{
				previewStr =StringUtil.getAlpha(mSearchList.get(position - 1).get("pinyin"));
			}

			if (previewStr.equals(currentStr)) {
				holder.tvLetter.setVisibility(View.GONE);
			} else {
				holder.tvLetter.setVisibility(View.VISIBLE);
				holder.tvLetter.setText(currentStr);
			}

			// Unlike ContactsAdapter, the title shows getName() and the second line shows
			// getContent().
			holder.tvTitle.setText(contactBean.getName());
			holder.tvContent.setText(contactBean.getContent());

			// Listeners are reset on every bind, so a recycled row acts on the contact bound here.
			holder.ivCallPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					callEnterpriseContactPhone(contactBean);

				}
			});
			holder.rl_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoEContactsDetails(contactBean);
				}
			});
		}
        return convertView;
    }


    /**
     * 个人通讯录拨打电话
     * @param contact
     */
    private void callCustomContactPhone(ContactBean contact) {
        // Uses the same choice as the enterprise variant: a chooser for two numbers, a direct call
        // for one, and the phone_num_useless message otherwise, all going through mActivity.
        if (contact != null) {
            try {
                String mobile = contact.getPhonenumber();
                String phone = contact.getTelenumber();

                if (mobile != null && !"".equals(mobile) && phone != null && !"".equals(phone)) {
                        //两个号码都有
                        chooseNumber(mobile, phone);
                } else if (mobile != null && !"".equals(mobile)) {
                        //电话号码
                        try {

                            Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobile));
                            myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(myIntentDial);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                } else if (phone != null && !"".equals(phone)) {
                        //小灵通
                        try {
                            Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                            myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    						mActivity.startActivity(myIntentDial);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                } else {
					mActivity.setSysMes(QuaroraApplication.getInstance().getString(R.string.phone_num_useless));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
			mActivity.setSysMes(QuaroraApplication.getInstance().getString(R.string.phone_num_useless));
        }
    }
	

	/**
 	* 企业通讯录拨打电话
 	* @param contact
 	*/
	private void callEnterpriseContactPhone(ContactBean contact) {
		// Both numbers non-empty opens chooseNumber; one non-empty number is called at once with
		// ACTION_CALL; a null contact or no usable number shows phone_num_useless through
		// mActivity.setSysMes. Exceptions are printed and swallowed, so a failed call gives the
		// user no message.
		if (contact != null) {
			try {
				String mobile = contact.getPhonenumber();
				String phone = contact.getTelenumber();

				if (mobile != null && !"".equals(mobile) && phone != null && !"".equals(phone)) {
						//两个号码都有
						chooseNumber(mobile, phone);
				} else if (mobile != null && !"".equals(mobile)) {
						//电话号码
						try {

							Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobile));
							myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mActivity.startActivity(myIntentDial);
						} catch (Exception e) {
							e.printStackTrace();
						}

				} else if (phone != null && !"".equals(phone)) {
						//小灵通
						try {
							Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
							myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mActivity.startActivity(myIntentDial);
						} catch (Exception e) {
							e.printStackTrace();
						}

				} else {
					mActivity.setSysMes(QuaroraApplication.getInstance().getString(R.string.phone_num_useless));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			mActivity.setSysMes(QuaroraApplication.getInstance().getString(R.string.phone_num_useless));
		}
	}

    /**
 	* 跳转企业联系人详情
 	* @param contact
 	*/
	private void gotoEContactsDetails(ContactBean contact)
    {
        // Passes the bean as "contacts" and its contact number as "contactnumber" to the
        // enterprise detail screen; the number is also printed to standard output.
        System.out.println("gotoAddressContent:,contactnumber:" + contact.getContactnumber());
        Intent intent = new Intent(mActivity,ContactEnterpriseDetailActivity.class);
        intent.putExtra("contacts",contact);
        intent.putExtra("contactnumber",contact.getContactnumber());
		mActivity.startActivity(intent);
    }

    /**
     * 跳转个人联系人详情
     * @param contact
     */
    private void gotoContactsDetails(ContactBean contact){
        // Personal-contact variant, which puts the bean under the "contact_data" key instead.
        System.out.println("gotoAddressContent:,contactnumber:" + contact.getContactnumber());
        Intent intent = new Intent(mActivity, ContactCustomDetailsActivity.class);
        intent.putExtra("contactnumber", contact.getContactnumber());
        intent.putExtra("contact_data", contact);
		mActivity.startActivity(intent);
    }

    /**
     * Lists both numbers behind their localized labels; picking one drops the first three
     * characters of the entry via substring(3) and calls the remainder.
     */
    private void chooseNumber(String mobile, String phone) {
        final String[] numbers = new String[]{QuaroraApplication.getInstance().getString(R.string.cell_phone) + mobile,
                QuaroraApplication.getInstance().getString(R.string.tel) + phone};
		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(QuaroraApplication.getInstance().getString(R.string.select_phone_num));
        builder.setItems(numbers, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                try {
                    Intent myIntentDial = new Intent("android.intent.action.CALL",
                            Uri.parse("tel:" + numbers[i].substring(3)));
				mActivity.startActivity(myIntentDial);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed after the attempt, whether or not the call started.
                di.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


	/**
	 * Holds the row's child views, stored as the row view's tag in getView.
	 */
	final static class ViewHolder {
		TextView tvTitle;
		TextView tvContent;
		TextView tvLetter;
		ImageView ivCallPhone;
		LinearLayout llLayout;
		RelativeLayout rl_click;
	}

}
