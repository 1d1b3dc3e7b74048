package com.telvavo.adouble.aidr.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Hands a back press to the visible fragments that implement BackPressHandler, topmost first.
 * Popping the back stack is left to the caller.
 */
public class BackPressHelper {

    /**
     * True when a visible fragment of the activity consumed the press.
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return dispatch(activity.getSupportFragmentManager());
    }

    /**
     * True when a visible child fragment of the given fragment consumed the press.
     */
    public static boolean handleBackPressed(Fragment fragment) {
        return dispatch(fragment.getChildFragmentManager());
    }

    private static boolean dispatch(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            if (child != null && child.isVisible() && child instanceof BackPressHandler
                    && ((BackPressHandler) child).handleBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
