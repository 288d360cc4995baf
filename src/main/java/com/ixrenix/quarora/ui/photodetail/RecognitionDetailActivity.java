/*
 * Shows the AI recognition result for one shelf-photo check, such as SKU count, fullness, share,
 * golden line, concentration, background or blur. The kind of check comes from the "detailtype"
 * extra. init reads the intent and sends one POST to the matching endpoint with execId in the
 * body. No content view is set until a callback arrives. On success the callback copies the reply
 * into fields (picture URL, picture type, layer count, description, SKU lists) and then calls
 * initUI, which shows only that type's section and binds the lists through the inner adapter. On a
 * bad status or a network error, initErrorUI shows the error layout and a toast.
 */
package com.ixrenix.quarora.ui.photodetail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.approvalguidelines.entity.HttpAIDetailRequestBody;
import com.ixrenix.quarora.approvalguidelines.entity.SkuBackgroundRequestResponse;
import com.ixrenix.quarora.approvalguidelines.entity.SkuBlurRequestResponse;
import com.ixrenix.quarora.approvalguidelines.entity.SkuConcentrationRatioRequestResponse;
import com.ixrenix.quarora.approvalguidelines.entity.SkuCountRequestResponse;
import com.ixrenix.quarora.approvalguidelines.entity.SkuGoldenLineRequestResponse;
import com.ixrenix.quarora.approvalguidelines.entity.SkuPlumpRequestResponse;
import com.ixrenix.quarora.approvalguidelines.entity.SkuProportionRequestResponse;
import com.ixrenix.quarora.approvalguidelines.util.HttpImgRequestHelper;
import com.ixrenix.quarora.networktoolbox.http.BaseProtocolAction;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocolAction;
import com.ixrenix.quarora.networktoolbox.http.HttpUtils;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.bean.CompetSkuBean;
import com.ixrenix.quarora.ui.bean.SkuDetailBean;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.ArrayList;

import net.quarora.baseutils.StringUtil;

import okhttp3.Headers;

/**
 * The intent must carry "detailtype" and "execId". The chosen detailtype stays fixed for the
 * activity's life and picks the request, the layout section and the list row layout.
 */
public class RecognitionDetailActivity extends BasicSherlockActivity {
    
    /**
     * The one per-type section that initUI makes visible; the other sections keep whatever
     * visibility the layout gives them.
     */
    private LinearLayout detailLayout;
    private ImageView imgBg;
    private ImageView img;
    /**
     * Starts empty and is overwritten by every successful reply. Both the inline image and the
     * enlarged dialog load from it.
     */
    private String picUrl = "";
    /**
     * Shown as is in most sections. Its first two characters also form the prefix of the
     * layer-count label.
     */
    private String picType = "";
    /**
     * Layer count from the reply, set as text on the section's count view.
     */
    private String layerCount = "";
    /**
     * Description text. Only the proportion, background and blur replies fill it, and only those
     * sections show it.
     */
    private String desc = "";
    private TextView typeNumView;
    /**
     * Main SKU list of the current section. It is looked up again in initUI for each type because
     * every section has its own ListView id.
     */
    private ListView listView;
    /**
     * Second list, used only in the proportion section, for competitor SKUs.
     */
    private ListView complistView;
    /**
     * Replaced by a new list on each successful reply before initUI runs. The adapters read this
     * field at call time, so they always see the latest list.
     */
    private ArrayList<SkuDetailBean> skuLists;
    /**
     * Only the proportion reply assigns it. Only an adapter with isCompet set reads it, and only
     * the proportion section creates such an adapter.
     */
    private ArrayList<CompetSkuBean> competLists;
    private TextView picTypeView;
    private boolean hasback = false;
    
    /**
     * Binds skuLists. It is created per section in initUI, so a second initUI call replaces it.
     */
    private RecognitionDetailAdapter detailAdapter;
    /**
     * Adapter with isCompet set, binding competLists in the proportion section.
     */
    private RecognitionDetailAdapter compAdapter;
    private TextView layerNum;
    private TextView descView;
    
    /**
     * A new Dialog is built on every tap of the image. It is kept in a field so the large image's
     * click listener can dismiss it.
     */
    private Dialog largePicDia;
    /**
     * Compared as a string literal in init, initUI and the adapter. A value outside the seven
     * known names sends no request and sets no layout.
     */
    private String detailtype;
    /**
     * Passed unchanged as the only field set on each request body.
     */
    private String execId;
    
    
    /**
     * Any exception from init is printed and swallowed. A missing "detailtype" extra makes the
     * switch throw NullPointerException, which ends up here and leaves the activity with a title
     * but no content.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据以及界面
     */
    public void init() {
        // Reads both extras before building any request, since every *Action method sends execId
        // and every callback passes detailtype to initUI.
        Intent intent = getIntent();
        detailtype = intent.getStringExtra("detailtype");
        execId = intent.getStringExtra("execId");
        // Gives skuLists a non-null empty value before any reply. Each successful callback
        // replaces it.
        skuLists = new ArrayList<SkuDetailBean>();
        // Sets the title early so it shows while the request is pending. initUI sets it again
        // after its own setContentView.
        setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_title));
        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
        setActionBarStyle(132);
        // Exactly one request is started. Its callback, not this method, later builds the screen.
        switch (detailtype) {
            case "skuCount":
                skuCountAction();
                break;
            case "skuPlump":
                skuPlumpAction();
                break;
            case "skuProportion":
                skuProportionAction();
                break;
            case "skuGoldenLine":
                skuGoldenLineAction();
                break;
            case "skuConcentrationRatio":
                skuConcentrationRatioAction();
                break;
            case "skuBackground":
                skuBackgroundAction();
                break;
            case "skuBlur":
                skuBlurAction();
                break;
            default:
                break;
        }
        
    }
    
    /**
     * Swaps in the error layout and sets its image. A failure can therefore replace a screen
     * already built by initUI if a later callback fails.
     */
    public void initErrorUI(){
        setContentView(R.layout.activity_recognition_detail_error);
        ((ImageView)findViewById(R.id.error)).setImageResource(R.drawable.recognition_detail_error);
    }
    
    @SuppressWarnings("deprecation")
    public void initUI(String detailtype){
        setContentView(R.layout.activity_recognition_detail);
        setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_title));
        imgBg = (ImageView) findViewById(R.id.recognition_img_bg);
        img = (ImageView) findViewById(R.id.recognition_detail_imag);
        WindowManager wm = this.getWindowManager();
        // Screen width in pixels drives the size of both image views below.
        int wmWidth = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        
        
        ViewGroup.LayoutParams imgBglp = imgBg.getLayoutParams();
        imgBglp.width = wmWidth;
        // The backdrop takes a 16:9 box across the full width. For example, width 1080 gives
        // height 1080*9/16 = 607 after integer division.
        imgBglp.height = wmWidth*9/16; 
        imgBg.setLayoutParams(imgBglp);
        
        ViewGroup.LayoutParams imglp = img.getLayoutParams();
        // The picture view is 72% of the backdrop's width and 83% of its height, cut to int. With
        // 1080x607 that gives 777x503.
        imglp.width = (int)(imgBglp.width*0.72);
        imglp.height = (int)(imgBglp.height*0.83);
        img.setLayoutParams(imglp);
        
        // CENTER does not scale the bitmap. A picture larger than the 72%x83% box is cropped
        // around its middle, which is why a tap opens the full view.
        img.setScaleType(ImageView.ScaleType.CENTER);
        // Tapping the cropped picture opens it in a dialog.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 显示大图
                showLargePicture();
            }
        });
        
        if (StringUtil.isNotBlank(picUrl)) {
            // Picasso shows the_pictures_failed in the view if the URL cannot be loaded.
            Picasso.with(this).load(picUrl).error(R.drawable.the_pictures_failed).into(img);
        }
        
        // Each case reveals its own section and finds views by that section's ids, so ids from one
        // case must not be reused in another.
        switch (detailtype) {
            case "skuCount":{
                detailLayout = (LinearLayout) findViewById(R.id.recognition_skucount);
                detailLayout.setVisibility(View.VISIBLE);
                typeNumView = (TextView) findViewById(R.id.skucount_typenum);
                // Only this case checks picType before cutting it. The other cases need picType
                // non-null and at least two characters long, or substring throws
                // StringIndexOutOfBoundsException.
                if (StringUtil.isNotBlank(picType)) {
                    // Keeps the first two characters of picType as the label prefix. For example,
                    // "ABCD" becomes "AB层数：" (layer count).
                    typeNumView.setText(picType.substring(0, 2) + "层数：");
                }
                layerNum = (TextView) findViewById(R.id.recognition_skucount_num);
                layerNum.setText(layerCount);
                listView = (ListView) findViewById(R.id.recognition_skucountlistview);
                // The adapter reads skuLists, already filled by the callback, so the list shows
                // the reply's rows on first layout.
                detailAdapter = new RecognitionDetailAdapter(this);
                listView.setAdapter(detailAdapter);
                listView.deferNotifyDataSetChanged();
            }
                break;
            case "skuPlump":{
                detailLayout = (LinearLayout) findViewById(R.id.recognition_skuplump);
                detailLayout.setVisibility(View.VISIBLE);
                picTypeView = (TextView) findViewById(R.id.skuplump_type);
                picTypeView.setText(picType);
                typeNumView = (TextView) findViewById(R.id.skuplump_typenum);
                // No blank check here: picType comes straight from the skuPlump reply.
                typeNumView.setText(picType.substring(0, 2) + "层数：");
                layerNum = (TextView) findViewById(R.id.recognition_skuplump_num);
                layerNum.setText(layerCount);
                listView = (ListView) findViewById(R.id.recognition_skuplumplistview);
                detailAdapter = new RecognitionDetailAdapter(this);
                listView.setAdapter(detailAdapter);
            }
                break;
            case "skuProportion":{
            	detailLayout = (LinearLayout) findViewById(R.id.recognition_skuproportion);
                detailLayout.setVisibility(View.VISIBLE);
                picTypeView = (TextView) findViewById(R.id.skuproportion_type);
                picTypeView.setText(picType);
                typeNumView = (TextView) findViewById(R.id.skuproportion_typenum);
                typeNumView.setText(picType.substring(0, 2)+"层数：");
                layerNum = (TextView) findViewById(R.id.recognition_skuproportion_num);
                layerNum.setText(layerCount);
                // The proportion section binds two lists: the plain adapter for skuLists here and
                // a competitor adapter below.
                listView = (ListView) findViewById(R.id.recognition_skuproportionlistview);
                detailAdapter = new RecognitionDetailAdapter(this);
                listView.setAdapter(detailAdapter);
                //竞品列表
                complistView = (ListView) findViewById(R.id.recognition_skuproportioncomplistview);
                compAdapter = new RecognitionDetailAdapter(this);
                // Must be set before the adapter is attached, because getCount and getView switch
                // on isCompet as soon as the list asks for data.
                compAdapter.setCompet(true);
                complistView.setAdapter(compAdapter);
                //文字描述
                descView = (TextView) findViewById(R.id.recognition_skuproportion_desc);
                // desc is filled only by the proportion reply for this list-bearing section.
                descView.setText(desc);
            }
                break;
            case "skuGoldenLine":{
            	// Golden-line rows show a layer and a description per SKU, the same row fields as
            	// fullness and concentration.
            	detailLayout = (LinearLayout) findViewById(R.id.recognition_skugoldenpos);
                detailLayout.setVisibility(View.VISIBLE);
                picTypeView = (TextView) findViewById(R.id.skugoldenpos_type);
                picTypeView.setText(picType);
                typeNumView = (TextView) findViewById(R.id.skugoldenpos_typenum);
                typeNumView.setText(picType.substring(0, 2) + "层数：");
                layerNum = (TextView) findViewById(R.id.recognition_skugoldenpos_num);
                layerNum.setText(layerCount);
                listView = (ListView) findViewById(R.id.recognition_skugoldenposlistview);
                detailAdapter = new RecognitionDetailAdapter(this);
                listView.setAdapter(detailAdapter);
            }
                break;
            case "skuConcentrationRatio":{
            	detailLayout = (LinearLayout) findViewById(R.id.recognition_skuconcen);
                detailLayout.setVisibility(View.VISIBLE);
                picTypeView = (TextView) findViewById(R.id.skuconcen_type);
                picTypeView.setText(picType);
                typeNumView = (TextView) findViewById(R.id.skuconcen_typenum);
                typeNumView.setText(picType.substring(0, 2) + "层数：");
                layerNum = (TextView) findViewById(R.id.recognition_skuconcen_num);
                layerNum.setText(layerCount);
                listView = (ListView) findViewById(R.id.recognition_skuconcenlistview);
                detailAdapter = new RecognitionDetailAdapter(this);
                listView.setAdapter(detailAdapter);
            }
                break;
            // Background has no list, so no adapter is made. Only labels and desc are set.
            case "skuBackground":{
            	detailLayout = (LinearLayout) findViewById(R.id.recognition_skubackground);
                detailLayout.setVisibility(View.VISIBLE);
                picTypeView = (TextView) findViewById(R.id.skubackground_type);
                picTypeView.setText(picType);
                typeNumView = (TextView) findViewById(R.id.skubackground_typenum);
                typeNumView.setText(picType.substring(0, 2) + "层数：");
                layerNum = (TextView) findViewById(R.id.recognition_skubackground_num);
                layerNum.setText(layerCount);
                //文字描述
                descView = (TextView) findViewById(R.id.recognition_skubackground_desc);
                descView.setText(desc);
            }
                break;
            // Blur shows only the description. picType and layerCount are not read, which matches
            // the blur reply filling only picUrl and desc.
            case "skuBlur":{
            	detailLayout = (LinearLayout) findViewById(R.id.recognition_skublur);
                detailLayout.setVisibility(View.VISIBLE);
                //文字描述
                descView = (TextView) findViewById(R.id.recognition_skublur_desc);
                descView.setText(desc);
            }
                break;
            default:
                break;
        }
        
        
    }
    //显示大图
    private void showLargePicture(){
     // 获取Dialog
        largePicDia = new Dialog(this, R.style.largePicDialog_style);
        largePicDia.setContentView(R.layout.recognition_detail_dialog_largeimage);
        ImageView largeImage = (ImageView) largePicDia.findViewById(R.id.large_image);
        // Loads picUrl again into the dialog's own ImageView, with the same fallback drawable as
        // the inline image.
        Picasso.with(this).load(picUrl).error(R.drawable.the_pictures_failed).into(largeImage);
        // 设置显示位置
        largePicDia.setCanceledOnTouchOutside(true);
        // Window attributes can only be changed after setContentView, so this follows the layout
        // step above.
        Window w = largePicDia.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        final int cMakeBinaryMargin = 40;
        // Offsets the dialog window by 0 horizontally and 40 pixels vertically from where its
        // gravity places it.
        lp.y = cMakeBinaryMargin;
        // Pushes the edited attributes to the window. Changing lp alone does not move the dialog.
        largePicDia.onWindowAttributesChanged(lp);
        
        Dialog largePicDia2 = largePicDia;
        if (!(largePicDia2 instanceof Dialog)) {
            largePicDia.show();
        } else {
            VdsAgent.showDialog(largePicDia2);
        }
        // The listener is attached after the dialog is shown. It dismisses the dialog kept in the
        // field, which is the one just created.
        largeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                largePicDia.dismiss();
            }
        });
    
    }

    /**
     * Requests the count result. On success each row carries name, type, count and rate, so the
     * count row layout can fill all four views.
     */
    public void skuCountAction(){
        
        // The callbacks touch views and call setContentView, so they must be delivered on the UI
        // thread.
        HttpProtocolAction<SkuCountRequestResponse> action = new BaseProtocolAction<SkuCountRequestResponse>(QuaroraApplication.getInstance()) {

            @Override
            public void onPreExecute() {}
            
            @Override
            public void onResponse(SkuCountRequestResponse object) {
                // Status "1" is the only success value. status must be non-null or equals throws
                // before any branch runs.
                if (object.status.equals("1")) {
                    SkuCountRequestResponse.ResponseParams responseParams = object.getResponseParams();
                    picUrl = responseParams.getPicUrl();
                    picType = responseParams.getPicType();
                    layerCount = responseParams.getLayerCount();
                    // A new list replaces the old one so rows from an earlier reply are never
                    // kept.
                    skuLists = new ArrayList<SkuDetailBean>();
                    
                    // Copies each reply entry into a SkuDetailBean. getSkuLists() must be
                    // non-null; an empty array gives an empty list.
                    for (int i = 0;i<responseParams.getSkuLists().length;i++) {
                        SkuDetailBean bean = new SkuDetailBean();
                        bean.setSkuName(responseParams.getSkuLists()[i].getSkuName());
                        bean.setSkuType(responseParams.getSkuLists()[i].getSkuType());
                        bean.setSkuCount(responseParams.getSkuLists()[i].getSkuCount());
                        bean.setSkuRate(responseParams.getSkuLists()[i].getSkuRate());
                        skuLists.add(bean);
                    }
                    
                    hasback = true;
                    // Builds the whole screen now that picUrl, picType, layerCount and skuLists
                    // hold reply data.
                    initUI(detailtype);
                }else {
                    // Any other status counts as failure: it is logged and the error layout
                    // replaces the content.
                    Log.v("request fail:", object.status);
                    hasback = false;
                    initErrorUI();
                    // The failure toast uses the ai_detail_failed string and is routed through
                    // VdsAgent.showToast.
                    Toast toast = Toast.makeText(RecognitionDetailActivity.this, QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_failed), Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            }
            
            @Override
            public void onErrors(HttpProtocol.ErrorMsg msg) {
                // Network or protocol failure follows the same path as a bad status: the error
                // layout plus the same toast.
                Log.v("request errorMsg:", msg.errorMsg);
                hasback = false;
                initErrorUI();
                Toast toast = Toast.makeText(RecognitionDetailActivity.this, QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_failed), Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
            
            @Override
            public void onProgressUpdate(long... args) {}
        };
        
        try {
            // Every request uses the same AI headers and base address from HttpImgRequestHelper.
            // Only the endpoint path and the reply class differ per type.
            Headers header = HttpUtils.buildHeader(HttpImgRequestHelper.getAIHeaders());
            HttpAIDetailRequestBody body = new HttpAIDetailRequestBody();
            body.setExecId(execId);
            // Sends the request with action as its callback. The screen stays without content
            // until a callback runs.
            HttpUtils.postRequest(HttpImgRequestHelper.getActHttpAddr(), "/api/sfa/skuBusinessMobile/skuCount", body, header, action, SkuCountRequestResponse.class);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Fullness request. Each row keeps name, description and layers, the three fields the fullness
     * row layout binds.
     */
    public void skuPlumpAction(){
        
        HttpProtocolAction<SkuPlumpRequestResponse> action = new BaseProtocolAction<SkuPlumpRequestResponse>(QuaroraApplication.getInstance()) {

            @Override
            public void onPreExecute() {}
            
            @Override
            public void onResponse(SkuPlumpRequestResponse object) {
                if (object.status.equals("1")) {
                    com.ixrenix.quarora.approvalguidelines.entity.SkuPlumpRequestResponse.ResponseParams responseParams = object.getResponseParams();
                    picUrl = responseParams.getPicUrl();
                    picType = responseParams.getPicType();
                    // layerCount feeds the section's count view; picType feeds both the type label
                    // and the two-character prefix.
                    layerCount = responseParams.getLayerCount();
                    skuLists = new ArrayList<SkuDetailBean>();
                    for (int i = 0;i<responseParams.getSkuLists().length;i++) {
                        SkuDetailBean bean = new SkuDetailBean();
                        bean.setSkuName(responseParams.getSkuLists()[i].getSkuName());
                        bean.setDesc(responseParams.getSkuLists()[i].getDesc());
                        bean.setLayers(responseParams.getSkuLists()[i].getLayers());
                        skuLists.add(bean);
                    }
                    
                    hasback = true;
                    initUI(detailtype);
                }else {
                    Log.v("request fail:", object.status);
                    hasback = false;
                    initErrorUI();
                    Toast toast = Toast.makeText(RecognitionDetailActivity.this, QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_failed), Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            }
            
            @Override
            public void onErrors(HttpProtocol.ErrorMsg msg) {
                Log.v("request errorMsg:", msg.errorMsg);
                hasback = false;
                initErrorUI();
                Toast toast = Toast.makeText(RecognitionDetailActivity.this, QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_failed), Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
            
            @Override
            public void onProgressUpdate(long... args) {}
        };
        
        try {
            Headers header = HttpUtils.buildHeader(HttpImgRequestHelper.getAIHeaders());
            HttpAIDetailRequestBody body = new HttpAIDetailRequestBody();
            body.setExecId(execId);
            HttpUtils.postRequest(HttpImgRequestHelper.getActHttpAddr(), "/api/sfa/skuBusinessMobile/skuPlump", body, header, action, SkuPlumpRequestResponse.class);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Concentration request. The reply has the same shape as fullness: picture fields plus name,
     * description and layers per SKU.
     */
    public void skuConcentrationRatioAction(){
        
        HttpProtocolAction<SkuConcentrationRatioRequestResponse> action = new BaseProtocolAction<SkuConcentrationRatioRequestResponse>(QuaroraApplication.getInstance()) {

            @Override
            public void onPreExecute() {}
            
            @Override
            public void onResponse(SkuConcentrationRatioRequestResponse object) {
                if (object.status.equals("1")) {
                    com.ixrenix.quarora.approvalguidelines.entity.SkuConcentrationRatioRequestResponse.ResponseParams responseParams = object.getResponseParams();
                    picUrl = responseParams.getPicUrl();
                    picType = responseParams.getPicType();
                    layerCount = responseParams.getLayerCount();
                    skuLists = new ArrayList<SkuDetailBean>();
                    for (int i = 0;i<responseParams.getSkuLists().length;i++) {
                        SkuDetailBean bean = new SkuDetailBean();
                        bean.setSkuName(responseParams.getSkuLists()[i].getSkuName());
                        bean.setDesc(responseParams.getSkuLists()[i].getDesc());
                        bean.setLayers(responseParams.getSkuLists()[i].getLayers());
                        skuLists.add(bean);
                    }
                    
                    hasback = true;
                    initUI(detailtype);
                }else {
                    Log.v("request fail:", object.status);
                    hasback = false;
                    initErrorUI();
                    Toast toast = Toast.makeText(RecognitionDetailActivity.this, QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_failed), Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            }
            
            @Override
            public void onErrors(HttpProtocol.ErrorMsg msg) {
                Log.v("request errorMsg:", msg.errorMsg);
                hasback = false;
                initErrorUI();
                Toast toast = Toast.makeText(RecognitionDetailActivity.this, QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_failed), Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
            
            @Override
            public void onProgressUpdate(long... args) {}
        };
        
        try {
            Headers header = HttpUtils.buildHeader(HttpImgRequestHelper.getAIHeaders());
            HttpAIDetailRequestBody body = new HttpAIDetailRequestBody();
            body.setExecId(execId);
            HttpUtils.postRequest(HttpImgRequestHelper.getActHttpAddr(), "/api/sfa/skuBusinessMobile/skuConcentrationRatio", body, header, action, SkuConcentrationRatioRequestResponse.class);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Blur request. The reply fills only picUrl and desc, so picType and layerCount keep their
     * starting empty values, and the blur section does not read them.
     */
    public void skuBlurAction(){
        
        HttpProtocolAction<SkuBlurRequestResponse> action = new BaseProtocolAction<SkuBlurRequestResponse>(QuaroraApplication.getInstance()) {

            @Override
            public void onPreExecute() {}
            
            @Override
            public void onResponse(SkuBlurRequestResponse object) {
                if (object.status.equals("1")) {
                    SkuBlurRequestResponse.ResponseParams responseParams = object.getResponseParams();
                    picUrl = responseParams.getPicUrl();
                    desc = responseParams.getDesc();
                    hasback = true;
                    initUI(detailtype);
                }else {
                    Log.v("request fail:", object.status);
                    hasback = false;
                    initErrorUI();
                    Toast toast = Toast.makeText(RecognitionDetailActivity.this, QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_failed), Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            }
            
            @Override
            public void onErrors(HttpProtocol.ErrorMsg msg) {
                Log.v("request errorMsg:", msg.errorMsg);
                hasback = false;
                initErrorUI();
                Toast toast = Toast.makeText(RecognitionDetailActivity.this, QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_failed), Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
            
            @Override
            public void onProgressUpdate(long... args) {}
        };
        
        try {
            Headers header = HttpUtils.buildHeader(HttpImgRequestHelper.getAIHeaders());
            HttpAIDetailRequestBody body = new HttpAIDetailRequestBody();
            body.setExecId(execId);
            HttpUtils.postRequest(HttpImgRequestHelper.getActHttpAddr(), "/api/sfa/skuBusinessMobile/skuBlur", body, header, action, SkuBlurRequestResponse.class);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Golden-line request. Rows keep name, layers and description, the fields the golden-line row
     * binds.
     */
    public void skuGoldenLineAction(){
        
        HttpProtocolAction<SkuGoldenLineRequestResponse> action = new BaseProtocolAction<SkuGoldenLineRequestResponse>(QuaroraApplication.getInstance()) {

            @Override
            public void onPreExecute() {}
            
            @Override
            public void onResponse(SkuGoldenLineRequestResponse object) {
                if (object.status.equals("1")) {
                    com.ixrenix.quarora.approvalguidelines.entity.SkuGoldenLineRequestResponse.ResponseParams responseParams = object.getResponseParams();
                    picUrl = responseParams.getPicUrl();
                    picType = responseParams.getPicType();
                    layerCount = responseParams.getLayerCount();
                    skuLists = new ArrayList<SkuDetailBean>();
                    for (int i = 0;i<responseParams.getSkuLists().length;i++) {
                        SkuDetailBean bean = new SkuDetailBean();
                        bean.setSkuName(responseParams.getSkuLists()[i].getSkuName());
                        bean.setLayers(responseParams.getSkuLists()[i].getLayers());
                        bean.setDesc(responseParams.getSkuLists()[i].getDesc());
                        skuLists.add(bean);
                    }
                    
                    hasback = true;
                    initUI(detailtype);
                }else {
                    Log.v("request fail:", object.status);
                    hasback = false;
                    initErrorUI();
                    Toast toast = Toast.makeText(RecognitionDetailActivity.this, QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_failed), Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            }
            
            @Override
            public void onErrors(HttpProtocol.ErrorMsg msg) {
                Log.v("request errorMsg:", msg.errorMsg);
                hasback = false;
                initErrorUI();
                Toast toast = Toast.makeText(RecognitionDetailActivity.this, QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_failed), Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
            
            @Override
            public void onProgressUpdate(long... args) {}
        };
        
        try {
            Headers header = HttpUtils.buildHeader(HttpImgRequestHelper.getAIHeaders());
            HttpAIDetailRequestBody body = new HttpAIDetailRequestBody();
            body.setExecId(execId);
            HttpUtils.postRequest(HttpImgRequestHelper.getActHttpAddr(), "/api/sfa/skuBusinessMobile/skuGoldenLine", body, header, action, SkuGoldenLineRequestResponse.class);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Proportion request. It fills desc and two lists: own SKUs into skuLists and competitor SKUs
     * into competLists, each with name, count and rate.
     */
    public void skuProportionAction(){
        
        HttpProtocolAction<SkuProportionRequestResponse> action = new BaseProtocolAction<SkuProportionRequestResponse>(QuaroraApplication.getInstance()) {

            @Override
            public void onPreExecute() {}
            
            @Override
            public void onResponse(SkuProportionRequestResponse object) {
                if (object.status.equals("1")) {
                    com.ixrenix.quarora.approvalguidelines.entity.SkuProportionRequestResponse.ResponseParams responseParams = object.getResponseParams();
                    picUrl = responseParams.getPicUrl();
                    picType = responseParams.getPicType();
                    layerCount = responseParams.getLayerCount();
                    desc = responseParams.getDesc();
                    skuLists = new ArrayList<SkuDetailBean>();
                    for (int i = 0;i<responseParams.getSkuLists().length;i++) {
                        SkuDetailBean bean = new SkuDetailBean();
                        bean.setSkuName(responseParams.getSkuLists()[i].getSkuName());
                        bean.setSkuCount(responseParams.getSkuLists()[i].getSkuCount());
                        bean.setSkuRate(responseParams.getSkuLists()[i].getSkuRate());
                        skuLists.add(bean);
                    }
                    // Built before initUI so the competitor adapter has data on first layout.
                    // getCompetLists() must be non-null.
                    competLists = new ArrayList<CompetSkuBean>();
                    for (int i = 0;i<responseParams.getCompetLists().length;i++) {
                        CompetSkuBean bean = new CompetSkuBean();
                        bean.setSkuName(responseParams.getCompetLists()[i].getSkuName());
                        bean.setSkuCount(responseParams.getCompetLists()[i].getSkuCount());
                        bean.setSkuRate(responseParams.getCompetLists()[i].getSkuRate());
                        competLists.add(bean);
                    }
                    
                    hasback = true;
                    initUI(detailtype);
                }else {
                    Log.v("request fail:", object.status);
                    hasback = false;
                    initErrorUI();
                    Toast toast = Toast.makeText(RecognitionDetailActivity.this, QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_failed), Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            }
            
            @Override
            public void onErrors(HttpProtocol.ErrorMsg msg) {
                Log.v("request errorMsg:", msg.errorMsg);
                hasback = false;
                initErrorUI();
                Toast toast = Toast.makeText(RecognitionDetailActivity.this, QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_failed), Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
            
            @Override
            public void onProgressUpdate(long... args) {}
        };
        
        try {
            Headers header = HttpUtils.buildHeader(HttpImgRequestHelper.getAIHeaders());
            HttpAIDetailRequestBody body = new HttpAIDetailRequestBody();
            body.setExecId(execId);
            HttpUtils.postRequest(HttpImgRequestHelper.getActHttpAddr(), "/api/sfa/skuBusinessMobile/skuProportion", body, header, action, SkuProportionRequestResponse.class);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Background request. It fills picture, type, layer count and desc, with no SKU rows, matching
     * the list-free background section.
     */
    public void skuBackgroundAction(){
        
        HttpProtocolAction<SkuBackgroundRequestResponse> action = new BaseProtocolAction<SkuBackgroundRequestResponse>(QuaroraApplication.getInstance()) {

            @Override
            public void onPreExecute() {}
            
            @Override
            public void onResponse(SkuBackgroundRequestResponse object) {
                if (object.status.equals("1")) {
                    SkuBackgroundRequestResponse.ResponseParams responseParams = object.getResponseParams();
                    picUrl = responseParams.getPicUrl();
                    picType = responseParams.getPicType();
                    layerCount = responseParams.getLayerCount();
                    desc = responseParams.getDesc();
                    hasback = true;
                    initUI(detailtype);
                }else {
                    Log.v("request fail:", object.status);
                    hasback = false;
                    initErrorUI();
                    Toast toast = Toast.makeText(RecognitionDetailActivity.this, QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_failed), Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            }
            
            @Override
            public void onErrors(HttpProtocol.ErrorMsg msg) {
                Log.v("request errorMsg:", msg.errorMsg);
                hasback = false;
                initErrorUI();
                Toast toast = Toast.makeText(RecognitionDetailActivity.this, QuaroraApplication.getInstance().getResources().getString(R.string.ai_detail_failed), Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
            
            @Override
            public void onProgressUpdate(long... args) {}
        };
        
        try {
            Headers header = HttpUtils.buildHeader(HttpImgRequestHelper.getAIHeaders());
            HttpAIDetailRequestBody body = new HttpAIDetailRequestBody();
            body.setExecId(execId);
            HttpUtils.postRequest(HttpImgRequestHelper.getActHttpAddr(), "/api/sfa/skuBusinessMobile/skuBackground", body, header, action, SkuBackgroundRequestResponse.class);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * List adapter for every list section. It is an inner class so it reads the activity's
     * detailtype, skuLists and competLists directly rather than holding copies.
     */
    public class RecognitionDetailAdapter extends BaseAdapter{
        
        private Context context;
        /**
         * When true, rows come from competLists and use the competitor proportion row layout. It
         * is false for every adapter except the one set in the proportion case.
         */
        private boolean isCompet = false;
        
        public RecognitionDetailAdapter(Context context){
            this.context = context;
        }
        
        /**
         * Takes effect on the next getCount or getView call. initUI calls it before setAdapter.
         */
        public void setCompet(boolean isCompet){
            this.isCompet = isCompet;
        }
        
        @Override
        public int getCount() {
            // Size of whichever list isCompet selects. An empty reply list gives 0 rows.
            return isCompet?competLists.size():skuLists.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the bean at position from the selected list. The position must be within
            // getCount.
            return isCompet?competLists.get(position):skuLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * Picks the row layout and the fields to bind from detailtype, and for proportion also
         * from isCompet. A recycled row is reused only within the same ListView, so its layout
         * always matches.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the layout for the current type and caches its text views in a
            // ViewHolder.
            if(convertView==null){
                holder = new ViewHolder();
                // Only the five list types have a layout here. Background and blur never get an
                // adapter, so they never reach this switch.
                switch (detailtype) {
                    case "skuCount":{
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_recognition_skucount, parent,false);
                        holder.skuName = (TextView) convertView.findViewById(R.id.sku_name);
                        holder.skuType = (TextView) convertView.findViewById(R.id.sku_type);
                        holder.skuCount = (TextView) convertView.findViewById(R.id.sku_count);
                        holder.skuProportion = (TextView) convertView.findViewById(R.id.sku_proportion);
                    }
                        break;
                    case "skuPlump":{
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_recognition_plump, parent,false);
                        holder.skuName = (TextView) convertView.findViewById(R.id.sku_name);
                        holder.skuFloor = (TextView) convertView.findViewById(R.id.sku_floor);
                        holder.skuDesc = (TextView) convertView.findViewById(R.id.sku_desc);
                    }
                        break;
                    case "skuProportion":{
                        // Proportion uses two row layouts that share the same view ids, so the
                        // lookups below serve both.
                        if(isCompet){
                            convertView = LayoutInflater.from(context).inflate(R.layout.item_recognition_proportioncomp, parent,false);
                        }else{
                            convertView = LayoutInflater.from(context).inflate(R.layout.item_recognition_proportion, parent,false);
                        }
                        holder.skuName = (TextView) convertView.findViewById(R.id.sku_name);
                        holder.skuCount = (TextView) convertView.findViewById(R.id.sku_count);
                        holder.skuProportion = (TextView) convertView.findViewById(R.id.sku_proportion);
                    }
                        break;
                    case "skuGoldenLine":{
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_recognition_goldpos, parent,false);
                        holder.skuName = (TextView) convertView.findViewById(R.id.sku_name);
                        holder.skuFloor = (TextView) convertView.findViewById(R.id.sku_floor);
                        holder.skuDesc = (TextView) convertView.findViewById(R.id.sku_desc);
                    }
                        break;
                    case "skuConcentrationRatio":{
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_recognition_concen, parent,false);
                        holder.skuName = (TextView) convertView.findViewById(R.id.sku_name);
                        holder.skuFloor = (TextView) convertView.findViewById(R.id.sku_floor);
                        holder.skuDesc = (TextView) convertView.findViewById(R.id.sku_desc);
                    }
                        break;
                    default:
                        break;
                }
                // The holder is stored as the tag so recycled rows skip the findViewById lookups.
                convertView.setTag(holder);
            }else{
                // A recycled row reuses its cached views. Only the texts are reset below.
                holder = (ViewHolder) convertView.getTag();
            }
            
            
            // Binds the bean at position into the views this type's layout provided. Views a type
            // did not look up stay null and are not touched.
            switch (detailtype) {
                case "skuCount":{
                    holder.skuName.setText(skuLists.get(position).getSkuName());
                    holder.skuType.setText(skuLists.get(position).getSkuType());
                    holder.skuCount.setText(skuLists.get(position).getSkuCount());
                    holder.skuProportion.setText(skuLists.get(position).getSkuRate());
                }
                    break;
                case "skuPlump":{
                    holder.skuName.setText(skuLists.get(position).getSkuName());
                    holder.skuFloor.setText(skuLists.get(position).getLayers());
                    holder.skuDesc.setText(skuLists.get(position).getDesc());
                }
                    break;
                case "skuProportion":{
                    // Proportion reads from competLists or skuLists depending on isCompet. Both
                    // lists hold name, count and rate.
                    if(isCompet){
                        holder.skuName.setText(competLists.get(position).getSkuName());
                        holder.skuCount.setText(competLists.get(position).getSkuCount());
                        holder.skuProportion.setText(competLists.get(position).getSkuRate());
                    }else{
                        holder.skuName.setText(skuLists.get(position).getSkuName());
                        holder.skuCount.setText(skuLists.get(position).getSkuCount());
                        holder.skuProportion.setText(skuLists.get(position).getSkuRate());
                    }
                }
                    break;
                case "skuGoldenLine":{
                    holder.skuName.setText(skuLists.get(position).getSkuName());
                    holder.skuFloor.setText(skuLists.get(position).getLayers());
                    holder.skuDesc.setText(skuLists.get(position).getDesc());
                }
                    break;
                case "skuConcentrationRatio":{
                    holder.skuName.setText(skuLists.get(position).getSkuName());
                    holder.skuFloor.setText(skuLists.get(position).getLayers());
                    holder.skuDesc.setText(skuLists.get(position).getDesc());
                }
                    break;
                default:
                    break;
            }
            
            return convertView;
        }
        
        /**
         * Holds the text views of one row. Each type fills only some of them: type only for count,
         * floor and description only for fullness, golden line and concentration.
         */
        class ViewHolder{
            private TextView skuName;
            private TextView skuType;
            private TextView skuDesc;
            private TextView skuCount;
            private TextView skuProportion;
            private TextView skuFloor;
        }
        
    }
    
    
}
