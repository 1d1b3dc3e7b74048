/*
 * Pairs a stage name with a stage time, both kept as plain strings with no parsing, so any text or
 * null is accepted.
 */
package com.telvavo.adouble.aidr.bean;

public class MessageContent {
    private String stageName;
    private String stageTime;

    public String getStageName() {
        return stageName;
    }

    public String getStageTime() {
        return stageTime;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setStageTime(String stageTime) {
        this.stageTime = stageTime;
    }

    /**
     * A null field prints as null inside the quotes, e.g. stageName "A" with no time gives
     * MessageContent{stageName='A', stageTime='null'}.
     */
    @Override
    public String toString() {
        return "MessageContent{" +
                "stageName='" + stageName + '\'' +
                ", stageTime='" + stageTime + '\'' +
                '}';
    }
}
