/*
 * Holds one row of script content for a task and user. The row records where the line sits in the
 * document (step, section, sort order, end marker), its audio file name and object key, and any
 * picture question details. Unlike Media it is not Serializable, so it cannot travel in Intent
 * extras as it stands. All fields are strings except chapter and index, which are ints and read 0
 * until set.
 */
package com.telvavo.adouble.aidr.model;

public class TableTaskData {
   /**
    * Row identifier, assigned only by the caller through setId.
    */
   private String id;
    private String userCode;
    private String taskId;  //上传文件的任务id
    private String stepNo;  //步骤编号
    private String sectionNo;   //环节
    private String rules;   //规则
    private String sortNo;  //话术内容在文档中的排序
    /**
     * Flags such as isEnd and isPicture are stored as strings, so callers must compare their text
     * values rather than test booleans.
     */
    private String isEnd;   //是否是话术最末一条
    private String wavFileName; //话术文件名字
    private String samplingType; //抽样类型
    private String serno;   //条码
    private String documentType;    //话术类型
    private String isPicture; //是否是图片问题点
    private String pictureName; //图片问题点的名字
    private String wavOssObjKey;

    /**
     * 分块的总数
     */
    private int chapter;
    /**
     * 该条数据的顺序
     */
    private int index;

    /**
     * A row whose chapter was never set returns 0, the same value as an explicit 0.
     */
    public int getChapter() {
        return chapter;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public String getIsPicture() {
        return isPicture;
    }

    public String getPictureName() {
        return pictureName;
    }

    public String getRules() {
        return rules;
    }

    public String getSamplingType() {
        return samplingType;
    }

    public String getSectionNo() {
        return sectionNo;
    }

    public String getSerno() {
        return serno;
    }

    public String getSortNo() {
        return sortNo;
    }

    public String getStepNo() {
        return stepNo;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getWavFileName() {
        return wavFileName;
    }

    public String getWavOssObjKey() {
        return wavOssObjKey;
    }

    /**
     * No range check: any int is accepted, including zero or negative counts.
     */
    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Also unchecked, so an index at or beyond chapter, or a negative one, is stored as given.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public void setIsPicture(String isPicture) {
        this.isPicture = isPicture;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setSamplingType(String samplingType) {
        this.samplingType = samplingType;
    }

    public void setSectionNo(String sectionNo) {
        this.sectionNo = sectionNo;
    }

    public void setSerno(String serno) {
        this.serno = serno;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public void setStepNo(String stepNo) {
        this.stepNo = stepNo;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setWavFileName(String wavFileName) {
        this.wavFileName = wavFileName;
    }

    public void setWavOssObjKey(String wavOssObjKey) {
        this.wavOssObjKey = wavOssObjKey;
    }

    @Override
    public String toString() {
        // Lists all seventeen fields in declaration order, with strings quoted and the two ints
        // bare, so a null string prints as 'null' in quotes.
        return "TableTaskData{" +
                "id='" + id + '\'' +
                ", userCode='" + userCode + '\'' +
                ", taskId='" + taskId + '\'' +
                ", stepNo='" + stepNo + '\'' +
                ", sectionNo='" + sectionNo + '\'' +
                ", rules='" + rules + '\'' +
                ", sortNo='" + sortNo + '\'' +
                ", isEnd='" + isEnd + '\'' +
                ", wavFileName='" + wavFileName + '\'' +
                ", samplingType='" + samplingType + '\'' +
                ", serno='" + serno + '\'' +
                ", documentType='" + documentType + '\'' +
                ", isPicture='" + isPicture + '\'' +
                ", pictureName='" + pictureName + '\'' +
                ", wavOssObjKey='" + wavOssObjKey + '\'' +
                ", chapter=" + chapter +
                ", index=" + index +
                '}';
    }
}
