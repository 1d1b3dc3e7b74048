package com.telvavo.adouble.aidr.ui;

/**
 * Clearing the gesture password: the check screen started with gestureFlg 1 for a result. A
 * correct pattern clears the gesture and returns RESULT_OK with an (empty) Intent.
 */
public class ClosePatternPswActivity extends CheckPatternPswActivity {
}
