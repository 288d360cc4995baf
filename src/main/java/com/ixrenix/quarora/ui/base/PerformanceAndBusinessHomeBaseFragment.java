/*
 * A base fragment for performance and business-intelligence screens that holds shared state and
 * empty hooks. onCreate builds a Handler that delivers messages to this fragment's handleMessage
 * and caches the host activity as a ViewPagerIndicatorActivity. It also creates the
 * enterprise-data accessor and a preferences store named "bubble", so subclasses may use all of
 * these only after onCreate. The message codes, the workflow and XML-reader fields, and the
 * updateUI, init, gotoShow and execute callbacks do nothing here and are left for subclasses to
 * fill. alertMsg shows a one-button information dialog, and waitIng blocks until isWaiting is
 * cleared.
 */
package com.ixrenix.quarora.ui.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.EnterpriseDataDALEx;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.PostExecuteEvent;
import com.ixrenix.quarora.util.PreExecuteEvent;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import net.quarora.baseutils.QuaroraSharedPreferences;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 业绩和商业智能fragment的基类
 */
public class PerformanceAndBusinessHomeBaseFragment extends BasicFragment implements Handler.Callback, BasicUIEvent, PreExecuteEvent,
        PostExecuteEvent {
    protected final static int MSG_BUSINESS_OPEN_LIST = 11;

    protected final static int MSG_PROGRESS_DISMISS = 12;

    protected final static int MSG_REFRESH_NODEVALUE = 8;
    protected static final int MSG_LOADING = 120;
    protected static final int MSG_SYSMES = 122;
    protected static final int MSG_CHOSEMES = 124;
    protected static final int MSG_ALERTMSG = 125;

    public ProgressDialog mLoadDialog = null;
    protected ViewPagerIndicatorActivity mActivity = null;
    protected Handler myHandler = null;
    protected EnterpriseDataDALEx mEnterpriseDataDALEx = null;
    protected long mStartDownloadTime = 0;
    protected final static int MSG_DOWNLOAD_WORKFLOW = 17;
    protected boolean initialize = false;
    protected boolean isWaiting = false;
    protected final static int MSG_UPDATE_BUSINESS_FAIL = 18;
    protected Rtx rtx = null;
    protected XMLReader xr = null;
    /**
     * Read once when the fragment object is constructed; nothing shown here refreshes it
     * afterwards.
     */
    protected String account = String.valueOf(UserProxy.getEAccount());
    protected InputSource rtxIs = null;
    protected QuaroraSharedPreferences sp = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myHandler = new Handler(this);
        setHasOptionsMenu(true);
        // Only assigned when still null; the cast throws ClassCastException if the host is not a
        // ViewPagerIndicatorActivity.
        if (mActivity == null) {
            mActivity = (ViewPagerIndicatorActivity) getActivity();
        }
        mEnterpriseDataDALEx = new EnterpriseDataDALEx();
        // Uses mActivity as its context, so it must come after mActivity is set above.
        sp = new QuaroraSharedPreferences(mActivity, "bubble");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void updateUI() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message; subclasses override this to act on the MSG_ codes.
        return false;
    }

    /**
     * 分析功能，选择目录
     */
    protected void selectDirectoryByKindName() {

    }

    /**
     * Blocks the calling thread in 500 ms sleeps until isWaiting becomes false, so some other
     * thread must clear the flag; a 2-second wait is about four sleeps. An interrupt is printed
     * and the loop keeps polling.
     */
    public void waitIng() {
        while (isWaiting) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void alertMsg(String msg) {
        // A null message falls back to the offline_alert string; the dialog has only a confirm
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setIcon(R.drawable.alert_dialog_icon).setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.fragment_bhf_system_information)).setMessage(msg == null ? getString(R.string.offline_alert) : msg).setPositiveButton(QuaroraApplication.getInstance().getResources().getString(R
                .string.fragment_bhf_ensure), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int whichButton) {
                // The confirm button only reports the click to the agent; no other action is
                // taken.
                VdsAgent.onClick(this, dialog, whichButton);
            }
        });

        // builder is always an AlertDialog.Builder, so the dialog is always shown through
        // VdsAgent.showAlertDialogBuilder.
        if (!(builder instanceof AlertDialog.Builder))
            builder.show();
        else
            VdsAgent.showAlertDialogBuilder(builder);
    }

    @Override
    public void postExecute(Object arg) {

    }

    @Override
    public void preExecute(int arg0, Object arg1) {

    }

    @Override
    public void execute(int arg0, Object arg1) {

    }

    public void init() {
    }

    protected void gotoShow() {

    }
}
