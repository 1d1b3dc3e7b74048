/*
 * Holds one user's record as plain fields. These are codes and names for area, channel and
 * company, identity card data, contact and profile strings, a token, a status, a nested
 * JudgeConditionBean of three text flags, and six lists of unspecified element type. Each field is
 * read and written only through its own getter and setter. These pass values through with no
 * checks, copying or conversion, so null is accepted everywhere and stays the value of any field
 * that is never set.
 */
package com.telvavo.adouble.aidr.bean;

import java.util.List;

public class LoginBean {

    private String areaCode;
    private String areaName;
    private String cardId;
    private String cardType;
    private String channelCode;
    private String channelName;
    private String companyCode;
    private String companyName;
    /**
     * Null until setJudgeCondition is called; the bean never creates a JudgeConditionBean itself.
     */
    private JudgeConditionBean judgeCondition;
    /**
     * Primitive long, so it reads 0 when never set; this class enforces no unit or range.
     */
    private long lastUpdpwdTime;
    /**
     * Kept and returned exactly as passed in; this class applies no transformation to it.
     */
    private String password;
    private String phone;
    private String photoURL;
    private String professionalNo;
    private String remark;
    private String sex;
    private String token;
    private String userCode;
    private String userName;
    private String userStatus;
    /**
     * Declared as List<?>, so callers can read elements only as Object and cannot add anything but
     * null; whoever builds the list fixes the element type.
     */
    private List<?> auditTaskSet;
    private List<?> deviceInfoSet;
    private List<?> samplingTaskSet;
    private List<?> taskInfoSet;
    private List<?> userMessagesSet;
    private List<?> userRoleSet;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Returns the stored instance itself, so changing its flags through this reference also
     * changes what this bean holds.
     */
    public JudgeConditionBean getJudgeCondition() {
        return judgeCondition;
    }

    public void setJudgeCondition(JudgeConditionBean judgeCondition) {
        this.judgeCondition = judgeCondition;
    }

    /**
     * Returns 0 for a bean whose time was never set, which callers cannot tell apart from an
     * explicit 0.
     */
    public long getLastUpdpwdTime() {
        return lastUpdpwdTime;
    }

    public void setLastUpdpwdTime(long lastUpdpwdTime) {
        this.lastUpdpwdTime = lastUpdpwdTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getProfessionalNo() {
        return professionalNo;
    }

    public void setProfessionalNo(String professionalNo) {
        this.professionalNo = professionalNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * Returns the stored list itself rather than a copy, so the caller shares it with this bean;
     * the other five list getters work the same way.
     */
    public List<?> getAuditTaskSet() {
        return auditTaskSet;
    }

    /**
     * Stores the caller's reference, so later changes to that list show through this bean; the
     * other list setters behave the same way.
     */
    public void setAuditTaskSet(List<?> auditTaskSet) {
        this.auditTaskSet = auditTaskSet;
    }

    public List<?> getDeviceInfoSet() {
        return deviceInfoSet;
    }

    public void setDeviceInfoSet(List<?> deviceInfoSet) {
        this.deviceInfoSet = deviceInfoSet;
    }

    public List<?> getSamplingTaskSet() {
        return samplingTaskSet;
    }

    public void setSamplingTaskSet(List<?> samplingTaskSet) {
        this.samplingTaskSet = samplingTaskSet;
    }

    public List<?> getTaskInfoSet() {
        return taskInfoSet;
    }

    public void setTaskInfoSet(List<?> taskInfoSet) {
        this.taskInfoSet = taskInfoSet;
    }

    public List<?> getUserMessagesSet() {
        return userMessagesSet;
    }

    public void setUserMessagesSet(List<?> userMessagesSet) {
        this.userMessagesSet = userMessagesSet;
    }

    public List<?> getUserRoleSet() {
        return userRoleSet;
    }

    public void setUserRoleSet(List<?> userRoleSet) {
        this.userRoleSet = userRoleSet;
    }

    /**
     * Static nested, so it can be created and filled without any LoginBean instance and then
     * attached with setJudgeCondition. Its three flags are Strings rather than booleans, so any
     * text is accepted, nothing is parsed here, and null means the flag was never set.
     */
    public static class JudgeConditionBean {

        private String isAgreeSecretRule;
        private String isFaceValidate;
        private String isSavedVoice;

        /**
         * Named getIsAgreeSecretRule, so JavaBeans introspection sees a property called
         * isAgreeSecretRule that keeps the is prefix; the other two getters follow the same
         * pattern.
         */
        public String getIsAgreeSecretRule() {
            return isAgreeSecretRule;
        }

        public void setIsAgreeSecretRule(String isAgreeSecretRule) {
            this.isAgreeSecretRule = isAgreeSecretRule;
        }

        public String getIsFaceValidate() {
            return isFaceValidate;
        }

        public void setIsFaceValidate(String isFaceValidate) {
            this.isFaceValidate = isFaceValidate;
        }

        public String getIsSavedVoice() {
            return isSavedVoice;
        }

        public void setIsSavedVoice(String isSavedVoice) {
            this.isSavedVoice = isSavedVoice;
        }
    }


}
