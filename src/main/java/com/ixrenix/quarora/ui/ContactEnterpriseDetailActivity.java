/*
 * Shows one enterprise contact passed in the intent extra "contacts" and offers calling, SMS,
 * in-app chat and copying the contact into the device address book. onCreate creates the handler,
 * binds the views and fills them, and each click goes to an action by view id. The call, SMS and
 * sync actions first check a runtime permission, and if it is missing they request it under their
 * own request code. The permission callbacks and onActivityResult use that code to retry the
 * action or report the failure. Chat setup may run off the main thread and reports back through
 * mHandler with what 407 or 408. The contact, the number to dial and the chat circle id are kept
 * in fields shared across these steps.
 */
package com.ixrenix.quarora.ui;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.ixrenix.basedatabase.configs.ConfigsProvider;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.ChatGroupDALEx;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.util.AvatarUtil;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.List;

import net.quarora.baseutils.SPUtils;
import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskExecutor;
import net.quarora.baseutils.permissionhelper.AfterPermissionGranted;
import net.quarora.baseutils.permissionhelper.AppSettingsDialog;
import net.quarora.baseutils.permissionhelper.PermissionUtil;

import ixrenix.software.easyinfo.logic.AppContext;

public class ContactEnterpriseDetailActivity extends BasicSherlockActivity implements View.OnClickListener, Handler.Callback, PermissionUtil.PermissionCallbacks {

    /**
     * Request codes tie each permission request to its retry and failure handling in
     * onPermissionsDenied and onActivityResult, so the three values must stay distinct.
     */
    private static final int RCQ_PHONE_CALL = 10020;
    private static final int RCQ_SMS = 10021;
    private static final int SYNC_CONTACTS = 10022;

    /**
     * Number chosen by the last click; it is kept in a field because makePhoneCall takes no
     * arguments and may be run again after the permission is granted.
     */
    private String phoneCallNum;
    /**
     * Chat circle id for this contact; it is null until found or created, and gotoChatActivity
     * reads it.
     */
    private String circleid = null;
    /**
     * Bound to the thread that runs onCreate, so messages posted by the background chat setup are
     * handled by handleMessage on the main thread.
     */
    private Handler mHandler;

    private ContactBean mContact = null;
    private ImageView m_iv_mobilephone,m_iv_message,m_iv_personheader;
    private TextView m_tv_contactname,m_tv_mobilephone,m_tv_telephone,m_tv_email,m_tv_department,m_tv_NetMessage,m_tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedSlidingBar(false);
        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
        setActionBarStyle(132);
        setContentView(R.layout.layout_contactdetails_enterprise);
        setTitle(R.string.contacts_detail);
        // Created before initView and initData, so it exists before any click can start chat
        // setup.
        mHandler = new Handler(this);
        initView();
        initData();
    }

    /**
     * Looks up the views and registers this activity as click listener for the dial, SMS,
     * telephone, chat, content and sync views; onClick decides what each one does by its id.
     */
    private void initView() {
        m_iv_mobilephone = (ImageView) findViewById(R.id.iv_mobilephone);
        m_iv_mobilephone.setOnClickListener(this);

        m_iv_message = (ImageView) findViewById(R.id.iv_message);
        m_iv_message.setOnClickListener(this);

        m_tv_telephone = (TextView) findViewById(R.id.tv_telephone);
        m_tv_telephone.setOnClickListener(this);

        m_tv_contactname = (TextView) findViewById(R.id.tv_name);
        m_tv_mobilephone = (TextView) findViewById(R.id.tv_mobilephone);
        m_iv_personheader = (ImageView) findViewById(R.id.iv_person_header);
        m_tv_department = (TextView) findViewById(R.id.tv_depart);
        m_tv_email = (TextView) findViewById(R.id.tv_mail);
        m_tv_NetMessage = (TextView) findViewById(R.id.tv_netmessage);
        m_tv_NetMessage.setOnClickListener(this);
        m_tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.ll_content).setOnClickListener(this);
        findViewById(R.id.ll_synccontact).setOnClickListener(this);
    }

    /**
     * Fills the views from the serialized ContactBean. With no extra the views keep their layout
     * text and the avatar is left as it is, and the later actions check for a null contact
     * separately.
     */
    private void initData()
    {
        mContact = (ContactBean)getIntent().getSerializableExtra("contacts");

        if (mContact != null)
        {
            m_tv_contactname.setText(mContact.getName());
            m_tv_mobilephone.setText(mContact.getPhonenumber());
            m_tv_telephone.setText(mContact.getTelenumber());
            m_tv_department.setText(mContact.getDepartname());
            m_tv_email.setText(mContact.getEmail());
            String logoUr = mContact.getLogoUrl();
            if(StringUtil.isNotBlank(logoUr) && logoUr.contains("http://")){
                Log.v("header image upload",mContact.getName() +":"+ logoUr);
                Picasso.with(this).load(mContact.getLogoUrl()).placeholder(R.drawable.the_pictures_normal).error(R.drawable.the_pictures_failed).into(m_iv_personheader);
            }else{
                m_iv_personheader.setImageDrawable(AvatarUtil.makeDefaultAvatar(mContact.getName(),true,false));
            }
        }

        ConfigsProvider configsProvider = new ConfigsProvider(this);
        boolean isReleaseChatFunc = configsProvider.isReleasingChatFunc();
        // Hides the chat row when the contact is the signed-in account or when configuration has
        // not released the chat feature.
        if((mContact != null && mContact.getContactnumber() == UserProxy.getEAccount()) || !isReleaseChatFunc) {
            findViewById(R.id.v_line).setVisibility(View.GONE);
            findViewById(R.id.ll_chat).setVisibility(View.GONE);
        }
    }

    /**
     * Routes clicks by view id. Both call entries store their number in phoneCallNum first, since
     * makePhoneCall reads it from the field; ll_content has a listener but reaches the default
     * branch.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        switch(v.getId()) {

            default:
                break;

            case R.id.iv_mobilephone:
                phoneCallNum = mContact.getPhonenumber();
                makePhoneCall();
                break;

            case R.id.tv_telephone:
                phoneCallNum = mContact.getTelenumber();
                makePhoneCall();
                break;
            case R.id.iv_message:
                gotoSendMessage();
                break;
            case R.id.tv_netmessage:
                gotoChatMessage();
                break;
            case R.id.ll_synccontact:
                gotoSysnContact();
                break;
        }
    }

    /**
     * Dialog 369 is the sync confirmation shown by gotoSysnContact; declining it does nothing
     * beyond the base class handling.
     */
    public void sysMesNegativeButtonEvent(int what) {
        super.sysMesNegativeButtonEvent(what);
        switch(what) {
            case 369:

            default:
                break;
        }

    }

    /**
     * Confirming dialog 369 starts copying the contact into the device contacts.
     */
    @Override
    public void sysMesPositiveButtonEvent(int what) {
        super.sysMesPositiveButtonEvent(what);
        switch(what) {
            case 369:
                sycnContactToNative();
                break;
            default:
                break;
        }
    }
    /**
     * With SEND_SMS held, opens the messaging app addressed to the contact's mobile number through
     * an smsto: URI; otherwise asks for the permission under RCQ_SMS with a rationale.
     */
    @AfterPermissionGranted(RCQ_SMS)
    private void gotoSendMessage() {
        String[] PERMISSION_SMS = {
                Manifest.permission.SEND_SMS
        };
        if (PermissionUtil.hasPermissions(this, PERMISSION_SMS)) {

            if(mContact != null) {
                String sMobilePhone = mContact.getPhonenumber();
                Intent it = new Intent();
                it.setAction(Intent.ACTION_SENDTO);
                it.setData(Uri.parse("smsto:" + sMobilePhone));
                startActivity(it);
            }

        } else {
            PermissionUtil.requestPermissions(
                    this,
                    getString(R.string.need_phone_perm_for_sms),
                    R.string.confirm, R.string.cancel,
                    RCQ_SMS, PERMISSION_SMS
            );
        }
    }

    /**
     * An offline login only gets a toast. Otherwise it looks for an existing private circle with
     * the contact: if one exists the chat opens at once, else creation runs on TaskExecutor and
     * the result comes back through mHandler.
     */
    private void gotoChatMessage() {
        if(AppContext.getInstance().isOfflineLogin()) {
            Toast toast = Toast.makeText(this,R.string.offlin_login_unnormal,Toast.LENGTH_SHORT);
            if(!(toast instanceof Toast)){
                toast.show();
            }else{
                VdsAgent.showToast(toast);
            }
        } else {
            if(mContact != null) {
                // Compared as strings with the signed-in account; for example account 1001 and
                // contact number 1001 give "1001".equals("1001"), so a chat with oneself is
                // skipped.
                String contactPhoneNums = mContact.getContactnumber()+"";
                if((UserProxy.getEAccount()+"").equals(contactPhoneNums)) {
                    return;
                }

                ChatGroupDALEx chatGroupDALEx = new ChatGroupDALEx();
                // A null result is taken to mean there is no circle yet, and it leads to creation.
                circleid = chatGroupDALEx.queryCircle(UserProxy.getEAccount(), "3", contactPhoneNums);
                if(circleid == null) {
                    TaskExecutor.execute(new Runnable() {
                        public void run() {
                            createPrivateChat();
                        }
                    });
                } else {
                    gotoChatActivity();
                }
            } else {
                setSysMes(QuaroraApplication.getInstance().getString(R.string.null_data));
            }

        }
    }


    /**
     * Asks for confirmation with dialog 369 before anything is written; the answer comes back in
     * sysMesPositiveButtonEvent.
     */
    private void gotoSysnContact() {
        if(mContact == null)
        {
            setSysMes((getString(R.string.null_contact_info)));
            return;
        }
        String message = getString(R.string.sync_contacts) + mContact.getName()+getString(R.string.sync_to_local);
        showChoseMes(message,369);
    }



    /**
     * With WRITE_CONTACTS held, writes the contact into the device contacts provider; otherwise
     * requests the permission under SYNC_CONTACTS. Each run inserts a new raw contact, so
     * confirming twice makes two device entries.
     */
    @AfterPermissionGranted(SYNC_CONTACTS)
    private void sycnContactToNative()
    {
        String[] perms = {Manifest.permission.WRITE_CONTACTS};
        if (PermissionUtil.hasPermissions(this, perms))
        {
            ContentValues values = new ContentValues();

            // The raw contact row is inserted first, with empty values, because every data row
            // below must carry its id in RAW_CONTACT_ID.
            Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);
            // Cleared between rows so that keys from one data kind do not carry into the next
            // insert.
            values.clear();

            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            values.put(StructuredName.GIVEN_NAME, mContact.getName());
            getContentResolver().insert(Data.CONTENT_URI, values);
            values.clear();

            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, mContact.getPhonenumber());
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            getContentResolver().insert(Data.CONTENT_URI, values);
            values.clear();

            // The telephone number is stored as a home phone, while the mobile number above is
            // stored as a mobile phone.
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, mContact.getTelenumber());
            values.put(Phone.TYPE, Phone.TYPE_HOME);
            getContentResolver().insert(Data.CONTENT_URI, values);
            values.clear();

            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            values.put(Email.DATA, mContact.getEmail());
            values.put(Email.TYPE, Email.TYPE_WORK);
            getContentResolver().insert(Data.CONTENT_URI, values);
            values.clear();

            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
            // The department name fills the organization's company field.
            values.put(Organization.COMPANY, mContact.getDepartname());
            values.put(Organization.TYPE, Organization.TYPE_WORK);
            getContentResolver().insert(Data.CONTENT_URI, values);
            showToastTips(getString(R.string.contacts_sync));
        }
        else
        {
            PermissionUtil.requestPermissions(
                    this,
                    getString(R.string.need_write_contact_perm_for_sync),
                    R.string.confirm, R.string.cancel,
                    SYNC_CONTACTS, perms
            );
        }

    }

    /**
     * Event 406 starts private chat creation on the calling thread. Because there is no break, it
     * then also reaches super.execute, as every other event does.
     */
    public void execute(int mes, Object arg) {
        switch(mes) {
            case 406:
                createPrivateChat();
            default:
                super.execute(mes, arg);
        }
    }

    /**
     * If circleid is still null, creates the private chat, then posts the outcome: what 407 opens
     * the chat, and 408 carries a failure text. When called from gotoChatMessage it runs on a
     * TaskExecutor thread, so it reaches the UI only through mHandler.
     */
    private void createPrivateChat() {
        if(mContact != null) {
            String contactName;
            // A null name becomes an empty string before it is passed to createPrivateChat.
            if(mContact.getName() == null) {
                contactName = "";
            } else {
                contactName = mContact.getName();
            }

            String contactPhoneNums = mContact.getContactnumber()+"";
            if((UserProxy.getEAccount()+"").equals(contactPhoneNums)) {
                return;
            }

            Message msg = new Message();
            if(circleid == null) {
                ixrenix.software.easyinfo.logic.Message message = new ixrenix.software.easyinfo.logic.Message();
                circleid = message.createPrivateChat(contactName, contactPhoneNums);
                // An empty or null id counts as failure; on success the preference flag
                // team_need_to_refresh is set to true before the chat opens.
                if(!TextUtils.isEmpty(circleid)) {
                    SPUtils.putBoolean(this, "preferences", "team_need_to_refresh", true);
                    msg = mHandler.obtainMessage(407);
                } else {
                    msg = mHandler.obtainMessage(408, QuaroraApplication.getInstance().getString(R.string.operate_failed));
                }
            }
            else
            {
                msg = mHandler.obtainMessage(407);
            }

            msg.sendToTarget();
        }
    }

    /**
     * Runs on mHandler's thread: 407 opens the chat and 408 shows the failure toast. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 407:
                gotoChatActivity();
                break;
            case 408:
                createChatFail();
        }

        return false;
    }
    /**
     * Needs circleid to be set and a stored group item for it. The item's creator is passed as
     * CreateBy, together with Circleid and the contact's name as ReceiverName.
     */
    private void gotoChatActivity() {
        Intent intent = new Intent(this, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Circleid", circleid);
        ChatGroupDALEx chatGroupDALEx = new ChatGroupDALEx();

        String createBy = chatGroupDALEx.getGroupItem(circleid).getXwCreateBy();
        bundle.putString("CreateBy", createBy);
        bundle.putString("ReceiverName", mContact.getName());
        intent.putExtras(bundle);
        startActivity(intent);
    }
    private void createChatFail() {
        showToastTips(getResources().getString(R.string.chat_create_fail_tip));
    }

    /**
     * With CALL_PHONE held, dials phoneCallNum directly with ACTION_CALL. An empty number only
     * shows a system message and asks for no permission. Errors from starting the call are printed
     * and go no further.
     */
    @AfterPermissionGranted(RCQ_PHONE_CALL)
    private void makePhoneCall() {
        if(TextUtils.isEmpty(phoneCallNum)) {
            setSysMes("号码为空");
        } else {

            String[] PERMISSION_CALLPHONE = {
                    Manifest.permission.CALL_PHONE
            };
            if (PermissionUtil.hasPermissions(this, PERMISSION_CALLPHONE)) {
                try {
                    Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneCallNum));
                    myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntentDial);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                PermissionUtil.requestPermissions(
                        this,
                        getString(R.string.need_phone_perm_for_call),
                        R.string.confirm, R.string.cancel,
                        RCQ_PHONE_CALL, PERMISSION_CALLPHONE
                );
            }
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {


    }

    /**
     * If a permission was permanently denied, shows a settings dialog with the matching rationale
     * and request code, and an unknown code returns without a dialog. Otherwise it shows the
     * failure toast for the code.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (PermissionUtil.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setTitle(R.string.system_alert_title);
            builder.setPositiveButton(R.string.confirm);
            builder.setNegativeButton(R.string.cancel);
            if (requestCode == RCQ_PHONE_CALL){
                builder.setRationale(R.string.need_phone_perm_for_call);
                builder.setRequestCode(RCQ_PHONE_CALL);
            }else if (requestCode == RCQ_SMS){
                builder.setRationale(R.string.need_phone_perm_for_sms);
                builder.setRequestCode(RCQ_SMS);
            }else if (requestCode == SYNC_CONTACTS){
                builder.setRationale(R.string.need_write_contact_perm_for_sync);
                builder.setRequestCode(SYNC_CONTACTS);
            }else{
                return;
            }

            builder.build().show();
        }else{
            if (requestCode == RCQ_PHONE_CALL){
                Toast toast = Toast.makeText(this,R.string.phone_call_failed,Toast.LENGTH_SHORT);
                if(!(toast instanceof Toast)){
                    toast.show();
                }else{
                    VdsAgent.showToast(toast);
                }
            }else if (requestCode == RCQ_SMS){
                Toast toast = Toast.makeText(this,R.string.sms_send_failed,Toast.LENGTH_SHORT);
                if(!(toast instanceof Toast)){
                    toast.show();
                }else{
                    VdsAgent.showToast(toast);
                }
            }else if (requestCode == SYNC_CONTACTS){
                Toast toast = Toast.makeText(this,R.string.sync_contact_failed,Toast.LENGTH_SHORT);
                if(!(toast instanceof Toast)){
                    toast.show();
                }else{
                    VdsAgent.showToast(toast);
                }
            }
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionUtil, with this activity as the PermissionCallbacks
        // target.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * Uses the same request codes that were given to the settings dialog. If the permission is now
     * held the action runs again, otherwise a failure toast is shown; for RCQ_PHONE_CALL the retry
     * reuses the number left in phoneCallNum.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RCQ_PHONE_CALL){
            if (PermissionUtil.hasPermissions(this, Manifest.permission.CALL_PHONE)){
                makePhoneCall();
            }else{
                Toast toast = Toast.makeText(this,R.string.phone_call_failed,Toast.LENGTH_SHORT);
                if(!(toast instanceof Toast)){
                    toast.show();
                }else{
                    VdsAgent.showToast(toast);
                }
            }
        }else if(requestCode == RCQ_SMS){
            if (PermissionUtil.hasPermissions(this, Manifest.permission.SEND_SMS)){
                gotoSendMessage();
            }else{
                Toast toast = Toast.makeText(this,R.string.sms_send_failed,Toast.LENGTH_SHORT);
                if(!(toast instanceof Toast)){
                    toast.show();
                }else{
                    VdsAgent.showToast(toast);
                }
            }
        }else if(requestCode == SYNC_CONTACTS){
            if (PermissionUtil.hasPermissions(this, Manifest.permission.WRITE_CONTACTS)){
                sycnContactToNative();
            }else{
                Toast toast = Toast.makeText(this,R.string.sync_contact_failed,Toast.LENGTH_SHORT);
                if(!(toast instanceof Toast)){
                    toast.show();
                }else{
                    VdsAgent.showToast(toast);
                }
            }
        }
    }
}
