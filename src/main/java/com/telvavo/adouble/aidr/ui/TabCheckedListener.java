/*
 * Switches TabActivity's content when a bottom radio button is checked. Each case records
 * selectedIndex, calls hideFragments, and shows the chosen fragment in R.id.framelayout, keeping
 * it in the activity's map under "home", "massage" or "mine". Home and mine are created once and
 * then re-shown, while the message tab is replaced on each selection.
 */
package com.telvavo.adouble.aidr.ui;

import androidx.fragment.app.Fragment;
import android.widget.RadioGroup;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.ui.fragment.HomeFragment;
import com.telvavo.adouble.aidr.ui.fragment.MessageFragment;
import com.telvavo.adouble.aidr.ui.fragment.MineFragment;

class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final TabActivity activity;

    TabCheckedListener(TabActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // pendingFlag is set for every change, including ids that none of the cases match.
        this.activity.pendingFlag = true;
        switch (checkedId) {
            case R.id.homeRadioButton:
                // selectedIndex uses 0 for home, 3 for message and 2 for mine.
                this.activity.selectedIndex = 0;
                // homeAdded guards home: the first selection adds a new fragment, and later ones
                // show the stored one.
                if (!this.activity.homeAdded) {
                    this.activity.homeAdded = true;
                    this.activity.hideFragments();
                    HomeFragment homeFragment = new HomeFragment();
                    this.activity.tabFragmentManager.beginTransaction().add(R.id.framelayout, homeFragment).commit();
                    this.activity.fragments.put("home", homeFragment);
                } else {
                    this.activity.hideFragments();
                    this.activity.tabFragmentManager.beginTransaction().show(this.activity.fragments.get("home")).commit();
                }
                break;
            case R.id.massageRadioButton:
                this.activity.selectedIndex = 3;
                // the message tab is rebuilt every time it is selected
                this.activity.hideFragments();
                // The previous message fragment is removed in its own transaction before the new
                // one is added, so the container and the map hold only the newest instance.
                Fragment oldFragment = this.activity.fragments.get("massage");
                MessageFragment messageFragment = new MessageFragment();
                if (oldFragment != null) {
                    this.activity.tabFragmentManager.beginTransaction().remove(oldFragment).commit();
                }

                this.activity.tabFragmentManager.beginTransaction().add(R.id.framelayout, messageFragment).commit();
                this.activity.fragments.put("massage", messageFragment);
                break;
            case R.id.mineRadioButton:
                this.activity.selectedIndex = 2;
                // mineAdded plays the same role for mine as homeAdded does for home.
                if (!this.activity.mineAdded) {
                    this.activity.mineAdded = true;
                    this.activity.hideFragments();
                    MineFragment mineFragment = new MineFragment();
                    this.activity.tabFragmentManager.beginTransaction().add(R.id.framelayout, mineFragment).commit();
                    this.activity.fragments.put("mine", mineFragment);
                } else {
                    this.activity.hideFragments();
                    // fragments.get relies on the entry put when mineAdded was set; clearing the
                    // flag without the map entry would pass null to show.
                    this.activity.tabFragmentManager.beginTransaction().show(this.activity.fragments.get("mine")).commit();
                }
        }

    }
}
