/*
 * Supplies request headers and the workflow-engine paths for starting a process, querying users,
 * finding the next task and completing a task. It also parses key=value parameters out of a
 * colon-prefixed string and manages a single shared progress dialog. The dialog methods and
 * getActHttpAddr work as in HttpImgRequestHelper but keep their own static dialog, so showing or
 * dismissing one helper's dialog leaves the other's untouched.
 */
package com.ixrenix.quarora.approvalguidelines.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.HashMap;
import java.util.Map;

import net.quarora.baseutils.SPUtils;

public class HttpRequestHelper {
    public static final String API_START_PROCESS = "/api/sfa/flowengine/mobile/startProcess";
    public static final String API_QUERY_USERS = "/api/sfa/flowengine/mobile/queryUserRange";
    public static final String API_FIND_NEXT_DEALTASK = "/api/sfa/flowengine/mobile/findNextDealTask";
    public static final String API_COMPLETE_TASK = "/api/sfa/flowengine/mobile/completeTask";

    private static ProgressDialog progressDialog;

    /**
     * Flattened name/value pairs, without the content type and tenantId that
     * HttpImgRequestHelper.getAIHeaders adds.
     */
    public static String[] getHeaders(){
        return new String[]{"clientType", "2", "token", String.valueOf(UserProxy.getSession()), "enterprisenumber", String.valueOf(UserProxy.getEnterpriseNumber()), "usernumber", String.valueOf(UserProxy.getEAccount())};
    }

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
     * Clearing the reference after dismiss lets the next show build a dialog for a new Context.
     */
    public static void dismissProgressDialog(){
        if(progressDialog == null || !progressDialog.isShowing()){
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Parses only the text between the first and second colon, as semicolon-separated key=value
     * pairs. For example, "x:a=1;b=$v#" gives a=1 and b=v. A later duplicate key overwrites an
     * earlier one.
     */
    public static Map<String, String> getActPostBody(String xwurl) {
        Map<String, String> strMap = new HashMap<String, String>();
        String[] strs = xwurl.split(":");
        // Input with no colon yields an empty map.
        if (strs.length > 1) {
            String[] split = strs[1].split(";");
            for (String aSplit : split) {
                // From "a=b=c" only "b" becomes the value, and text after a second = is dropped.
                // "a=" gives one element because split drops trailing empty strings, so that pair
                // is skipped.
                String[] aMap = aSplit.split("=");
                if (aMap.length > 1) {
                    String value = aMap[1];
                    // Both markers must be present before every $ and # is removed, so "$v" on its
                    // own stays unchanged.
                    if(aMap[1].contains("$") && aMap[1].contains("#")){
                        value = aMap[1].replace("$", "").replace("#", "");
                    }
                    strMap.put(aMap[0], value);
                }
            }
        }
        return strMap;
    }

    public static String getActHttpAddr() {
        return SPUtils.getString(QuaroraApplication.getInstance(), UserProxy.getEAccount()+ "_basic_data", "workflowUrl", null);
    }
}
