/*
 * Shows one chat circle as a scrolling list of bubbles and sends new text through a file-backed
 * upload queue. History comes from the local message table and, when that runs out, from a server
 * data source query. onCreate wires the handler, the local broadcast receivers, the input toolbox
 * and the list, and then initData resolves the receiver and sender name and loads the first page.
 * Each outgoing message gets a random UUID that is stored locally, queued and shown, and
 * SendQueueStatusReceiver later marks the bubble with that id as sent or failed. ChatReceiver
 * appends incoming messages for this circle and enterprise through mhandler.
 */
package com.ixrenix.quarora.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.control.Handle;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.ChatGroupDALEx;
import com.ixrenix.quarora.dalex.ChatMessageDALEx;
import com.ixrenix.quarora.dalex.ContactDALEx;
import com.ixrenix.quarora.dalex.EnterpriseContactDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.ContactObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DataSourceMessageOutputObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.MessageInstanceObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.RowObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.WorkflowMessageObj;
import com.ixrenix.quarora.ui.adapter.ChatMessageAdapter;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.bean.ChatMessageEntity;
import com.ixrenix.quarora.ui.bean.MessageBean;
import com.ixrenix.quarora.ui.chat.MessageInputToolBox;
import com.ixrenix.quarora.ui.chat.OnOperationListener;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.CustomListView;
import com.ixrenix.quarora.widget.CustomListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.SendQueue;

/**
 * Acts as its own Handler.Callback, as the touch listener for the list and as the pull-to-refresh
 * listener; execute is the target of the UICore.eventTask calls made with this activity.
 */
public class ChatActivity  extends BasicSherlockActivity implements Callback, OnTouchListener, OnRefreshListener{
	/**
	 * Created in onCreate on the main thread, so posted runnables and the 405 completion message
	 * run on that thread, whichever thread posts them.
	 */
	private Handler mhandler = null;
	/**
	 * Index 0 is the top bubble: older history is inserted at index 0 and sent messages are
	 * appended at the end.
	 */
	private List<MessageBean> mMessageList = new ArrayList<MessageBean>();
	private MessageInputToolBox m_MsgBoxTool;
	private ChatMessageAdapter mMessageAdapter;
	private CustomListView mChatList;
	private SendQueueStatusReceiver mSendQueueStatusReceiver;
	
	private String m_Circleid = null;
	private String m_strReceiverContactnumber;
	private String m_StrSenderUserName;
	/**
	 * Page size for both local and server history loads, 30 rows per pull.
	 */
	public static int nMoreMessageCount = 30;
	/**
	 * The first load sets this to 1, so completion scrolls to the last bubble; load-more sets it
	 * to 0, so completion selects a given index instead.
	 */
	public int nDisplayPositionFlag = 0;//0:top,1:bottom
	private ChatReceiver mChatReceiver;
	
	/**
	 * onRefresh only starts a load while this is true; handleMessage and a successful local
	 * load-more set it back to true.
	 */
	private boolean bRefreshCompleted = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNeedSlidingBar(false);
		setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
		setContentView(R.layout.activity_chat);
		mhandler = new Handler(this);
		registerBroadcast();
		initMessageInputToolBox();
		// initView has to run before initData, which attaches the adapter to mChatList.
		initView();
		initData();
		Bundle bundle = getIntent().getExtras();
		// Falls back to the generic message title when no ReceiverName extra is present.
		setTitle(bundle.getString("ReceiverName", getString(R.string.ui_im_message)));
	}
	
	@Override
	protected void onResume() {
		// registerBroadcast skips any receiver already created, so calling it from both onCreate
		// and onResume registers each receiver once.
		registerBroadcast();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Receivers stay registered through pause and stop and are removed only here; nulling them
		// lets registerBroadcast create fresh ones if it is called again.
		super.onDestroy();
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		if (mSendQueueStatusReceiver != null) {
			localBroadcastManager.unregisterReceiver(mSendQueueStatusReceiver);
			mSendQueueStatusReceiver = null;
		}
		if (mChatReceiver !=null){
			localBroadcastManager.unregisterReceiver(mChatReceiver);
			mChatReceiver = null;
		}
	}
	
	private void registerBroadcast() {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		if (mChatReceiver == null) {
			mChatReceiver = new ChatReceiver();
			IntentFilter intentFilter = new IntentFilter();
			// These are local broadcasts only, so intents sent with Context.sendBroadcast do not
			// reach these receivers.
			intentFilter.addAction("xw.quarora.action.chat.receiver");
			localBroadcastManager.registerReceiver(mChatReceiver, intentFilter);
		}
		
		if (mSendQueueStatusReceiver == null) {
			mSendQueueStatusReceiver = new SendQueueStatusReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("xw.etion.action.send.succeed");
			intentFilter.addAction("xw.etion.action.send.failed");
			intentFilter.addAction("xw.etion.action.send.broadcast");
			localBroadcastManager.registerReceiver(mSendQueueStatusReceiver, intentFilter);
		}
	}
	
	@SuppressLint("ShowToast")
	private void initMessageInputToolBox() {
		m_MsgBoxTool = (MessageInputToolBox)findViewById(R.id.messageInputToolBox);
		// Only send acts on the content; the face and function callbacks just print.
		m_MsgBoxTool.setOnOperationListener(new OnOperationListener(){

			@Override
			public void send(String content) {
				System.out.println("send===============" + content);
				sendChatMessage(content);
			}

			@Override
			public void selectedFace(String content) {
				System.out.println("selectedFace===============" + content);
			}

			@Override
			public void selectedFuncation(int index) {
				System.out.println("===============" + index);
				switch(index){
				
				}
			}
		});
	}
	
	public void initView(){
		mChatList = (CustomListView)findViewById(R.id.lv_chat);
		// Pulling to refresh at the top loads older messages, and any touch on the list hides the
		// input toolbox.
		mChatList.setonRefreshListener(this);
		mChatList.setOnTouchListener(this);
	}
	
	public void initData(){
		// Circleid keys every query, upload and broadcast filter below.
		m_Circleid = getIntent().getStringExtra("Circleid");
		
		ChatGroupDALEx chatGroupDALEx = new ChatGroupDALEx();
		// The circle's receiver number is sent to the server and put in uploads, and it is parsed
		// as an int when queueing, so it must be empty or numeric.
		m_strReceiverContactnumber = chatGroupDALEx.getUserNumber(m_Circleid);
		
		EnterpriseContactDALEx person = new EnterpriseContactDALEx();
		Entity.ContactObj self = person.queryByUserNumber(UserProxy.getEAccount()+"");
		// "xw" is the fallback name used when the current user has no contact record or no
		// username.
		m_StrSenderUserName = "xw";
		if ((self != null) && (self.username != null)) {
			m_StrSenderUserName = self.username;
		}
		
		// The adapter is constructed over mMessageList, and each list change below is followed by
		// refreshUIDisplay.
		mMessageAdapter = new ChatMessageAdapter(this, mMessageList);
		mChatList.setAdapter(mMessageAdapter);
		
		//首次加载30条消息记录
		getChatMessageRecords(nMoreMessageCount);
		
		//更新群消息状态为已读
		updateCircleGroupReaded();
	}
	
	private ContactObj getContactByUserNumber(int number) {
		ContactDALEx contact = new ContactDALEx();
		return contact.queryByUserNumber(number+"");
	}
	
	/**
	 * Runs the first load: it shows up to number rows from the local table at offset 0 and scrolls
	 * to the bottom, and with no local rows it asks the server through event 405 with an empty
	 * anchor id.
	 */
	private void getChatMessageRecords(int number) {
		nDisplayPositionFlag = 1;
		
		List<ChatMessageEntity> datalist = getChatMessageFromLocalDB(number,0);
		
		if (datalist.size() > 0) {
			addAllMessageListData(datalist);
			refreshUIDisplay();
			setSelectionLastPosition();
		} else {
			String messageid = "";
			UICore.eventTask(this, this, 405, null, messageid);
		}
	}
	
	/**
	 * Wraps getMoreMessageEntries for the current account and circle; offset counts the rows to
	 * skip, so offset 0 returns the first count rows in stored order.
	 */
	public List<ChatMessageEntity> getChatMessageFromLocalDB(int count, int offset) {
		List<ChatMessageEntity> datalist = new ArrayList<ChatMessageEntity>();
		ChatMessageDALEx chatMesaageDALEx = new ChatMessageDALEx();
		datalist = chatMesaageDALEx.getMoreMessageEntries(UserProxy.getEAccount(), m_Circleid,
				count, offset);
		return datalist;
	}
	
	/**
	 * Asks the server for one page of chat history. The query sends circle, sender, receiver,
	 * anchor message id and a page size, and always page 1. Each returned row is saved locally
	 * unless it already exists, then shown. Any exception is printed and, while the list is in
	 * state 2, completion is still signalled so the refresh header is reset.
	 */
	private void getChatMessageFromServer(String messageid, int pageSize){
		Vector<DictionaryObj> dicVector = new Vector<DictionaryObj>();
		
		DictionaryObj xwcircleid = new DictionaryObj();
		xwcircleid.Itemcode = "xwcircleid";
		xwcircleid.Itemname = m_Circleid;
		dicVector.addElement(xwcircleid);
		
		DictionaryObj xwsender = new DictionaryObj();
		xwsender.Itemcode = "xwsender";
		xwsender.Itemname = UserProxy.getEAccount() + "";
		dicVector.addElement(xwsender);
		
		DictionaryObj xwreceiver = new DictionaryObj();
		xwreceiver.Itemcode = "xwreceiver";
		xwreceiver.Itemname = m_strReceiverContactnumber;
		dicVector.addElement(xwreceiver);
		
		DictionaryObj xwmessageid = new DictionaryObj();
		xwmessageid.Itemcode = "xwmessageid";
		xwmessageid.Itemname = messageid;
		dicVector.addElement(xwmessageid);
		
		DictionaryObj xwpageindex = new DictionaryObj();
		xwpageindex.Itemcode = "xwpageindex";
		xwpageindex.Itemname = "1";
		dicVector.addElement(xwpageindex);
		
		DictionaryObj xwpagesize = new DictionaryObj();
		xwpagesize.Itemcode = "xwpagesize";
		xwpagesize.Itemname = pageSize + "";
		dicVector.addElement(xwpagesize);
		
		DictionaryObj[] values = dicVector.toArray(new DictionaryObj[0]);
		
		try {
			// A null result skips the row loop but still reaches the completion check below.
			DataSourceMessageOutputObj dataSourceOutput = Util.requestDataSource("查询聊天内容", values, UserProxy.getEnterpriseNumber(), null);
			if (dataSourceOutput != null) {
				RowObj[] rowobjs = dataSourceOutput.Values;
				for (RowObj obj : rowobjs) {
					DictionaryObj[] dic = obj.Values;
					// Fields are matched by code, ignoring case, and a blank value leaves that
					// entity field unset; reply time, importance, parent id and creator are read
					// but dropped.
					int dicLength = dic.length;
					ChatMessageEntity messageEntity = new ChatMessageEntity();
					// Each row is tagged with the current account as its owner, in the same way as
					// locally sent messages.
					messageEntity.setUserName(String.valueOf(UserProxy.getEAccount()));
					for (int j = 0; j < dicLength; j++) {
						
						String strCodeName = dic[j].Itemcode;
						
						if(strCodeName.equalsIgnoreCase("xwmessageid")) {					
							String messageId = dic[j].Itemname;
							if(StringUtil.isNotBlank(messageId))
								messageEntity.setMessageId(messageId);
						}
						else if(strCodeName.equalsIgnoreCase("xwcontent")) {
							String messageContent = dic[j].Itemname;
							if(StringUtil.isNotBlank(messageContent))
								messageEntity.setMessageContent(messageContent);
						}
						else if(strCodeName.equalsIgnoreCase("xwsender")) {
							String messageSender = dic[j].Itemname;
							if(StringUtil.isNotBlank(messageSender))
								messageEntity.setMessageSender(messageSender);
						}
						else if(strCodeName.equalsIgnoreCase("xwreceiver")) {
							String messageReceiver = dic[j].Itemname;
							if(StringUtil.isNotBlank(messageReceiver))
								messageEntity.setMessageReceiver(messageReceiver);
						}
						else if(strCodeName.equalsIgnoreCase("xwsendtime")) {
							String messageTime = dic[j].Itemname;
							if(StringUtil.isNotBlank(messageTime))
								messageEntity.setMessageTime(messageTime);
						}
						else if(strCodeName.equalsIgnoreCase("xwreplytime")) {
						}
						else if(strCodeName.equalsIgnoreCase("xwimportant")) {
						}
						else if(strCodeName.equalsIgnoreCase("xwparentmessageid")) {
						}
						else if(strCodeName.equalsIgnoreCase("xwcircleid")) {
							String circleid = dic[j].Itemname;
							if(StringUtil.isNotBlank(circleid))
								messageEntity.setCircleId(circleid);
						}
						else if(strCodeName.equalsIgnoreCase("xwcreateby")) {
							
						}
					}
					//保存数据库
					saveToMessageDBTab(messageEntity);
					// The size seen here counts only the adds the handler has already run, because
					// insert and add are both posted.
					if (mMessageList.size() > 0) {
						insertMessageData(messageEntity, 0);
					} else {
						addMesageData(messageEntity);
					}
				}
			}
			// Completion is signalled only when the list is in state 2; msg.obj 0 is the index
			// handleMessage selects when nDisplayPositionFlag is 0.
			if(mChatList.getState()==2) {
				Message msg = mhandler.obtainMessage();
				msg.obj = 0;
				msg.what = 405;
				mhandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(mChatList.getState()==2) {
				Message msg = mhandler.obtainMessage();
				msg.obj = 0;
				msg.what = 405;
				mhandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Serves load-more for pull-to-refresh: the offset is the current list size, so with 30
	 * bubbles shown it asks the local table for rows 30 to 59.
	 */
	private void getMoreMessageRecords(int number) {
		nDisplayPositionFlag = 0;
		int index = mMessageList.size();
		ChatMessageDALEx chatMesaageDALEx = new ChatMessageDALEx();
		List<ChatMessageEntity> datalist = chatMesaageDALEx.getMoreMessageEntries(UserProxy.getEAccount(), m_Circleid,
				number, index);
		if (datalist.size() > 0) {
			mChatList.onRefreshComplete();
			addAllMessageListData(datalist, 0);
			refreshUIDisplay();
			// Selecting datalist.size() keeps the former top bubble in view: after 30 older rows
			// go in above it, it sits at index 30.
			setSelectionPosition(datalist.size());
			bRefreshCompleted = true;
		}else {
			String messageId = "";
			// The server request is anchored on the top bubble's id; with an empty list the anchor
			// is an empty string.
			if (mMessageList.size() > 0) {
				messageId = mMessageList.get(0).getMessageId();
			}
			//从服务器加载更多消息记录
			UICore.eventTask(this, this, 405, null, messageId);
		}
	}
	
	/**
	 * The order is: save to the message table, enqueue for upload (whose sent or failed status
	 * then finds the row), bump the group's deal time, then show. The UUID ties the queued upload
	 * to the local row and to the list bubble, which later status broadcasts look up by the same id.
	 */
	private void sendChatMessage(String messageContent) {//发送消息
		UUID messageid = UUID.randomUUID();//消息在本地数据的ID
		String sendTime = DateUtil.getTime(new Date(DateUtil.getTimeMillis(this, true)));//消息的时间
		
		ChatMessageEntity messageEntity = new ChatMessageEntity();
		messageEntity.setUserName(String.valueOf(UserProxy.getEAccount()));
		messageEntity.setMessageId(messageid.toString());
		messageEntity.setMessageContent(messageContent);
		messageEntity.setMessageType("1");
		messageEntity.setMessageIndex("sendto");//标记消息的方向:"sendto":发送出去的消息
		messageEntity.setMessageSender(String.valueOf(UserProxy.getEAccount()));
		messageEntity.setMessageSenderName(m_StrSenderUserName);
		messageEntity.setMessageTime(sendTime);
		messageEntity.setMessageReceiver(m_strReceiverContactnumber);
		messageEntity.setMessageStatus("1");//标记消息的状态：0：失败；1：发送中；2：成功
		messageEntity.setMessageTitle(QuaroraApplication.getInstance().getResources().getString(R.string.ui_chatmessage));//消息标题
		messageEntity.setCircleId(m_Circleid);
		
		//保存数据至数据库
		saveToMessageDBTab(messageEntity);
		//将要发送的消息添加到队列
		saveMessageToSendQueue(messageEntity, messageid);
		//更新消息会话组的最新消息
		saveToGroupDBTab(messageEntity);
		//显示消息在ListView
		saveMessageToListView(messageEntity);
	}
	
	/**
	 * Marks the circle read (unread 0, read status 1) before appending the bubble, because the
	 * message arrives while this circle is open.
	 */
	private void receiveChatMessage(ChatMessageEntity messageEntity) {//接受消息
		
		ContentValues values = new ContentValues();
		values.put("unreadcount", String.valueOf(0));
		values.put("readstatus", String.valueOf(1));		
		
		ChatGroupDALEx chatGroupDALEx = new ChatGroupDALEx();
		chatGroupDALEx.updateCircle(UserProxy.getEAccount(), m_Circleid, values);
		
		addMesageData(messageEntity);
    }
	
	public void saveMessageToSendQueue(ChatMessageEntity messageEntity, UUID messageid) {
		// The calendar's zone does not change the instant that getTime returns; sendtime follows
		// the DateUtil millis.
		TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00"); 
		Calendar calendar = Calendar.getInstance(timeZone);
		calendar.setTimeInMillis(DateUtil.getTimeMillis(this, true));
		
		// Eleven code/value pairs describe one row of the chatmessage table; the same array serves
		// as messageobj.backupfields and as the backupfields of the single filecontents entry.
		DictionaryObj[] uploadtype = new DictionaryObj[11];
		uploadtype[0] = new DictionaryObj();
		uploadtype[0].Itemcode = "uploadType";
		uploadtype[0].Itemname = "tableDataSource";
		uploadtype[1] = new DictionaryObj();
		uploadtype[1].Itemcode = "tableName";
		uploadtype[1].Itemname = "chatmessage";
		uploadtype[2] = new DictionaryObj();
		uploadtype[2].Itemcode = "xwmessageid";
		uploadtype[2].Itemname = messageid + "";
		uploadtype[3] = new DictionaryObj();
		uploadtype[3].Itemcode = "xwcontent";
		uploadtype[3].Itemname = messageEntity.getMessageContent();
		uploadtype[4] = new DictionaryObj();
		uploadtype[4].Itemcode = "xwsender";
		uploadtype[4].Itemname = String.valueOf(UserProxy.getEAccount());
		uploadtype[5] = new DictionaryObj();
		uploadtype[5].Itemcode = "xwreceiver";
		uploadtype[5].Itemname = m_strReceiverContactnumber;
		uploadtype[6] = new DictionaryObj();
		uploadtype[6].Itemcode = "xwsendtime";
		uploadtype[6].Itemname = messageEntity.getMessageTime();
		uploadtype[7] = new DictionaryObj();
		uploadtype[7].Itemcode = "xwimportant";
		uploadtype[7].Itemname = "1";
		uploadtype[8] = new DictionaryObj();
		uploadtype[8].Itemcode = "xwparentmessageid";
		uploadtype[8].Itemname = null;
		uploadtype[9] = new DictionaryObj();
		uploadtype[9].Itemcode = "xwcircleid";
		uploadtype[9].Itemname = m_Circleid;
		uploadtype[10] = new DictionaryObj();
		uploadtype[10].Itemcode = "xwtitle";
		uploadtype[10].Itemname = messageEntity.getMessageSenderName();

		DictionaryObj[] fields = new DictionaryObj[1];
		fields[0] = new DictionaryObj();
		fields[0].backupfields = uploadtype;

		WorkflowMessageObj messageobj = new WorkflowMessageObj();
		// datasourceid, workflowid and formid are each fresh random UUIDs, separate from the
		// message id.
		messageobj.datasourceid = UUID.randomUUID();
		messageobj.backupfields = uploadtype;
		messageobj.filecontents = fields;
		
		
		// This is null when there is no receiver number or circle id, and the queue entry then
		// carries no message instance.
		MessageInstanceObj messageobjex = groupMessageinstanceobj(messageEntity);
		
		int[] receivers = new int[1];
		// An empty receiver number becomes 0. A non-numeric one throws NumberFormatException out
		// of sendChatMessage before anything is queued.
		receivers[0] = m_strReceiverContactnumber.equals("") ? 0 : Integer.valueOf(m_strReceiverContactnumber);

		SendQueue sq = new SendQueue();
		sq.workflowid = UUID.randomUUID();
		sq.sendtime = calendar.getTime();
		sq.sendstate = 2;
		sq.enterpriseNumber = UserProxy.getEnterpriseNumber();
		sq.messageobj = messageobj;
		sq.workflowname = QuaroraApplication.getInstance().getResources().getString(R.string.ui_im_message);
		sq.formid = UUID.randomUUID();
		sq.remark = "";
		// SendQueueStatusReceiver filters on queueType 1, so only entries like this one update
		// chat bubbles.
		sq.queueType = 1;
		sq.messageobjex = messageobjex;
		sq.receivers = receivers;

		// 写入文件
		boolean result = FileManager.writeSendQueueToFile(UserProxy.getEAccount(), sq,true);
		if (result) {
			sq.messageobj = null;
			// 加入到队列
			Handle.addQueue(sq);
		}
	}
	
	/**
	 * The insert is skipped when isExistMessage finds the entity, so a repeated server row or a
	 * repeated save does not duplicate the stored message.
	 */
	private void saveToMessageDBTab(ChatMessageEntity messageEntity) {
		ChatMessageDALEx chatMessageDALEx = new ChatMessageDALEx();
		if (!chatMessageDALEx.isExistMessage(messageEntity)) {
			chatMessageDALEx.AddMessage(messageEntity);
		}
	}
	
	/**
	 * Moves the circle's deal time to now and clears its unread state.
	 */
	private void saveToGroupDBTab(ChatMessageEntity messageEntity) {
		ContentValues values = new ContentValues();
		values.put("dealtime", DateUtil.getTimeEx(new Date(DateUtil.getTimeMillis(this, true))));//更新时间
		values.put("unreadcount", "0");
		values.put("readstatus", "1");
		
		ChatGroupDALEx chatGroupDALEx = new ChatGroupDALEx();
		if (chatGroupDALEx.updateCircle(UserProxy.getEAccount(), messageEntity.getCircleId(), values) == true) {
			Log.v("saveToGroupDBTab update dealtime success", "更新最新的一条数据库时间成功");
		} else {
			Log.v("saveToGroupDBTab update dealtime success", "更新最新的一条数据库时间成功");
		}
	}
	
	/**
	 * Adds the bubble synchronously, unlike addMesageData, and stamps it with the current time
	 * rather than the stored send time.
	 */
	private void saveMessageToListView(ChatMessageEntity messageEntity) {
		MessageBean msg = new MessageBean(messageEntity.getMessageId(), 0, 0, messageEntity.getMessageReceiver(), 
				"avatar", messageEntity.getMessageSender(), "avatar", messageEntity.getMessageContent(), true, true, new Date(DateUtil.getTimeMillis(this, true)));
		mMessageList.add(msg);
		refreshUIDisplay();
	}
	
	/**
	 * Each entity goes to index 0, so the list ends up in the reverse of datalist order: entries
	 * A, B, C appear as C, B, A above any existing bubbles.
	 */
	private void addAllMessageListData(List<ChatMessageEntity> datalist) {
		
		for (ChatMessageEntity messageEntity : datalist) {
			insertMessageData(messageEntity, 0);
		}
	}
	
	/**
	 * Appends at the end through the handler. The bubble counts as sent by this user when the
	 * sender equals the current account, and it shows as failed only for status 0; null or any
	 * other status shows success.
	 */
	private void addMesageData(ChatMessageEntity messageEntity) {
		if (messageEntity != null) {
			boolean send = true;
			if (!messageEntity.getMessageSender().equals(String.valueOf(UserProxy.getEAccount()))) {
				send = false;
			}
			boolean sendSuccess = true;
			if (messageEntity.getMessageStatus() == null)
				sendSuccess = true;
			else if(messageEntity.getMessageStatus().equals("0"))
				sendSuccess = false;
			else
				sendSuccess = true;
			
			final MessageBean msg = new MessageBean(messageEntity.getMessageId(), 0, 1, messageEntity.getMessageReceiver(), 
					"avatar", messageEntity.getMessageSender(), "avatar", messageEntity.getMessageContent(), send, sendSuccess, DateUtil.String2Date(messageEntity.getMessageTime()));
			mhandler.post(new Runnable() {
				@Override
				public void run() {
					mMessageList.add(msg);
					refreshUIDisplay();
				}
			});
		}
	}
	
	/**
	 * Builds the bubble the same way as addMesageData but inserts it at position once the handler
	 * runs the posted task; until then the list and its size are unchanged.
	 */
	private void insertMessageData(ChatMessageEntity messageEntity, final int position) {
		if (messageEntity != null) {
			boolean send = true;
			if (!messageEntity.getMessageSender().equals(String.valueOf(UserProxy.getEAccount()))) {
				send = false;
			}
			boolean sendSuccess = true;
			if (messageEntity.getMessageStatus() == null)
				sendSuccess = true;
			else if(messageEntity.getMessageStatus().equals("0"))
				sendSuccess = false;
			else
				sendSuccess = true;
			
			final MessageBean msg = new MessageBean(messageEntity.getMessageId(), 0, 1, messageEntity.getMessageReceiver(), 
					"avatar", messageEntity.getMessageSender(), "avatar", messageEntity.getMessageContent(), send, sendSuccess, DateUtil.String2Date(messageEntity.getMessageTime()));
			mhandler.post(new Runnable() {
				@Override
				public void run() {
					mMessageList.add(position, msg);
					refreshUIDisplay();
				}
			});
		}
	}
	
	/**
	 * Passes each entity to insertMessageData at index 0, which gives the same reversed order as
	 * the one-argument overload.
	 */
	private void addAllMessageListData(List<ChatMessageEntity> datalist, int position) {
		List<MessageBean> tmpList = new ArrayList<MessageBean>();
		for (ChatMessageEntity messageEntity : datalist) {
			insertMessageData(messageEntity, 0);
		}
		if (tmpList.size() > 0) {
			mMessageList.addAll(position, tmpList);
		}
	}
	
	/**
	 * Scans the adapter data for the first bubble with this id. Status 2 sets state 1 and success,
	 * status 0 sets state 2 and failure, and any other status leaves the bubble as it was; the
	 * list is refreshed either way.
	 */
	private void updateMsgListView(String messageid, String status) {
		
		for (int i = 0; i < mMessageAdapter.getData().size(); i++) {
			MessageBean msg = mMessageAdapter.getData().get(i);
			if (msg.getMessageId().equals(messageid)) {
				if (status.equals("2")) {
					msg.setState(1);
					msg.setSendSucces(true);
				}else if(status.equals("0")) {
					msg.setState(2);
					msg.setSendSucces(false);
				}
				break;
			}
		}
		
		refreshUIDisplay();
	}
	
	public void updateMessageStatus(String messageid, String circleid, String status) {
		//更新列表中气泡的样式
		updateMsgListView(messageid, status);
	}
	
	private void refreshUIDisplay() {
		mMessageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns null when the receiver number or circle id is empty. Otherwise the receiver must
	 * parse as an int and both ids must parse as UUIDs, or the exception escapes to
	 * sendChatMessage after the row is already saved.
	 */
	private Entity.MessageInstanceObj groupMessageinstanceobj(ChatMessageEntity sendmessage) {
		Entity.MessageInstanceObj messageobj = null;
		if (m_strReceiverContactnumber.equals("") || TextUtils.isEmpty(m_Circleid))
			return messageobj;
		
			String sms_content = sendmessage.getMessageContent();
			
			messageobj = new MessageInstanceObj();
			messageobj.content = sms_content;
			messageobj.sender = UserProxy.getEAccount();
			messageobj.title = sendmessage.getMessageSenderName();
			messageobj.receiver = Integer.valueOf(m_strReceiverContactnumber);
			messageobj.sendtime = new Date(DateUtil.getTimeMillis(this, true));
			messageobj.readstatus = 0;
			messageobj.status = 1;
			messageobj.important = 1;
			messageobj.security = 0;
			messageobj.messagetype = 70;
			messageobj.targettype = 3;
			messageobj.extendid = UUID.fromString(m_Circleid);
			messageobj.enterprisenumber = UserProxy.getEnterpriseNumber();
			// The parent id reuses the message's own id, which sendChatMessage creates as a UUID
			// string.
			messageobj.parentmessageid = UUID.fromString(sendmessage.getMessageId());
			
		return messageobj;
	}

	/**
	 * Event code 405 fetches a server page anchored at obj, which must be a String; every code is
	 * then passed on to super.execute.
	 */
	@Override
	public void execute(int mes, Object obj) {
		switch(mes) {
		case 405:
			String messageid = (String)obj;
			getChatMessageFromServer(messageid, nMoreMessageCount);
			break;
		default:
			break;
		}
		super.execute(mes, obj);
	}

	/**
	 * Completes a 405 load: it resets the refresh header, scrolls to the last bubble after a first
	 * load or to msg.obj after load-more, and re-enables onRefresh. Returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case 405:
			mChatList.onRefreshComplete();
			if (mMessageList.size() > 0) {
				refreshUIDisplay();
				if (nDisplayPositionFlag == 1) {
					setSelectionLastPosition();
				}else {
					int number = (Integer)msg.obj;
					setSelectionPosition(number);
				}
			}
			bRefreshCompleted = true;
			break;
		}
		return false;
	}
	
	/**
	 * With 10 bubbles this selects index 9; with an empty list nothing is selected.
	 */
	public void setSelectionLastPosition() {
		if(mMessageList.size()>0){
			setSelectionPosition(mMessageList.size() - 1);
		}
	}
	
	public  void setSelectionPosition(int position) {
		if(mChatList != null){
			mChatList.setSelection(position);
		}
	}
	
	
	/**
	 * Clears the unread state for this circle and announces it with a global broadcast, not a
	 * local one like those this activity listens for.
	 */
	public void updateCircleGroupReaded() {
		ContentValues values = new ContentValues();
		values.put("unreadcount", "0");
		values.put("readstatus", "1");
		ChatGroupDALEx chatGroupDALEx = new ChatGroupDALEx();
		if (chatGroupDALEx.updateCircle(UserProxy.getEAccount(), m_Circleid, values) == true) {
			Log.v("saveToGroupDBTab update dealtime success", "更新最新的一条数据库时间成功");
		} else {
			Log.v("saveToGroupDBTab update dealtime success", "更新最新的一条数据库时间成功");
		}
		Intent sendBoadcast = new Intent();
		sendBoadcast.setAction("xw.quarora.action.chat.messageupdate");
		sendBroadcast(sendBoadcast);
	}

	@Override
	public void onRefresh() {
		// While a load is pending, further pulls are ignored.
		if (bRefreshCompleted == true) {
			getMoreMessageRecords(nMoreMessageCount);
		}
	}

	/**
	 * Returns false, so the list still handles the touch and scrolls after the toolbox hides.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent mEnvent) {
		if (m_MsgBoxTool != null) {
			m_MsgBoxTool.hide();
		}
		return false;
	}
	
	//监控发送是否成功
	private class SendQueueStatusReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only queueType 1 entries, the chat uploads queued here, change bubbles: succeed maps
			// to status 2, failed maps to status 0, and the broadcast action does nothing.
			if (intent.getAction().equals("xw.etion.action.send.succeed")) {
				int queueType = intent.getIntExtra("queueType", 0);
				
				if (queueType == 1) {					
					String messageid = intent.getStringExtra("messageid");
					String circleid = intent.getStringExtra("circleid");
					
					updateMessageStatus(messageid, circleid, "2");
				}
			} else if (intent.getAction().equals("xw.etion.action.send.failed")) {
				int queueType = intent.getIntExtra("queueType", 0);
				
				if (queueType == 1) {
					String messageid = intent.getStringExtra("messageid");
					String circleid = intent.getStringExtra("circleid").toUpperCase();
					
					updateMessageStatus(messageid, circleid, "0");
				}
			} else if (intent.getAction().equals("xw.etion.action.send.broadcast")) {
				int queueType = intent.getIntExtra("queueType", 0);
				
				if (queueType == 1) {
				
				}
			}
		}
		
	}
	
	//监控接收应用内消息
		public class ChatReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("xw.quarora.action.chat.receiver")){
					Log.v("ChatReceiver----------", "xw.quarora.action.chat.receiver");
					String messagecircleid = intent.getStringExtra("circleid");
					String enterprisenumber = intent.getStringExtra("enterprisenumber");
					
					// Only the id arrives, so the message must already be in the local table; it
					// is shown only when its circle matches ignoring case and the enterprise
					// number matches the current one.
					if((messagecircleid.equalsIgnoreCase(m_Circleid))&&(enterprisenumber.equals(String.valueOf(UserProxy.getEnterpriseNumber())))){
						String messageid = intent.getStringExtra("messageid");
						
						ChatMessageDALEx chatMessageDALEx = new ChatMessageDALEx();
						
						ChatMessageEntity messageEntity = chatMessageDALEx.getMessageEntityByMessageid(messageid, messagecircleid);
						
						if (messageEntity != null) {
							receiveChatMessage(messageEntity);
						}
						
						// The update broadcast goes out for every matching circle, even when the
						// id is not found locally.
						Intent sendBoadcast = new Intent();
						sendBoadcast.setAction("xw.quarora.action.chat.messageupdate");
						sendBroadcast(sendBoadcast);
					}
				}
			}
		}
}
