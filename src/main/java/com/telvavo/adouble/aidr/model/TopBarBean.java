/*
 * Describes one top-bar entry: a display name, an icon URL, a function string and its params, all
 * supplied together by the only constructor. The setters let each value be changed afterwards. No
 * field is checked or parsed, so params stays whatever text the caller passed.
 */
package com.telvavo.adouble.aidr.model;

public class TopBarBean {

    private String name;
    private String iconUrl;
    private String funcation;
    private String params;

    public TopBarBean(String name, String iconUrl, String funcation, String params) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.funcation = funcation;
        this.params = params;
    }

    public String getFuncation() {
        return funcation;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }

    public void setFuncation(String funcation) {
        this.funcation = funcation;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * Includes all four fields quoted, so a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "TopBarBean{" +
                "name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", funcation='" + funcation + '\'' +
                ", params='" + params + '\'' +
                '}';
    }
}
