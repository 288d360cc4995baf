/*
 * Broadcasts a notice type and message to every listener in one static registry; listeners join
 * with addClient, leave with removeClient, and noticeAllClient delivers on the caller's thread.
 */
package com.ixrenix.quarora.networktoolbox.notice;

import java.util.Vector;

// 所有需要被通知通知客户端注册该manager保证消息一致性
public class MsgNoticeManager {
    public interface NoticeClient {
        public void notice(int noticeType, String msg);
    }

    static Vector<NoticeClient> clientList = new Vector<MsgNoticeManager.NoticeClient>();

    public static void noticeAllClient(int noticeType, String msg) {
        Vector<NoticeClient> ncs;
        synchronized (clientList) {
            // The copy is taken under the Vector's own lock, so clients may add or remove
            // themselves while being notified; clients added mid-broadcast miss that notice.
            ncs = (Vector<NoticeClient>) clientList.clone();
        }

        for (NoticeClient client : ncs) {
            client.notice(noticeType, msg);
        }
    }

    public static void addClient(NoticeClient client) {
        clientList.add(client);
    }

    public static void removeClient(NoticeClient client) {
        clientList.remove(client);
    }
}
