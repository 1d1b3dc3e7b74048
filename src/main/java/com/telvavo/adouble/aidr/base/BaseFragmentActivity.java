/*
 * Keeps the activity and its support fragment manager in protected fields that subclasses use,
 * both set in onCreate.
 */
package com.telvavo.adouble.aidr.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the screens made of fragments.
 */
public class BaseFragmentActivity extends AppCompatActivity {
    protected Activity activity;
    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields stay null until this runs, so subclasses must call super.onCreate before
        // they use them.
        activity = this;
        fragmentManager = getSupportFragmentManager();
    }
}
