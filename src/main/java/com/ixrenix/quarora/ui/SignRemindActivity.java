/*
 * Lets the user pick how many minutes before sign-in and sign-out to be reminded (none, 5, 10 or
 * 15), then saves the choice on the server and in the local check-work config. Tapping a row sets
 * type to 1 or 2 and opens a CheckWorkPopupWindow. A choice in it goes to itemOnclick, which
 * updates indexPre or indexLater and the row label, and saveLocalData uploads it in the background
 * through uploadEventTask. Only after the server confirms is the config updated and a local
 * "sign_remind" broadcast sent.
 */
package com.ixrenix.quarora.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import com.actionbarsherlock.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.checkwork.CheckWorkConfigEntity;
import com.ixrenix.basedatabase.checkwork.CheckWorkConfigProvider;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceInfo;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.SignSubmitManagerService;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

import ixrenix.software.easyinfo.logic.AppContext;

public class SignRemindActivity extends BasicSherlockActivity implements View.OnClickListener {

    private TextView preRemindBtn;
    private TextView laterRemindBtn;
    /**
     * Indexes 0 to 3 stand for no reminder, 5, 10 and 15 minutes; the stored minutes are the index
     * times 5.
     */
    private int indexPre = 0;
    private int indexLater = 0;
    private RelativeLayout preRel;
    private RelativeLayout laterRel;
    private CheckWorkPopupWindow popupWindow;
    /**
     * 1 for the sign_remind_rel row, 2 for the sign_out_remind_rel row. onClick sets it;
     * itemOnclick, getValueFromIndex and the upload result read it.
     */
    private int type = 1;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
        setContentView(R.layout.activity_sign_remind);
        setTitle(R.string.remind_setting);
        initview();
        initlocalData();
    }

    private void initview() {
        preRemindBtn = (TextView) findViewById(R.id.pre_remind_time_setBtn);
        laterRemindBtn = (TextView) findViewById(R.id.later_remind_time_setBtn);

        preRel = (RelativeLayout) findViewById(R.id.sign_remind_rel);
        laterRel = (RelativeLayout) findViewById(R.id.sign_out_remind_rel);
        preRel.setOnClickListener(this);
        laterRel.setOnClickListener(this);
    }

    private void initlocalData() {
        CheckWorkConfigProvider checkWorkConfigProvider = new CheckWorkConfigProvider(this);
        CheckWorkConfigEntity checkWorkConfigEntity = checkWorkConfigProvider.getCheckWorkConfigEntity(UserProxy.getEAccount());
        // Stored values are minute strings, so "10" gives index 2, and null or empty gives 0. A
        // value over 15 gives an index above 3 and leaves the label as laid out.
        indexPre = (checkWorkConfigEntity.onworkDate != null && !checkWorkConfigEntity.onworkDate.equals("")) ? Integer
                .valueOf(checkWorkConfigEntity.onworkDate) / 5 : 0;
        indexLater = (checkWorkConfigEntity.offworkDate != null && !checkWorkConfigEntity.offworkDate.equals("")) ? Integer
                .valueOf(checkWorkConfigEntity.offworkDate) / 5 : 0;
        switch (indexPre) {
        case 0:
            preRemindBtn.setText(getResources().getString(R.string.no_remind));
            break;
        case 1:
            preRemindBtn.setText(getResources().getString(R.string.five_minute_remind));
            break;
        case 2:
            preRemindBtn.setText(getResources().getString(R.string.ten_minute_remind));
            break;
        case 3:
            preRemindBtn.setText(getResources().getString(R.string.fifteen_minute_remind));
            break;
        default:
            break;
        }

        switch (indexLater) {
        case 0:
            laterRemindBtn.setText(getResources().getString(R.string.no_remind));
            break;
        case 1:
            laterRemindBtn.setText(getResources().getString(R.string.five_minute_later_remind));
            break;
        case 2:
            laterRemindBtn.setText(getResources().getString(R.string.ten_minute_later_remind));
            break;
        case 3:
            laterRemindBtn.setText(getResources().getString(R.string.fifteen_minute_later_remind));
            break;
        default:
            break;
        }
    }

    /**
     * Handles taps inside the popup, so popupWindow must already exist, which onClick ensures.
     * Each choice changes the label at once, before the upload result is known, then starts the
     * save.
     */
    View.OnClickListener itemOnclick = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {

            case R.id.fiveteen_remind_rel:
                // initPic gets the same index that is stored in indexPre or indexLater.
                popupWindow.initPic(3);
                if (type == 1) {
                    indexPre = 3;
                    preRemindBtn.setText(getResources().getString(R.string.fifteen_minute_remind));
                } else {
                    indexLater = 3;
                    laterRemindBtn.setText(getResources().getString(R.string.fifteen_minute_later_remind));
                }
                saveLocalData(type);
                break;
            case R.id.ten_remind_rel:
                popupWindow.initPic(2);
                if (type == 1) {
                    indexPre = 2;
                    preRemindBtn.setText(getResources().getString(R.string.ten_minute_remind));
                } else {
                    indexLater = 2;
                    laterRemindBtn.setText(getResources().getString(R.string.ten_minute_later_remind));
                }
                saveLocalData(type);
                break;
            case R.id.five_remind_rel:
                popupWindow.initPic(1);
                if (type == 1) {
                    indexPre = 1;
                    preRemindBtn.setText(getResources().getString(R.string.five_minute_remind));
                } else {
                    indexLater = 1;
                    laterRemindBtn.setText(getResources().getString(R.string.five_minute_later_remind));
                }
                saveLocalData(type);
                break;
            case R.id.no_remind_rel:
                popupWindow.initPic(0);
                if (type == 1) {
                    indexPre = 0;
                    preRemindBtn.setText(getResources().getString(R.string.no_remind));
                } else {
                    indexLater = 0;
                    laterRemindBtn.setText(getResources().getString(R.string.no_remind));
                }
                saveLocalData(type);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Runs submitData off the main thread with the four strings built in saveLocalData: enterprise
     * number, account, type and minutes.
     */
    TaskEvent<String, Object, Object> uploadEventTask = new TaskEvent<String, Object, Object>() {
        @Override
        public void onPreExecute() {
            loading(getResources().getString(R.string.loading));
        }

        @Override
        public Object doInBackground(String... strings) {
            // The first two strings are parsed back to int, since the task takes only strings.
            return submitData(Integer.valueOf(strings[0]), Integer.valueOf(strings[1]), strings[2], strings[3]);
        }

        @Override
        public void onPostExecute(Object obj) {
            destroyDialog();
            // submitData returns a boolean, which arrives boxed and is unboxed here.
            if ((Boolean) obj) {

                // Reads the current type field, not the one submitted, so it assumes no other row
                // was opened while the request ran. It saves index times 5 as minutes, which
                // initlocalData divides back.
                if (type == 1) {
                    CheckWorkConfigProvider checkWorkConfigProvider = new CheckWorkConfigProvider(context);
                    checkWorkConfigProvider.updateOnWorkDate(UserProxy.getEAccount(), String.valueOf(indexPre * 5));
                } else {
                    CheckWorkConfigProvider checkWorkConfigProvider = new CheckWorkConfigProvider(context);
                    checkWorkConfigProvider.updateoffWorkDate(UserProxy.getEAccount(), String.valueOf(indexLater * 5));
                }
                // Tells local listeners to reset their reminders; sent only after a successful
                // save.
                Intent guideIntent = new Intent("sign_remind");
                guideIntent.putExtra("isReset", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(guideIntent);
                Toast toast = Toast.makeText(context, getResources().getString(R.string.submit_completed).toString(), Toast.LENGTH_SHORT);
                // makeText returns a Toast, so this test is false and the toast always goes to
                // VdsAgent.showToast.
                if(!(toast instanceof Toast)){
                    toast.show();
                }else{
                    VdsAgent.showToast(toast);
                }
            } else {
                Toast toast = Toast.makeText(context, getResources().getString(R.string.net_error).toString(), Toast.LENGTH_SHORT);
                if(!(toast instanceof Toast)){
                    toast.show();
                }else{
                    VdsAgent.showToast(toast);
                }
            }
        }
    };

    private void saveLocalData(int type) {

        // In offline login nothing is uploaded or stored, yet the label set in itemOnclick keeps
        // the new choice.
        if(AppContext.getInstance().isOfflineLogin()){
            Toast toast = Toast.makeText(this, R.string.offlin_login_unnormal, Toast.LENGTH_SHORT);
            if(!(toast instanceof Toast)){
                toast.show();
            }else{
                VdsAgent.showToast(toast);
            }
        }else {
            TaskExecutor.execute(uploadEventTask, String.valueOf(UserProxy.getEnterpriseNumber()), String.valueOf(UserProxy.getEAccount()),
                    "" + type, "" + getValueFromIndex(type));
        }

    }

    /**
     * Sends the setting to the gateway from LoadBalanceProxy with the current session. Success
     * needs a non-null result whose element 4 prints as "true"; any AppException counts as
     * failure.
     */
    private boolean submitData(int enterprisenumber, int usernumber, String attendanceremindType, String attendanceremindTime) {
        LoadBalanceInfo loadBalanceInfo = LoadBalanceProxy.getLoadBalanceInfo(this);
        String gatewayIP = loadBalanceInfo.gatewayIP;
        int gatewayPort = loadBalanceInfo.gatewayPort;
        SignSubmitManagerService manageService = new SignSubmitManagerService(gatewayIP, gatewayPort, UserProxy.getSession());
        boolean result;
        try {
            Object[] attendance = manageService.setAttendanceremindCfg(UserProxy.getSession(), enterprisenumber, usernumber, attendanceremindType,
                    attendanceremindTime);
            if (attendance != null && attendance[4] != null && attendance[4].toString().equals("true")) {
                result = true;
            } else {
                result = false;
            }
        } catch (AppException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Maps index 1, 2, 3 to 5, 10, 15 minutes; 0 and any other index give 0.
     */
    private int getValueFromIndex(int type) {
        int result = 0;
        if (type == 1) {
            switch (indexPre) {
            case 1:
                result = 5;
                break;
            case 2:
                result = 10;
                break;
            case 3:
                result = 15;
                break;
            default:
                break;
            }
        } else {
            switch (indexLater) {
            case 1:
                result = 5;
                break;
            case 2:
                result = 10;
                break;
            case 3:
                result = 15;
                break;
            default:
                break;
            }
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back without key repeat closes with the slide-out animation; false is returned for every
        // key, this one included.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.translate_left_out, R.anim.translate_right_out);
        }
        return false;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        boolean result;
        switch (item.getItemId()) {
        // The up button closes with the same animation as back.
        case android.R.id.home:
            finish();
            overridePendingTransition(R.anim.translate_left_out, R.anim.translate_right_out);
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        VdsAgent.handleClickResult(result);
        return result;
    }

    /**
     * Records in type which row was tapped and opens a new popup seeded with that row's current
     * index; itemOnclick then acts on this popup.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
        case R.id.sign_remind_rel:
            type = 1;
            popupWindow = new CheckWorkPopupWindow(SignRemindActivity.this, itemOnclick, 1, indexPre);
            break;
        case R.id.sign_out_remind_rel:
            type = 2;
            popupWindow = new CheckWorkPopupWindow(SignRemindActivity.this, itemOnclick, 2, indexLater);
            break;
        default:
            break;
        }
    }

}
