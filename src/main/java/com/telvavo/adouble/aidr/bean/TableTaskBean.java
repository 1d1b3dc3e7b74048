/*
 * Carries six string fields describing one task entry, each set and read through plain accessors
 * with no checks, plus a toString that lists all six on one line.
 */
package com.telvavo.adouble.aidr.bean;

public class TableTaskBean {

    private String missEnd;
    private String missSort;
    private String samplingType;
    private String sectionNo;
    private String stepNo;
    private String taskId;

    public String getMissEnd() {
        return missEnd;
    }

    public void setMissEnd(String missEnd) {
        this.missEnd = missEnd;
    }

    public String getMissSort() {
        return missSort;
    }

    public void setMissSort(String missSort) {
        this.missSort = missSort;
    }

    public String getSamplingType() {
        return samplingType;
    }

    public void setSamplingType(String samplingType) {
        this.samplingType = samplingType;
    }

    public String getSectionNo() {
        return sectionNo;
    }

    public void setSectionNo(String sectionNo) {
        this.sectionNo = sectionNo;
    }

    public String getStepNo() {
        return stepNo;
    }

    public void setStepNo(String stepNo) {
        this.stepNo = stepNo;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Prints taskId first, then stepNo, sectionNo, samplingType, missEnd and missSort, which
     * differs from the declared order. A null field shows as 'null', so a bean with only taskId
     * "T1" set prints TableTaskBean{taskId='T1', stepNo='null', ...}.
     */
    @Override
    public String toString() {
        return "TableTaskBean{" +
                "taskId='" + taskId + '\'' +
                ", stepNo='" + stepNo + '\'' +
                ", sectionNo='" + sectionNo + '\'' +
                ", samplingType='" + samplingType + '\'' +
                ", missEnd='" + missEnd + '\'' +
                ", missSort='" + missSort + '\'' +
                '}';
    }
}
