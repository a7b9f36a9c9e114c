/*
 * Pager adapter over three fixed intro pages: song, translation and joke. All three are built once
 * in the constructor and reused; the same view is added again each time the pager instantiates a
 * position. The caller keeps currentPosition in step with the pager, and startTipsPlaying and
 * stopTipsPlaying act only on that page.
 */
package com.telbenex.thirdsdk.cortana.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.thirdsdk.cortana.page.AbstractLoginPage;
import com.telbenex.thirdsdk.cortana.page.LoginJokePage;
import com.telbenex.thirdsdk.cortana.page.LoginSingPage;
import com.telbenex.thirdsdk.cortana.page.LoginTranslatePage;

/**
 * The three intro pages of the sign-in screen: song, translation, joke.
 */
public class CortanaLoginAdapter extends PagerAdapter {
    /**
     * Each page is built once; destroyItem only detaches it, so its state survives paging back and
     * forth.
     */
    private final AbstractLoginPage[] pages;
    /**
     * This is not updated by the pager itself; the caller must set it on page change, and until
     * then it is 0, the song page.
     */
    private int currentPosition = 0;

    public CortanaLoginAdapter(Context context) {
        pages = new AbstractLoginPage[] {new LoginSingPage(context), new LoginTranslatePage(context),
                new LoginJokePage(context)};
    }

    public void setOnPageClickListener(AbstractLoginPage.OnPageClickListener listener) {
        for (AbstractLoginPage page : pages) {
            page.setOnPageClickListener(listener);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void startTipsPlaying() {
        // Calls showPlayIcon on the current page only; the other pages keep their icon.
        pages[currentPosition].showPlayIcon();
    }

    public void stopTipsPlaying() {
        pages[currentPosition].showPauseIcon();
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view is enough because the page stays in the array for the next
        // instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is itself the key object returned by instantiateItem, so identity
        // comparison is correct.
        return view == object;
    }
}
