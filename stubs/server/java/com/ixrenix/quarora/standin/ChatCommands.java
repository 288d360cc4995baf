// Stand-in commands of the in-house chat, on BusinessMessageManagerService.optdatasource (14081): a chat message the
// send queue delivers (ChatActivity, table "chatmessage") is refused unless its receiver is a member of the enterprise
// the request names; else it is kept with the store's chats and pushed to its receiver as a chat message instance
// (messagetype 70, the circle as extendid, the sender's message id as parentmessageid) through the XMPP stand-in, when
// one runs and the receiver is logged in; the data source "查询聊天内容" (the chat history) answers the messages
// between the user and the other one, before the named message when one is named, the page-size last of them, oldest
// first. Requests for other data sources are handed on (StandInServer.NotMine).
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ChatCommands {

	public static final String HISTORY = "查询聊天内容";
	public static final int NOT_A_MEMBER = -25031;
	static final List<String> COLUMNS = Arrays.asList("xwmessageid", "xwcontent", "xwsender", "xwreceiver", "xwsendtime", "xwcircleid");

	private ChatCommands() {
	}

	public static void registerAll(StandInServer server) {
		final StandInStore store = server.store();
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.optdatasourceMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			int enterprise = rq.args.getInt32();
			Entity.DataObj in = Entity.getdataobj(rq.args);
			Map<String, String> r;
			try {
				r = in == null ? new HashMap<String, String>() : BusinessMessageCommands.readRecord(in.itemvalue, in.itemstream);
			} catch (Exception notAvroRecords) {
				throw new StandInServer.NotMine();
			}
			boolean history = in != null && HISTORY.equals(in.itemextend);
			if (!history && !"chatmessage".equals(r.get("tableName"))) {
				throw new StandInServer.NotMine();
			}
			Integer user = store.sessionUser(session);
			if (user == null) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话无效，请重新登录");
				Entity.write(rp.value, (Entity.DataObj) null);
				return;
			}
			if (history) {
				Entity.write(rp.value, BusinessMessageCommands.dataObj(COLUMNS, history(store, String.valueOf(user), r)));
				return;
			}
			if (!store.membersOf(enterprise).contains(store.user(Integer.parseInt(r.get("xwreceiver"))))) {
				rp.fail(NOT_A_MEMBER, "接收人不是本企业成员");
				Entity.write(rp.value, (Entity.DataObj) null);
				return;
			}
			store.chats.add(r);
			XmppStandIn xmpp = store.xmpp;
			if (xmpp != null) {
				xmpp.push(message(r, enterprise));
			}
			Entity.DataObj out = new Entity.DataObj();
			out.itemextend = in.itemextend;
			out.itemvalue = in.itemvalue;
			out.itemstream = new byte[0];
			Entity.write(rp.value, out);
		});
	}

	/** The page of the conversation between me and the query's receiver. */
	private static List<Map<String, String>> history(StandInStore store, String me, Map<String, String> q) {
		String other = q.get("xwreceiver");
		List<Map<String, String>> between = new ArrayList<Map<String, String>>();
		synchronized (store.chats) {
			for (Map<String, String> m : store.chats) {
				if (m.get("xwmessageid").equalsIgnoreCase(q.get("xwmessageid"))) break;
				if ((me.equals(m.get("xwsender")) && other.equals(m.get("xwreceiver")))
						|| (other.equals(m.get("xwsender")) && me.equals(m.get("xwreceiver"))))
					between.add(m);
			}
		}
		int size = Integer.parseInt(q.get("xwpagesize"));
		int end = Math.max(0, between.size() - (Integer.parseInt(q.get("xwpageindex")) - 1) * size);
		return between.subList(Math.max(0, end - size), end);
	}

	/** The chat message instance the receiver is pushed. */
	private static Entity.MessageInstanceObj message(Map<String, String> r, int enterprise) {
		Entity.MessageInstanceObj m = new Entity.MessageInstanceObj();
		m.messageid = UUID.randomUUID();
		m.title = r.get("xwtitle");
		m.content = r.get("xwcontent");
		m.sender = Integer.parseInt(r.get("xwsender"));
		m.receiver = Integer.parseInt(r.get("xwreceiver"));
		m.sendtime = new Date();
		m.replytime = m.sendtime;
		m.status = 1;
		m.important = Integer.parseInt(r.get("xwimportant"));
		m.messagetype = 70;
		m.targettype = 3;
		m.extendid = UUID.fromString(r.get("xwcircleid"));
		m.parentmessageid = UUID.fromString(r.get("xwmessageid"));
		m.enterprisenumber = enterprise;
		return m;
	}
}
