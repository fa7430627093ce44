/*
 * Stores one push or conversation record as a LitePal row. Extending LitePalSupport gives it save
 * and query support and maps its instance fields to columns. The setters only change the in-memory
 * object, so a caller must save it for any change to reach the table.
 */
package com.brirobex.ceolesson.entity;

import org.litepal.crud.LitePalSupport;

public class RongPushInfo extends LitePalSupport {

	private boolean pushFlag; //推送状态,是否有新消息

	public boolean isPushFlag() {
		return pushFlag;
	}

	public void setPushFlag(boolean pushFlag) {
		this.pushFlag = pushFlag;
	}

	private String targetId;
	private String senderId;
	/**
	 * Conversation type as an int. It defaults to 0 when never set, so an unset record cannot be
	 * told apart from one explicitly set to 0.
	 */
	private int converType;
	private String senderUserName;
	private String targetUserName;
	private String objectName;
	private String lastcontent; // 消息预览
	private int num; // 未读消息数量
	/**
	 * Raw push payload kept as one string exactly as set; nothing in this class parses it.
	 */
	private String pushdata;


	public int getConverType() {
		return converType;
	}

	public String getLastcontent() {
		return lastcontent;
	}

	public int getNum() {
		return num;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getPushdata() {
		return pushdata;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderUserName() {
		return senderUserName;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getTargetUserName() {
		return targetUserName;
	}

	public void setConverType(int converType) {
		this.converType = converType;
	}

	public void setLastcontent(String lastcontent) {
		this.lastcontent = lastcontent;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public void setPushdata(String pushdata) {
		this.pushdata = pushdata;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setSenderUserName(String senderUserName) {
		this.senderUserName = senderUserName;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setTargetUserName(String targetUserName) {
		this.targetUserName = targetUserName;
	}

}
