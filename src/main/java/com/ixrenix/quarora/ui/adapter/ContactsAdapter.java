/*
 * Binds a filtered, letter-grouped contact list to a ListView: each row comes from a search-result
 * map holding "name" and "pinyin", and getView resolves it to a ContactBean from the full contact
 * list by matching that name against getContent(). Rows show a letter header only where the
 * pinyin's first letter changes, a portrait loaded with Picasso or a generated default avatar, and
 * two tap targets. The call icon dials the contact, offering a chooser when both numbers exist,
 * and a row tap opens the personal detail screen with the bean as an extra. setSearchLists must
 * run before the list first asks for its count.
 */
package com.ixrenix.quarora.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.ContactCustomDetailsActivity;
import com.ixrenix.quarora.ui.ContactEnterpriseDetailActivity;
import com.ixrenix.quarora.ui.ContactsActivity;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.util.AvatarUtil;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.ViewHolderUtils;

public class ContactsAdapter extends BaseAdapter{

    /**
     * Full contact set that rows are resolved against by name; a row whose name matches none of
     * them is bound to the contact at index 0.
     */
    private List<ContactBean> mContactlist = null;
    private Context mContext;
    /**
     * Rows actually displayed, in display order; each map supplies "name" for the contact lookup
     * and "pinyin" for the letter header. Stays null until setSearchLists is called.
     */
    private ArrayList<Map<String, String>> mSearchList = null;

    public ContactsAdapter(Context mContext, List<ContactBean> mContactlist) {
        this.mContactlist = mContactlist;
        this.mContext = mContext;
    }

    /**
     * Only swaps the reference; it does not notify the list that its rows changed.
     */
    public void setSearchLists(ArrayList<Map<String, String>> mSearchList)
    {
        this.mSearchList = mSearchList;
    }
    /**
     * The row count follows the search list, not the full contact list, so a narrowed search shows
     * fewer rows.
     */
    @Override
    public int getCount() {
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

    /**
     * Reuses a recycled row view when given one, and rebinds every child view and both click
     * listeners on each call so a recycled row never keeps the previous contact.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item_layout, parent ,false);
        }

        final TextView tvTitle = (TextView) ViewHolderUtils.get(convertView, R.id.contact_name);
        final TextView tvContent = (TextView) ViewHolderUtils.get(convertView, R.id.contact_job);
        final TextView tvLetter = (TextView) ViewHolderUtils.get(convertView, R.id.alpha);
        final ImageView ivCallPhone = (ImageView)ViewHolderUtils.get(convertView, R.id.address_call);
        final ImageView ivPortrait = (ImageView)ViewHolderUtils.get(convertView, R.id.address_portrait);
        RelativeLayout rl_click = (RelativeLayout)ViewHolderUtils.get(convertView, R.id.rl_click);
        // 根据搜索结果的名称找到对应的联系人
        int nCopyPosition = 0;
        // The index starts at 0 and keeps that value when nothing matches; when several contacts
        // share the same getContent(), the first one in the list wins.
        for(int i = 0;i < mContactlist.size();i++)
        {
            ContactBean contact = mContactlist.get(i);
            if(mSearchList.get(position).get("name").toString().equals(contact.getContent()))
            {
                nCopyPosition=i;
                break;
            }
        }
        final ContactBean contactBean = mContactlist.get(nCopyPosition);
        if(mSearchList != null)
        {
            // The header letter shows only when it differs from the previous row's letter. Row 0
            // always shows it, because previewStr starts empty and getAlpha never returns an empty
            // string. Example: pinyins "li", "liu", "wang" give "L" shown, then hidden, then "W"
            // shown.
            String currentStr = getAlpha(mSearchList.get(position).get("pinyin"));
            String previewStr = "";
            if((position - 1) >= 0)
            {
                previewStr =  getAlpha(mSearchList.get(position - 1).get("pinyin"));
            }

            if (previewStr.equals(currentStr)) {
                tvLetter.setVisibility(View.GONE);
            } else {
                tvLetter.setVisibility(View.VISIBLE);
                tvLetter.setText(currentStr);
            }
            String logoUrl = contactBean.getLogoUrl();
            if(StringUtil.isNotBlank(logoUrl) && logoUrl.contains("http://")){
                Log.v("header image upload", contactBean.getName()+":"+logoUrl);
                // Picasso shows the placeholder while loading and the failure drawable if the
                // download fails, then places the result in this row's ImageView.
                Picasso.with(mContext)
                        .load(contactBean.getLogoUrl())
                        .placeholder(R.drawable.the_pictures_normal)
                        .error(R.drawable.the_pictures_failed)
                        .into(ivPortrait);
            }else{
                ivPortrait.setImageDrawable(AvatarUtil.makeDefaultAvatar(contactBean.getContent(), true, false));
            }

            // The title shows getContent(), the same field the lookup matched against the row's
            // "name"; the second line shows getName().
            tvTitle.setText(contactBean.getContent());
            tvContent.setText(contactBean.getName());

            // Each listener captures the final contactBean, so a tap acts on the contact bound by
            // the latest getView for this row.
            ivCallPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    callCustomContactPhone(contactBean);

                }
            });

            rl_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoContactsDetails(contactBean);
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
        // Both numbers non-empty opens chooseNumber; exactly one non-empty number is called at
        // once; a null contact or no usable number shows the unknown_distance message. The message
        // paths cast mContext to ContactsActivity, so the adapter expects to be built with that
        // activity. Exceptions are printed and swallowed, so a failed call gives the user no
        // message.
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

                        // ACTION_CALL places the call directly rather than opening the dialer;
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not
                        // an Activity.
                        Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobile));
                        myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(myIntentDial);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (phone != null && !"".equals(phone)) {
                    //小灵通
                    try {
                        Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                        myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(myIntentDial);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ((ContactsActivity)mContext).setSysMes(QuaroraApplication.getInstance().getString(R.string.unknown_distance));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            ((ContactsActivity)mContext).setSysMes(QuaroraApplication.getInstance().getString(R.string.unknown_distance));
        }
    }


    /**
     *企业通讯录拨打电话
     * @param contact
     */
    private void callEnterpriseContactPhone(ContactBean contact) {
        // Follows the same order as callCustomContactPhone: a chooser for two numbers, a direct
        // call for one, and the unknown_distance message for none or for a null contact.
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
                        mContext.startActivity(myIntentDial);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (phone != null && !"".equals(phone)) {
                    //小灵通
                    try {
                        Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                        myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(myIntentDial);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ((ContactsActivity)mContext).setSysMes(QuaroraApplication.getInstance().getString(R.string.unknown_distance));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            ((ContactsActivity)mContext).setSysMes(QuaroraApplication.getInstance().getString(R.string.unknown_distance));
        }
    }

    /**
     * 跳转联系人详情
     * @param contact
     */
    private void gotoEContactsDetails(ContactBean contact)
    {
        // Opens the enterprise detail screen, passing the whole bean as "contacts" and its contact
        // number separately as "contactnumber"; the number is also printed to standard output.
        System.out.println("gotoAddressContent:,contactnumber:" + contact.getContactnumber());
        Intent intent = new Intent(mContext,ContactEnterpriseDetailActivity.class);
        intent.putExtra("contacts",contact);
        intent.putExtra("contactnumber",contact.getContactnumber());
        mContext.startActivity(intent);
    }

    /**
     * 跳转联系人详情
     * @param contact
     */
    private void gotoContactsDetails(ContactBean contact){
        // Opens the personal detail screen with the bean under "contact_data" and its number under
        // "contactnumber"; the number is also printed to standard output.
        System.out.println("gotoAddressContent:,contactnumber:" + contact.getContactnumber());
        Intent intent = new Intent(mContext, ContactCustomDetailsActivity.class);
        intent.putExtra("contactnumber", contact.getContactnumber());
        intent.putExtra("contact_data", contact);
        mContext.startActivity(intent);
    }

    /**
     * Each entry is a localized label followed by its number. On selection, substring(3) drops the
     * first three characters of the chosen entry, the part taken as its label, and the remainder
     * goes into the tel: URI.
     */
    private void chooseNumber(String mobile, String phone) {
        final String[] numbers = new String[]{QuaroraApplication.getInstance().getString(R.string.cell_phone) + mobile,
                QuaroraApplication.getInstance().getString(R.string.tel) + phone};
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(QuaroraApplication.getInstance().getString(R.string.select_phone_num));
        builder.setItems(numbers, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                try {
                    Intent myIntentDial = new Intent("android.intent.action.CALL",
                            Uri.parse("tel:" + numbers[i].substring(3)));
                    mContext.startActivity(myIntentDial);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed whether or not the call could be started.
                di.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns the uppercase first character of the trimmed string when it is an ASCII letter,
     * otherwise "#"; null and blank input also give "#". Examples: " zhang" gives "Z", and "3ab"
     * gives "#".
     */
    public String getAlpha(String str) {
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }
}
