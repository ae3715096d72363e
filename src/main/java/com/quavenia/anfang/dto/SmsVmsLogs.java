/*
 * Holds one log record for a sent SMS or voice message: owner, receiving phone, content, type,
 * creation time and the ali* result fields. The getters and setters do no checks beyond trimming
 * the text fields.
 */
package com.quavenia.anfang.dto;

import java.util.Date;

public class SmsVmsLogs {
    private Integer id;

    private Integer userId;

    private String receivePhone;

    private String content;

    /**
     * Integer fields are boxed, so each of them is null until set, and unboxing that null to int
     * throws NullPointerException.
     */
    private Integer msgType;

    /**
     * The setter stores the given Date object itself and the getter returns it, so changing that
     * Date later changes this record.
     */
    private Date createTime;

    private String aliCode;

    private String aliMsg;

    private String aliReqId;

    private String aliBizId;

    private String aliCallId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public void setReceivePhone(String receivePhone) {
        // Each String setter trims surrounding whitespace and keeps null as null, e.g. "  OK " is
        // stored as "OK".
        this.receivePhone = receivePhone == null ? null : receivePhone.trim();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? null : content.trim();
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getAliCode() {
        return aliCode;
    }

    public void setAliCode(String aliCode) {
        this.aliCode = aliCode == null ? null : aliCode.trim();
    }

    public String getAliMsg() {
        return aliMsg;
    }

    public void setAliMsg(String aliMsg) {
        this.aliMsg = aliMsg == null ? null : aliMsg.trim();
    }

    public String getAliReqId() {
        return aliReqId;
    }

    public void setAliReqId(String aliReqId) {
        this.aliReqId = aliReqId == null ? null : aliReqId.trim();
    }

    public String getAliBizId() {
        return aliBizId;
    }

    public void setAliBizId(String aliBizId) {
        this.aliBizId = aliBizId == null ? null : aliBizId.trim();
    }

    public String getAliCallId() {
        return aliCallId;
    }

    public void setAliCallId(String aliCallId) {
        this.aliCallId = aliCallId == null ? null : aliCallId.trim();
    }
}
