/*
 * Models a response as a result code and message plus a list of steps, each step carrying its own
 * list of sections. That gives three levels of nesting: StatementBean, then BeanBean, then
 * SectionsBean. All three classes implement Serializable and hold only Strings and Lists, so a
 * whole tree can be serialized when the List implementations used are serializable too. Every
 * accessor passes values straight through with no checks or copies, and unset fields stay null.
 */
package com.telvavo.adouble.aidr.bean;

import java.io.Serializable;
import java.util.List;

public class StatementBean implements Serializable {


    /**
     * Both codes are free text; nothing here compares resCode against any expected value.
     */
    private String resCode;
    private String resMsg;
    /**
     * Null until setBean is called; the steps keep whatever order the supplied list has.
     */
    private List<BeanBean> bean;

    public String getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    /**
     * Returns the stored list, not a copy, so changes by the caller alter this bean's steps.
     */
    public List<BeanBean> getBean() {
        return bean;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setBean(List<BeanBean> bean) {
        this.bean = bean;
    }

    /**
     * Static nested, so steps can be built on their own and later placed in a StatementBean's
     * list.
     */
    public static class BeanBean implements Serializable {

        /**
         * Kept as a String flag, not a boolean, so any text is accepted and no value is
         * interpreted here.
         */
        private String isBroadcast;
        private String speechNo;
        private String stepsId;
        private String stepsName;
        /**
         * Stored as text and never converted to a number here; if compared as strings, "10" sorts
         * before "9".
         */
        private String stepsOrder;
        private String stepsType;
        /**
         * Null until setSections is called; a section belongs to this step only by being in this
         * list, since SectionsBean holds no reference back to a step.
         */
        private List<SectionsBean> sections;

        public String getIsBroadcast() {
            return isBroadcast;
        }

        public void setIsBroadcast(String isBroadcast) {
            this.isBroadcast = isBroadcast;
        }

        public String getSpeechNo() {
            return speechNo;
        }

        public void setSpeechNo(String speechNo) {
            this.speechNo = speechNo;
        }

        public String getStepsId() {
            return stepsId;
        }

        public void setStepsId(String stepsId) {
            this.stepsId = stepsId;
        }

        public String getStepsName() {
            return stepsName;
        }

        public void setStepsName(String stepsName) {
            this.stepsName = stepsName;
        }

        public String getStepsOrder() {
            return stepsOrder;
        }

        public void setStepsOrder(String stepsOrder) {
            this.stepsOrder = stepsOrder;
        }

        public String getStepsType() {
            return stepsType;
        }

        public void setStepsType(String stepsType) {
            this.stepsType = stepsType;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public void setSections(List<SectionsBean> sections) {
            this.sections = sections;
        }

        /**
         * Innermost level, one entry per section of a step, holding only String fields so it
         * serializes with no further requirements.
         */
        public static class SectionsBean implements Serializable {

            private String applicantProhibited;
            private String applicantResponse;
            private String applicantTips;
            private String auditId;
            private String callText;
            private String documentType;
            private String sectionId;
            /**
             * A string like stepsOrder; sections stay in list order unless a caller sorts them by
             * this value.
             */
            private String sectionSort;
            private String sectionType;
            private String voiceUrl;

            public String getApplicantProhibited() {
                return applicantProhibited;
            }

            public void setApplicantProhibited(String applicantProhibited) {
                this.applicantProhibited = applicantProhibited;
            }

            public String getApplicantResponse() {
                return applicantResponse;
            }

            public void setApplicantResponse(String applicantResponse) {
                this.applicantResponse = applicantResponse;
            }

            public String getApplicantTips() {
                return applicantTips;
            }

            public void setApplicantTips(String applicantTips) {
                this.applicantTips = applicantTips;
            }

            public String getAuditId() {
                return auditId;
            }

            public void setAuditId(String auditId) {
                this.auditId = auditId;
            }

            public String getCallText() {
                return callText;
            }

            public void setCallText(String callText) {
                this.callText = callText;
            }

            public String getDocumentType() {
                return documentType;
            }

            public void setDocumentType(String documentType) {
                this.documentType = documentType;
            }

            public String getSectionId() {
                return sectionId;
            }

            public void setSectionId(String sectionId) {
                this.sectionId = sectionId;
            }

            public String getSectionSort() {
                return sectionSort;
            }

            public void setSectionSort(String sectionSort) {
                this.sectionSort = sectionSort;
            }

            public String getSectionType() {
                return sectionType;
            }

            public void setSectionType(String sectionType) {
                this.sectionType = sectionType;
            }

            public String getVoiceUrl() {
                return voiceUrl;
            }

            public void setVoiceUrl(String voiceUrl) {
                this.voiceUrl = voiceUrl;
            }
        }
    }
}
