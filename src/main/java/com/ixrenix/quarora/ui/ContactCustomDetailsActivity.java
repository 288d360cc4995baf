/*
 * Shows one contact passed in the intent extra "contact_data", lets the user dial its mobile or
 * telephone number, and copies it into the device contacts. onCreate binds the views and then
 * fills them from mContact, which every action later reads. Clicks lead to the two call methods or
 * to a confirmation prompt with id 369, whose positive button starts the contact write. Calling
 * and writing are guarded by runtime permissions through PermissionUtil. Each action's request
 * code links its permission request, its denial handling and its return from the settings dialog
 * in onActivityResult.
 */
package com.ixrenix.quarora.ui;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.util.AvatarUtil;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.List;

import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.permissionhelper.AfterPermissionGranted;
import net.quarora.baseutils.permissionhelper.AppSettingsDialog;
import net.quarora.baseutils.permissionhelper.PermissionUtil;

public class ContactCustomDetailsActivity extends BasicSherlockActivity implements View.OnClickListener, PermissionUtil.PermissionCallbacks {
    private ContactBean mContact;
    private ImageView m_iv_personheader;
    private TextView m_tv_contactname;
    private TextView m_tv_title;
    private TextView m_tv_email;
    private TextView m_tv_mobilephone;
    private TextView m_tv_telephone;
    private TextView m_tv_VisitDate;
    private TextView m_tv_VisitSummary;
    /**
     * Each action has its own request code so denial handling and the settings return know which
     * action to resume; mobile and telephone calls need the same CALL_PHONE permission but keep
     * separate codes so the right number is dialed afterwards.
     */
    private static final int RCQ_PHONE_CALL = 10020;
    private static final int RCQ_TEL_CALL = 10021;
    private static final int SYNC_CONTACTS = 10022;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedSlidingBar(false);
        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
        setActionBarStyle(132);
        setContentView(R.layout.layout_contactdetils_custom);
        setTitle(QuaroraApplication.getInstance().getString(R.string.contacts_detail));
        // initView must run before initData, because setContactDetailInfo writes into the views
        // that initView looks up; swapped, those fields would still be null.
        initView();
        initData();
    }

    private void initView() {
        m_iv_personheader = (ImageView) this.findViewById(R.id.iv_person_header);
        m_tv_mobilephone = (TextView) this.findViewById(R.id.tv_mobilephone);
        m_tv_mobilephone.setOnClickListener(this);
        m_tv_telephone = (TextView) this.findViewById(R.id.tv_telephone);
        m_tv_telephone.setOnClickListener(this);
        m_tv_title = (TextView) this.findViewById(R.id.tv_title);
        m_tv_email = (TextView) this.findViewById(R.id.tv_email);
        m_tv_contactname = (TextView) this.findViewById(R.id.tv_name);
        m_tv_VisitDate=(TextView)this.findViewById(R.id.tv_lastvisitdate);
        m_tv_VisitSummary=(TextView)this.findViewById(R.id.tv_lastvisitsummary);
        this.findViewById(R.id.ll_content).setOnClickListener(this);
        this.findViewById(R.id.ll_synccontact).setOnClickListener(this);
    }

    private void initData() {
        // When the extra is missing, mContact stays null, the views keep their layout defaults and
        // each action method shows a "no data" message instead of acting.
        mContact = (ContactBean) getIntent().getSerializableExtra("contact_data");
        if (mContact != null) {
            setContactDetailInfo();
        }
    }

    private void setContactDetailInfo() {
        m_tv_contactname.setText(mContact.getName());
        m_tv_mobilephone.setText(mContact.getPhonenumber());
        m_tv_telephone.setText(mContact.getTelenumber());
        m_tv_email.setText(mContact.getEmail());
        m_tv_VisitDate.setText(mContact.getLastVisitDate());
        m_tv_VisitSummary.setText(mContact.getLastVisitSummary());
        m_tv_title.setText(mContact.getContent());
        String logoUrl = mContact.getLogoUrl();
        if (StringUtil.isNotBlank(logoUrl) && logoUrl.contains("http://")) {
            Log.v("header image upload", mContact.getName() + ":" + logoUrl);
            Picasso.with(this).load(mContact.getLogoUrl())
                    .placeholder(R.drawable.the_pictures_normal)
                    .error(R.drawable.the_pictures_failed)
                    .into(m_iv_personheader);
        } else {
            // The fallback avatar is built from the same content value shown in the title view,
            // not from the name.
            m_iv_personheader.setImageDrawable(AvatarUtil.makeDefaultAvatar(mContact.getContent(), true, false));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Syncing does not check permission here; it first asks for confirmation, and
            // WRITE_CONTACTS is checked only after the user confirms.
            case R.id.ll_synccontact: //同步到本地
                gotoSysnContact();
                break;
            case R.id.tv_mobilephone: //拨打手机号码
                gotoCallMobilePhone();
                break;
            case R.id.tv_telephone: //拨打电话号码
                gotoCallTelePhone();
                break;
        }
    }

    @Override
    public void sysMesNegativeButtonEvent(int what) {
        super.sysMesNegativeButtonEvent(what);
        switch (what) {
        }
    }

    @Override
    public void sysMesPositiveButtonEvent(int what) {
        super.sysMesPositiveButtonEvent(what);
        switch (what) {
            // 369 is the id that gotoSysnContact passes to showChoseMes, so the confirm button of
            // the sync prompt ends up here.
            case 369:
                sycnContactToNative();
                showToastTips(QuaroraApplication.getInstance().getString(R.string.contacts_sync));
                break;
        }
    }

    /**
     * The annotation pairs this method with RCQ_PHONE_CALL. A null contact and an empty mobile
     * number give the same message; with permission the number is called directly, otherwise
     * CALL_PHONE is requested under that code.
     */
    @AfterPermissionGranted(RCQ_PHONE_CALL)
    private void gotoCallMobilePhone() {
        if (mContact != null) {
            String sMobilePhone = mContact.getPhonenumber();
            if (TextUtils.isEmpty(sMobilePhone)) {
                setSysMes(QuaroraApplication.getInstance().getString(R.string.null_cell_num));
            } else {
                if (PermissionUtil.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
                    try {

                        // ACTION_CALL places the call without the dialer's confirmation step,
                        // which is why CALL_PHONE is required; a number "12345" becomes the URI
                        // "tel:12345".
                        Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + sMobilePhone));
                        myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntentDial);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    PermissionUtil.requestPermissions(this, getString(R.string.need_phone_perm_for_call), R.string.confirm, R.string.cancel,
                            RCQ_PHONE_CALL, Manifest.permission.CALL_PHONE);
                }
            }
        } else {
            setSysMes(QuaroraApplication.getInstance().getString(R.string.null_cell_num));
        }
    }

    /**
     * Same flow as gotoCallMobilePhone but reads the telephone number, shows the
     * telephone-specific empty message and requests under RCQ_TEL_CALL.
     */
    @AfterPermissionGranted(RCQ_TEL_CALL)
    private void gotoCallTelePhone() {
        if (mContact != null) {
            String sTelePhone = mContact.getTelenumber();
            if (TextUtils.isEmpty(sTelePhone)) {
                setSysMes(QuaroraApplication.getInstance().getString(R.string.null_tel_num));
            } else {
                if (PermissionUtil.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
                    try {

                        Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + sTelePhone));
                        myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntentDial);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    PermissionUtil.requestPermissions(this, getString(R.string.need_phone_perm_for_call), R.string.confirm, R.string.cancel,
                            RCQ_TEL_CALL, Manifest.permission.CALL_PHONE);
                }
            }
        } else {
            setSysMes(QuaroraApplication.getInstance().getString(R.string.null_tel_num));
        }
    }

    private void gotoSysnContact() {
        if (mContact == null)
            setSysMes(QuaroraApplication.getInstance().getString(R.string.null_contact_info));
        else {
            // The prompt text is the sync_contacts string, then the contact name, then the
            // sync_to_local string.
            String message = QuaroraApplication.getInstance().getString(R.string.sync_contacts) +
                    mContact.getName() + QuaroraApplication.getInstance().getString(R.string.sync_to_local);
            showChoseMes(message, 369);
        }
    }

    /**
     * The annotation pairs this method with SYNC_CONTACTS. With WRITE_CONTACTS it inserts one raw
     * contact and three data rows linked to it; without, it requests the permission under that
     * code.
     */
    @AfterPermissionGranted(SYNC_CONTACTS)
    private void sycnContactToNative() {
        if (PermissionUtil.hasPermissions(this, Manifest.permission.WRITE_CONTACTS)) {
            ContentValues values = new ContentValues();
            // An empty ContentValues creates a bare raw contact row; the id parsed from the
            // returned URI links the following data rows to it.
            Uri rawContactUri = getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);
            // values is cleared before each row so columns from the previous row, such as
            // Phone.TYPE, do not carry over into the next insert.
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            // This MIME type is the structured-name kind, and "data2" is its given-name column, so
            // the whole name is stored as the given name.
            values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/name");
            values.put("data2", mContact.getName());
            getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mContact.getPhonenumber());
            // The mobile number is stored with TYPE_MOBILE and the telephone number below with
            // TYPE_HOME, so the device shows them as two separate numbers.
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mContact.getTelenumber());
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }else {
            PermissionUtil.requestPermissions(this, getString(R.string.need_write_contact_perm_for_sync), R.string.confirm, R.string.cancel,
                    SYNC_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // For a permanent denial the request dialog cannot appear again, so a settings dialog is
        // built whose request code is the one onActivityResult checks when the user comes back.
        if (PermissionUtil.somePermissionPermanentlyDenied(this, perms)) {

            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setTitle(R.string.system_alert_title);
            builder.setPositiveButton(R.string.confirm);
            builder.setNegativeButton(R.string.cancel);
            if (requestCode == RCQ_PHONE_CALL) {
                builder.setRationale(R.string.need_phone_perm_for_call);
                builder.setRequestCode(RCQ_PHONE_CALL);
            } else if (requestCode == RCQ_TEL_CALL) {
                builder.setRationale(R.string.need_phone_perm_for_call);
                builder.setRequestCode(RCQ_TEL_CALL);
            } else if (requestCode == SYNC_CONTACTS) {
                builder.setRationale(R.string.need_write_contact_perm_for_sync);
                builder.setRequestCode(SYNC_CONTACTS);
            }else {
                // Unknown request codes return here without showing the dialog.
                return;
            }
            builder.build().show();
        } else {
            // For an ordinary denial only a failure toast matching the action is shown.
            if (requestCode == RCQ_PHONE_CALL) {
                Toast.makeText(this, R.string.phone_call_failed, Toast.LENGTH_SHORT).show();
            } else if (requestCode == RCQ_TEL_CALL) {
                Toast.makeText(this, R.string.phone_call_failed, Toast.LENGTH_SHORT).show();
            } else if (requestCode == SYNC_CONTACTS) {
                Toast.makeText(this, R.string.sync_contact_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded to PermissionUtil with this activity as the callback target,
        // which leads to onPermissionsGranted or onPermissionsDenied.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings screen the permission is checked again; if now granted, the
        // same action reruns, so the mobile and telephone codes each dial their own number, and
        // otherwise a failure toast is shown.
        if (requestCode == RCQ_PHONE_CALL) {
            if (PermissionUtil.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
                gotoCallMobilePhone();
            } else {
                Toast.makeText(this, R.string.phone_call_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == RCQ_TEL_CALL) {
            if (PermissionUtil.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
                gotoCallTelePhone();
            } else {
                Toast.makeText(this, R.string.phone_call_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == SYNC_CONTACTS) {
            if (PermissionUtil.hasPermissions(this, Manifest.permission.WRITE_CONTACTS)) {
                sycnContactToNative();
            }else {
                Toast.makeText(this, R.string.sync_contact_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
