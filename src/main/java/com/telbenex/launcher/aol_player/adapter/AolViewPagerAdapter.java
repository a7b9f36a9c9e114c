/*
 * Feeds a ViewPager one AolFragment per added page and forwards the pager's user-visible flag to
 * whichever fragment is primary. addPage fills parallel title and category lists, and each page's
 * fragment reads its category and id from its arguments. setPrimaryItem tracks the current
 * fragment and hands it the stored flag when the primary fragment changes. setUserVisible updates
 * the flag and the current fragment at once.
 */
package com.telbenex.launcher.aol_player.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.telbenex.launcher.aol_player.AolFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager适配器
 */

public class AolViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> titles = new ArrayList<>();
    private final List<String> categories = new ArrayList<>();
    private boolean userVisible;
    @Nullable
    private AolFragment currentFragment;

    /**
     * 增加标签
     *
     * @param title    标题
     * @param category 标识
     */
    public void addPage(String title, String category) {
        titles.add(title);
        categories.add(category);
    }

    public AolViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    /**
     * 根据位置创建Fragment
     *
     * @param position 位置
     */
    @Override
    public Fragment getItem(int position) {
        AolFragment fragment = new AolFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", categories.get(position));
        // Ids are one-based: position 0 gets "1" and position 2 gets "3".
        bundle.putString("category_id", String.valueOf(position + 1));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取Fragment节目的个数
     */
    @Override
    public int getCount() {
        // Titles and categories grow together in addPage, so either list's size gives the page
        // count.
        return titles.size();

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        AolFragment fragment = (AolFragment) object;
        // Only a change of primary fragment pushes the flag, so repeated calls for the same page
        // do nothing more.
        if (fragment != currentFragment) {
            currentFragment = fragment;
            if (currentFragment != null) {
                currentFragment.setUserVisible(userVisible);
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * 展示
     */
    public void setUserVisible(boolean visible) {
        userVisible = visible;
        if (currentFragment != null) {
            currentFragment.setUserVisible(userVisible);
        }
    }
}
