/*
 * Base fragment for workflow form screens that hands most of its work to a FragBasePresenter,
 * which the subclass supplies in onCreate. Loading a form runs in stages. startTaskToParseFormXml
 * shows a tagged progress dialog and parses the workflow on a TaskExecutor thread. The worker then
 * posts INIT_VIEW, DESTROY_DIALOG or OFFLINELOGIN_UNNORMAL to a Handler whose callback is this
 * fragment, so view building and dialog changes happen in handleMessage. On recreation, workflow
 * identity, arguments, scroll offset and the presenter's view state travel in one StateData
 * parcelable and are pushed into the presenter before its own onCreate runs. Activity results go
 * straight to a stored listener, or are buffered until handleActivityResult gives them to the
 * presenter under the starter's id.
 */
package com.ixrenix.quarora.ui.base.richtext;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.ToolbarCaptureActivity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.presenters.RefreshBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.quarora.baseutils.concurrent.TaskExecutor;
import net.quarora.baseutils.permissionhelper.PermissionUtil;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.RtxBean;

@Instrumented
public abstract class RtxBaseFragment extends Fragment implements Handler.Callback, BaseViewOperation {
    private static final String TAG = RtxBaseFragment.class.getSimpleName();
    /**
     * When true, showProgressDialog and dismissProgressDialog log every change to the dialog tag
     * list at error level.
     */
    private static boolean debug = false;

    // 菜单ID
    protected static final int MENU_ITEM_ID_MANUALLY_QUERY = 775;
    // HANDLER MSG: WHAT
    private static final int INIT_VIEW = 1032;
    /**
     * handleMessage switches on these what codes, so each value must stay distinct from every
     * other code sent to the same handler.
     */
    private static final int INIT_BUSINESS = 1033;
    public static final int SHOW_FINISH_ACTIVITY_DIALOG = 1042;
    public static final int FINISH_ACTIVITY = 1043;
    public static final int MARK_ITEM_FINISHED = 1044;
    public static final int GOTO_NEXT_TAB = 1045;
    public static final int SHOW_MSG_REFRESH = 1046;
    private static final int DESTROY_DIALOG = 1040;
    public static final int SHOW_MSG_TOAST = 1041;

    /**
     * Posted by the parse worker when the app is in offline login and the presenter reports the
     * offline workflow as not normal; the handler then clears the item menus instead of building
     * the view.
     */
    private static final int OFFLINELOGIN_UNNORMAL = 1047;//离线登录工作流异常

    // HANDLER MSG DATA
    private final Handler handler = new Handler(this);
    // VIEWS
    private final List<String> dialogRequestsTags = new ArrayList<>();
    /**
     * Holds a result that arrived while no listener was set, waiting for handleActivityResult.
     */
    private ActivityResult activityResult;
    /**
     * A single dialog is shared by all callers; which callers still need it is tracked by the tag
     * list, not by separate dialogs.
     */
    private ProgressDialog progressDialog;
    // PROPERTIES
    private RefreshBasePresenter refreshPresenter;

    /**
     * 栈中是否清空菜单
     */
    protected boolean clearOptionsMenu;

    /**
     * 活动标题
     */
    protected String title;
    /**
     * Not part of StateData, so it is null after recreation; onActivityResult then buffers the
     * result instead of delivering it.
     */
    private OnActivityResultListener onActivityResultListener;

    /**
     * 启动ACTIVITY来源
     */
    private String idOfWhoStartActivityForResult;

    /**
     * 工作流自定义参数
     */
    protected Map<String, String> argsMap;

    /**
     * 工作流ID
     */
    protected UUID workflowId;

    /**
     * 企业号
     */
    protected int enterpriseNum;

    /**
     * 工作事件消息ID
     */
    protected String workEventMsgId;

    /**
     * 工作流文件名
     */
    protected String infoXmlFileName;

    /**
     * 事件接收处理者
     */
    private FragBasePresenter presenter;

    /**
     * 界面状态数据对象集合
     */
    protected ArrayList<Entity.DictionaryObj> viewStateObjects;

    /**
     * 界面状态的BUNDLE
     */
    protected Bundle viewStateBundle;

    /**
     * 控制装载界面。
     */
    protected boolean isNeedToRestoreState;

    /**
     * 保存滚动条的高度
     */
    private int scrollY;

    /**
     * 是否处理工作事件
     */
    protected boolean isHandleReloadEvent;

    /**
     * 初始化Fragment
     *
     * @param savedInstanceState 销毁时保存状态的Bundle对象
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // 初始化PRESENTER
        presenter = initPresenter();
        // A non-null bundle means the fragment is being recreated. The restored view state and
        // scroll offset are passed to the presenter, and isNeedToRestoreState makes the first
        // auto-query pass get skipped.
        if (savedInstanceState != null) {
            isNeedToRestoreState = true;
            restoreSavedInstanceSate(savedInstanceState);
            presenter.setViewStateObjects(viewStateObjects);
            presenter.setViewStateBundle(viewStateBundle);
            presenter.setScrollY(scrollY);
            // The presenter now owns this state; onSaveInstanceState reads it back from the
            // presenter, not from these fields.
            viewStateObjects = null;
            viewStateBundle = null;
        }
        // Runs after the restored values are in place, so the presenter's onCreate already sees
        // them.
        presenter.onCreate(savedInstanceState);
    }

    /**
     * 初始化数据的方法，子类必须实现
     *
     * @return 事件处理者对象{@link FragBasePresenter}
     */
    protected abstract FragBasePresenter initPresenter();

    /**
     * 恢复状态数据
     */
    protected void restoreSavedInstanceSate(Bundle savedInstanceState) {
        // If the key is absent, stateData is null and every field keeps its default value.
        StateData stateData = savedInstanceState.getParcelable(STATE_DATA);
        if (stateData != null) {
            title = stateData.title;
            argsMap = stateData.argsMap;
            scrollY = stateData.scrollY;
            // Parses back the string that onSaveInstanceState wrote; a null or malformed string
            // makes UUID.fromString throw.
            workflowId = UUID.fromString(stateData.workflowId);
            enterpriseNum = stateData.enterpriseNum;
            workEventMsgId = stateData.workEventMsgId;
            infoXmlFileName = stateData.infoXmlFileName;
            idOfWhoStartActivityForResult = stateData.idOfWhoStartActivityForResult;
            viewStateBundle = stateData.viewStateBundle;
            viewStateObjects = stateData.viewStateObjects;
        }
    }

    /**
     * 保存状态数据
     */
    private static final String STATE_DATA = "StateData";

    /**
     * Packs the fragment's own fields together with the presenter's scroll offset and view state
     * into one StateData under STATE_DATA, then lets the presenter add its own entries to the same
     * bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateData stateData = new StateData();
        stateData.title = title;
        // The map is copied, so changes to argsMap after saving do not alter the saved state.
        if (argsMap != null) {
            stateData.argsMap = new HashMap<>(argsMap);
        }
        stateData.scrollY = presenter.getScrollY();
        // workflowId must already be set by the time state is saved, because toString is called on
        // it directly.
        stateData.workflowId = workflowId.toString();
        stateData.enterpriseNum = enterpriseNum;
        stateData.workEventMsgId = workEventMsgId;
        stateData.infoXmlFileName = infoXmlFileName;
        stateData.idOfWhoStartActivityForResult = idOfWhoStartActivityForResult;
        stateData.viewStateBundle = presenter.getViewStateBundle();
        stateData.viewStateObjects = presenter.getViewStateObjects();
        outState.putParcelable(STATE_DATA, stateData);
        presenter.onSaveInstanceState(outState);
    }


    /**
     * 处理重载事件。子类实现此方法，通常是重新加载表单xml文件，更新界面。
     */
    public abstract void handleReloadEvent();

    /**
     * Checked on every start, not just the first, so a subclass can reload the form whenever the
     * fragment becomes started again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (needToHandleReloadEvent()) {
            handleReloadEvent();
        }
    }

    /**
     * Gate consulted in each onStart; returning true triggers handleReloadEvent.
     */
    protected abstract boolean needToHandleReloadEvent();

    /**
     * 页面进入onResume事件
     */
    @Override
    public void onResume() {
        // Presenter lifecycle calls are forwarded after the superclass call, in the same order for
        // resume and pause.
        VdsAgent.onFragmentResume(this);
        super.onResume();
        presenter.onResume();
    }

    /**
     * 页面进入onPause事件
     */
    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void setHandleReloadEvent(boolean isHandleReloadEvent) {
        this.isHandleReloadEvent = isHandleReloadEvent;
    }


    /**
     * <p>
     * 开启工作线程去解析表单XML文件
     * </p>
     */
    protected void startTaskToParseFormXml() {
        // Runs on a TaskExecutor thread. It reaches the UI only by sending handler messages, each
        // of which ends by dismissing the TAG progress request.
        Runnable parseXmlTask = new Runnable() {
            @Override
            public void run() {
                // Parsing always happens first, so in the abnormal offline case the form is parsed
                // but the view is never built.
                boolean isParsed = parseFormXml();
                // The offline-login check overrides the parse result: an abnormal offline workflow
                // posts OFFLINELOGIN_UNNORMAL even when parsing succeeded.
                if (AppContext.getInstance().isOfflineLogin() && !presenter.isOfflineLoginWorkNormal()) {
                    handler.sendEmptyMessage(OFFLINELOGIN_UNNORMAL);
                } else {
                    if (isParsed) {
                        // 发送解析消息，准备构建跟试图
                        handler.sendEmptyMessage(INIT_VIEW);
                    } else {
                        // 关闭解析文档对话框
                        Message msg = handler.obtainMessage(DESTROY_DIALOG);
                        // Carries the same TAG that was passed to showProgressDialog, so
                        // dismissProgressDialog removes exactly that request.
                        msg.obj = TAG;
                        msg.sendToTarget();
                    }
                }

            }
        };
        // The dialog is shown only while the fragment is attached. If it is not shown, the later
        // dismiss does nothing, because dismissProgressDialog acts only on a showing dialog.
        if (isAdded() || isVisible()) {
            showProgressDialog(TAG, getString(R.string.progressMsg));
        }
        // Asynchronous: the method returns before parsing finishes.
        TaskExecutor.execute(parseXmlTask);
    }

    /**
     * <p>
     * 解析表单XML文件
     * </p>
     *
     * @return true, 解析表单成功；false,解析表单失败
     */
    private boolean parseFormXml() {
        // 解析表单
        boolean parsed = false;
        // An IllegalArgumentException from getWorkflow is treated the same as a missing workflow.
        Entity.WorkflowObj workflow;
        try {
            workflow = presenter.getWorkflow(workflowId, enterpriseNum);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            workflow = null;
        }
        // A missing workflow posts a toast and returns false, so the worker then posts
        // DESTROY_DIALOG.
        if (workflow == null) {
            if (isAdded() || isVisible()) {
                Message msg = handler.obtainMessage(SHOW_MSG_TOAST);
                msg.obj = getString(R.string.ui_n_get_form_fail);
                msg.sendToTarget();
            }
        } else {
            try {
                // parseBusiness receives both the fragment arguments and the workflow's custom
                // argsMap. A NullPointerException inside it counts as a failed parse with its own
                // toast text.
                parsed = presenter.parseBusiness(workflow, getArguments(), argsMap);
            } catch (NullPointerException e) {
                if (isAdded() || isVisible()) {
                    Message msg = handler.obtainMessage(SHOW_MSG_TOAST);
                    msg.obj = getString(R.string.ui_n_parse_form_failed);
                    msg.sendToTarget();
                }
            }
        }
        return parsed;
    }

    /**
     * 创建视图控件，子类实现此方法
     */
    protected abstract void performCreateView();

    /**
     * <p>
     * 执行创建视图
     * </p>
     *
     * @param savedInstanceState 保存状态的BUNDLE对象
     * @return layout容器
     */
    protected View performCreateContent(Bundle savedInstanceState) {
        // Hands the saved bundle to the presenter; the no-argument overload below passes null
        // instead.
        return presenter.performCreateContent(savedInstanceState);
    }

    /**
     * <p>
     * 执行创建视图
     * </p>
     *
     * @return layout容器
     */
    protected View performCreateContent() {
        return presenter.performCreateContent(null);
    }
//=================================================================================================

    /**
     * 移除栈中保存的节点布局View
     *
     * @param container 容器对象
     */
    protected abstract void removeElderView(ViewGroup container);

    /**
     * 装载表单视图，如果表单视图已经存在则将它从其父容器移出，然后装载到传进来的容器对象上
     *
     * @param container 容器
     */
    protected void performContentCreated(ViewGroup container, View content) {
        // Old node views are removed first, so the container ends up holding only the form being
        // attached.
        removeElderView(container);
        // With no content passed in, the presenter's existing layout is reused. If its parent is
        // neither absent nor a ScrollView, nothing is added.
        if (content == null) {
            View view = presenter.getRtxLinearLayout();
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent == null) {
                    container.addView(view);
                } else if (parent instanceof ScrollView) {
                    View rtxLayoutParent = (View) parent;
                    ViewParent grandParent = parent.getParent();
                    if (grandParent != null) {
                        ((ViewGroup) grandParent).removeView(rtxLayoutParent);
                    }
                    container.addView(rtxLayoutParent);
                }
            }
        } else {
            // A View can have only one parent, so the content is detached first; otherwise addView
            // would throw IllegalStateException.
            if (content.getParent() != null)
                ((ViewGroup) content.getParent()).removeView(content);
            container.addView(content);
        }
        // 滚动到保存位置
        presenter.smoothScrollView();

        // 更新使Menu显示生效
        invalidateOptionsMenu();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * 加载自动加载的节点
     */
    protected void handleAutoQueryAndLoadEvent() {
        // After a restore, the first call skips the auto query and clears the flag, so later calls
        // run it. For example, recreation followed by INIT_VIEW skips the query, and a later
        // reload runs it.
        if (!isNeedToRestoreState) {
            presenter.handleAutoQuery();
        } else {
            isNeedToRestoreState = false;
        }
    }

    /**
     * 处理项目事件
     *
     * @param eventName 事件名称
     */
    protected void handleItemEventByName(String eventName) {
        presenter.handleItemEventByName(eventName);
    }

    /**
     * 处理返回事件
     *
     * @return true表示返回事件已被处理，否则将执行Fragment的返回
     */
    protected boolean handleBackEvent() {
        return presenter.handleBackEvent();
    }

    /**
     * 处理返回按键事件
     */
    public void onBackKeyDown() {
        // Back handling cascades: components first, then the presenter, then the back stack. When
        // the presenter has no rtx, it goes straight to the back stack.
        if (!presenter.isRtxNull()) {

            if (!handleComponentsBackEvent()) {
                if (!handleBackEvent()) {
                    handleFragmentBack();
                }
            }

        } else {
            handleFragmentBack();
        }
    }

    /**
     * 处理组件返回事件
     */
    protected boolean handleComponentsBackEvent() {
        return false;
    }


    @Override
    public void handleFragmentBack() {
        // With exactly one back stack entry the activity finishes. Otherwise every entry down to
        // and including the one named by the workflowId string is popped; popBackStackImmediate
        // pops nothing if no entry has that name.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 1) {
            getActivity().finish();
        } else {
            String backStackTag = workflowId.toString();
            fm.popBackStackImmediate(backStackTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * The cast requires the host to be a RtxFragmentActivity; the call is skipped while detached.
     */
    protected void setThisAsCurrentFragment() {
        if (getActivity() != null) {
            ((RtxFragmentActivity) getActivity()).setCurrentFragment(this);
        }
    }

    /**
     * 消息处理回调方法
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Once detached, every message is consumed without action, since each case needs the
        // activity.
        if (getActivity() == null) {
            return true;
        }
        switch (msg.what) {
            case SHOW_MSG_REFRESH:
                showMsgAndRefreshDialog((String) msg.obj, refreshPresenter);
                break;
            // Builds the view, runs the auto query unless a restore is pending, then releases the
            // TAG dialog request added by startTaskToParseFormXml.
            case INIT_VIEW:
                performCreateView();
                handleAutoQueryAndLoadEvent();
                dismissProgressDialog(TAG);
                break;
            // Sent by reloadFormXml, so the parse start and its progress dialog run on the
            // handler's thread.
            case INIT_BUSINESS:
                startTaskToParseFormXml();
                break;
            case SHOW_FINISH_ACTIVITY_DIALOG:
                showFinishActivityDialog((String) msg.obj);
                break;
            case SHOW_MSG_TOAST:
                showMsgToast((String) msg.obj);
                break;
            case FINISH_ACTIVITY:
                getActivity().finish();
                break;
            // DESTROY_DIALOG must carry a tag; a null tag throws instead of silently leaving the
            // dialog up.
            case DESTROY_DIALOG:
                String tag = (String) msg.obj;
                if (tag == null) {
                    throw new IllegalArgumentException("Tag cannot be null.");
                } else {
                    dismissProgressDialog((String) msg.obj);
                }
                break;
            // Shows a toast, empties the presenter's item menu map, marks the menu as cleared and
            // redraws it, then releases the TAG dialog request.
            case OFFLINELOGIN_UNNORMAL:
                Toast offlineLogin_toast = Toast.makeText(getContext(), getString(R.string.offlin_login_unnormal), Toast.LENGTH_SHORT);
                if(!(offlineLogin_toast instanceof Toast)){
                    offlineLogin_toast.show();
                }else {
                    VdsAgent.showToast(offlineLogin_toast);
                }

                if (presenter.getItemMenuMap() != null) {
                    presenter.getItemMenuMap().clear();
                    clearOptionsMenu();
                    invalidateOptionsMenu();
                }
                dismissProgressDialog(TAG);
                break;
        }
        return true;
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public android.support.v4.app.FragmentManager getViewFragmentManager() {
        // Returns null while detached, unlike getViewContext, which simply returns getActivity().
        return getActivity() == null ? null : getActivity().getSupportFragmentManager();
    }

    @Override
    public android.support.v4.app.FragmentManager getViewChildFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * The caller picks the what code. For example, SHOW_MSG_TOAST gives a toast and
     * SHOW_FINISH_ACTIVITY_DIALOG gives a dialog that closes the activity.
     */
    @Override
    public void showMsgThroughHandler(String text, int msgWhat) {
        Message msg = handler.obtainMessage(msgWhat);
        msg.obj = text;
        msg.sendToTarget();
    }

    /**
     * The presenter is kept in a field read only when SHOW_MSG_REFRESH is handled. A second call
     * made before the first message is processed replaces it for both messages.
     */
    @Override
    public void showMsgThroughHandler(String text, int msgWhat, RefreshBasePresenter basePresenter) {
        refreshPresenter = basePresenter;
        // 显示提示消息
        Message msg = handler.obtainMessage(msgWhat);
        msg.obj = text;
        msg.sendToTarget();
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older devices check only isFinishing.
     */
    private boolean isActivityAlive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getActivity() != null
                    && !getActivity().isDestroyed()
                    && !getActivity().isFinishing();

        } else {
            return getActivity() != null
                    && !getActivity().isFinishing();
        }
    }

    /**
     * 显示进度对话框
     *
     * @param tag 标签
     * @param txt 显示文本字符串
     */
    @Override
    public void showProgressDialog(String tag, String txt) {
        presenter.checkThread();
        // A new dialog is made only when none is showing. Otherwise the showing dialog is reused
        // with its old message and only the tag is recorded. For example, showing with tags A then
        // B gives one dialog and the list [A, B].
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getString(R.string.base_bsla_system_information));
            progressDialog.setMessage(txt);
            progressDialog.setCancelable(false);
            boolean isalive = isActivityAlive();

            // When the activity is dying, the dialog is built but not shown, yet the tag below is
            // still recorded.
            if (isalive) {
                if(!(progressDialog instanceof ProgressDialog)){
                    progressDialog.show();
                }else {
                    VdsAgent.showDialog(progressDialog);
                }
            }
        }

        // Duplicate tags are kept, so every show needs its own matching dismiss.
        dialogRequestsTags.add(tag);
        if (debug) {
            Log.e(TAG, "Add dialog tag(s): " + tag + "\n" + "==============================================");
        }
    }

    /**
     * Non-cancelable notice whose confirm button calls refresh on the given presenter, if it is
     * not null, and then closes the notice.
     */
    public void showMsgAndRefreshDialog(String msg, final RefreshBasePresenter basePresenter) {
        presenter.checkThread();
        AlertDialog msgAndRefreshDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.base_bsla_system_information))
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, new AlertDialog.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int which) {
                        VdsAgent.onClick(this, dialogInterface, which);
                        if (basePresenter != null) {
                            basePresenter.refresh();
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        if(!(msgAndRefreshDialog instanceof AlertDialog)){
            msgAndRefreshDialog.show();
        }else {
            VdsAgent.showDialog(msgAndRefreshDialog);
        }
    }

    /**
     * 关闭进度对话框
     *
     * @param tag 标签
     */
    @Override
    public void dismissProgressDialog(String tag) {
        presenter.checkThread();
        if (progressDialog != null && progressDialog.isShowing()) {
            // List.remove drops one occurrence of the tag, and only while the dialog is showing.
            // For example, [TAG, X] minus TAG leaves [X] and the dialog stays; removing X empties
            // the list and dismisses it.
            dialogRequestsTags.remove(tag);
            if (debug) {
                Log.e(TAG, "Remaining dialog tag(s): " + dialogRequestsTags.toString() + "\n" + "==============================================");
            }
            if (dialogRequestsTags.size() <= 0) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 重新载入表单XML文件
     */
    @Override
    public void reloadFormXml() {
        // Posting INIT_BUSINESS instead of calling startTaskToParseFormXml directly moves the
        // parse start onto the handler's thread.
        Message msg = handler.obtainMessage(INIT_BUSINESS);
        msg.sendToTarget();
    }

    /**
     * 提示对话框，提示之后关闭该活动
     *
     * @param tips 提示语
     */
    @Override
    public void showFinishActivityDialog(String tips) {
        // Non-cancelable, and its only button finishes the host activity.
        presenter.checkThread();
        AlertDialog finishActivityDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.base_bsla_system_information))
                .setMessage(tips)
                .setPositiveButton(R.string.confirm, new AlertDialog.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int which) {
                        VdsAgent.onClick(this, dialogInterface, which);
                        getActivity().finish();
                    }
                })
                .setCancelable(false)
                .create();
        if(!(finishActivityDialog instanceof AlertDialog)){
            finishActivityDialog.show();
        }else {
            VdsAgent.showDialog(finishActivityDialog);
        }
    }

    /**
     * 设置标题文本到表单标题组件
     *
     * @param title 标题或者服务器端传递的标题
     */
    @Override
    public void setTitleTxt(String title) {
        // Only stores the title; it is saved and restored through StateData and is not shown here.
        this.title = title;
    }

    /**
     * 显示工作流标题
     */
    @Override
    public void setToolbarTitle(String title) {
        presenter.checkThread();
        // A null title leaves the activity title unchanged.
        if (title != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public void clearOptionsMenu() {
        // The flag stays set in the protected field for menu code to check; invalidation makes the
        // activity rebuild its options menu.
        clearOptionsMenu = true;
        invalidateOptionsMenu();
    }

    @Override
    public void invalidateOptionsMenu() {
        // Requires an attached activity.
        getActivity().invalidateOptionsMenu();
    }


    /**
     * 根据传递进来的id获得对应的字符串
     *
     * @param resId values文件夹下string中的id
     * @return String
     */
    @Override
    public String getStringById(int resId) {
        // Requires an attached context.
        return getContext().getString(resId);
    }

    /**
     * 获取流程ID
     */
    @Override
    public UUID getWorkflowId() {
        return workflowId;
    }


    /**
     * 获取企业号
     */
    @Override
    public int getEnterpriseNumber() {
        return enterpriseNum;
    }


    /**
     * 获取工作流消息ID
     */
    @Override
    public String getWorkEventMsgId() {
        return workEventMsgId;
    }


    /**
     * 获取活动或Fragment接收到的参数BUNDLE对象
     */
    @Override
    public Bundle getViewArguments() {
        return getArguments();
    }

//==================================================================================================

    protected String getRtxTitle() {
        return presenter.getRtxTitle();
    }

    protected double getFormMode() {
        return presenter.getFormMode();
    }

    protected Map<String, RtxBean.ItemMenu> getItemMenuMap() {
        return presenter.getItemMenuMap();
    }

    protected boolean isRtxNull() {
        return presenter.isRtxNull();
    }

    /**
     * 启动Activity并期望返回对应的值
     *
     * @param presenterId 当前接收事件的对象获取ID
     * @param clazz       被启动的ACTIVITY类对象
     * @param requestCode 请求码
     * @param listener    当前活动接收结果监听器
     */
    @Override
    public void startActivityForResult(String presenterId, Class clazz, Intent paramsIntent
            , int requestCode, @NonNull OnActivityResultListener listener) {
        // Only one pending request is tracked, so a second call overwrites the id and listener
        // from the first.
        idOfWhoStartActivityForResult = presenterId;
        onActivityResultListener = listener;
        Intent intent;
        // A null class yields an intent with no component, built only from the fields copied out
        // of paramsIntent.
        if (clazz == null) {
            intent = new Intent();
        } else {
            intent = new Intent(getActivity(), clazz);
        }
        // Only the action, package, extras and categories are copied; data and flags from
        // paramsIntent are not carried over.
        if (paramsIntent != null) {
            intent.setAction(paramsIntent.getAction());
            intent.setPackage(paramsIntent.getPackage());
            if (paramsIntent.getExtras() != null) {
                intent.putExtras(paramsIntent.getExtras());
            }
            if (paramsIntent.getCategories() != null) {
                for (String category : paramsIntent.getCategories()) {
                    intent.addCategory(category);
                }
            }
        }
        // Launched through the host activity rather than the fragment, with the given request code
        // unchanged.
        getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * 启动扫码器
     *
     * @param presenterId 接收结果的对象
     * @param listener    监听器
     */
    @Override
    public void startZXingForResult(String presenterId, OnActivityResultListener listener) {
        IntentIntegrator intentIntegrator = new IntentIntegrator(getActivity());
        intentIntegrator.setCaptureActivity(ToolbarCaptureActivity.class);
        intentIntegrator.setOrientationLocked(false);
        // presenterId must parse as an int; otherwise NumberFormatException is thrown before the
        // listener and id are stored.
        intentIntegrator.addExtra("textFieldId", Integer.parseInt(presenterId));
        intentIntegrator.setPrompt(getString(R.string.barcode_tip));
        intentIntegrator.setBeepEnabled(true);
        // The scan starts asynchronously, so storing the listener and id afterwards still happens
        // before any result can arrive.
        intentIntegrator.initiateScan();
        // 保存结果接收监听器
        onActivityResultListener = listener;
        // 保存启动 ActivityResult 的来源对象ID
        idOfWhoStartActivityForResult = presenterId;
    }

    /**
     * 从启动的ACTIVITY返回结果时调用 <br>
     * 传递requestCode, resultCode 参数到接收界面事件的对象
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        携带的INTENT
     * @see FragBasePresenter#handleActivityResult(String, ActivityResult)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With a listener set, the result is delivered at once. Otherwise, for example after
        // recreation when the listener is gone but the starter id was restored, it is buffered for
        // handleActivityResult.
        if (onActivityResultListener != null) {
            onActivityResultListener.onActivityResult(requestCode, resultCode, data);
        } else {
            activityResult = new ActivityResult();
            activityResult.requestCode = requestCode;
            activityResult.resultCode = resultCode;
            activityResult.data = data;
        }
    }

    /**
     * Acts only when both a buffered result and the starter id are present, and the presenter
     * finds the receiver by that id.
     */
    protected final void handleActivityResult() {
        // 当解析xml时组装完所有界面事件，根据请求码获得接收对象，处理ACTIVITI返回结果
        if (activityResult != null && idOfWhoStartActivityForResult != null) {
            presenter.handleActivityResult(idOfWhoStartActivityForResult, activityResult);
        }
    }

    protected final void checkThread() {
        presenter.checkThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 隐藏输入
        hideInputMethod();
        // Queued messages are dropped before the presenter is destroyed, so pending parse results
        // are not processed against it.
        handler.removeCallbacksAndMessages(null);
        presenter.destroy();
    }

    /**
     * 隐藏输入法界面
     */
    private void hideInputMethod() {
        // 关闭隐藏输入
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            // The keyboard is hidden using the window token of the currently focused view, so
            // nothing happens when no view has focus.
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is forwarded to PermissionUtil only when the presenter has
        // receivers, which are passed as an array.
        if (!presenter.getReceivers().isEmpty()){
            PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, presenter.getReceivers().toArray());
        }
    }
}
