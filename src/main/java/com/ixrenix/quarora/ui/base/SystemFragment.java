/*
 * Builds the "more" settings page of a ViewPagerIndicatorActivity and turns each row's click into
 * an activity launch, a dialog, a local-data wipe or a logout. Clearing data runs through
 * UICore.eventTask with the DELETEALLFILE code. preExecute shows a loading message, execute calls
 * deleteAll, and postExecute dismisses the loading dialog. deleteAll then posts message 1 to the
 * fragment's Handler, and handleMessage resets the red-point flags and shows a dialog that logs
 * the user out. Red points mirror flags kept in SystemSettingDALEx. They are read when the view is
 * created and again on every resume.
 */
package com.ixrenix.quarora.ui.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixrenix.control.Handle;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.dalex.SystemSettingDALEx;
import com.ixrenix.quarora.ui.AboutActivity;
import com.ixrenix.quarora.ui.DownloadTabActivty;
import com.ixrenix.quarora.ui.EnterpriseDataActivity;
import com.ixrenix.quarora.ui.EnterpriseListActivity;
import com.ixrenix.quarora.ui.FeedBackActivity;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.ModifyPasswordActivity;
import com.ixrenix.quarora.ui.MyAccountActivity;
import com.ixrenix.quarora.ui.NewMapActivity;
import com.ixrenix.quarora.ui.SendQueueManagerTabActivty;
import com.ixrenix.quarora.ui.SystemSettingActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.DownloadManage;
import com.ixrenix.quarora.util.Help;
import com.ixrenix.quarora.util.PostExecuteEvent;
import com.ixrenix.quarora.util.PreExecuteEvent;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.dc.model.ContactDALEx;
import ixrenix.software.easyinfo.dc.model.MessageDALEx;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.UserAccount;

/**
 * 更多
 */
public class SystemFragment extends BasicFragment implements BasicUIEvent, PostExecuteEvent, PreExecuteEvent, View.OnClickListener,
        Handler.Callback {


    /**
     * Found in onCreateView and toggled by setRed_Point. They are null until onCreateView runs, so
     * setRed_Point must not be called before that.
     */
    public ImageView send_queue_red_point, enterprise_data_red_point, download_service_red_point;

    /**
     * Host activity used for intents, dialogs, loading messages and logout. It is set by the
     * one-argument constructor, or in onCreate from getActivity().
     */
    public ViewPagerIndicatorActivity activity;

    /**
     * Appended to the tv_phone label in onCreateView and coloured with HOT_LINE_COLOR. The number
     * actually dialled comes from Util.R instead.
     */
    private static final String HOT_LINE = "400-555-0100";

    private static final int HOT_LINE_COLOR = 0xff41bbe6;

    private static final int EACCOUNT_COLOR = 0xffa2a7ad;
    /**
     * Event code passed to UICore.eventTask and matched in preExecute, execute and postExecute.
     */
    private final int DELETEALLFILE = 1;// 删除文件
    /**
     * Item id added in onPrepareOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int SYSTEM_SETTING = 29;

    private ArrayList<HashMap<String, String>> list;
    /**
     * Bound to this fragment as its Handler.Callback, so message 1 posted by deleteAll ends up in
     * handleMessage on the thread that ran onCreate.
     */
    private Handler handler;

    public ScrollView scrollView;

    public SystemFragment() {
    }

    public SystemFragment(ViewPagerIndicatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Needed when the no-argument constructor was used, for example when the system recreates
        // the fragment, because activity is then still null.
        if (activity == null)
            activity = (ViewPagerIndicatorActivity) getActivity();

        // Created in onCreate so the handler belongs to the thread running the fragment lifecycle,
        // which is where the result dialog must be shown.
        handler = new Handler(this);
        super.onCreate(savedInstanceState);
        // Without this the framework would not call onPrepareOptionsMenu and the system-setting
        // item would never appear.
        setHasOptionsMenu(true);
        Log.v("SystemFramLayout", "oncreate-----------------------");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A MULTI_SERVER value of "0" selects the old layout, and null or any other value selects
        // the new one. Both layouts must contain every id looked up below, or setOnClickListener
        // is called on null.
        if (Consts.MULTI_SERVER != null && Consts.MULTI_SERVER.equals("0")) {
            scrollView = (ScrollView) inflater.inflate(R.layout.more_layout_old_fragment, null);
        } else {
            scrollView = (ScrollView) inflater.inflate(R.layout.more_layout_fragment, null);
        }

        scrollView.findViewById(R.id.tv_myaccount).setOnClickListener(this);
        scrollView.findViewById(R.id.tv_send_queue).setOnClickListener(this);
        scrollView.findViewById(R.id.tv_download_service).setOnClickListener(this);
        scrollView.findViewById(R.id.tv_enterprise_data).setOnClickListener(this);
        scrollView.findViewById(R.id.tv_change_enterprise).setOnClickListener(this);
        scrollView.findViewById(R.id.tv_update_theme).setOnClickListener(this);
        scrollView.findViewById(R.id.tv_clear_data).setOnClickListener(this);
        scrollView.findViewById(R.id.tv_phone).setOnClickListener(this);
        scrollView.findViewById(R.id.tv_about).setOnClickListener(this);
        scrollView.findViewById(R.id.tv_exit).setOnClickListener(this);

        // 修改密码
        scrollView.findViewById(R.id.tv_change_pwd).setOnClickListener(this);
        scrollView.findViewById(R.id.tv_feed_back).setOnClickListener(this);
        // 帮助
        scrollView.findViewById(R.id.help_url).setOnClickListener(this);
        send_queue_red_point = (ImageView) scrollView.findViewById(R.id.send_queue_red_point);
        enterprise_data_red_point = (ImageView) scrollView.findViewById(R.id.enterprise_data_red_point);
        download_service_red_point = (ImageView) scrollView.findViewById(R.id.download_service_red_point);

        // Must follow the three findViewById calls above, which assign the views it toggles.
        setRed_Point();

        // The help row is shown only when Consts.help_url has non-blank text.
        if (StringUtil.isBlank(Consts.help_url))
            scrollView.findViewById(R.id.help_url).setVisibility(View.GONE);
        else
            scrollView.findViewById(R.id.help_url).setVisibility(View.VISIBLE);
        scrollView.findViewById(R.id.tv_map).setOnClickListener(this);

        // 将eaccount显示出来
        (((TextView) scrollView.findViewById(R.id.tv_myaccount_num))).setTextColor(EACCOUNT_COLOR);
        (((TextView) scrollView.findViewById(R.id.tv_myaccount_num))).setText("" + AppContext.getInstance().getEAccount());
        // Colours only the appended number. For example, if the label reads "Hotline:" (8 chars),
        // start is 8 and the span covers index 8 to the new end.
        TextView phone = (TextView) scrollView.findViewById(R.id.tv_phone);
        String str = phone.getText() + "";
        int start = str.length();
        str += HOT_LINE;
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // SPAN_EXCLUSIVE_INCLUSIVE means any text later inserted at the end would also take the
        // hotline colour.
        style.setSpan(new ForegroundColorSpan(HOT_LINE_COLOR), start, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        phone.setText(style);
        return scrollView;
    }

    /**
     * Both branches open LoginActivity with CLEAR_TOP and finish the host activity. When
     * FORCE_EMINIMIZE is 1, the fragment also tears down session state. A background thread logs
     * out server-side if online, waits for Handle.islock, then clears the send queue and pauses
     * downloads.
     */
    public void logout() {
        try {
            if (1 == Consts.FORCE_EMINIMIZE) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (AppContext.getInstance().isOnLine()) {
                                UserAccount userAccount = new UserAccount();
                                userAccount.loginOut();
                            }
                            // 轮询等待 Handle.islock 置位
                            while (!Handle.islock) {
                                try {
                                    // Polls every 2 seconds, and the thread keeps waiting for as
                                    // long as Handle.islock stays false.
                                    Thread.sleep(2 * 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The send queue may not have been created, so it is cleared only when
                            // present.
                            if (null != Handle.send) {
                                Handle.send.removeAllElements();
                            }
                            DownloadManage.pauseAllTask();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                // Runs straight after start() without waiting for the thread, so the UI teardown
                // and navigation happen while the server logout may still be in progress.
                AppContext.getInstance().setTheme(null);
                UICore.getInstance().quitapp();
                ConditionUtil.canSendQueueManager = false;
                ConditionUtil.cancelQueueMessage();
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                activity.finish();
            } else {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Flags may have changed while the page was hidden, for example after a row was opened, so
        // the dots are re-read on every resume.
        setRed_Point();
    }

    @Override
    public void postExecute(Object obj) {
        // obj must be an Object[] whose first element's string form is the event code. A
        // non-numeric value makes parseInt throw NumberFormatException.
        Object[] oba = (Object[]) obj;
        int mes = Integer.parseInt(oba[0].toString());
        switch (mes) {
            case DELETEALLFILE:
                // Closes the loading dialog opened in preExecute.
                activity.destroyDialog();
                break;

        }
    }

    @Override
    public void execute(int mes, Object obj) {
        switch (mes) {
            case DELETEALLFILE:
                deleteAll();
                break;
        }
    }

    @SuppressLint("UseSparseArrays")
    HashMap<Integer, String> eventMap = new HashMap<Integer, String>();

    public void onClick(View v) {

        // 我的账户MyAccountActivity
        // 手机号码
        // 企业资料EnterpriseDataActivity
        // 关于AboutActivity
        // 更换企业EnterpriseListActivity
        // 退出
        SystemSettingDALEx systemsetdex = new SystemSettingDALEx(AppContext.getContext());
        // Any exception from a branch is printed and swallowed, so a failed launch leaves the user
        // on this page.
        try {
            switch (v.getId()) {
                case R.id.tv_map:
                    startActivity(new Intent(activity, NewMapActivity.class));
                    activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_in);
                    break;


                case R.id.tv_send_queue:
                    // Storing "" clears the flag. setRed_Point shows the dot only for "1", so it
                    // disappears on the next resume.
                    systemsetdex.saveSendQueue("");//阅读之后就设置为已读
                    // 发送队列管理器
                    startActivity(new Intent(activity, SendQueueManagerTabActivty.class));
                    activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_in);
                    break;

                case R.id.tv_myaccount:
                    // 我的账户
                    startActivity(new Intent(activity, MyAccountActivity.class));
                    activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_in);
                    break;

                case R.id.tv_change_pwd:
                    startActivity(new Intent(activity, ModifyPasswordActivity.class));
                    activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_in);
                    break;
                case R.id.tv_enterprise_data:
                    // Same read-marking as the send queue: the enterprise-data dot hides once its
                    // flag is no longer "1".
                    systemsetdex.saveEnterpriseData("");//阅读之后就设置为已读
                    // 企业资料
                    startActivity(new Intent(activity, EnterpriseDataActivity.class));
                    activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_in);
                    break;

                case R.id.tv_update_theme:
                    // 刷新主题
                    activity.doRefreshThreme();
                    break;

                case R.id.tv_download_service:
                    // Clears the download-task flag before opening the download tabs, so its dot
                    // is hidden on return.
                    systemsetdex.saveDownTask("");
                    startActivity(new Intent(activity, DownloadTabActivty.class));
                    activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_in);
                    break;

                case R.id.tv_clear_data:
                    // 下载队列有未完成的任务时，提示稍候再试
                    if (null != DownloadManage.get().getDownloadList() && DownloadManage.get().getDownloadList().size() > 0) {
                        // Clearing is refused while the download list has any entry, so files are
                        // not deleted under running downloads.
                        Toast.makeText(activity, "下载队列有未下载完成的任务，请稍候再试！", Toast.LENGTH_LONG).show();

                        return;
                    }
                    // Choosing yes starts the DELETEALLFILE event, and choosing no only closes the
                    // dialog.
                    AlertDialog.Builder basic = new AlertDialog.Builder(activity).setIcon(R.drawable.alert_dialog_icon).setTitle("系统信息")
                            .setMessage("是否删除全部本地文件吗").setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // Resets the static download flag of EnterpriseDataActivity
                                    // before its files are removed.
                                    EnterpriseDataActivity.isDownloading = false;
                                    // Passes this fragment for the event callbacks, so preExecute,
                                    // execute and postExecute below handle DELETEALLFILE.
                                    UICore.eventTask(SystemFragment.this, activity, SystemFragment.this, SystemFragment.this, DELETEALLFILE, "请稍候...", null);

                                }
                            }).setNegativeButton(R.string.no, null);
                    basic.show();
                    break;

                case R.id.tv_change_enterprise:
                    // 更换企业
                    startActivity(new Intent(activity, EnterpriseListActivity.class));
                    activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_in);
                    break;

                case R.id.tv_feed_back:
                    //新版反馈列表
                    startActivity(new Intent(activity, FeedBackActivity.class));
                    activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_in);
                    break;

                case R.id.tv_phone:
                    // Asks before dialling. The number comes from Util.R("xw_number"), trimmed,
                    // and is sent as an ACTION_CALL tel: URI, which needs the CALL_PHONE
                    // permission.
                    new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否拨打示例服务热线？")
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    String phone_number = Util.R("xw_number").trim();
                                    startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone_number)));
                                }
                            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).setCancelable(true).create().show();
                    break;

                case R.id.help_url:
                    // 帮助
                    startActivity(new Intent(activity, Help.class));
                    activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_in);
                    break;

                case R.id.tv_about:
                    // 关于
                    startActivity(new Intent(activity, AboutActivity.class));
                    activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_in);
                    break;

                case R.id.tv_exit:
                    // 注销
                    logout();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order: reset the theme, clear the two preference files, delete files, drop tables, then
     * pause downloads, delete messages and contacts, and empty the send queue. An exception skips
     * every later step, including message 1, and reports failure through the activity.
     */
    private void deleteAll() {
        try {
            // 初始化主题
            AppContext.getInstance().setTheme(null);
            SharedPreferences sp = activity.getSharedPreferences("enterprise_topic", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the preferences are empty before file deletion
            // starts.
            sp.edit().clear().commit();
            SharedPreferences sp2 = activity.getSharedPreferences("local_table_define", Context.MODE_PRIVATE);
            sp2.edit().clear().commit();
            FileManager.delAllFile();
            deleteDb();

            // 在删除完文件和数据库之后
            DownloadManage.pauseAllTask();
            MessageDALEx.deleteMessageDaLEx();
            // 删除联系人
            ContactDALEx.deleteContacts();
            if (null != Handle.send) {
                Handle.send.removeAllElements();
            }
            // Handled by handleMessage case 1, which shows the success dialog.
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
            activity.setSystemHanderMes(UILogicHelper.systemMes, "删除失败", 0);
        }
    }

    /**
     * Shows message s with one confirm button, which dismisses the dialog and calls the activity's
     * logout. Cancelling only dismisses, leaving the user logged in on the wiped data.
     */
    private void showClearDataDialog(String s) {
        final AlertDialog alert = new AlertDialog.Builder(activity).create();
        if (!alert.isShowing()) {
            alert.setIcon(R.drawable.alert_dialog_icon);
            alert.setTitle("系统信息");
            alert.setMessage(s);
            alert.setButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    alert.dismiss();
                    // 点击确定退出
                    activity.logout();
                }
            });
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    alert.dismiss();
                }
            });
            alert.show();
        }
    }

    /**
     * Drops every table reported by the connection except user_tb and Etion_SYSCONFIG, so the
     * login user and system config survive. A null or empty table list returns without doing
     * anything.
     */
    private void deleteDb() throws Exception {
        EtionDB db = EtionDB.get();
        String[] tables = db.getTableNameDB(db.getConnection());
        if (tables == null || tables.length < 1)
            return;
        for (int i = 0; i < tables.length; i++) {
            if (!"user_tb".equals(tables[i]) && !"Etion_SYSCONFIG".equals(tables[i])) {// 剔除用户表
                // Each table is checked for existence before deleteTable is called.
                if (db.isTableExits(tables[i])) {
                    db.deleteTable(tables[i]);
                    System.out.println("deleteTable=" + tables[i]);
                }
            }
        }
    }

    @Override
    public void preExecute(int mes, Object obj) {
        switch (mes) {
            case DELETEALLFILE:
                activity.loading("删除数据中...");
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (null != menu) {

            // Clearing first keeps repeated prepare calls from adding the system-setting item more
            // than once.
            menu.clear();

            menu.add(0, SYSTEM_SETTING, 0, "系统设置").setIcon(R.drawable.menu_sys).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case SYSTEM_SETTING:
                startActivity(new Intent(getActivity(), SystemSettingActivity.class));
                getActivity().overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_in);
                break;
            default:
                // Returning false for unknown ids lets the framework offer the item to other
                // handlers.
                result = false;
                break;
        }

        return result;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                SystemSettingDALEx systemsetdex = new SystemSettingDALEx(AppContext.getContext());
                systemsetdex.saveSendQueue("");
                systemsetdex.saveEnterpriseData("");
                systemsetdex.saveDownTask("");
                showClearDataDialog("删除成功！请退出重新登录！");
                break;
        }
        return false;

    }


    /**
     * Each dot is visible only when its stored flag equals "1", and any other value hides it. The
     * red-point views must already be inflated.
     */
    public void setRed_Point() {

        /**
         * 由于每次更换内容时，都刷新一次，所以把本地保存字段改为是否含有数据
         * 点击跳转则自动设置为””
         */
        SystemSettingDALEx systemsetdex = new SystemSettingDALEx(AppContext.getContext());
        Log.v("SystemFramlayout", "getSend_Queue-------------" + systemsetdex.getEnterpriseData(""));
        //分别显示三个项，有红点或者无红点
        if (systemsetdex.getSendQueue("").equals("1"))
            //显示红点
            send_queue_red_point.setVisibility(View.VISIBLE);
        else
            //不显示红点
            send_queue_red_point.setVisibility(View.GONE);
        if (systemsetdex.getEnterpriseData("").equals("1"))
            //显示红点
            enterprise_data_red_point.setVisibility(View.VISIBLE);
        else
            //不显示红点
            enterprise_data_red_point.setVisibility(View.GONE);
        if (systemsetdex.getDownTask("").equals("1"))
            //显示红点
            download_service_red_point.setVisibility(View.VISIBLE);
        else
            //不显示红点
            download_service_red_point.setVisibility(View.GONE);

    }


}
