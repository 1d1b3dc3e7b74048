package com.telvavo.adouble.aidr.presenter.view;

/**
 * Declares an empty public interface that has no methods.
 */
public interface TabPageView {
}
