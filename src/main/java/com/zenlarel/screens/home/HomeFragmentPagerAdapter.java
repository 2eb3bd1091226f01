/*
 * Supplies the two pages of a home-screen ViewPager and the labels for their tabs. Page 0 is a
 * TopNewsFragment and page 1 a LastNewsFragment. Both are created once with the adapter and
 * returned again on each request. getPageTitle and getTabView map the same two positions to the
 * same two string resources.
 */
package com.zenlarel.screens.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenlarel.R;

public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Fixed page count; getItem, getPageTitle and getTabView have explicit cases only for
     * positions 0 and 1.
     */
    final int PAGE_COUNT = 2;
    /**
     * Used to resolve the title strings and to inflate tab views.
     */
    private Context context;
    private Fragment lastNewsFragment = new LastNewsFragment();
    private Fragment topNewsFragment = new TopNewsFragment();

    public HomeFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /**
     * Return fragment with respect to Position .
     */

    @Override
    public Fragment getItem(int position)
    {
        // Positions 0 and 1 return the held instances; any other position yields a fresh
        // LastNewsFragment.
        switch (position){
            case 0: return topNewsFragment;
            case 1: return lastNewsFragment;
        }
        return new LastNewsFragment();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        String title;
        switch (position){
            case 0:
                title = context.getString(R.string.txt_top_news);
                break;
            case 1:
                title = context.getString(R.string.txt_last_news);
                break;
            default:
                title = context.getString(R.string.txt_last_news);
        }
        return title;

    }

    public View getTabView(int position) {
        // Inflated with a null parent, so the tab layout gets no layout params from a container;
        // the lint suppression covers that call.
        @SuppressLint("InflateParams")View v = LayoutInflater.from(context).inflate(R.layout.tab, null);
        TextView tv = (TextView) v.findViewById(R.id.title);
        switch (position){
            case 0:
                tv.setText(context.getString(R.string.txt_top_news));
                break;
            case 1:
                tv.setText(context.getString(R.string.txt_last_news));
                break;
            default:
                tv.setText(context.getString(R.string.txt_last_news));
        }
        return v;
    }
}
