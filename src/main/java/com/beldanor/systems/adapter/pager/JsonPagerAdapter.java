/*
 * Serves one WebViewFragment page per string in a JSON array. The page count is the array's
 * length, and FragmentStatePagerAdapter asks getItem for each page when it needs one, so every
 * page is built from the string at its own position.
 */
package com.beldanor.systems.adapter.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.beldanor.systems.fragment.WebViewFragment;

import org.json.JSONArray;

public class JsonPagerAdapter extends FragmentStatePagerAdapter {

    private JSONArray fragmentIds;

    public JsonPagerAdapter(FragmentManager fm, JSONArray fragmentIds) {
        super(fm);
        this.fragmentIds = fragmentIds;
    }

    // number of pages
    @Override
    public int getCount() {
        return fragmentIds.length();
    }

    // page fragment for the given position
    @Override
    public Fragment getItem(int pos) {
        try {
            // If the position can't be read as a string, the exception is logged and null is
            // returned instead of a fragment.
            String url = fragmentIds.getString(pos);
            return WebViewFragment.newInstance(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
