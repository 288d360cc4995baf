package com.ixrenix.quarora.message.bean;

/**
 * MQTT 推送消息（本地消息表的一行）
 */
public class MqttMessageBean implements java.io.Serializable {

    public int id;
    public String account;  //账号
    public int type;  //消息类型
    public String title;  //短消息/标题
    public String content;  //内容
    public String time;  //时间
    public boolean hasRead;  //是否已读

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
