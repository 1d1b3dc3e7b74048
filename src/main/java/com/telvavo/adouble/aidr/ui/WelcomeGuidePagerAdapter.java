/*
 * Pager adapter over the welcome activity's page views. Each view is added on instantiate and
 * removed on destroy. It also serves as its own key, so isViewFromObject matches by identity.
 */
package com.telvavo.adouble.aidr.ui;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class WelcomeGuidePagerAdapter extends PagerAdapter {
    final WelcomeActivity activity;

    WelcomeGuidePagerAdapter(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Read live from the activity's list, so changes to the list need notifyDataSetChanged.
        return this.activity.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        view.addView(this.activity.pages.get(position));
        return this.activity.pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView(this.activity.pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
