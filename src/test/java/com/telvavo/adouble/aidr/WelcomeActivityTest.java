package com.telvavo.adouble.aidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.viewpager.widget.ViewPager;

import com.telvavo.adouble.aidr.ui.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        LocalGateway.start();
    }

    @Test
    public void firstStartShowsTheThreeGuidePages() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The adapter's count is the number of guide pages.
        ViewPager pager = activity.findViewById(R.id.guide_view);
        assertEquals(3, pager.getAdapter().getCount());
        assertFalse(activity.isFinishing());
    }
}
