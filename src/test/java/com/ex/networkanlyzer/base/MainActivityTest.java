/*
 * Starts MainActivity with all permissions granted and checks its first screen. The toolbar title
 * and its refresh and privacy items are checked, the five tabs in order, and a visible banner view
 * that already holds content. It then prints a one-line summary.
 */
package com.ex.networkanlyzer.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.ex.networkanlyzer.Host;
import com.ex.networkanlyzer.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void startShowsToolbarMenuTabsAndBanner() {
        Host.grantAll();
        MainActivity activity = Host.start().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Network Analyzer", toolbar.getTitle().toString());
        Menu menu = toolbar.getMenu();
        assertNotNull(menu.findItem(R.id.action_refresh));
        assertNotNull(menu.findItem(R.id.action_privacy));

        TabLayout tabs = activity.findViewById(R.id.tablayout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append(' ');
        }
        // The tab texts are joined with spaces and the trailing space is trimmed before they are
        // compared.
        assertEquals("Radar Channels Wifi Network Device", titles.toString().trim());

        FrameLayout banner = activity.findViewById(R.id.adViewContainer);
        View adView = banner.getChildAt(0);
        assertEquals(View.VISIBLE, adView.getVisibility());
        // The banner container's first child must be visible and must already have at least one
        // child of its own.
        assertTrue(((FrameLayout) adView).getChildCount() > 0);
        System.out.println("MainActivity shows: toolbar '" + toolbar.getTitle() + "', menu of "
                + menu.size() + " items, tabs " + titles + ", banner " + adView.getClass().getSimpleName());
    }
}
