/*
 * Runs one step of an approval workflow against a remote HTTP service when a configured menu
 * button fires. Each action call parses the button's colon-separated key=value parameter string
 * into the instance fields, resolving any $itemcode# value from the current page's key/value
 * dictionary, then dispatches on apiType. Type 2 starts a process, type 4 asks for the next
 * handler, and type 5 completes the current task. The start-process response, and a next-handler
 * response whose user strategy type is "0", open the approver chooser activity; a next-handler
 * response with any other type completes the task with choice 1. A successful completion goes back
 * a page.
 */
package com.ixrenix.quarora.rules.menuevent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixrenix.control.WorkflowManager;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.approvalguidelines.entity.CompleteBody;
import com.ixrenix.quarora.approvalguidelines.entity.CompleteTaskResponse;
import com.ixrenix.quarora.approvalguidelines.entity.FindNextBody;
import com.ixrenix.quarora.approvalguidelines.entity.FindNextDealTaskResponse;
import com.ixrenix.quarora.approvalguidelines.entity.StartProcessBody;
import com.ixrenix.quarora.approvalguidelines.entity.StartProcessResponse;
import com.ixrenix.quarora.approvalguidelines.entity.UserStrategy;
import com.ixrenix.quarora.approvalguidelines.ui.ApproverChooseActivity;
import com.ixrenix.quarora.approvalguidelines.util.HttpRequestHelper;
import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.networktoolbox.http.BaseProtocolAction;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocolAction;
import com.ixrenix.quarora.networktoolbox.http.HttpUtils;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.ui.base.ActivityResultListener;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.models.StepAttributes;

import okhttp3.Headers;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 通过网络接口完成审批子表单
 *
 */
public class HttpRequestMenuRule extends BaseMenuRule implements MenuRule {

    // PARAM常量为配置表单细节审批按钮中的固有字段
    private final String PARAM_API_TYPE = "apiType";
    /**
     * These names are matched against the left side of each key=value pair in setValues; roleName
     * and choice are accepted but their values are discarded.
     */
    private final String PARAM_PROCESS_DEFINEKEY = "processDefineKey";
    private final String PARAM_BIZID = "bizId";
    private final String PARAM_ROLENAME = "roleName";
    private final String PARAM_TASKID = "taskId";
    private final String PARAM_CHOICE = "choice";
    private final String PARAM_COMMENTS = "comments";
    private final String PARAM_NEXTSTEPUSERS = "nextStepUsers";

    /**
     * These fields are never reset, so a key missing from a later parameter string keeps the value
     * from an earlier call on the same instance.
     */
    private String apiType = "";  // 2: 流程初始化  4：查询下一处理人信息  5：完成审批任务
    private String processDefineKey = ""; // 流程标示
    private String bizId = ""; // 单据ID
    private String taskId = ""; // 任务ID
    private String nextStepUsers = ""; // 下一处理人
    private String comments = ""; // 审批意见

    /**
     * Reloaded from rtx on every injectParams call, so $...# lookups see the page's values at the
     * moment the button is pressed.
     */
    private Entity.DictionaryObj[] dictionaryObjs = null;   // 每个页面的所有控件以及实体类字段的一个集合

    public HttpRequestMenuRule(Rtx rtx) {
        super(rtx);
        this.CODE = 53;
    }

    public HttpRequestMenuRule(Rtx rtx, MenuEventExecutor menuEventExecutor) {
        super(rtx, menuEventExecutor);
    }

    @Override
    public void action(MenuEventValueObject vo) {
        // Each menu entry has its own parameter string at the same index as the entry; if it is
        // empty, nothing is parsed and the fields keep their prior values.
        String pms_s = vo.getSpiltAttr().pms_s[vo.getIndex()];

        if (!TextUtils.isEmpty(pms_s)) {
            injectParams(pms_s);
        }

        if(!TextUtils.isEmpty(apiType)){
            switch (apiType){
                case "2":
                    getStartProcessor();
                    break;
                case "4":
                    findNextDealTask();
                    break;
                case "5":
                    // apiType 5 sends choice 3, while the path through findNextDealTask completes
                    // with choice 1.
                    completeTask(3);
                    break;
                default:
                    break;
            }
        }else {
            rtx.showToastSysMes("缺少参数:apiType");
        }
    }

    @Override
    public void action(StepAttributes.SplitAttribute split_attr_mutil_pa, int s_index_int, boolean hasAnim) {
        if (!TextUtils.isEmpty(split_attr_mutil_pa.pms_s[s_index_int])) {
            injectParams(split_attr_mutil_pa.pms_s[s_index_int]);
        }

        // Advances to the next step before the request is sent, so the step change does not wait
        // for the server; the matching se_s entry goes through Integer.parseInt and must be
        // numeric text.
        gotoNextStep(split_attr_mutil_pa, s_index_int + 1, hasAnim, true, Integer.parseInt(split_attr_mutil_pa.se_s[s_index_int]));

        if(!TextUtils.isEmpty(apiType)){
            switch (apiType){
                case "2":
                    getStartProcessor();
                    break;
                case "4":
                    findNextDealTask();
                    break;
                case "5":
                    completeTask(3);
                    break;
                default:
                    break;
            }
        }else {
            rtx.showToastSysMes("缺少参数:apiType");
        }
    }

    /**
     * Splits, for example, "apiType=5:taskId=$tid#:comments=ok" on ':' into three pairs and hands
     * each key and value to setValues.
     */
    private void injectParams(String params_str) {
        String[] params_s = null;
        if (params_str != null && !params_str.isEmpty()) {
            params_s = params_str.split(":");
        }
        dictionaryObjs = rtx.generateKeyValues(true);
        for (String param : params_s) {
            // Splits at the first '=' only, so a value such as "a=b" in "comments=a=b" stays
            // whole.
            int index = param.indexOf("=");
            String key = param.substring(0, index);
            String value = param.substring(index + 1, param.length());

            setValues(key, value);
        }
    }

    private void setValues(String key,String value){
        switch (key) {
            case PARAM_API_TYPE:
                apiType = translationValue(value);
                break;
            case PARAM_PROCESS_DEFINEKEY:
                processDefineKey = translationValue(value);
                break;
            case PARAM_BIZID:
                bizId = translationValue(value);
                break;
            case PARAM_ROLENAME:

                break;
            case PARAM_TASKID:
                    taskId = translationValue(value);
                // Keeps only the part before the first '@', e.g. "T100@node2" becomes "T100".
                if(!TextUtils.isEmpty(taskId)&&taskId.contains("@")){
                    int index = taskId.indexOf("@");
                    taskId = taskId.substring(0,index);
                }
                break;
            case PARAM_CHOICE:
                break;
            case PARAM_NEXTSTEPUSERS:
                nextStepUsers = translationValue(value);
                break;
            case PARAM_COMMENTS:
                comments = translationValue(value);
                break;
            default:
                break;
        }
    }


    /**
     * 将值中的$和#翻译。
     */
    private String translationValue(String value) {
        // A value is looked up only when it contains both '$' and '#'; otherwise it is returned as
        // typed. If the lookup throws, the original text is kept.
        if (value.contains("$") && value.contains("#")) {

            try {
                value = getCtrolKeyValue(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 解析$  #
     */
    private String getCtrolKeyValue(String key) {

        String keyVlaue = "";
        String itemCode = "";
        if (!TextUtils.isEmpty(key)) {
            // Takes the text between the first '$' and the first '#', e.g. "$amount#" gives
            // "amount". If '#' comes before '$', as in "a#b$", substring(4, 1) throws, and
            // translationValue catches it and keeps "a#b$".
            itemCode = key.substring(key.indexOf("$") + 1, key.indexOf("#"));

            try {
                keyVlaue = findKey(itemCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return keyVlaue;

    }

    private String findKey(String key) throws Exception {
        if (dictionaryObjs != null) {
            for (Entity.DictionaryObj dicobj : dictionaryObjs) {
                if (dicobj == null)
                    continue;
                // The first DictionaryObj whose Itemcode matches wins; a match with a null
                // Itemname yields "0", and no match returns null.
                if (key.equals(dicobj.Itemcode)) {
                    return dicobj.Itemname != null ? dicobj.Itemname : "0";
                }
            }
        }
        return null;
    }

    private void jumpToChooseApproverActivity(Bundle b) {
        // Requires the rule's context to be a BasicSherlockActivity, since the result callback is
        // registered through its startActivityAndListen.
        BasicSherlockActivity ac = (BasicSherlockActivity) rtx.getContext();
        Intent mIntent = new Intent(ac, ApproverChooseActivity.class);
        mIntent.putExtra("data", b);

        // When the chooser returns with resultType "popPrePage", this page is closed as well.
        ac.startActivityAndListen(mIntent, 120, new ActivityResultListener() {
            @Override
            public void onResult(Intent data) {
                String result = data.getStringExtra("resultType");
                if(result.equals("popPrePage")){
                    BackMenuRule.back(rtx);
                }
            }
        });
    }

    // 单据启动接口
    private void getStartProcessor(){
        // Checks bizId before processDefineKey, so only the first missing one is reported and no
        // request is sent.
        if(TextUtils.isEmpty(bizId)){
            rtx.showToastSysMes("缺少参数:bizId");
        }else  if(TextUtils.isEmpty(processDefineKey)){
            rtx.showToastSysMes("缺少参数:processDefineKey");
        }else {
            HttpProtocolAction<StartProcessResponse> httpProtocolAction = new BaseProtocolAction<StartProcessResponse>(QuaroraApplication.getInstance()) {

                @Override
                public void onPreExecute() {
                    // The dialog is tagged with the class's simple name, and every callback
                    // dismisses it by that same tag.
                    rtx.showProgressDialog(HttpRequestMenuRule.class.getSimpleName(), rtx.getContext().getString(R.string.loading));
                }

                @Override
                public void onProgressUpdate(long... progress) {
                }

                @Override
                public void onResponse(StartProcessResponse approverResponse) {
                    rtx.dismissProgressDialog(HttpRequestMenuRule.class.getSimpleName());
                    // Only status "1" counts as success; any other status is just logged, with no
                    // message shown to the user.
                    if(approverResponse.status.equals("1")){

                        StartProcessResponse.ResponseParams responseParams = approverResponse.getResponseParams();

                        Bundle bundle = new Bundle();
                        // The chooser gets the task id, task name and process instance id issued
                        // by the server for the new process, plus the comments parsed from the
                        // button.
                        bundle.putString("type",responseParams.getType());
                        bundle.putString("taskId",responseParams.getCurrentTaskId());
                        bundle.putString("taskName",responseParams.getCurrentTaskName());
                        bundle.putString("processInstanceId",responseParams.getProcessInstanceId());
                        bundle.putString("comment",comments);
                        UserStrategy userStrategy = responseParams.getUserStrategy();
                        bundle.putParcelable("userStrategy",userStrategy);
                        jumpToChooseApproverActivity(bundle);

                    }else {
                        Log.v("request fail:",approverResponse.status);
                    }
                }

                @Override
                public void onErrors(HttpProtocol.ErrorMsg errorMsg) {
                    Log.v("request errorMsg:",errorMsg.errorMsg);
                    rtx.dismissProgressDialog(HttpRequestMenuRule.class.getSimpleName());
                    rtx.showToastSysMes(errorMsg.errorMsg);
                }
            };
            try {
                Headers customHeaders = HttpUtils.buildHeader(HttpRequestHelper.getHeaders());

                StartProcessBody startProcessBody = new StartProcessBody();
                startProcessBody.setBizId(bizId);
                startProcessBody.setProcessDefineKey(processDefineKey);

                // The role name comes from WorkflowManager, not from the roleName parameter, whose
                // value setValues ignores.
                startProcessBody.setRoleName(WorkflowManager.getInstance().getActName());

                HttpUtils.postRequest(HttpRequestHelper.getActHttpAddr(), HttpRequestHelper.API_START_PROCESS, startProcessBody, customHeaders, httpProtocolAction, StartProcessResponse.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 查询下一处理人信息
    private void findNextDealTask(){

        // Unlike the start request, taskId is not checked first, so an empty task id is sent as
        // is.
        HttpProtocolAction<FindNextDealTaskResponse> httpProtocolAction = new BaseProtocolAction<FindNextDealTaskResponse>(QuaroraApplication.getInstance()) {

            @Override
            public void onPreExecute() {
                rtx.showProgressDialog(HttpRequestMenuRule.class.getSimpleName(), rtx.getContext().getString(R.string.loading));
                Log.v("report details","get report details!");
            }

            @Override
            public void onProgressUpdate(long... progress) {
            }

            @Override
            public void onResponse(FindNextDealTaskResponse approverResponse) {
                rtx.dismissProgressDialog(HttpRequestMenuRule.class.getSimpleName());
                if(approverResponse.status.equals("1")){
                    if(approverResponse.getResponseParams()!=null&&approverResponse.getResponseParams().getUserStrategy()!=null){

                        UserStrategy userStrategy = approverResponse.getResponseParams().getUserStrategy();
                        // User strategy type "0" lets the user pick the next approver. That bundle
                        // carries the parsed taskId and leaves taskName and processInstanceId
                        // empty.
                        if(userStrategy.getType().equals("0")){
                            Bundle bundle = new Bundle();
                            bundle.putString("type",userStrategy.getType());
                            bundle.putString("taskId",taskId);
                            bundle.putString("taskName","");
                            bundle.putString("processInstanceId","");
                            bundle.putParcelable("userStrategy",userStrategy);
                            bundle.putString("comment",comments);
                            jumpToChooseApproverActivity(bundle);
                        }else{

                            // Any other strategy type completes the task at once with choice 1,
                            // using the nextStepUsers parsed from the button.
                            completeTask(1);
                        }

                    }else {
                        Log.v("request success no data","null");
                    }
                }else {
                    Log.v("request  fail status",approverResponse.status);
                }
            }

            @Override
            public void onErrors(HttpProtocol.ErrorMsg errorMsg) {
                // Here, and in completeTask, a failed request only logs and closes the dialog;
                // only the start request also shows the error text.
                Log.v("request errorMsg:",errorMsg.errorMsg);
                rtx.dismissProgressDialog(HttpRequestMenuRule.class.getSimpleName());
            }
        };
        try {

            Headers customHeaders = HttpUtils.buildHeader(HttpRequestHelper.getHeaders());
            FindNextBody findNextBody = new FindNextBody();
            findNextBody.setTaskId(taskId);

            HttpUtils.postRequest(HttpRequestHelper.getActHttpAddr(), HttpRequestHelper.API_FIND_NEXT_DEALTASK, findNextBody, customHeaders, httpProtocolAction, FindNextDealTaskResponse.class);
        } catch (Exception e) {
             e.printStackTrace();
        }
    }

    // 完成审批任务
    private void completeTask(int choice){

        HttpProtocolAction<CompleteTaskResponse> httpProtocolAction = new BaseProtocolAction<CompleteTaskResponse>(QuaroraApplication.getInstance()) {

            @Override
            public void onPreExecute() {
                Log.v("report details","get report details!");
                rtx.showProgressDialog(HttpRequestMenuRule.class.getSimpleName(), rtx.getContext().getString(R.string.loading));
            }

            @Override
            public void onProgressUpdate(long... progress) {
            }

            @Override
            public void onResponse(CompleteTaskResponse completeTaskResponse) {
                rtx.dismissProgressDialog(HttpRequestMenuRule.class.getSimpleName());
                if(completeTaskResponse.status.equals("1")){
                    // Goes back a page only when the server reports status "1".
                    BackMenuRule.back(rtx);
                }else {
                    Log.v("request fail:",completeTaskResponse.status);
                }
            }

            @Override
            public void onErrors(HttpProtocol.ErrorMsg errorMsg) {
                Log.v("request errorMsg:",errorMsg.errorMsg);
                rtx.dismissProgressDialog(HttpRequestMenuRule.class.getSimpleName());
            }
        };
        try {

            Headers customHeaders = HttpUtils.buildHeader(HttpRequestHelper.getHeaders());
            CompleteBody completeBody = new CompleteBody();
            // All four values come from the fields that injectParams filled in, or keep their
            // values from an earlier call.
            completeBody.setTaskId(taskId);
            completeBody.setChoice(choice);
            completeBody.setComments(comments);
            completeBody.setNextStepUsers(nextStepUsers);

            HttpUtils.postRequest(HttpRequestHelper.getActHttpAddr(), HttpRequestHelper.API_COMPLETE_TASK, completeBody, customHeaders, httpProtocolAction, CompleteTaskResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
