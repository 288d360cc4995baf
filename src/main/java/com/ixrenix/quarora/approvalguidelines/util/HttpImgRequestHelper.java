/*
 * Builds request headers for the SKU image-analysis endpoints and reads the workflow server
 * address saved for the current account. It also manages one progress dialog that all callers
 * share. The endpoint constants hold only paths, with no scheme or host. The dialog is created by
 * showProgressDialog and released by dismissProgressDialog, so a new Context takes effect only
 * after a dismiss.
 */
package com.ixrenix.quarora.approvalguidelines.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import net.quarora.baseutils.SPUtils;

public class HttpImgRequestHelper {

    /**
     * Created lazily by showProgressDialog and set back to null by dismissProgressDialog; while it
     * is non-null it keeps the Context it was built with.
     */
    private static ProgressDialog progressDialog;

    public static final String SFA_URL = "/api/sfa/skuBusinessMobile/skuAnalysis";

    /**
     * Returns name/value pairs flattened into one array, with names at even indexes and values at
     * odd ones. It adds a JSON content type that HttpRequestHelper.getHeaders lacks, and tenantId
     * repeats the enterprise number.
     */
    public static String[] getAIHeaders(){
        return new String[]{"Content-Type","application/json;charset=utf-8", "clientType", "2", "token", String.valueOf(UserProxy.getSession()), "usernumber", String.valueOf(UserProxy.getEAccount()), "enterprisenumber", String.valueOf(UserProxy.getEnterpriseNumber()), "tenantId", String.valueOf(UserProxy.getEnterpriseNumber())};
    }

    /**
     * A null message keeps whatever text the dialog already shows; calling again while it is
     * showing only updates the message.
     */
    public static void showProgressDialog(Context context, String message){
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if(message != null){
            progressDialog.setMessage(message);
        }
        if(!progressDialog.isShowing()){
            VdsAgent.showDialog(progressDialog);
        }
    }

    /**
     * Does nothing if no dialog exists or it is hidden; a hidden dialog keeps its reference, so
     * the next show reuses it with its old Context.
     */
    public static void dismissProgressDialog(){
        if(progressDialog == null || !progressDialog.isShowing()){
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Reads the key workflowUrl from the preferences file named by the account plus _basic_data,
     * so account A01 reads A01_basic_data; returns null when the key is absent.
     */
    public static String getActHttpAddr() {
        return SPUtils.getString(QuaroraApplication.getInstance(), UserProxy.getEAccount()+ "_basic_data", "workflowUrl", null);
    }

    public static final String SKU_URL_BACKGROUND = "/api/sfa/skuBusinessMobile/skuBackground";
    public static final String SKU_URL_BLUR = "/api/sfa/skuBusinessMobile/skuBlur";
    public static final String SKU_URL_PROPORTION = "/api/sfa/skuBusinessMobile/skuProportion";
    public static final String SKU_URL_COUNT = "/api/sfa/skuBusinessMobile/skuCount";
    public static final String SKU_URL_GOLDENPOS = "/api/sfa/skuBusinessMobile/skuGoldenLine";
    public static final String SKU_URL_PLUMP = "/api/sfa/skuBusinessMobile/skuPlump";
    public static final String SKU_URL_CONCEN = "/api/sfa/skuBusinessMobile/skuConcentrationRatio";
}
