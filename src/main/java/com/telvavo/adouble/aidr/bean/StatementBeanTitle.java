/*
 * Links a steps order string and a string id with an int section; section reads 0 until set, the
 * others null.
 */
package com.telvavo.adouble.aidr.bean;

public class StatementBeanTitle {
    private String stepsOrder;
    private int section;
    private String id;

    public String getId() {
        return id;
    }

    public int getSection() {
        return section;
    }

    public String getStepsOrder() {
        return stepsOrder;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setStepsOrder(String stepsOrder) {
        this.stepsOrder = stepsOrder;
    }
}
