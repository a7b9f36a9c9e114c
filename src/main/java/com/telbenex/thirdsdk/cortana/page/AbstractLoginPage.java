/*
 * Builds a login promo page: it inflates a shared layout, fills the avatar and description from
 * subclass hooks, and routes play-button taps to one of three OnPageClickListener callbacks,
 * chosen by the subclass's page type. Setup runs in a fixed order inside the three-argument
 * constructor, and each step relies on the ones before it. findViews needs rootView, and the play
 * button, refresh and margin steps need the views it finds. Subclasses adjust the result in
 * onInitExtra, which runs last. Callers switch the button image with showPlayIcon and
 * showPauseIcon.
 */
package com.telbenex.thirdsdk.cortana.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.thirdsdk.R;

public abstract class AbstractLoginPage extends FrameLayout {
    protected View rootView;


    protected TextView descText;
    protected TextView extraDescText;
    protected ImageView avatarImage;
    protected ImageView playButton;
    private OnPageClickListener pageClickListener;
    private int pageType;

    public AbstractLoginPage(Context context) {
        super(context);
    }

    public AbstractLoginPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor runs the setup; the subclasses here reach it through their chained
     * constructors. It calls subclass overrides such as getPageType and getDesText while the
     * object is still being built.
     */
    public AbstractLoginPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = inflateLayout();
        pageType = getPageType();
        findViews();
        initPlayButton();
        refreshPage();
        adjustAvatarMargin();
        onInitExtra();
    }

    /**
     * Hook that runs after every other setup step, so anything it sets overrides what refreshPage
     * and adjustAvatarMargin did.
     */
    protected void onInitExtra() {

    }

    /**
     * May be called after construction, because the click handler reads this field at tap time.
     */
    public void setOnPageClickListener(OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    protected void initPlayButton() {
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageType is read once, at construction. 0 calls onSingClick, 1 calls
                // onTranslateClick and 2 calls onJokeClick. Any other value does nothing.
                switch (pageType) {
                    case 0:
                        if (pageClickListener != null) {
                            pageClickListener.onSingClick();
                        }
                        break;
                    case 1:
                        if (pageClickListener != null) {
                            pageClickListener.onTranslateClick();
                        }
                        break;
                    case 2:
                        if (pageClickListener != null) {
                            pageClickListener.onJokeClick();
                        }
                        break;
                    default:
                }
            }
        });
    }

    public interface OnPageClickListener {
        void onSingClick();
        void onTranslateClick();
        void onJokeClick();
    }

    protected abstract int getPageType();

    /**
     * Every refresh also resets the button to the pause icon.
     */
    protected void refreshPage() {
        avatarImage.setImageResource(getAvatarImageResource());
        descText.setText(getDesText());
        showPauseIcon();
    }

    protected abstract String getDesText();

    protected abstract int getAvatarImageResource();

    public void showPlayIcon() {
        playButton.setImageResource(R.drawable.cortana_the_play);
    }

    public void showPauseIcon() {
        playButton.setImageResource(R.drawable.cortana_the_pause);
    }

    /**
     * extraDescText is found but left as the layout defines it; each subclass decides whether to
     * show it.
     */
    protected void findViews() {
        avatarImage = (ImageView)rootView.findViewById(R.id.page_login_avatar);
        descText = (TextView)rootView.findViewById(R.id.tv_cortana_login_des);
        playButton = (ImageView)rootView.findViewById(R.id.iv_cortana_login_play);
        extraDescText = (TextView)rootView.findViewById(R.id.tv_cortana_login_des2);
    }

    // Small screens get a reduced top margin for the avatar
    protected void adjustAvatarMargin() {
        // Either dimension alone is enough: a 480x854 screen qualifies by width and a 540x800
        // screen by height, while a 720x1280 screen keeps the layout's margin.
        if (DisplayUtils.getScreenWidth(getContext()) <= 480 || DisplayUtils.getScreenHeight(getContext()) <= 800) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)avatarImage.getLayoutParams();
            // Changes the existing layout params object in place; this runs in the constructor,
            // before the page is first laid out.
            lp.topMargin = DisplayUtils.dpToPx(getContext(), 12.0F);
        }
    }

    protected View inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates with attachToRoot set, so the inflated children become children of this page
        // and the returned view is the page itself.
        return inflater.inflate(getLayoutId(), this, true);
    }

    protected int getLayoutId() {
        return R.layout.page_login;
    }
}
