/*
 * Holds a step id, a text and a voice-announcement flag as strings, with no checks in the setters.
 */
package com.telvavo.adouble.aidr.bean;

/**
 * 选择播放语音实体类
 */

public class StatementBeanChoose {
    private String stepsId;
    private String text;
    /**
     * Starts as "0" rather than null, so reading it before any set yields "0"; setting null
     * replaces it.
     */
    private String voiceAnnouncements = "0";

    public String getStepsId() {
        return stepsId;
    }

    public String getText() {
        return text;
    }

    public String getVoiceAnnouncements() {
        return voiceAnnouncements;
    }

    public void setStepsId(String stepsId) {
        this.stepsId = stepsId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVoiceAnnouncements(String voiceAnnouncements) {
        this.voiceAnnouncements = voiceAnnouncements;
    }
}
