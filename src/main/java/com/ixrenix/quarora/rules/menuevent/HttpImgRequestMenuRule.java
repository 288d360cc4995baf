/*
 * Sends an HTTP POST whose URL, headers and body parameters come from the step attributes, and
 * shows a progress dialog while it runs. The value-object form only stores these in fields. The
 * attribute form stores them, posts the request, then calls gotoNextStep. Because the URL, the
 * header array and the parameter array are instance fields, values from an earlier call stay in
 * place when a later step leaves an entry empty.
 */
package com.ixrenix.quarora.rules.menuevent;

import android.text.TextUtils;
import android.util.Log;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.approvalguidelines.entity.HttpImgRequestBody;
import com.ixrenix.quarora.approvalguidelines.entity.HttpImgRequestResponse;
import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.networktoolbox.http.BaseProtocolAction;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocolAction;
import com.ixrenix.quarora.networktoolbox.http.HttpUtils;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.models.StepAttributes;

import net.quarora.baseutils.StringUtil;

import java.util.Arrays;

import okhttp3.Headers;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 通过HTTP请求图片相关数据的规则
 */
public class HttpImgRequestMenuRule extends BaseMenuRule implements MenuRule {
    public HttpImgRequestMenuRule(Rtx rtx) {
        super(rtx);
        CODE = 54;
    }

    public HttpImgRequestMenuRule(Rtx rtx, MenuEventExecutor executor) {
        super(rtx, executor);
    }

    /**
     * Form key values searched by findKey; null until injectPms first runs.
     */
    private Entity.DictionaryObj[] dictionaryObjs = null;
    /**
     * Header names and values in alternating slots, handed to HttpUtils.buildHeader.
     */
    private String[] requsetHeaders = null;
    private String requestUrl = "";
    /**
     * Parameter values by their position in the pms list; only slots 0 and 1 go into the request
     * body.
     */
    private String[] parms = new String[10];

    @Override
    public void action(final MenuEventValueObject valueObject) {
        // This form uses only the header entry at this index and reads hds_s without the null
        // check the attribute form makes.
        String url = valueObject.getSpiltAttr().url_s[valueObject.getIndex()];
        if (!TextUtils.isEmpty(url)) {
            this.requestUrl = url;
        }
        String hds = valueObject.getSpiltAttr().hds_s[valueObject.getIndex()];
        if (!TextUtils.isEmpty(hds)) {
            setHeaderValues(hds);
        }
        String pms = valueObject.getSpiltAttr().pms_s[valueObject.getIndex()];
        if (!TextUtils.isEmpty(pms)) {
            injectPms(pms);
        }
    }

    @Override
    public void action(final StepAttributes.SplitAttribute attrs, final int index, final boolean showTips) {
        if (!TextUtils.isEmpty(attrs.url_s[index])) {
            this.requestUrl = attrs.url_s[index];
        }
        // Every non-empty entry of hds_s is applied, not only the one at index. Each call writes
        // from slot 0, so later entries overwrite earlier ones, and slots past the last one
        // written keep older values.
        if (attrs.hds_s != null) {
            for (int i = 0; i < attrs.hds_s.length; i++) {
                if (!TextUtils.isEmpty(attrs.hds_s[i])) {
                    setHeaderValues(attrs.hds_s[i]);
                }
            }
        }
        if (!TextUtils.isEmpty(attrs.pms_s[index])) {
            injectPms(attrs.pms_s[index]);
        }
        postRequest();
        // The next step gets index + 1 and code true whatever the response is; the response is
        // handled only in the callbacks.
        gotoNextStep(attrs, index + 1, showTips, true, Integer.parseInt(attrs.se_s[index]));
    }

    private void postRequest() {
        HttpProtocolAction<HttpImgRequestResponse> action =
                new BaseProtocolAction<HttpImgRequestResponse>(QuaroraApplication.getInstance()) {

                    @Override
                    public void onPreExecute() {
                        // The dialog is keyed by this class's simple name so that onResponse and
                        // onErrors dismiss the same one.
                        rtx.showProgressDialog(HttpImgRequestMenuRule.class.getSimpleName(), rtx.getContext().getString(R.string.loading));
                    }

                    @Override
                    public void onProgressUpdate(long... params) {
                    }

                    @Override
                    public void onResponse(HttpImgRequestResponse result) {
                        rtx.dismissProgressDialog(HttpImgRequestMenuRule.class.getSimpleName());
                        // A status of "1" counts as success; getResponseParams is called, but its
                        // result is not used here.
                        if (result.status.equals("1")) {
                            result.getResponseParams();
                        } else {
                            Log.v("request fail:", result.status);
                        }
                    }

                    @Override
                    public void onErrors(HttpProtocol.ErrorMsg errorMsg) {
                        Log.v("request errorMsg:", errorMsg.errorMsg);
                        rtx.dismissProgressDialog(HttpImgRequestMenuRule.class.getSimpleName());
                        rtx.showToastSysMes(errorMsg.errorMsg);
                    }
                };

        try {
            Headers requestHeaders;
            requestHeaders = HttpUtils.buildHeader(requsetHeaders);
            HttpImgRequestBody body = new HttpImgRequestBody();
            // Body fields map by position: the first pms name fills ExtField1 and the second fills
            // XWENTERPRISENUMBER, so the order of names in pms matters.
            body.setExtField1(parms[0]);
            body.setXWENTERPRISENUMBER(parms[1]);
            HttpUtils.postRequest(requestUrl, "", body, requestHeaders, action,
                    HttpImgRequestResponse.class);
        } catch (Exception e) {
            // An exception while building headers or posting is printed and not rethrown, so the
            // caller goes on normally.
            e.printStackTrace();
        }
    }

    /**
     * 将 "名:值|名:值" 形式的请求头拆分为名、值依次排列的数组
     */
    private void setHeaderValues(String hds) {
        String[] parmsArray = null;
        if (hds != null && !hds.isEmpty()) {
            if (hds.contains("|")) {
                parmsArray = StringUtil.split(hds, '|');
            } else {
                parmsArray = new String[]{hds};
            }
        }
        int parmCount = 0;
        // Two slots are needed per piece. For example, three pieces need six slots, so a four-slot
        // array is grown with Arrays.copyOf, which keeps its old entries.
        int needed = parmsArray.length * 2;
        if (requsetHeaders == null) {
            // At least 4 slots, e.g. "a:1|b:2" fills all four; the array grows when more pairs
            // are given.
            requsetHeaders = new String[Math.max(4, needed)];
        } else if (requsetHeaders.length < needed) {
            requsetHeaders = Arrays.copyOf(requsetHeaders, needed);
        }
        for (int i = 0; i < parmsArray.length; i++) {
            // Each piece is split on its first ':' and its parts stored in order, so slots
            // alternate name, value.
            String[] parms = parmsArray[i].split(":", 2);
            if (parms != null && parms.length > 0) {
                // A piece with no ':' yields one element and takes one slot. For example, "a|b:2"
                // fills a, b, 2, so names and values no longer alternate.
                for (int j = 0; j < parms.length; j++) {
                    requsetHeaders[parmCount] = parms[j];
                    parmCount++;
                }
            }
        }
    }

    /**
     * 按 "|" 拆分参数名，并依次填入对应的参数值
     */
    private void injectPms(String pms) {
        String[] parmsArray = null;
        dictionaryObjs = rtx.generateKeyValues(true);
        if (pms != null && !pms.isEmpty()) {
            if (pms.contains("|")) {
                parmsArray = StringUtil.split(pms, '|');
            } else {
                parmsArray = new String[]{pms};
            }
        }
        // parmCount is the position in pms, so the n-th name fills parms[n]. For example,
        // "A|XWENTERPRISENUMBER" fills slot 0 from the form and slot 1 with the enterprise number.
        int parmCount = 0;
        for (String key : parmsArray) {
            setPmsValues(key, parmCount);
            parmCount++;
        }
    }

    private void setPmsValues(String key, int parmCount) {
        // This name is never looked up in the form key values; it always takes the user's
        // enterprise number.
        if ("XWENTERPRISENUMBER".equals(key)) {
            parms[parmCount] = String.valueOf(UserProxy.getEnterpriseNumber());
        } else {
            parms[parmCount] = getCtrolKeyValue(key);
        }
    }

    private String getCtrolKeyValue(String key) {
        // An empty key, or a lookup that throws, leaves the result as ""; a key that is not found
        // returns null from findKey.
        String keyVlaue = "";
        if (!TextUtils.isEmpty(key)) {
            try {
                keyVlaue = findKey(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return keyVlaue;
    }

    private String findKey(String key) throws Exception {
        if (dictionaryObjs != null) {
            for (Entity.DictionaryObj dicobj : dictionaryObjs) {
                // The first entry whose Itemcode equals the key wins; its Itemname is returned, or
                // "0" when Itemname is null.
                if (dicobj != null && key.equals(dicobj.Itemcode)) {
                    return dicobj != null && dicobj.Itemname != null ? dicobj.Itemname : "0";
                }
            }
        }
        return null;
    }
}
