/*
 * Supplies the tab pages in this order: radar, channel list, then info lists for wifi, cell and
 * device sections. Titles come in the same order from the array the activity passes. Each page is
 * created on its first request and cached in the public fragments array, which the activity walks
 * to refresh pages.
 */
package com.ex.networkanlyzer.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ex.networkanlyzer.a.ChannelListFragment;
import com.ex.networkanlyzer.b.InfoListFragment;
import com.ex.networkanlyzer.d.RadarFragment;

class MainPagerAdapter extends FragmentPagerAdapter {

   
	@Override
    public int getCount() {
        return fragments.length;
    }
	
	private final String[] titles;
  
    public MainPagerAdapter(FragmentManager mgr, String[] titles) {
        // With this behaviour only the page on screen reaches the resumed state, and the others
        // stay started.
        super(mgr, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;       
    }

   

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * A slot stays null until getItem first runs for that position; getCount is its length, five.
     */
    public Fragment[] fragments = new Fragment[5];

    @Override
    public Fragment getItem(int position) {
    	Fragment f = null;
    	if (position == 0) {
    		if (fragments[0] == null) {
    			fragments[0] = f = RadarFragment.newInstance();
    		} else {
    			f = fragments[0];
    		}
    	} else if (position==1) {
    		if (fragments[1] == null) {
    			fragments[1] = f =ChannelListFragment.newInstance();
    		} else {
    			f = fragments[1];
    		}
    	} else if (position == 2) {
    		if (fragments[2] == null) {
    			fragments[2] = f = InfoListFragment.newInstance(0);
    		} else {
    			f = fragments[2];
    		}
    	} else if (position == 3) {
    		if (fragments[3] == null) {
    			fragments[3] = f = InfoListFragment.newInstance(1);
    		} else {
    			f = fragments[3];
    		}
    	} else if (position == 4) {
    		if (fragments[4] == null) {
    			fragments[4] = f = InfoListFragment.newInstance(2);
    		} else {
    			f = fragments[4];
    		}
    	}
        return f;
    }
}
