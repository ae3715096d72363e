/*
 * Holds per-user notification quotas for SMS and voice calls: a total and a remaining count, a
 * state and a send or call flag for each channel. All fields are boxed Integers with plain getters
 * and setters.
 */
package com.quavenia.anfang.dto;

public class UserCloudNotify {
    private Integer id;

    private Integer userId;

    private Integer smsTotalCount;

    /**
     * Nothing ties the remaining count to the total; the setters accept any value, including null
     * or a number above the total.
     */
    private Integer smsLeftCount;

    private Integer smsState;

    private Integer smsIsSend;

    /**
     * The vms fields mirror the sms ones field for field.
     */
    private Integer vmsTotalCount;

    private Integer vmsLeftCount;

    private Integer vmsState;

    private Integer vmsIsCall;

    /**
     * Getters return null for unset fields, so unboxing one to int throws NullPointerException.
     */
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

    public Integer getSmsTotalCount() {
        return smsTotalCount;
    }

    public void setSmsTotalCount(Integer smsTotalCount) {
        this.smsTotalCount = smsTotalCount;
    }

    public Integer getSmsLeftCount() {
        return smsLeftCount;
    }

    public void setSmsLeftCount(Integer smsLeftCount) {
        this.smsLeftCount = smsLeftCount;
    }

    public Integer getSmsState() {
        return smsState;
    }

    public void setSmsState(Integer smsState) {
        this.smsState = smsState;
    }

    public Integer getSmsIsSend() {
        return smsIsSend;
    }

    public void setSmsIsSend(Integer smsIsSend) {
        this.smsIsSend = smsIsSend;
    }

    public Integer getVmsTotalCount() {
        return vmsTotalCount;
    }

    public void setVmsTotalCount(Integer vmsTotalCount) {
        this.vmsTotalCount = vmsTotalCount;
    }

    public Integer getVmsLeftCount() {
        return vmsLeftCount;
    }

    public void setVmsLeftCount(Integer vmsLeftCount) {
        this.vmsLeftCount = vmsLeftCount;
    }

    public Integer getVmsState() {
        return vmsState;
    }

    public void setVmsState(Integer vmsState) {
        this.vmsState = vmsState;
    }

    public Integer getVmsIsCall() {
        return vmsIsCall;
    }

    public void setVmsIsCall(Integer vmsIsCall) {
        this.vmsIsCall = vmsIsCall;
    }
}
