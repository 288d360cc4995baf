/*
 * Shows a web-content widget in one of two modes, fixed when the view is first built: a clickable
 * text link that opens a separate viewer activity, or a web view embedded in the widget's own
 * layout. initAttributes creates the view once, then normalises the URL, adds the configured
 * parameters to it (or substitutes them into HTML), and fills the view for the chosen mode. The
 * parameter and HTML labels must be set through their setters before initAttributes for their
 * values to be used. onPause, onResume and onDestroy pass lifecycle events on to the embedded web
 * view and share the isOnPause flag.
 */
package com.ixrenix.quarora.widget.presenters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.WebViewerActivity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.models.WebParamsAttributes;
import com.ixrenix.quarora.widget.models.WebViewAttributes;
import com.ixrenix.quarora.widget.views.MyWebView;
import com.ixrenix.quarora.widget.views.WebViewerView;

import java.util.Timer;
import java.util.TimerTask;

import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import ixrenix.software.easyinfo.logic.workflow.RtxBean;

@SuppressLint("NewApi")
public class WebViewPresenter extends BasePresenter {
    /**
     * Mode value that selects the embedded web view; type stays 0 (text link) unless smode is "1".
     */
    private static int NEW_VIEW_WEBPAGE = 10002;
    private Rtx rtx;
    //View层组件对象
    private WebViewerView view;
    //主数据获取类
    private WebViewAttributes attributes;
    private String url;
    private String htmlCode;
    /**
     * Tokens recognised by getParamValue; a parameter value that matches none of the three cases
     * is evaluated as an expression instead.
     */
    private final String PARAM_USER_NUMBER = "$usernumber#";
    private final String PARAM_SECTION_ID = "$XWSECTIONID#";
    private final String PARAM_ENTERPRISE_NUMBER = "$XWENTERPRISENUMBER#";
    private final String PARAM_USER_ID = "$userid#";
    private WebParamsAttributes mParamsLabel;
    private HtmlLabel mHtmlLabel;
    private int type = 0;// 0-为正常情况点击文本打开浏览器 NEW_VIEW_WEBPAGE--嵌入WebView

    private boolean isOnPause;

    //判断当前view是否初始化完成，如果不是第一次init，直接返回View即可
    private boolean isInitView;

    public WebViewPresenter(Rtx rtx, Attributes att) {
        this.isInitView = false;
        this.rtx = rtx;
        this.attributes = new WebViewAttributes();
        this.attributes.addAttributes(rtx, att);
    }

    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        // The view is built only on the first call, so type is read only then. Later calls parse
        // the attributes again and rebuild the view's contents in the same view object.
        if (!isInitView) {

            if (StringUtil.isNotBlank(attributes.getSmode()) && attributes.getSmode().equals("1")) {
                type = NEW_VIEW_WEBPAGE;
            }

            view = new WebViewerView(rtx.getContext(), type);
            isInitView = true;
        }

        parseAttributes();

        //开启整页文档绘制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Static call that applies to the whole process; it makes web views draw the whole
            // document and not only the visible part.
            WebView.enableSlowWholeDocumentDraw();
        }

        initView();
    }

    private void parseAttributes() {
        url = attributes.getUrl();

        boolean isUrlNoBlank = StringUtil.isNotBlank(url);

        // 带常见域名后缀但缺少协议的地址补上 http://
        if (!(isUrlNoBlank && StringUtil.isUrl(url))) {
            if (isUrlNoBlank && (url.contains(".com") || url.contains(".net")
                    || url.contains(".org") || url.contains(".gov"))
                    && !url.contains("://")) {
                url = "http://" + url;
            }
        }

        // Parameters are added after normalisation so the query string goes onto the final,
        // scheme-prefixed URL.
        injectParams();
    }

    private void injectParams() {

        // htmlCode is refreshed only when an HTML label is set; otherwise the previous value is
        // kept.
        if (mHtmlLabel != null) {
            htmlCode = mHtmlLabel.getHtmlCode();
        }

        String[] paramsKeyArray = null;
        String[] paramsValueArray = null;

        if (mParamsLabel != null) {
            String paramsK = mParamsLabel.getKey();
            if (paramsK != null && !paramsK.isEmpty()) {
                // Keys and values are split on a literal pipe and paired by index.
                paramsKeyArray = paramsK.split("\\|");
            }

            String paramsV = mParamsLabel.getValue();
            if (paramsV != null && !paramsV.isEmpty()) {
                paramsValueArray = paramsV.split("\\|");
            }
        }

        // A non-blank URL takes priority: HTML placeholders are substituted only when the URL is
        // blank.
        if (StringUtil.isNotBlank(url) && paramsKeyArray != null && paramsValueArray != null) {
            for (int i = 0, l = paramsKeyArray.length; i < l; i++) {
                if (i == 0) {
                    if (url.contains("?")) {
                        url += ("&" + paramsKeyArray[0] + "=" + Uri.encode(getParamValue(paramsValueArray[0])));
                    } else {
                        url += ("?" + paramsKeyArray[0] + "=" + Uri.encode(getParamValue(paramsValueArray[0])));
                    }
                } else {
                    url += ("&" + paramsKeyArray[i] + "=" + Uri.encode(getParamValue(paramsValueArray[i])));
                }
            }
        } else if (StringUtil.isNotBlank(htmlCode) && paramsKeyArray != null && paramsValueArray != null) {
            for (int i = 0, l = paramsKeyArray.length; i < l; i++) {
                // Placeholders take the form $$key##, and the value is HTML-escaped before
                // insertion, e.g. key "name" with value "a<b" turns "$$name##" into "a&lt;b".
                htmlCode = htmlCode.replace("$$" + paramsKeyArray[i] + "##", TextUtils.htmlEncode(getParamValue(paramsValueArray[i])));
            }
        }
    }

    private void initView() {
        // Text-link mode: the text view is reset and its caption and click handler are set again
        // on each call.
        if (type != NEW_VIEW_WEBPAGE) {
            view.initTextView();
            injectTextLink();
        } else {
            // Removes the views added by a previous call before adding the new web view, because
            // the container object is reused.
            view.removeAllViews();

            String s = "";
            if (attributes.getC() != null) {
                s = attributes.getC();
            }
            // The caption string is empty when attribute c is null.
            MyWebView webView = new MyWebView(rtx.getContext(), this, url, htmlCode, s);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            view.addView(webView, params);
            view.setWebView(webView);
            // initData runs only after the web view is attached and registered with the container.
            webView.initData();
        }
    }

    private void injectTextLink() {
        String c = "";

        if (attributes.getC() != null) {
            c = attributes.getC();
        }

        final String title = c;
        final String finalC = c;
        // isUrlNoBlank and title are captured when the link is built, but url and htmlCode are
        // read from the fields when the click happens.
        final boolean isUrlNoBlank = StringUtil.isNotBlank(url);
        TextView textLink = view.getTextLink();

        SpannableStringBuilder ssb = new SpannableStringBuilder(finalC);
        // The span gives the whole caption link styling; navigation is done by the click listener
        // below, which uses url and not the span's target.
        ssb.setSpan(new URLSpan(finalC), 0, finalC.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textLink.setText(ssb);

        textLink.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The toasts only warn: a blank URL with blank HTML, or a non-blank URL that fails
                // isUrl. No toast is shown when the URL is blank but HTML is present. In every
                // case the viewer activity is started next with title, url and htmlCode.
                if (!isUrlNoBlank) {
                    if (StringUtil.isBlank(htmlCode)) {
                        Toast toast = Toast.makeText(rtx.getContext(), rtx.getContext().getResources().getString(R.string.url_blank), Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                } else if (!StringUtil.isUrl(url)) {
                    Toast toast = Toast.makeText(rtx.getContext(), rtx.getContext().getResources().getString(R.string.url_invalid) + ":" + url, Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                }
                Bundle dataBundle = new Bundle();
                dataBundle.putString("title", title);
                dataBundle.putString("url", url);
                dataBundle.putString("htmlCode", htmlCode);
                Intent intent = new Intent(rtx.getContext(), WebViewerActivity.class);
                intent.putExtras(dataBundle);
                rtx.getContext().startActivity(intent);
            }
        });
    }

    private String getParamValue(String paramStr) {
        String value = "";

        switch (paramStr) {
            case PARAM_USER_NUMBER:
                value = String.valueOf(UserProxy.getEAccount());
                break;
            case PARAM_SECTION_ID:
                value = String.valueOf(UserProxy.getSession());
                break;
            case PARAM_ENTERPRISE_NUMBER:
                value = String.valueOf(UserProxy.getEnterpriseNumber());
                break;
            default:
                // Values that match no token are parsed as expressions against the current widget
                // key values.
                value = getCtrolKeyValue(paramStr);
                break;
        }
        return value;
    }

    public void onPause() {
        try {
            if (view.getWebView() != null) {
                view.getWebView().onPause();
            }
            // The flag is set even when no web view exists, so the next onResume clears it.
            isOnPause = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        try {
            // The web view is resumed only after a recorded pause, so calling onResume twice
            // resumes it only once.
            if (isOnPause) {
                if (view.getWebView() != null) {
                    view.getWebView().onResume();
                    // Asks the container for a new layout pass after the web view resumes.
                    view.requestLayout();
                }
                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dealWithUrlAction(String url) {
        if (rtx != null && url.contains("menu:")) {
            String menuId = url.substring(url.indexOf("menu:") + 5);
            if (menuId.contains("?")) {
                menuId = menuId.substring(0, menuId.indexOf("?"));
            }
            for (RtxBean.ItemMenu itemMenu : rtx.getRtxBean().getMenu().itemMenuVector) {
                if (StringUtil.isEquals(itemMenu.itemAttr.getId(), menuId)) {
                    rtx.ItemEvent(itemMenu.itemAttr.getName());
                    break;
                }
            }
        }
    }

    @Override
    public void onChange(Rtx rtx, String[] curevent) {

    }

    @Override
    public void onClickByOnChange(Rtx rtx) {

    }

    public void onDestroy() {
        if (view.getWebView() != null) {
            // The web view gets built-in zoom controls and is hidden at once. Its actual
            // destruction waits for the zoom-controls timeout on a background Timer.
            view.getWebView().getSettings().setBuiltInZoomControls(true);
            view.getWebView().setVisibility(View.GONE);
            long delayTime = ViewConfiguration.getZoomControlsTimeout();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((RtxFragmentActivity) rtx.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.removeAllViews();
                            view.getWebView().destroy();
                            // Clearing the reference makes the null checks in onPause, onResume
                            // and onDestroy skip the destroyed web view.
                            view.setWebView(null);
                        }
                    });
                }
            }, delayTime);
        }
        // The pause flag is cleared right away, before the deferred destruction has run.
        isOnPause = false;
    }

    @Override
    public boolean isHasChangeEvent() {
        return false;
    }

    public void setParamsLabel(WebParamsAttributes paramsLabel) {
        this.mParamsLabel = paramsLabel;
    }

    public void setHtmlLabel(HtmlLabel htmlLabel) {
        this.mHtmlLabel = htmlLabel;
    }

    @Override
    public void setFocusChange(boolean focus) {

    }


    @Override
    public void setFocusWidget(Rtx rtx, IPresenter iPresenter) {

    }

    @Override
    public int getQ() {
        return 0;
    }

    @Override
    public void setQ(String q) {

    }

    @Override
    public String getRd() {
        return null;
    }

    @Override
    public void setRd(String rd) {

    }

    @Override
    public String getVi() {
        return null;
    }

    @Override
    public void setVi(String vi) {

    }

    @Override
    public int getNa() {
        return 0;
    }

    @Override
    public void setNa(String na) {

    }

    @Override
    public String getKey() {
        return attributes.getK();
    }

    @Override
    public WebViewerView getView() {
        return view;
    }

    @Override
    public Object getValue() {
        // Returns the v attribute as given; setValue ignores its argument, so the value cannot be
        // changed from outside.
        return this.attributes.getV();
    }

    @Override
    public void setValue(Entity.DictionaryObj object) {
    }

    //获取控件Id
    @Override
    public String getId() {
        return attributes.getI();
    }

    @Override
    public boolean hasPanel() {
        return false;
    }

    @Override
    public void setPanel(boolean hasPanel) {

    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean group) {

    }

    @Override
    public boolean InitView() {
        // Reports whether the view exists; setting this to false makes the next initAttributes
        // build a new view and read smode again.
        return isInitView;
    }

    @Override
    public void setInitView(boolean isInitView) {
        this.isInitView = isInitView=isInitView;
    }

    @Override
    public boolean showSubmitTips(int se) {
        return false;
    }

    @Override
    public IData getPresenterData() {
        return null;
    }

    @Override
    public DataChangeSubject getDataChangeSubject() {
        return null;
    }

    /**
     * Holds raw HTML that injectParams reads on each initAttributes call when this label is set.
     */
    public static class HtmlLabel {
        private String htmlCode;

        public String getHtmlCode() {
            return htmlCode;
        }

        public void setHtmlCode(String htmlCode) {
            this.htmlCode = htmlCode;
        }
    }

    @Override
    public void destroy() {

    }

    private String getCtrolKeyValue(String key) {
        //先自带当前上下文的控件名称进行替换
        //exp="$count($$Value##,'3')$"
        String keyVlaue = "";

        if (!TextUtils.isEmpty(key)) {
            // A new parser is built from rtx's generated key values on each call, so the result
            // reflects the widget state at that moment.
            ExpressionParser parser = new ExpressionParser(rtx, rtx.generateKeyValues(true));
            keyVlaue = parser.parse(key);
            // A format-error result becomes an empty string, so a malformed expression adds
            // nothing to the URL or HTML.
            if (keyVlaue.equals(QuaroraApplication.mDemoApp.getString(R.string.logic_exp_format_error))) {
                keyVlaue = "";
            }
        }

        return keyVlaue;
    }
}
