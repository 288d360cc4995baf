/*
 * Shows the comments on one workflow event message inside a form and lets the user post new ones:
 * a CommentMainView lists CommentItemView rows, and a PopupWindow at the bottom takes new text.
 * Work is split by numeric codes: UICore.eventTask hands 563 (commit), 564 (user name lookup) and
 * 565 (load) back to execute, while 561 (add row) and 562 (remove row) go through a main-looper
 * Handler to handleMessage. Comments come from the data source when online, with the local table
 * as cache and fallback. New comments are shown at once, written to a send-queue file and then
 * saved locally, and their row is removed if that write fails. setWorkEventMessageid must be
 * called before loading or posting, since each query, record and upload uses that id.
 */
package com.ixrenix.quarora.widget.presenters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.control.Handle;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.CommentContentDALEx;
import com.ixrenix.quarora.dalex.EventMessageDALEx;
import com.ixrenix.quarora.dalex.EnterpriseContactDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.ui.bean.CommentEntity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.models.CommentAttributes;
import com.ixrenix.quarora.widget.views.CommentItemView;
import com.ixrenix.quarora.widget.views.CommentMainView;
import com.ixrenix.quarora.widget.views.IView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;

import net.quarora.baseutils.DateUtil;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.SendQueue;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * Serves as the click listener for both the comment and submit buttons, as the Handler callback
 * for row changes, and as the BasicUIEvent target whose execute runs the coded tasks.
 */
public class CommentPresenter extends BasePresenter implements View.OnClickListener, Handler.Callback, BasicUIEvent{

    private static final String TAG = "CommentPresenter";

    /**
     * This is resolved when the class loads, so QuaroraApplication.getInstance() must already exist
     * before CommentPresenter is first touched.
     */
    private static final String COMMANTDS = QuaroraApplication.getInstance().getResources()
                                            .getString(R.string.comment_transactionMsg_cancel);

    /**
     * Itemcode keys of the two parameters sent with the comment data source request in
     * getCommentsFromRemote.
     */
    private static final String USERNUMBER = "usernumber";                                        
    private static final String XWCKWORKFLOWMESSAGEID = "xwckworkflowmessageid";

    /**
     * Read only in initAttributes; while it is false, each call builds a new CommentMainView.
     */
    private boolean isInitView = false;
    private CommentMainView mainView;
    private Button commentBtn, submitBtn;
    private PopupWindow popWin;
    private EditText inputEdit;

    /**
     * Filled from the rtx and the SAX attributes in the constructor; its rd value decides whether
     * the comment button is hidden.
     */
    private CommentAttributes attr;
    private Rtx rtx;

    /**
     * Used only to hide the soft keyboard after a submit.
     */
    private InputMethodManager inputManager;

    /**
     * Last list loaded by task 565, in display order.
     */
    private List<CommentEntity> commentList;
    /**
     * Bound to the main looper, so rows added or removed through it change on the UI thread,
     * whatever thread sends the message.
     */
    private Handler handler;

    /**
     * Current account number, set in the constructor; it is sent as the request filter and stored
     * as the author of new comments.
     */
    private int userNum;
    /**
     * Starts empty and is replaced by task 564 only when a contact for userNum is found; a new
     * comment carries whatever value it holds at submit time.
     */
    private String userName = "";
    /**
     * Count shown by the main view; it is reset to 0 in the constructor and goes up by one for
     * every row added through addCommentItem.
     */
    private int commentNum;
    /**
     * Draft text kept between popup openings: it is set when the popup is dismissed, restored when
     * the popup opens again, and cleared after a submit.
     */
    private String currentEditContent;
    /**
     * Event message id that scopes every load, save and upload; it is null until
     * setWorkEventMessageid is called.
     */
    private String workfloweventmessageid;
    
    
    /**
     * Reads the attributes, schedules the user-name lookup and makes the activity resize for the
     * keyboard; rtx.getContext() must be a BasicSherlockActivity, because it is cast to one here.
     */
    public CommentPresenter(Rtx rtx, Attributes att) {
        this.rtx = rtx;
        attr = new CommentAttributes();
        attr.addAttributes(rtx, att);

        inputManager = (InputMethodManager) rtx.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);    
 
        userNum = UserProxy.getEAccount();
        // 564: look up the current user's name (by userNum, so it is set first)
        UICore.eventTask(this, (BasicSherlockActivity)rtx.getContext(),
                564,
                null, null);

        commentNum = 0;
        // This class is the callback, so handleMessage receives the 561 and 562 messages.
        handler = new Handler(rtx.getContext().getMainLooper(), this);
        final BasicSherlockActivity context = (BasicSherlockActivity)rtx.getContext();
        // The soft input mode is changed on the UI thread, so the window shrinks above the
        // keyboard instead of being covered by it.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
    }
    
    /**
     * Builds the view, wires the comment button and starts task 565 to load existing comments; the
     * header count starts at 0 and rises as rows arrive.
     */
    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        Log.v(TAG, "init comment presenter attributes");
        if (!isInitView) {
            mainView = new CommentMainView(rtx.getContext());
        }
        commentBtn = mainView.getCommentBtn();
        mainView.updateCommentNum(0);
        if (attr.getRd().equals("1")) {
            // if read attribute is 1, comment button should be hidden
            commentBtn.setVisibility(View.GONE);
        }
        commentBtn.setOnClickListener(this);
        
        // 565: load the comments and show them
        UICore.eventTask(this, (BasicSherlockActivity)rtx.getContext(),
                565,
                null, null);
    }
    
    public void setWorkEventMessageid(String id) {
        workfloweventmessageid = id;
    }
    
    /**
     * Chooses where comments come from. When online, remote rows win and replace the whole local
     * cache, and an empty remote result falls back to the local table; offline always reads
     * locally. For example, 3 remote rows clear the table and save those 3, while 0 remote rows,
     * including a failed request, return what is stored locally.
     */
    public ArrayList<CommentEntity> getDataItems() {
        
        ArrayList<CommentEntity> list = null;
        if(AppContext.getInstance().isOnLine()){
            list = getCommentsFromRemote();
            if(list.size() == 0){
                list = getCommentsFromLocal();
            }else{
                // The table is cleared before saving so that the cache holds exactly the latest
                // remote list.
                CommentContentDALEx commentDALEx = new CommentContentDALEx();
                commentDALEx.clearAllMessage();
                saveAllCommendToLocal(list);
            }
           
        }else{
            list = getCommentsFromLocal();
        }
        return list;
    }
    
    /**
     * Returns the stored comments for the current event message; the list made on the first line
     * is replaced by the query result.
     */
    public ArrayList<CommentEntity> getCommentsFromLocal() {
        ArrayList<CommentEntity> list = new ArrayList<CommentEntity>();
        final CommentContentDALEx commentDALEx = new CommentContentDALEx();
        list = (ArrayList<CommentEntity>)commentDALEx.getAllComments(workfloweventmessageid);
        return list;
    }
    
    
    /**
     * Saves each comment through saveComment and logs the content of any that fails, without
     * stopping the loop.
     */
    public void saveRemoteCommentsToLocal(ArrayList<CommentEntity> commentslist){
        
        for (CommentEntity commentEntity : commentslist) {
            if(!saveOneCommentToLocal(commentEntity)){
                Log.e(TAG, "fail to insert " +
                        commentEntity.getXwckcmtcontent() +
                        " to local database");
            }
        }   
    }
    public boolean saveOneCommentToLocal(CommentEntity commentEntity){
        final CommentContentDALEx commentDALEx = new CommentContentDALEx();
        return commentDALEx.saveComment(commentEntity);
    }
    
    /**
     * Same loop as saveRemoteCommentsToLocal, but it writes through saveCommentMessage, the path
     * that getDataItems and commitData use.
     */
    public void saveAllCommendToLocal(ArrayList<CommentEntity> commentslist){
            for (CommentEntity commentEntity : commentslist) {
                if(!saveCommentMessageToLocal(commentEntity)){
                    Log.e(TAG, "fail to insert " +
                            commentEntity.getXwckcmtcontent() +
                            " to local database");
                }
            }   
    }
    
    public boolean saveCommentMessageToLocal(CommentEntity commentEntity){
        final CommentContentDALEx commentDALEx = new CommentContentDALEx();
        return commentDALEx.saveCommentMessage(commentEntity);
    }
    
    /**
     * Copies the comment's date into the updatetime column of the event message whose id is the
     * comment's affair id.
     */
    public static void updateEventMessage(CommentEntity msgEntity){
        ContentValues values = new ContentValues();
        values.put("updatetime",msgEntity.getXwchcmtdate());
        EventMessageDALEx eventMessageDALEx = new EventMessageDALEx();
        eventMessageDALEx.updateMessage(msgEntity.getXwckcmtaffairid(), values);
    }
    
    /**
     * Requests the comment data source with two filters, the user number and the event message id,
     * and maps each returned row to a CommentEntity by matching item codes; unknown codes are
     * ignored. Any exception is printed, and the rows parsed up to that point are kept. The result
     * is reversed, so rows A, B, C come back as C, B, A.
     */
    public ArrayList<CommentEntity> getCommentsFromRemote() {
        Vector<Entity.DictionaryObj> dicVector = new Vector<Entity.DictionaryObj>();

        Entity.DictionaryObj user = new Entity.DictionaryObj();
        user.Itemcode = USERNUMBER;
        user.Itemname = userNum + "";
        dicVector.addElement(user);

        Entity.DictionaryObj workfloweventmessage = new Entity.DictionaryObj();
        workfloweventmessage.Itemcode = XWCKWORKFLOWMESSAGEID;
        workfloweventmessage.Itemname = workfloweventmessageid;
        dicVector.addElement(workfloweventmessage);
                                
        Entity.DictionaryObj[] values = dicVector.toArray(new Entity.DictionaryObj[0]);
        ArrayList<CommentEntity> list = new ArrayList<CommentEntity>();
        try {
            // A null result leaves the list empty, which getDataItems treats as a reason to use
            // local data.
            Entity.DataSourceMessageOutputObj dobj = Util.requestDataSource(COMMANTDS, values, 
                                        UserProxy.getEnterpriseNumber(), null);
            if (null != dobj) {
                Entity.RowObj[] rowobjs = dobj.Values;

                for (Entity.RowObj obj : rowobjs) {
                    Entity.DictionaryObj[] dic = obj.Values;
                    int dic_length = dic.length;
                    CommentEntity comment = new CommentEntity();

                    for (int i=0; i < dic_length; i++) {
                        String itemCode = dic[i].Itemcode;
                        String itemName = dic[i].Itemname;
                       
                        // Lower-casing lets a code such as XWCKCMTID match the lower-case cases.
                        switch (itemCode.toLowerCase()) {
                        case "xwckcmtid":
                            comment.setXwckcmtid(itemName);
                            break;

                        case "xwckcmtusernumber":
                            comment.setXwckcmtusernumber(itemName);
                            break;

                        case "xwckcmtusername":
                            comment.setXwckcmtusername(itemName);
                            break;

                        case "xwckcmtcontent":
                            comment.setXwckcmtcontent(itemName);
                            break;

                        case "xwchcmtdate":
                            comment.setXwchcmtdate(itemName);
                            break;

                        default:
                            break;
                        }
                    }
                    // Rows do not carry the event id, so the requested id is stamped on each one
                    // for local storage and later updates.
                    comment.setXwckcmtaffairid(workfloweventmessageid);
                    list.add(comment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list.size() > 0) {
            Collections.reverse(list);
        }

        return list;
    }

    /**
     * Posts one 561 message per comment instead of building views here, so rows are added in list
     * order on the main thread through handleMessage.
     */
    public void showCommentContent(List<CommentEntity> commentList) {
        for (CommentEntity ins : commentList) {
            Message msg = Message.obtain();
            msg.obj = ins;
            msg.what = 561;
            handler.sendMessage(msg);
        }
    }

    /**
     * Passes the click to VdsAgent first, then dispatches by id: the comment button opens the
     * input popup and the submit button posts the text.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
        case R.id.comment_btn:
            commentBtnAction();
            break;

        case R.id.comment_submit:
            submitBtnAction();
            break;

        default:
            break;
        }
    }

    /**
     * Opens a popup with an input box at the bottom of the screen. A layout listener on the form's
     * scroll view pads its bottom by the popup's measured height while the popup is showing,
     * removes the padding otherwise, and then scrolls to the end so the newest comments stay
     * visible above the popup. Any saved draft is restored into the new input box.
     */
    private void commentBtnAction() {
        
        final ScrollView parentSV = rtx.getSvLinearLayout();
        if (parentSV != null) {
            // The listener runs on later layout passes, and by then popWin below has been
            // assigned.
            parentSV.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ScrollView sv = rtx.getSvLinearLayout();
                            if (popWin.isShowing()) {
                                int height = popWin.getContentView().getMeasuredHeight();
                                sv.setPadding(0, 0, 0, height);
                            } else {
                                sv.setPadding(0, 0, 0, 0);
                            }
                            sv.fullScroll(ScrollView.FOCUS_DOWN);
                        }
            });            
        }
        
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity)rtx.getContext()).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        LinearLayout dialog =
                (LinearLayout) LayoutInflater.from(rtx.getContext()).inflate(R.layout.comment_dialog,
                        null);
        // Measuring with 0 specs, which is MeasureSpec.UNSPECIFIED, gives the dialog its natural
        // height; the layout listener reads that value as the padding.
        dialog.measure(0, 0);

        popWin = new PopupWindow(dialog);
        // Being focusable lets the EditText receive the keyboard, and the non-null background lets
        // touches outside the popup dismiss it.
        popWin.setFocusable(true);
        popWin.setOutsideTouchable(true);
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        popWin.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The popup is anchored to the window's root view and shown at the bottom, full width and
        // as tall as its content.
        View parent =
                ((Activity)rtx.getContext())
                .getWindow().getDecorView()
                .findViewById(android.R.id.content).getRootView();
        if (!(popWin instanceof PopupWindow)) {
            popWin.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            VdsAgent.showAtLocation(popWin, parent, Gravity.BOTTOM, 0, 0);
        }
        
        // The listener is attached after the popup is shown, so it fires on the later dismiss; it
        // saves the typed text as the draft and removes the bottom padding.
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Log.v(TAG, "popwin dismiss occurs");
                currentEditContent=VdsAgent.trackEditTextSilent(inputEdit).toString();
                // parentSV can be null, as checked above, so padding is only reset when it exists.
                ScrollView sv = parentSV;
                if (sv != null) {
                    sv.setPadding(0, 0, 0, 0);
                }
            }
            
        });

        // Text is restored only when the draft is not empty; a null or empty draft leaves the new
        // box blank.
        inputEdit = (EditText) dialog.findViewById(R.id.comment_edit);
        if(currentEditContent != null && !currentEditContent.equals("")){
            Log.v(TAG, currentEditContent);
            inputEdit.setText(currentEditContent);
        }
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
       
        submitBtn = (Button) dialog.findViewById(R.id.comment_submit);
        submitBtn.setOnClickListener(this);
    }

    /**
     * Builds a comment from the input and closes the popup; for non-empty text it also shows the
     * row at once and queues task 563 to commit it. Empty text creates no comment, but the
     * keyboard is still hidden, the popup closed and the draft cleared.
     */
    private void submitBtnAction() {
        String content=VdsAgent.trackEditTextSilent(inputEdit).toString();
        CommentEntity comment = null;
        if ((content == null) ||(content.equals("")) ) {
            
        } else {
            comment = new CommentEntity();
            // This random id is the key that a later 562 message uses to remove the row if the
            // commit fails.
            comment.setXwckcmtid(UUID.randomUUID().toString());

            // user
            comment.setXwckcmtusernumber(String.valueOf(userNum));
            comment.setXwckcmtusername(userName);

            comment.setXwckcmtcontent(content);
            
            String date = DateUtil.getTime(new Date(DateUtil.getTimeMillis(QuaroraApplication.getInstance()
                        .getBaseContext(),true)));
            comment.setXwchcmtdate(date);
            // event message
            comment.setXwckcmtaffairid(workfloweventmessageid);
        }
        // Dismissing runs the dismiss listener, which copies the text into currentEditContent; the
        // two steps after it clear both the box and that copy, so a submitted comment is not
        // restored as a draft.
        inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        popWin.dismiss();
        inputEdit.setText("");
        currentEditContent = "";
        
        // The row is added through 561 before the commit starts, so it appears while the upload is
        // still pending.
        if (comment != null) {
            Message msg = Message.obtain();
            msg.obj = comment;
            msg.what = 561;
            handler.sendMessage(msg);
            
            // 563: commit the new comment
            UICore.eventTask(this, (BasicSherlockActivity)rtx.getContext(),
                    563,
                    null, comment);           
        }
    }

    
    /**
     * 561 adds a row and raises the count, and 562 removes the row whose id equals the message
     * object as a string. Returning false means this callback does not report the message as
     * handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 561:
            addCommentItem((CommentEntity)msg.obj);
            break;
            
        case 562:
            mainView.removeCommentContentView(String.valueOf(msg.obj));
            break;
        }

        return false;
    }
    
    /**
     * Each row raises commentNum by one; after a load of 3 comments and one submit, the header
     * shows 4.
     */
    private void addCommentItem(CommentEntity item) {
        CommentItemView itemView = new CommentItemView(rtx.getContext());
        itemView.initData(item);
        mainView.addCommentContentView(itemView);

        commentNum++;
        mainView.updateCommentNum(commentNum);    
    }


    /**
     * Runs the numeric tasks started through UICore.eventTask; codes not listed here are ignored.
     */
    @Override
    public void execute(int mes, Object obj) {
        switch (mes) {
        case 563:
            // A false commit sends 562 with the comment's id to the main-thread handler, which
            // undoes the row added in submitBtnAction.
            if (null != obj) {
                boolean result = commitData((CommentEntity)obj);
                if(!result){
                    Message msg = Message.obtain();
                    msg.what = 562;
                    msg.obj = ((CommentEntity)obj).getXwckcmtid();
                    msg.setTarget(handler);
                    msg.sendToTarget();
                }
            }
            break;

        case 564: {
            // Looks up the contact by userNum as text; when none is found, userName keeps its
            // previous value.
            final EnterpriseContactDALEx personTable = new EnterpriseContactDALEx();
            Entity.ContactObj currentPerson = personTable.queryByUserNumber(userNum + "");
            if (null != currentPerson) {
                userName = currentPerson.username;
            }
          }
            break;

        case 565:
            // Loads the list through getDataItems and posts rows only when the list is not empty.
            commentList = getDataItems();
            if(commentList.size() > 0){
                showCommentContent(commentList);
            }
            break;
        }
    }
    
    /**
     * Saves locally and updates the event message only after the send-queue write succeeds, so a
     * failed upload leaves no local copy.
     */
    private boolean commitData(CommentEntity obj){
        if(!commitDataRemote(obj)){
            return false;
        }else{
           saveCommentMessageToLocal(obj);
           updateEventMessage(obj);
           return true;
        }
    }
    
    private boolean commitDataRemote(CommentEntity obj) {
        if (!uploadToSendQueue(obj)) {
            return false;
        }
        return true;
    }
    
    /**
     * Packs the comment into nine Itemcode/Itemname pairs for the comment table and wraps them in
     * a workflow message and a SendQueue record. That record is written to a file for the current
     * account and then added to the in-memory queue. Returns false after showing a message when
     * there is no SD card, when the file write fails or when any exception occurs; the two failure
     * paths without an exception and the success path also call waitAlertIsShow.
     */
    public boolean uploadToSendQueue(CommentEntity obj) {
        try {
            Entity.DictionaryObj[] uploadtype = new Entity.DictionaryObj[9];
            for (int i = 0; i < 9; i++) {
                uploadtype[i] = new Entity.DictionaryObj();
            }
            
            uploadtype[0].Itemcode = "uploadType";
            uploadtype[0].Itemname = "tableDataSource";
            uploadtype[1].Itemcode = "tableName";
            uploadtype[1].Itemname = "sfa_t_xwcmt_comment";
            uploadtype[2].Itemcode = "XWWORKFLOWID";
            uploadtype[2].Itemname = String.valueOf(rtx.getRtxBean().getWorkflowid());
            uploadtype[3].Itemcode = "xwckcmtid";
            uploadtype[3].Itemname = UUID.randomUUID().toString();
            uploadtype[4].Itemcode = "xwckcmtusernumber";
            uploadtype[4].Itemname = String.valueOf(userNum);
            uploadtype[5].Itemcode = "xwckcmtusername";
            uploadtype[5].Itemname = obj.getXwckcmtusername();
            uploadtype[6].Itemcode = "xwckcmtcontent";
            uploadtype[6].Itemname = obj.getXwckcmtcontent();
            uploadtype[7].Itemcode = "xwchcmtdate";
            uploadtype[7].Itemname = obj.getXwchcmtdate();
            uploadtype[8].Itemcode = "xwckworkflowmessageid";
            
            uploadtype[8].Itemname = workfloweventmessageid;
            // The same nine pairs are referenced twice: once directly as backupfields, and once
            // wrapped in the one-element filecontents array.
            Entity.DictionaryObj[] backupfields = new Entity.DictionaryObj[1];
            backupfields[0] = new Entity.DictionaryObj();
            backupfields[0].backupfields = uploadtype;

            Entity.WorkflowMessageObj messageobj = new Entity.WorkflowMessageObj();
            messageobj.datasourceid = UUID.randomUUID();
            messageobj.filecontents = backupfields;
            messageobj.backupfields = uploadtype;
            // Calendar.getTime returns the instant set in milliseconds, so sendtime does not
            // depend on the GMT+08:00 zone chosen here.
            TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
            Calendar calendar = Calendar.getInstance(timeZone);
            calendar.setTimeInMillis(DateUtil.getTimeMillis(QuaroraApplication.getInstance()
                    .getBaseContext(), true));
            // store sendQueue contents
            SendQueue sendQueue = new SendQueue();
            sendQueue.workflowid = UUID.randomUUID();
            sendQueue.sendtime = calendar.getTime();
            sendQueue.sendstate = 2;
            sendQueue.enterpriseNumber = rtx.getRtxBean().getEnterprisenumber();
            
            sendQueue.messageobj = messageobj;
            sendQueue.formid = UUID.randomUUID();
            sendQueue.workflowname = QuaroraApplication.getInstance().getResources()
                    .getString(R.string.upload_comments_data);
            sendQueue.enterpriseNumber = rtx.getRtxBean().getEnterprisenumber();
            sendQueue.queueType = 2;

            // The SD card is checked before writing because the queue record is stored as a file.
            if (!FileOperation.checkSDcard()) {
                rtx.showSysMes(QuaroraApplication.getInstance().getResources()
                        .getString(R.string.fail_upload_insert_SD));

                ((UILogicHelper)rtx.getContext()).waitAlertIsShow();
                return false;
            }
            int userNumber = UserProxy.getEAccount();
            if (FileManager.writeSendQueueToFile(userNumber, sendQueue, true)) {
                // The message payload is cleared only after it has been written to file, so the
                // queue entry added next does not hold it in memory.
                sendQueue.messageobj = null;
                Handle.addQueue(sendQueue);
                rtx.showToastSysMes(QuaroraApplication.getInstance().getResources().getString(
                        R.string.data_into_queue));
            } else {
                // A failed file write returns false, which removes the shown comment.
                rtx.showSysMes(QuaroraApplication.getInstance().getResources()
                        .getString(R.string.fail_save_queue));
                ((UILogicHelper)rtx.getContext()).waitAlertIsShow();
                return false;
            }

            ((UILogicHelper)rtx.getContext()).waitAlertIsShow();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            rtx.showSysMes(QuaroraApplication.getInstance().getResources()
                    .getString(R.string.data_upload_fail));
            return false;
        }
    }

    /**
     * Reports that this presenter raises no change events; the overrides that follow are empty or
     * return 0, null or false, except getView.
     */
    @Override
    public boolean isHasChangeEvent() {
        return false;
    }

    @Override
    public void onChange(Rtx rtx, String[] curevent) {

    }

    @Override
    public void onClickByOnChange(Rtx rtx) {

    }

    @Override
    public void setFocusChange(boolean isFocusChange) {
    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter lastPresenter) {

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

    /**
     * Returns null until initAttributes has built the main view.
     */
    @Override
    public IView getView() {
        return mainView;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getKey() {
        return null;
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
    public void setGroup(boolean hasGroup) {
    }

    /**
     * Always reports false, and setInitView does not store its argument.
     */
    @Override
    public boolean InitView() {

        return false;
    }

    @Override
    public void setInitView(boolean isInitView) {

    }

    @Override
    public void setValue(Entity.DictionaryObj value) {

    }

    @Override
    public boolean showSubmitTips(int state) {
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
     * Empty, so nothing is released when the presenter is destroyed.
     */
    @Override
    public void destroy() {

    }

}
