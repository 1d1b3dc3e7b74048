/*
 * Declares an empty public class with no fields or methods.
 */
package com.telvavo.adouble.aidr.presenter;

public class MessagePresenter {
}
