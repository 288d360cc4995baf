/*
 * Abstract presenter that turns a workflow form definition into a live form object (rtx) and links
 * it to the view behind BaseViewOperation. parseBusiness is the entry point. It loads the workflow
 * from disk, or from the server if nothing is stored, turns it into XML, and rewrites the XML for
 * read-only mode. It then SAX-parses the result into a new Rtx and builds the event dispatcher and
 * workflow path dispatcher around it. Many other methods pass work to the view or to rtx. Several
 * of them, such as handleAutoQuery, performCreateContent and getRtxLinearLayout, dereference rtx
 * without a check, so they need a successful parseBusiness first. reloadBusiness clears two
 * one-shot flags that make the next handleAutoQuery pass skip both the auto query and the load
 * event.
 */
package com.ixrenix.quarora.ui.base.richtext;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.util.AndroidRuntimeException;
import android.view.View;

import com.squareup.leakcanary.RefWatcher;
import com.ixrenix.control.NewOffLineDataManager;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.event.EventDispatcher;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.richtext.util.RtxFormXmlUtils;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.presenters.RefreshBasePresenter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.quarora.baseutils.HttpNetUtil;
import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import ixrenix.software.easyinfo.logic.workflow.RtxBean;
import ixrenix.software.easyinfo.logic.workflow.RtxXmlParser;

/**
 * 表单及事务的抽象基类
 */
public abstract class RtxBasePresenter implements FragBasePresenter,RtxOperation {
    /** 自动查询 */
    private static final int AUTO_QUERY_FORM_MODE = 5;
    /** 事务查询的浏览状态 */
    private static final String READ_ONLY_MODE = "xwckaffairformmode";
    private static final String TAG = RtxBasePresenter.class.getSimpleName();
    static final int MANUALLY_QUERY_FORM_MODE = 1;
    private static final boolean DEBUG = true;
    /**
     * Layout value compared with the parsed bean's layout in initRtx. When they match, the
     * completeness of the offline download list is checked.
     */
    private static final String FORM_CONTROL = "xwaffaircontrol";
    /**
     * Prefix that getEventNameById strips from ids before it looks them up in the item menu map.
     */
    private static final String MENU_EVENT_HEAD = "menu:";
    // 最短允许表单可以跳转的时间
    private static final int MIN_CLICK_DELAY_TIME = 2000;

    /**
     * Receives every UI call. initRtx casts it to RtxBaseFragment, so the object passed in must be
     * one.
     */
    private BaseViewOperation viewOperation;
    /** 是否需要处理自动查询 */
    private boolean needToHandleAutoQuery = true;
    /** 是否需要处理子表单加载事件 */
    private boolean needToHandleLoadEvent = true;
    /**
     * Captured by reloadBusiness before the form is rebuilt, and applied again by
     * smoothScrollView.
     */
    private int scrollY;
    /** 事务 */
    protected Rtx rtx;
    /**
     * Pending saved state. initRtx hands it to the next Rtx and then clears it, so it is restored
     * only once.
     */
    private Entity.DictionaryObj[] viewStateObjects;
    private Bundle viewStateBundle;
    /**
     * Both dispatchers stay null until parseBusiness succeeds. Until then handleEvent and
     * gotoNextNodeOfWorkflow do nothing.
     */
    private EventDispatcher eventDispatcher;
    private RtxWorkflowPathDispatcher workflowPathDispatcher;
    /** 最后一次点击事务的时间 */
    private long lastClickTime = 0L;
    /** 权限接收者集合 */
    private List<Object> receivers = new ArrayList<>();

    RtxBasePresenter(BaseViewOperation viewOperation) {
        this.viewOperation = viewOperation;
    }

    @Override
    public boolean isRtxNull() {
        return null == rtx;
    }

    @Override
    public Entity.WorkflowObj getWorkflow(UUID workflowId, int enterpriseNum) {
        if (workflowId == null) throw new IllegalArgumentException("workflow id is null.");

        // Disk is tried first. The server is used only as a fallback, and its result is returned
        // as is.
        Entity.WorkflowObj workflowObj = RtxFormXmlUtils.getWorkflowObjFromDisk(workflowId, enterpriseNum);

        // The server is only asked when nothing is on disk, the device is connected and the app is
        // online. In the other two cases a SHOW_MSG_TOAST message is shown and null is returned.
        if(null == workflowObj) {
            if(!HttpNetUtil.isConnectInternet(viewOperation.getViewContext())){
                //如果本地处理    此处传入错误参数为了退出当前表单
                showMsgThroughHandler(viewOperation.getStringById(R.string.net_error),
                        RtxBaseFragment.SHOW_MSG_TOAST);
            }else if(!AppContext.getInstance().isOnLine()){
                //没网络的时候启用离线数据
                showMsgThroughHandler(
                        viewOperation.getStringById(R.string.ui_n_offline_no_data), RtxBaseFragment.SHOW_MSG_TOAST);
            } else {
                workflowObj = RtxFormXmlUtils.getWorkflowObjFromServer(workflowId, enterpriseNum);
            }
        }

        return workflowObj;
    }

    @Override
    public boolean parseBusiness(Entity.WorkflowObj workflowObj, Bundle args,
                                 Map<String, String> bodyValues) {
        // The previous form object is handed to LeakCanary and released before a new one is built,
        // so a reparse does not keep the old form reachable from here.
        if (rtx != null) {
            // 通过LeakCanary检测放止内存泄露
            RefWatcher refWatcher = QuaroraApplication.getRefWatcher();
            if(refWatcher != null) refWatcher.watch(rtx);

            rtx = null;
        }

        // Defaults to "0" only when there are no args. If args exist but lack the key,
        // Bundle.getString gives null, which processXml also treats as not read-only.
        String model = "0";
        if (args != null) model = args.getString(READ_ONLY_MODE);
        XMLReader xmlReader = null;

        try {
            // A parser setup failure only prints the stack trace and returns false, without a
            // message to the user.
            xmlReader = getXmlReader();
        } catch (ParserConfigurationException | SAXException e) {
            e.printStackTrace();
            return false;
        }

        String tem_xml = RtxFormXmlUtils.parseBusiness(workflowObj);

        // A null XML means the workflow object could not be converted. The user sees a toast and
        // the caller gets false.
        if(null == tem_xml) {
            showMsgThroughHandler(
                    viewOperation.getStringById(R.string.ui_n_parse_form_failed),
                    RtxBaseFragment.SHOW_MSG_TOAST);
            return false;
        }

        // 只读模式下替换相应控件
        tem_xml = processXml(tem_xml, model);

        // 获得XML输入源
        InputSource xmlInputSource = getXmlInputSource(tem_xml);
        // 得到事务实例
        boolean initResult = initRtx(args, bodyValues, model, tem_xml, xmlReader, xmlInputSource);
        // The dispatchers are rebuilt only on success. On failure the previous dispatchers are
        // kept.
        if (!initResult) return false;
        // 初始化事件分发器
        initEventDispatcher();
        // 初始化工作流分配器
        initWorkflowPathDispatcher();
        return true;
    }

    /** 初始化事件分发器 */
    private void initEventDispatcher() {
        eventDispatcher = new EventDispatcher(rtx);
    }

    /** 初始化工作流分配器 */
    private void initWorkflowPathDispatcher() {
        workflowPathDispatcher = new RtxWorkflowPathDispatcher(this, rtx);
    }

    /** 获取SAXParser */
    private XMLReader getXmlReader() throws ParserConfigurationException, SAXException {
        // A fresh factory and parser are made on every parse, so no parser state carries over
        // between forms.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        XMLReader reader = sp.getXMLReader();
        // 禁止解析外部实体
        try {
            // External general and parameter entities are switched off. If the parser rejects
            // either feature, the exception is ignored and the reader is still returned.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignore) {
        }
        return reader;
    }

    /**
     * 处理XML文件，有XML文件和只读操作得到新的XML文件
     *
     * @param tem_xml 原XML数据
     * @param model 工作模式找，是否被设置成只读模式
     * @return 新的XML数据
     */
    private String processXml(String tem_xml, String model) throws IllegalArgumentException {
        // Only the exact string "1" switches to read-only. Any other value, including null,
        // returns the XML unchanged.
        if (model == null || !model.equals("1")) return tem_xml;

        // The attribute must have whitespace on both sides. For example, ` rd="0" ` becomes `
        // rd="1" `, but `rd="0"/>` is left alone.
        tem_xml = tem_xml.replaceAll("\\srd=\"0\"\\s", " rd=\"1\" ");
        // Opening tags are matched only when whitespace follows the name. `<cp id="a">` becomes
        // `<i id="a">`, while a bare `<cp>` stays as it is; closing tags are always replaced.
        tem_xml = tem_xml.replaceAll("<cp\\s", "<i ").replaceAll("</cp>","</i>");
        tem_xml = tem_xml.replaceAll("<pst\\s", "<t ").replaceAll("</pst>", "</t>");
        tem_xml = tem_xml.replaceAll("<sign\\s", "<i ").replaceAll("</sign>", "</i>");

        return tem_xml;
    }

    /** 打开数据得到InputSource */
    private InputSource getXmlInputSource(String tem_xml) {
        // Encodes with the platform default charset, which is UTF-8 on Android.
        ByteArrayInputStream bin = new ByteArrayInputStream(tem_xml.getBytes());
        return new InputSource(bin);
    }

    /** 创建Rtx并解析XML */
    private boolean initRtx(Bundle args, Map<String, String> bodyValues, String model, String tem_xml,
                   XMLReader xmlReader, InputSource xmlInputSource) {


        // A body map is built from the args only when the caller passed none. Each key is copied
        // with getString, and a key whose read throws ClassCastException is skipped.
        if (null == bodyValues && args != null && args.size() > 0) {
            bodyValues = new HashMap<>(args.size());
            Set<String> keys = args.keySet();
            for (String key : keys) {
                // 去掉Bundle数据中不是String的键值对
                try {
                    bodyValues.put(key, args.getString(key));
                } catch (ClassCastException ignore) {
                }
            }
        }

        // The Rtx receives the same mode string that processXml used, so the form and the
        // rewritten XML agree on read-only mode.
        rtx = new Rtx(viewOperation.getViewContext(), this, viewOperation.getEnterpriseNumber(), model, bodyValues);
        rtx.tem_xml = tem_xml;
        rtx.setWorkflowid(viewOperation.getWorkflowId());
        // 任务ID
        if (!StringUtil.isBlank(viewOperation.getWorkEventMsgId())) rtx.setWorkeventmessageid(viewOperation.getWorkEventMsgId());

        // This cast throws ClassCastException if the view is not an RtxBaseFragment.
        rtx.setMyFrag((RtxBaseFragment) viewOperation);
        // The SAX handler fills the rtx as it parses, so the rtx is already assigned before the
        // parse and stays assigned if the parse fails.
        xmlReader.setContentHandler(new RtxXmlParser(rtx));

        try {
            xmlReader.parse(xmlInputSource);
        } catch (IOException | SAXException e) {
            e.printStackTrace();
            showMsgThroughHandler(viewOperation.getStringById(R.string.ui_n_parse_form_failed), RtxBaseFragment.SHOW_MSG_TOAST);
            return false;
        }

        // 判断离线数据下载情况
        if (rtx.getRtxBean().getLayoutPs() != null && rtx.getRtxBean().getLayoutPs().equals(FORM_CONTROL)) {
            // When the form needs offline data and the download list is incomplete, a dialog that
            // finishes the activity is shown. The method still goes on and returns true.
            if (!NewOffLineDataManager.getDownloadListStatus()) showMsgThroughHandler(getString(R.string.forbidden_offline_data_incompletely), RtxBaseFragment.SHOW_FINISH_ACTIVITY_DIALOG);
        }

        // 设置标题
        String mytitle = rtx.getTitle();
        // 截至标题长度
        if (null != mytitle && mytitle.length() > 9) mytitle = mytitle.substring(0, 9);
        // The title was cut to at most 9 characters above. For example, "ABCDEFGHIJKL" is shown as
        // "ABCDEFGHI".
        viewOperation.setTitleTxt(mytitle);

        // 设置所有组件的Presenter
        rtx.setAllPrsenters();
        // Saved state is pushed only after every component has its presenter. The fields are then
        // cleared so a later parse starts fresh.
        rtx.setViewStateObjects(this.viewStateObjects);
        rtx.setViewStateBundle(this.viewStateBundle);
        this.viewStateObjects = null;
        this.viewStateBundle = null;

        return true;
    }

    @Override
    public void showMsgThroughHandler(String msg, int what) {
        // The what code selects how the view presents the message, for example SHOW_MSG_TOAST or
        // SHOW_FINISH_ACTIVITY_DIALOG.
        viewOperation.showMsgThroughHandler(msg, what);
    }

    @Override
    public void showMsgThroughHandler(String msg, int what, RefreshBasePresenter presenter) {
        viewOperation.showMsgThroughHandler(msg, what, presenter);
    }

    @Override
    public String getString(@StringRes int id) {
        return viewOperation.getStringById(id);
    }

    @Override
    public void startActivityForResult(String tag, Class clz,
                                       Intent intent, int code, OnActivityResultListener listener) {
        viewOperation.startActivityForResult(tag, clz, intent, code, listener);
    }

    @Override
    public void startZXingForResult(String requester, OnActivityResultListener listener) {
        viewOperation.startZXingForResult(requester, listener);
    }

    @Override
    public void showProgressDialog(String key, String msg) {
        viewOperation.showProgressDialog(key, msg);
    }

    @Override
    public void dismissProgressDialog(String key) {
        viewOperation.dismissProgressDialog(key);
    }

    @Override
    public void handleAutoQuery() {
        // rtx must be non-null here. The query runs only for form mode 5 and only when the flag is
        // set. After a reload the flag is false, so the else branch restores it.
        if (rtx.getRtxBean().getFormMode() == AUTO_QUERY_FORM_MODE && needToHandleAutoQuery) {
            TaskExecutor.execute(new TaskEvent<Object,Object,Entity.RowObj[]>() {
                // Key that pairs the progress dialog shown in onPreExecute with its dismissal in
                // onPostExecute.
                private String HANDLE_AUTO_QUERY = "handleAutoQuery";

                @Override
                public void onPreExecute() {
                    viewOperation.showProgressDialog(HANDLE_AUTO_QUERY, RtxBasePresenter.this.getString(R.string.loading));
                }

                @Override
                public Entity.RowObj[] doInBackground(Object[] params) {
                    return rtx.checkInquiry();
                }

                @Override
                public void onPostExecute(Entity.RowObj[] result) {
                    showAutoQueryResult(result);
                    // The load event runs after the auto query result is shown, so any load
                    // handler sees the queried rows.
                    handleLoadEvent();
                    viewOperation.dismissProgressDialog(HANDLE_AUTO_QUERY);
                }
            }, null);
        } else {
            // 自动查询后需要再次处理自动加载
            needToHandleAutoQuery = true;
            handleLoadEvent();
        }
    }

    /** 处理自动查询的结果 */
    protected abstract void showAutoQueryResult(Entity.RowObj[] rowObjs);

    private void handleLoadEvent() {
        // One-shot skip set by reloadBusiness. The flag is reset so that the following load is
        // handled again.
        if (!needToHandleLoadEvent) {
            needToHandleLoadEvent = true;
            return;
        }

        String onLoadEvent = rtx.getRtxBean().getOnLoadEvent();
        // A blank event id means there is nothing to run. Otherwise the id is resolved to an event
        // name through the item menu map.
        if (null == onLoadEvent || "".equals(onLoadEvent.trim())) return;
        String eventName = getEventNameById(onLoadEvent);

        if(eventName == null) return;
        TaskEvent<String, Object, Object> loadEventTask = new ItemEventTask();
        // The event runs in the background through ItemEventTask, which shows a loading dialog
        // while it runs.
        TaskExecutor.execute(loadEventTask, new String[]{eventName});
    }

    /**
     * Wraps handleEvent in a background task with a loading dialog. Every instance uses the same
     * dialog key "ItemEventTask".
     */
    private final class ItemEventTask extends TaskEvent<String, Object, Object> {
        private final String TAG = ItemEventTask.class.getSimpleName();

        @Override
        public void onPreExecute() {
            RtxBasePresenter.this.showProgressDialog(TAG, RtxBasePresenter.this.getString(R.string.loading));
        }

        @Override
        public Object doInBackground(String[] params) {
            // Runs on the executor's background thread, so the dispatcher's addEvent and start are
            // called off the main thread.
            RtxBasePresenter.this.handleEvent(params[0]);
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            RtxBasePresenter.this.dismissProgressDialog(TAG);
        }
    }

    @Override
    public void reloadBusiness() {
        // 重新加载表单时保存原有滚动位置
        scrollY = getScrollY();
        // 再次刷新表单的时候不需要处理自动查询和加载事件
        needToHandleAutoQuery = false;
        needToHandleLoadEvent = false;
        viewOperation.reloadFormXml();
    }

    @Override
    public void handleItemEventByName(String btName) {
        // 有事务对象时才处理事件
        if (!isRtxNull()) TaskExecutor.execute(new ItemEventTask(), new String[]{btName});
    }

    /**
     * Returns true once the event has been found and queued, not once it has finished.
     */
    boolean handleItemEventById(String btId) {
        String eventName = getEventNameById(btId);

        if (null == eventName) {
            return false;
        }

        handleItemEventByName(eventName);
        return true;
    }

    private String getEventNameById(String btId) {
        // 该事件不存在则不执行
        if (isRtxNull()) {
            return null;
        }

        Map<String, RtxBean.ItemMenu> croups = rtx.getRtxBean().getItemMenuMap();
        if (null == croups) return null;

        // String.replace removes every occurrence of the prefix, not only the leading one. For
        // example, "menu:save" becomes "save".
        if (btId.startsWith(MENU_EVENT_HEAD)) btId = btId.replace(MENU_EVENT_HEAD, "");

        RtxBean.ItemMenu backItem = croups.get(btId);

        if (null == backItem) {
            return null;
        }

        String btName = backItem.itemAttr.getName();
        // A menu entry without a name is treated as if it did not exist.
        if (StringUtil.isBlank(btName)) {
            return null;
        }

        return btName;
    }

    @Override
    public Bundle getArguments() {
        return viewOperation.getViewArguments();
    }

    @Override
    public FragmentManager getFragmentManager() {
        return viewOperation.getViewFragmentManager();
    }

    @Override
    public FragmentManager getChildFragmentManager() {
        return viewOperation.getViewChildFragmentManager();
    }

    @Override
    public void handleNormalBack() {
        // Throws AndroidRuntimeException when called off the main thread.
        checkThread();
        viewOperation.handleFragmentBack();
    }

    @Override
    public boolean handleBackEvent() {
        // 如有自定义返回事件则执行
        if (isRtxNull()) return false;

        // Returns false when there is no form, no back event, or an id that does not resolve.
        // Returns true once the custom back event has been queued.
        String onBackEvent = rtx.getRtxBean().getOnBackEvent();
        if (null == onBackEvent || "".equals(onBackEvent.trim())) return false;
        return handleItemEventById(onBackEvent);
    }

    @Override
    public void handleEvent(String taskId) {
        // Events that arrive before parseBusiness has built the dispatcher are dropped.
        if (null == eventDispatcher) return;
        eventDispatcher.addEvent(taskId);
        eventDispatcher.start();
    }

    @Override
    public void gotoNextNodeOfWorkflow(UUID bean, Entity.RowObj rowObj, int mode) {
        if (null == workflowPathDispatcher) return;

        // Debounce: a jump is accepted only when more than 2000 ms have passed since the last
        // accepted one. For example, with lastClickTime 10000, a call at 11500 is ignored and a
        // call at 12001 goes through. The initial value of 0 lets the first call through.
        long currentTime = Calendar.getInstance().getTimeInMillis();

        // 在此处判断表单跳转间隔时间,避免重复点击
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            // The view is told to handle a reload before the dispatcher moves to the next node.
            viewOperation.setHandleReloadEvent(true);
            workflowPathDispatcher.gotoNextNode(bean, rowObj, mode);
        }
    }

    @Override
    public void checkThread() {
        // Compares the main looper's thread with the caller's thread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread())
            throw new AndroidRuntimeException("Only the original thread can do this.");
    }

    @Override
    public View performCreateContent(Bundle savedInstanceState) {
        // Dereferences rtx without a check, so parseBusiness must have succeeded first.
        return rtx.getView(savedInstanceState);
    }

    @Override
    public void smoothScrollView() {
        if (null == rtx) return;
        // Re-applies the position captured by reloadBusiness or setScrollY.
        rtx.smoothScrollView(scrollY);
    }

    @Override
    public int getScrollY() {
        if (null == rtx) return 0;
        return rtx.getScrollY();
    }

    @Override
    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    @Override
    public View getRtxLinearLayout() {
        return rtx.getRtxBean().getRtxLinearLayout();
    }

    @Override
    public String getRtxTitle() {
        return rtx.getTitle();
    }

    @Override
    public boolean isOfflineLoginWorkNormal() {
        // When there is no form yet, offline work is reported as normal.
        if (null == rtx) return true;
        return rtx.isOfflineWorkNormal;
    }

    @Override
    public int getFormMode() {
        return rtx.getFormMode();
    }

    @Override
    public Map<String, RtxBean.ItemMenu> getItemMenuMap() {
        return rtx.getRtxBean().getItemMenuMap();
    }

    @Override
    public ArrayList<Entity.DictionaryObj> getViewStateObjects() {
        if (null == rtx) return null;
        // Arrays.asList is fixed-size. Copying it into a new ArrayList gives callers a list they
        // can change.
        List<Entity.DictionaryObj> objs = Arrays.asList(rtx.generateKeyValues(true));
        return new ArrayList<>(objs);
    }

    @Override
    public void setViewStateObjects(ArrayList<Entity.DictionaryObj> viewStateObjects) {
        if (null == viewStateObjects) return;
        // A null list is ignored and any pending state is kept. Otherwise the list is stored as an
        // array until the next initRtx.
        this.viewStateObjects = viewStateObjects.toArray(new Entity.DictionaryObj[viewStateObjects.size()]);
    }

    @Override
    public Bundle getViewStateBundle() {
        if (null == rtx) return null;
        // Returns null when there is no form. Otherwise it returns the form's own saved state.
        return rtx.saveState();
    }

    @Override
    public void setViewStateBundle(Bundle viewStateBundle) {
        // Unlike setViewStateObjects, this setter accepts null and overwrites any pending bundle.
        this.viewStateBundle = viewStateBundle;
    }

    @Override
    public void handleActivityResult(String tag, ActivityResult activityResult) {
        if (rtx == null) return;
        rtx.handleActivityResult(tag, activityResult);
    }

    @Override
    public void dialogForceCancelled() {
        if (rtx == null) return;
        rtx.dialogForceCancelled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (rtx == null) return;
        rtx.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (rtx == null) return;
        rtx.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        if (rtx == null) return;
        rtx.onResume();
    }

    @Override
    public void onPause() {
        if (rtx == null) return;
        rtx.onPause();
    }

    @Override
    public void destroy() {
        // Pending form navigation is stopped before the form is torn down.
        if (workflowPathDispatcher != null)
            workflowPathDispatcher.stopGotoFormTask();

        // 销毁事务
        if (rtx != null) {
            // rtx itself is not cleared here, so the lifecycle methods above still pass calls to
            // the destroyed object.
            rtx.destroyWorld();

            // 通过LeakCanary检测放止内存泄露
            RefWatcher refWatcher = QuaroraApplication.getRefWatcher();
            if(refWatcher != null) refWatcher.watch(rtx);
        }
    }

    @Override
    public void addPermsReceiver(Object receiver) {
        // Receivers are only ever added; nothing here removes them, and duplicates are kept.
        receivers.add(receiver);
    }

    @Override
    public List<Object> getReceivers() {
        // Returns the live list, so callers' changes affect this presenter.
        return receivers;
    }
}
