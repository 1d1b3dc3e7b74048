/*
 * Carries one recorded media file and its upload bookkeeping as plain string properties. It is
 * Serializable because the upload code passes whole instances through Intent extras, broadcasts
 * and Message bundles, so any field added here must itself be serializable. The upload callbacks
 * read the ids, applicant details, size, time span and start time to build the server
 * notification. They also overwrite the secret key from preferences and check temppath before
 * deleting the file at path.
 */
package com.telvavo.adouble.aidr.model;

import java.io.Serializable;

public class Media implements Serializable {

	private String attachId;
	private String taskId;
	private String oldtaskId;
	private String path;
	private String type;
	/**
	 * Upload state held as a text code. The failure callback writes "0" into it, and the meaning
	 * of codes 0 to 3 is noted beside that write.
	 */
	private String isUpload;
	private String operator;
	private String validFlag;
	private String createTime;
	private String saleStep;
	private String scratchFile;
	/**
	 * Kept as text and sent to the server as is, so callers must format it before setting it.
	 */
	private String fileSize;
	private String compressPicture;
	private String applicantNum;
	/**
	 * Starts as an empty string while every other field starts null, so until it is set the server
	 * parameters and toString show an empty value here.
	 */
	private String applicantId ="";
	private String applicantName;
	private String applicantAge;
	private String timeSpan;
	private String startTime;
	private String publicKey;
	/**
	 * Can be replaced after upload: a non-empty key stored in preferences under this media's
	 * attachId overwrites this value before it is sent to the server.
	 */
	private String secretKey;
	private String userCode;
	private String fixStoragePath;
	/**
	 * Only tested against null: when set, the response handling deletes the local file at path,
	 * unless the server replied 1006 or could not be reached.
	 */
	private String temppath;
	public String getTemppath() {
		return temppath;
	}

	public void setTemppath(String temppath) {
		this.temppath = temppath;
	}



	public String getFixStoragePath() {
		return fixStoragePath;
	}

	public void setFixStoragePath(String fixStoragePath) {
		this.fixStoragePath = fixStoragePath;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}


	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getTimeSpan() {
		return timeSpan;
	}

	public void setTimeSpan(String timeSpan) {
		this.timeSpan = timeSpan;
	}
	public String getApplicantAge() {
		return applicantAge;
	}

	public void setApplicantAge(String applicantAge) {
		this.applicantAge = applicantAge;
	}

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getOldtaskId() {
		return oldtaskId;
	}

	public void setOldtaskId(String oldtaskId) {
		this.oldtaskId = oldtaskId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}



	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getSaleStep() {
		return saleStep;
	}

	public void setSaleStep(String saleStep) {
		this.saleStep = saleStep;
	}

	public String getScratchFile() {
		return scratchFile;
	}

	public void setScratchFile(String scratchFile) {
		this.scratchFile = scratchFile;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getCompressPicture() {
		return compressPicture;
	}

	public void setCompressPicture(String compressPicture) {
		this.compressPicture = compressPicture;
	}


	public String getApplicantNum() {
		return applicantNum;
	}
	public void setApplicantNum(String applicantNum) {
		this.applicantNum = applicantNum;
	}

	///获取客户ID
	public String getApplicantId() {
		return applicantId;
	}

	public void setApplicantId(String applicantId) {
		this.applicantId = applicantId;
	}

	public String getApplicantName() {
		return applicantName;
	}

	public void setApplicantName(String applicantName) {
		this.applicantName = applicantName;
	}

	/**
	 * Covers the fields up to timeSpan only, so startTime, the two keys, userCode, fixStoragePath
	 * and temppath never appear in this method's output.
	 */
	@Override
	public String toString() {
		return "Media{" +
				"attachId='" + attachId + '\'' +
				", taskId='" + taskId + '\'' +
				", oldtaskId='" + oldtaskId + '\'' +
				", path='" + path + '\'' +
				", type='" + type + '\'' +
				", isUpload='" + isUpload + '\'' +
				", operator='" + operator + '\'' +
				", validFlag='" + validFlag + '\'' +
				", createTime='" + createTime + '\'' +
				", saleStep='" + saleStep + '\'' +
				", scratchFile='" + scratchFile + '\'' +
				", fileSize='" + fileSize + '\'' +
				", compressPicture='" + compressPicture + '\'' +
				", applicantNum='" + applicantNum + '\'' +
				", applicantId='" + applicantId + '\'' +
				", applicantName='" + applicantName + '\'' +
				", applicantAge='" + applicantAge + '\'' +
				", timeSpan='" + timeSpan + '\'' +
				'}';
	}
}
