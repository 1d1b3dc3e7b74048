/*
 * Declares an empty public interface with no methods at all.
 */
package com.telvavo.adouble.aidr.mvp.view;

public interface ActivityMvpView {
}
