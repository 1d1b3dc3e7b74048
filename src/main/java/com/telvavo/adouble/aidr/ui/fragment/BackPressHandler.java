/*
 * Lets a screen consume a back press; true means it was handled.
 */
package com.telvavo.adouble.aidr.ui.fragment;

public interface BackPressHandler {

    boolean handleBackPressed();

}
