/*
 * Holds one stage of a call script: its spoken text, name and time. It also keeps a
 * voice-announcement flag that starts as "1", which the inline note says means a broadcast is
 * present.
 */
package com.telvavo.adouble.aidr.model;

import java.io.Serializable;

public class StageCall implements Serializable {

    private String stageCallSay;
    private String stageName;
    private String stageTime;
    private String voiceAnnouncements = "1";//是否有播报1有,0 无

    public String getStageCallSay() {
        return stageCallSay;
    }

    public String getStageName() {
        return stageName;
    }

    public String getStageTime() {
        return stageTime;
    }

    public String getVoiceAnnouncements() {
        return voiceAnnouncements;
    }

    public void setStageCallSay(String stageCallSay) {
        this.stageCallSay = stageCallSay;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setStageTime(String stageTime) {
        this.stageTime = stageTime;
    }

    public void setVoiceAnnouncements(String voiceAnnouncements) {
        this.voiceAnnouncements = voiceAnnouncements;
    }

    /**
     * Prints only stageName and stageTime; the spoken text and the announcement flag are left out.
     */
    @Override
    public String toString() {
        return "{" +
                " stageName:" + stageName  +
                "', stageTime='" + stageTime + '\'' +
                '}';
    }
}
