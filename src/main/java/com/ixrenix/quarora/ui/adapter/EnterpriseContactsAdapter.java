/*
 * Shows enterprise contacts grouped by sort letter, with a letter header on the first row of each
 * group and a portrait that is either loaded from a URL or generated from the name. `init` records
 * where each letter group starts, and `getAlphasLetterPostion` looks up those starts. It must be
 * rerun after the list changes. Rows work in one of two modes. In select mode, a checkbox adds or
 * removes the contact in the shared selection list and reports each change to the listener.
 * Otherwise, a call button dials the contact and tapping the row opens the detail screen. Messages
 * about missing numbers go through a cast of the context to `ContactsActivity`.
 */
package com.ixrenix.quarora.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.ContactEnterpriseDetailActivity;
import com.ixrenix.quarora.ui.ContactsActivity;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.ui.interfaces.ICheckBoxSelectListener;
import com.ixrenix.quarora.util.AvatarUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.ViewHolderUtils;

public class EnterpriseContactsAdapter extends BaseAdapter {
    private Context mContext;
    private List<ContactBean> mContactDataLists;
    /**
     * Maps each sort letter to the position of the first contact carrying it; it stays empty until
     * init runs, so before that every lookup answers -1.
     */
    private Map<String, Integer> mAlphasLetters;
    private ICheckBoxSelectListener mICheckBoxSelectListener;
    /**
     * Picks the branch getView takes: false shows the call button and row click, true shows the
     * selection checkbox.
     */
    private boolean mbDisplaySelectView = false;
    /**
     * Stays null with the two-argument constructor, while select mode, IsContains and
     * setSelectedLists all read it, so those need the three-argument constructor.
     */
    private List<ContactBean> mSelectedLists = null;

    public EnterpriseContactsAdapter(Context context, List<ContactBean> dataList) {
        mContext = context;
        mContactDataLists = dataList;
        mAlphasLetters = new HashMap<>();
    }

    public EnterpriseContactsAdapter(Context context, List<ContactBean> dataList, List<ContactBean> selectlist) {
        mContext = context;
        mContactDataLists = dataList;
        mAlphasLetters = new HashMap<>();
        // The caller's list is kept by reference, so checkbox toggles show up directly in the
        // caller's own list.
        mSelectedLists = selectlist;
    }

    public void setIsDisplayCheckBoxSelect(Boolean bDisplaySelect) {
        mbDisplaySelectView = bDisplaySelect;
    }

    public void setICheckBoxSelectListener(ICheckBoxSelectListener IView) {
        mICheckBoxSelectListener = IView;
    }

    /**
     * Refills the existing list in place rather than replacing the reference, so the list shared
     * with the caller at construction stays the one being edited.
     */
    public void setSelectedLists(List<ContactBean> selectlist) {
        mSelectedLists.clear();
        mSelectedLists.addAll(selectlist);
    }

    /**
     * Walks the list once and records an index wherever the sort letter differs from the row
     * before; for letters A, A, B, C, C the map becomes A→0, B→2, C→3, and a letter that reappears
     * later is overwritten with its later start.
     */
    public void init() {
        // Clearing first drops letters that no longer occur after the data changed.
        if (!mAlphasLetters.isEmpty()) mAlphasLetters.clear();
        for (int i = 0; i < mContactDataLists.size(); i++) {
            ContactBean contact = mContactDataLists.get(i);
            String currentLetter = contact.getSortLetters();
            // Row 0 is compared against an empty string, so the first contact opens a group.
            String previousLetter = i - 1 >= 0 ? getItem(i - 1).getSortLetters() : "";
            if (!previousLetter.equals(currentLetter)) {
                mAlphasLetters.put(contact.getSortLetters(), i);
            }
        }
    }

    public void updateAlphasLetters() {
        init();
    }

    /**
     * Gives the first row of a letter's group, or -1 when no contact has that letter or init has
     * not run yet.
     */
    public int getAlphasLetterPostion(String sLetter) {
        return mAlphasLetters.containsKey(sLetter) ? mAlphasLetters.get(sLetter) : -1;
    }

    @Override
    public int getCount() {
        return mContactDataLists.size();
    }

    @Override
    public ContactBean getItem(int position) {
        return mContactDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item_layout, parent, false);
        }

        TextView title = ViewHolderUtils.get(convertView, R.id.contact_name);
        TextView content = ViewHolderUtils.get(convertView, R.id.contact_job);
        TextView letter = ViewHolderUtils.get(convertView, R.id.alpha);
        ImageView ivCall = ViewHolderUtils.get(convertView, R.id.address_call);
        ImageView ivPortrait = ViewHolderUtils.get(convertView, R.id.address_portrait);
        RelativeLayout rl_click = ViewHolderUtils.get(convertView, R.id.rl_click);
        final CheckBox cb_select = ViewHolderUtils.get(convertView, R.id.cb_select);

        ContactBean contact = getItem(position);

        title.setText(contact.getName());
        content.setText(contact.getContent());

        String currentLetter = contact.getSortLetters();
        // Same neighbour test as init, so the header is visible exactly at the positions init
        // records, e.g. rows 0, 2 and 3 for A, A, B, C, C.
        String previousLetter = position - 1 >= 0 ? getItem(position - 1).getSortLetters() : "";
        if (previousLetter.equals(currentLetter)) letter.setVisibility(View.GONE);
        else {
            letter.setVisibility(View.VISIBLE);
            letter.setText(contact.getSortLetters());
        }

        final String logourl = contact.getLogoUrl();
        if(StringUtil.isNotBlank(logourl) && logourl.contains("http://")) {
            Log.v("header image upload", contact.getName() + ":" + logourl);
            Picasso.with(mContext)
                    .load(contact.getLogoUrl())
                    .placeholder(R.drawable.the_pictures_normal)
                    .error(R.drawable.the_pictures_failed)
                    .into(ivPortrait);
        }else{
            Drawable drawable = AvatarUtil.makeDefaultAvatar(contact.getName(), true, false);
            ivPortrait.setImageDrawable(drawable);
        }

        // Rows are recycled, so every branch must reset visibility and listeners; select mode
        // hides the call button and normal mode hides the checkbox.
        if (mbDisplaySelectView) {
            cb_select.setVisibility(View.VISIBLE);
            ivCall.setVisibility(View.GONE);
            //显示CheckBoxView选中状态
            cb_select.setChecked(IsContains(contact));

            cb_select.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Membership is checked again at click time instead of reading the checkbox,
                    // so the box and list stay in step; the listener hears "0" on removal and "1"
                    // on addition, then a count update, so it must be set before select mode is
                    // used.
                    if(IsContains(contact))
                    {
                        cb_select.setChecked(false);
                        mSelectedLists.remove(contact);
                        mICheckBoxSelectListener.updateDBStatus(contact, "0");
                    }else{
                        cb_select.setChecked(true);
                        mSelectedLists.add(contact);
                        mICheckBoxSelectListener.updateDBStatus(contact, "1");
                    }
                    mICheckBoxSelectListener.updateSelectedNumbers();
                }
            });
        } else {
            cb_select.setVisibility(View.GONE);
            ivCall.setVisibility(View.VISIBLE);
            ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    callEnterpriseContactPhone(contact);
                }
            });
            rl_click.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    //去往看企业联系人详细界面
                    gotoEContactsDetails(contact);
                }
            });
        }
        return convertView;
    }

    /**
     * Picks how to call: with both numbers it asks via a dialog, with one it dials that one
     * directly, and with neither (or a null contact) it posts a message through ContactsActivity,
     * so mContext must be that activity here.
     */
    private void callEnterpriseContactPhone(ContactBean contact) {
        if (contact != null) {
            try {
                String mobile = contact.getPhonenumber();
                String telphone = contact.getTelenumber();

                if ((mobile != null && !"".equals(mobile))
                        && (telphone != null && !"".equals(telphone))) {
                    chooseNumber(mobile, telphone);
                } else if (mobile != null && !"".equals(mobile)) {
                    try {
                        // ACTION_CALL dials without going through the dialer screen; any exception
                        // from starting it, such as a missing call permission, is caught and only
                        // printed.
                        Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobile));
                        myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(myIntentDial);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (telphone != null && !"".equals(telphone)) {
                    try {
                        Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + telphone));
                        myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(myIntentDial);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    ((ContactsActivity) mContext).setSysMes("无可用的电话号码！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((ContactsActivity) mContext).setSysMes("无可用的电话号码！");
        }
    }

    /**
     * Sends the whole contact under "contacts" and its number separately, so ContactBean must be a
     * type putExtra accepts.
     */
    private void gotoEContactsDetails(ContactBean contact) {
        System.out.println("gotoAddressContent:,contactnumber:" + contact.getContactnumber());
        Intent intent = new Intent(mContext, ContactEnterpriseDetailActivity.class);
        intent.putExtra("contacts", contact);
        intent.putExtra("contactnumber", contact.getContactnumber());
        mContext.startActivity(intent);
    }

    private void chooseNumber(String mobile, String telphone) {
        // Each number carries a three-character label ("手机:" or "座机:") shown in the dialog; the
        // click handler cuts it off again.
        final String[] numbers = {"手机:" + mobile, "座机:" + telphone};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("请选择电话号码");
        builder.setItems(numbers, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                try {
                    Intent myIntentDial = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + numbers[which].substring(3)));//获取存入电话号
                    // Unlike the direct-dial paths, this intent sets no FLAG_ACTIVITY_NEW_TASK,
                    // relying on mContext being an activity, as the dialog builder also does.
                    mContext.startActivity(myIntentDial);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog =  builder.create();
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * Linear scan of the selection, run on every bind and every checkbox click; a match needs the
     * contact numbers to compare equal with == and the names to be equal, so a separate
     * ContactBean object with those values also counts as selected.
     */
    private boolean IsContains(ContactBean contact) {
        boolean bIsContain = false;
        for (ContactBean tmp : mSelectedLists) {
            if (tmp.getContactnumber() == contact.getContactnumber() && tmp.getName().equals(contact.getName())) {
                bIsContain = true;
                break;
            }
        }
        return bIsContain;
    }

}
