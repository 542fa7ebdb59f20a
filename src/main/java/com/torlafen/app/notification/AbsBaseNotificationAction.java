/*
 * Base for notification payloads. Setters fill the title, body text, a type code and an action
 * string, and NotificationUtil reads the title and body when it builds the status-bar entry.
 * Subclasses supply getNotificationIntent, which decides the screen a tap opens. Because the class
 * is Serializable, an action can be passed whole in an Intent or Bundle.
 */
package com.torlafen.app.notification;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class AbsBaseNotificationAction implements Serializable {
    protected String mMsgID;
    protected String mTitle;
    protected String mContent;

    /**
     * Filled by setNoticeType and read back through getActionType.
     */
    protected int mActionType;
    protected String mActionContent;

    public void setMsgID(final String msgID) {
        this.mMsgID = msgID;
    }

    public void setTitle(final String title) {
        this.mTitle = title;
    }

    public void setContent(final String content) {
        this.mContent = content;
    }

    public void setNoticeType(final int noticeType) {
        this.mActionType = noticeType;
    }

    public void setActionContent(final String actionContent) {
        this.mActionContent = actionContent;
    }

    /**
     * 获取消息标题
     * @return 消息标题
     */
    public String getTitle() {
        return this.mTitle;
    }

    /**
     * 获取消息内容
     * @return 消息内容
     */
    public String getContent() {
        return this.mContent;
    }

    /**
     * 获取通知栏消息类型
     * @return 通知栏消息类型
     */
    public int getActionType() {
        return this.mActionType;
    }

    /**
     * 获取自定义消息内容
     * @return 自定义消息内容
     */
    public String getActionContent() {
        return this.mActionContent;
    }

    public abstract void onNotificationClicked(final Context context);

    public abstract Intent getNotificationIntent(final Context context);
}
