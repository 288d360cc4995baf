/*
 * Drives an SMS compose widget. It builds its attributes from parsed XML, fills in a recipient
 * number and a message body, and sends the text through SmsManager. initAttributes creates the
 * view, evaluates the title and queues the init_data event. execute handles that event by building
 * the body from a data source or from the Bd attribute, then posts init_data to the handler so
 * init() writes the contact and body into the view on the handler's thread. The body field is
 * shared by initDs, execute and init, and it grows across them. sendMessage later reads the number
 * and content back from the view, gated by Ss, and records each outcome in the sent box.
 */
package com.ixrenix.quarora.widget.presenters;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.widget.models.SmsAreaAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.SmsView;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * Acts as the presenter, as the UI event target for UICore.eventTask and as the handler callback,
 * so all three paths come back into this one object.
 */
public class SmsViewPresenter implements IPresenter, BasicUIEvent, Callback{

    /**
     * Shared context used for data lookups, for finding the other presenters and for reaching the
     * Android Context.
     */
    private Rtx rtx;
    /**
     * Created in initAttributes unless isInitView is set; every view accessor below assumes it
     * exists.
     */
    private SmsView view;
    /**
     * Parsed XML attributes; initAttributes overwrites C and sendMessage overwrites Ss in place.
     */
    private SmsAreaAttributes attributes;

    private boolean hasPanel;

    /**
     * Recreated on each initAttributes call and bound to the calling thread's looper; it carries
     * init_data from execute to handleMessage.
     */
    private Handler handler;
    //准备初始化数据
    private final int init_data = 65552;

    /**
     * The same string builds the Intent and its IntentFilter, so the broadcast reaches the
     * receiver registered in sendMessage.
     */
    private final String SMS_SENT_ACTION = "sms_sent_action";
    private final String SMS_DELIVERY_ACTION = "sms_delivery_action";
    /**
     * Starts null; init either appends a looked-up field value to it or replaces it with Ct.
     */
    private String contact;
    /**
     * Starts empty and is appended to by initDs and init, so repeated init events keep extending
     * it.
     */
    private String body="";
    /**
     * When true before initAttributes, the existing view is kept instead of being replaced.
     */
    private boolean isInitView=false;

    /**
     * Parses the XML attributes right away; the view is not built until initAttributes.
     */
    public SmsViewPresenter(Rtx rtx,Attributes att) {
        this.rtx = rtx;
        attributes = new SmsAreaAttributes();
        attributes.addAttributes(rtx, att);
    }
    /********************init meth************************/
    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values){
        if (!isInitView) {
            view = new SmsView(rtx);
        }
        handler = new Handler(this);
        try {
            ConditionUtil.initVi(rtx, this, ep, attributes.getVi());
            ConditionUtil.initRd(rtx, this, ep, attributes.getRd());
            ConditionUtil.initQvalue(rtx, this, ep, attributes.getQ());
            ConditionUtil.initNa(rtx, this, ep, attributes.getNa());
            // C is evaluated as an expression only when non-blank, and the result replaces the raw
            // attribute, so a second call evaluates the already evaluated text.
            if (StringUtil.isNotBlank(attributes.getC())) {
                attributes.setC(ConditionUtil.getExpressionValue(rtx, ep, attributes.getC()));
            }
            // setTitle ignores null, so a missing C leaves the title view untouched.
            setTitle(attributes.getC());
            // Queues the init_data event; its execute call builds the body and then posts to the
            // handler.
            UICore.eventTask(this, (BasicSherlockActivity)rtx.getContext(), init_data, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the block above throws, because the catch only logs.
        rtx.updateDataValue(values, this);
    }
    /**
     * Builds body from data-source rows, using Bd as a template. In each row, every field's
     * Itemcode in the template is replaced by its Itemname, then all $ and # are removed, and rows
     * are joined by commas. For example, Bd "$name#:$tel#" with rows name=Li, tel=1 and name=Wang,
     * tel=2 yields "Li:1,Wang:2". The result is appended to whatever body already holds.
     */
    public void initDs(Rtx rtx) {
        try{
            Entity.RowObj[] obj=null;
            // Ds and Bd must both be non-null and non-empty; otherwise body is left as it was.
            if("".equals(attributes.getDs())||"".equals(attributes.getBd())||attributes.getDs()==null||attributes.getBd()==null){
                return;
            }
            Entity.DictionaryObj[] dic = rtx.getQueryKeyValueByIO(attributes.getDs());
            // A failed fetch is only logged; obj stays null and body does not change.
            try {
                obj=rtx.getdata(
                        AppContext.getInstance().getEAccount(), attributes.getDs(),3,dic,true,null);
            } catch (AppException e) {
                e.printStackTrace();
            }
            if(obj!=null){
                for(int i=0;i<obj.length;i++){
                    String tempStr=attributes.getBd();
                    Entity.RowObj row=obj[i];
                    Entity.DictionaryObj[] fields=row.Values;
                    // A row with null Values adds nothing, not even a comma.
                    if(fields !=null){
                        for(int j=0;j<fields.length;j++){
                            Entity.DictionaryObj field=fields[j];
                            if(tempStr.contains(field.Itemcode)){
                                tempStr=tempStr.replace(field.Itemcode, field.Itemname);
                            }
                        }
                        tempStr=tempStr.replace("$", "");
                        tempStr=tempStr.replace("#", "");
                        body+=(tempStr+",");

                    }
                }
                // Drops the final comma added by the loop.
                body=body.substring(0, body.length()-1);
                Log.v("SmsPresenter", "body---------"+body);

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores change events; isHasChangeEvent reports false to match.
     */
    @Override
    public void onChange(Rtx rtx, String[] curevent) {

    }
    /********************ui event meth************************/
    @Override
    public void onClickByOnChange(Rtx rtx) {
        ConditionUtil.onclickByOnChange(rtx, SmsViewPresenter.this, null);
    }
    @Override
    public boolean isHasChangeEvent() {
        return false;
    }

    @Override
    public void setFocusChange(boolean hasFocus) {

    }
    @Override
    public void setFocusWidget(Rtx rtx, IPresenter presenter) {
        ConditionUtil.setFocusWidget(rtx, presenter);
    }

    /********************getter setter meth************************/

    public String getSs() {
        return attributes.getSs();
    }
    public void setSs(String ss) {
        attributes.setSs(ss);
    }
    public String getBk() {
        return attributes.getBk();
    }
    public void setBk(String bk) {
        attributes.setBK(bk);
    }
    public String getTl() {
        return attributes.getTl();
    }
    public void setTl(String title) {
        attributes.setTl(title);
    }

    /**
     * Na is parsed on each call; a value of 1 turns the title red, and anything else leaves the
     * color as it was.
     */
    private void setTitle(String title){
        if (title != null) {
            view.getTitleView().setText(title);
            if (getNa() == 1) {
                view.getTitleView().setTextColor(Color.RED);
            }
        }
    }

    public String getTitle() {
        return view.getTitleView().getText().toString();
    }

    /**
     * Null leaves the number unchanged.
     */
    public void setContanctValue(String value){
        if (value != null) {
            view.getNumberView().setText(value);
        }
    }
    /**
     * Sends the text in the content view to the number in the number view, but only when Ss
     * resolves to the integer 1. Any exception, including one from a non-numeric Ss, is caught and
     * logged, so nothing is sent and no toast appears.
     */
    public void sendMessage(){
        try {
            // An Ss holding both $ and # refers to another field: its first and last characters
            // are cut off, so "$phone#" becomes the key "phone".
            if (null != attributes.getSs() && -1 != attributes.getSs().indexOf("$") && -1 != attributes.getSs().indexOf("#")) {
                String ss = attributes.getSs().substring(1, attributes.getSs().length() - 1);
                // The stripped key is stored before the lookup, so if no presenter matches, Ss
                // stays the bare key and parseInt below fails. After a match, Ss holds the field's
                // text, and later calls use that stored value instead of rereading the field.
                attributes.setSs(ss);
                if (rtx != null && rtx.getAllPrsenters() != null) {
                    // Only TextFieldPresenter and TextAreaPresenter are searched, and the first
                    // one whose key matches wins.
                    for (int i = 0; i < rtx.getAllPrsenters().size(); i++) {
                        if (rtx.getAllPrsenters().get(i) instanceof TextFieldPresenter) {
                            TextFieldPresenter tf = (TextFieldPresenter) rtx.getAllPrsenters().get(i);
                            if (tf != null && ss.equals(tf.getKey())) {
                                attributes.setSs(tf.getText().toString().trim());
                                break;
                            }
                        } else if (rtx.getAllPrsenters().get(i) instanceof TextAreaPresenter) {
                            TextAreaPresenter ta = (TextAreaPresenter) rtx.getAllPrsenters().get(i);
                            if (ss.equals(ta.getKey())) {
                                attributes.setSs(ta.getText().toString().trim());
                                break;
                            }
                        }
                    }
                }
            }
            // For example, an Ss of "1", or a field containing "1", sends the message; "0" falls
            // to the else branch and shows an empty toast.
            if (1 == Integer.parseInt(attributes.getSs())) {
                String number = view.getNumberView().getText().toString().trim();
                String content = view.getContentView().getText().toString().trim();
                SmsManager sms = SmsManager.getDefault();
                // Each call registers a fresh pair of sent and delivery receivers, and each
                // receiver unregisters itself on its first broadcast, before doing anything else.
                Intent sentAction = new Intent(SMS_SENT_ACTION);
                PendingIntent sentIntent = PendingIntent.getBroadcast(rtx.getContext(),
                        0, sentAction, 0);
                //register broadcast
                BroadcastReceiver receiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>: send message success <<<<<<<<<<<<<<<<<<<<<");
                        rtx.getContext().unregisterReceiver(this);
                        // RESULT_OK records the message with status -1; any other result code
                        // records it with 128.
                        switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
                                saveToSentBox(-1);
                                break;
                            default:
                                Toast.makeText(context, "发送失败",Toast.LENGTH_SHORT).show();
                                saveToSentBox(128);
                                break;
                        }
                    }
                };

                // Registered before sendTextMessage so a receiver is in place when the sent
                // broadcast fires.
                rtx.getContext().registerReceiver(receiver, new IntentFilter(SMS_SENT_ACTION));

                Intent deliveryAction = new Intent(SMS_DELIVERY_ACTION);
                PendingIntent deliveryIntent = PendingIntent.getBroadcast(rtx.getContext(), 0, deliveryAction, 0);

                BroadcastReceiver deliveryReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The delivery receiver only shows a toast; it does not update the saved
                        // record.
                        rtx.getContext().unregisterReceiver(this);
                        Toast.makeText(context, "对方已成功接收", Toast.LENGTH_SHORT).show();
                    }
                };

                rtx.getContext().registerReceiver(deliveryReceiver, new IntentFilter(SMS_DELIVERY_ACTION));

                // Content longer than 70 characters is split with divideMessage, and each part is
                // sent on its own. Only the last part carries the sent intent, so the sent
                // receiver runs once per message.
                if (content.length() > 70) {
                    ArrayList<String> parts = sms.divideMessage(content);
                    for (int p = 0; p < parts.size(); p++) {
                        sms.sendTextMessage(number, null, parts.get(p),
                                p == parts.size() - 1 ? sentIntent : null, deliveryIntent);
                    }
                } else {
                    sms.sendTextMessage(number, null, content, sentIntent, deliveryIntent);
                }

            }else {
                Toast.makeText(rtx.getContext(), "", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }
    /**
     * Inserts a row into the system SMS sent box through the content provider. Address and body
     * are reread from the views when the sent broadcast arrives, so edits made after sending are
     * what get stored. A failed insert is only logged.
     */
    private void saveToSentBox(int status){
        try {
            Uri uri = Uri.parse("content://sms/sent");
            ContentValues values = new ContentValues();
            values.put("address", view.getNumberView().getText().toString().trim());
            // The timestamp is taken when the sent broadcast arrives, not when sendMessage ran.
            values.put("date", System.currentTimeMillis());
            values.put("protocol", 0);
            values.put("status", status);
            values.put("read", 0);
            values.put("body", view.getContentView().getText().toString().trim());
            rtx.getContext().getContentResolver().insert(uri, values);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getContactValue() {
        return view.getNumberView().getText().toString().trim();
    }
    public String getBodyValue() {
        return view.getContentView().getText().toString().trim();
    }
    /**
     * Null leaves the content unchanged.
     */
    public void setBodyValue(String value){
        if(value != null)
            view.getContentView().setText(value);
    }

    @Override
    public IView getView() {
        return view;
    }

    /**
     * Always returns an empty string; the number and body are read through getContactValue and
     * getBodyValue instead.
     */
    @Override
    public Object getValue() {
        return "";
    }

    @Override
    public String getId() {
        return attributes.getId();
    }

    /**
     * 是否存在父容器
     * @return
     */
    @Override
    public boolean hasPanel() {
        return this.hasPanel;
    }

    @Override
    public void setPanel(boolean panel) {
        this.hasPanel = panel;
    }

    /**
     * Fills the number view only when the value's Itemcode equals this widget's key and Itemname
     * is non-null. value is dereferenced whenever a key is set, so callers pass a non-null value.
     */
    @Override
    public void setValue(Entity.DictionaryObj value) {
        if (getKey() != null && getKey().equals(value.Itemcode)) {
            try {
                if (null != value.Itemname) {
                    setContanctValue(value.Itemname);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses Q as a double and truncates it, so "2.7" gives 2; null or non-numeric text is logged
     * and yields 0.
     */
    @Override
    public int getQ() {
        int q = 0;
        try {
            q = (int) Double.parseDouble(attributes.getQ());
        }catch (Exception e){
            e.printStackTrace();
        }
        return q;
    }

    @Override
    public void setQ(String q) {
        attributes.setQ(q);
    }

    @Override
    public String getRd() {
        return attributes.getRd();
    }

    @Override
    public void setRd(String rd) {
        attributes.setRd(rd);
    }

    @Override
    public String getVi() {
        return attributes.getVi();
    }

    @Override
    public void setVi(String q) {
        attributes.setVi(q);
    }

    /**
     * Parsed the same way as getQ: "1.0" gives 1, and a missing Na gives 0.
     */
    @Override
    public int getNa() {
        int n = 0;
        try {
            n = (int) Double.parseDouble(attributes.getNa());
        }catch (Exception e){
            e.printStackTrace();
        }
        return n;
    }

    @Override
    public void setNa(String n) {
        attributes.setNa(n);
    }

    /**
     * Checks only when Na is 1 and the view is visible. A blank number is reported first, and a
     * blank body is reported only when the number is present. Messages appear only when error is
     * neither 0 nor 1, and the method returns false in every case.
     */
    @Override
    public boolean showSubmitTips(int error) {
        if(1 == getNa() && view.getVisibility() == View.VISIBLE) {
            if (StringUtil.isBlank(getContactValue())) {
                if (1 != error && 0 != error)
                    rtx.showSysMes("请填写收件人号码再操作");
            }else{
                if (StringUtil.isBlank(getBodyValue())) {
                    if (1 != error && 0 != error)
                        rtx.showSysMes("请填写短信内容再操作");
                }
            }
        }
        return false;
    }

    @Override
    public String getKey() {
        return attributes.getKey();
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean hasGroup) {

    }
    /**
     * Reports isInitView; when it is set, initAttributes reuses the existing view, so one must
     * already exist.
     */
    @Override
    public boolean InitView() {
        return isInitView;
    }
    @Override
    public void setInitView(boolean initView) {
        this.isInitView = initView;
    }
    /**
     * Runs init for init_data on the handler's thread. Returning false lets the Handler's own
     * handleMessage run as well, per the Handler.Callback contract.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case init_data:
                init();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Completes the body and resolves the contact, then writes both into the view; it runs after
     * execute has set body.
     */
    private void init() {
        // Bd2 is expanded by ConditionUtil and joined on with ";". For expanded text "x", an empty
        // body gives ";x" and "a,b" gives "a,b;x"; a null body, which comes from a null Bd, gives
        // just "x".
        if(attributes.getBd2()!=null){
            ConditionUtil ct=new ConditionUtil(rtx);
            body=(body==null?"":body+";")+ct.replaceValue(attributes.getBd2());
        }
        // Unlike Ss, Ct needs only a $ to count as a field reference; the first and last
        // characters are stripped, so "$tel#" gives the key "tel".
        if (attributes.getCt() != null && -1 != attributes.getCt().indexOf("$")) {
            String ctKey = attributes.getCt().substring(1, attributes.getCt().length() - 1);
            if (rtx != null && rtx.getAllPrsenters() != null) {
                // The loop breaks at the first text field or text area whose key matches.
                for (int i = 0; i < rtx.getAllPrsenters().size(); i++) {
                    if (rtx.getAllPrsenters().get(i) instanceof TextFieldPresenter) {
                        TextFieldPresenter tf = (TextFieldPresenter) rtx.getAllPrsenters().get(i);
                        if (ctKey.equals(tf.getKey())) {
                            // contact starts null, so the first match gives just the field text; a
                            // later init call appends to the earlier contact.
                            contact = (contact == null ? "" : contact) + tf.getText();
                            break;
                        }
                    }else if (rtx.getAllPrsenters().get(i) instanceof TextAreaPresenter) {
                        TextAreaPresenter ta = (TextAreaPresenter) rtx.getAllPrsenters().get(i);
                        if (ctKey.equals(ta.getKey())) {
                            contact = (contact == null ? "" : contact) + ta.getText();
                            break;
                        }
                    }
                }
            }
        }else{
            // A plain Ct, null included, replaces contact outright.
            contact=attributes.getCt();
        }
        Log.v("Sms","22222222222222222----"+contact);
        // A blank contact leaves any number already in the view, such as one set through setValue.
        if(StringUtil.isNotBlank(contact)){
            this.view.getNumberView().setText(contact);
        }
        if(body!=null){
            view.getContentView().setText(body);
        }
        Log.v("SmsPresenter","getBodyText-----"+body);

    }
    /**
     * Handles init_data. A Bd containing $ is a template that initDs fills from the data source;
     * otherwise Bd becomes the body as it stands, null included. The handler message then moves
     * init onto the handler's thread.
     */
    @Override
    public void execute(int event, Object object) {
        switch (event) {
            case init_data:
                if(attributes.getBd()!=null && -1 != attributes.getBd().indexOf("$") ){
                    initDs(rtx);
                }else{
                    body=attributes.getBd();
                }
                handler.sendEmptyMessage(init_data);
                break;

            default:
                break;
        }
    }


}
