/*
 * Plays a looping demo in which a finger image moves over a scroll view, lights up a ripple, and
 * then steps through seven toggles on a DialerPermissionMulti7LastView overlay. playStep fades the
 * finger and scroll view in, slides the finger up and left to the ripple and fades the ripple
 * highlight in, then calls showLastView. showLastView cross-fades from the scroll view to the
 * overlay, walks the finger down the toggles one topPanel height at a time, returns the finger to
 * its rest position and calls playStep(false). The two methods alternate this way until cancel is
 * called, and the listener hears onStepStart and onLastViewShown on each turn.
 */
package com.welrovan.dialer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.guide.permission.GuidePageChangeListener;
import com.welrovan.dialer.widget.RippleView;
import com.welrovan.dialer.widget.ToggleView;

public class DialerPermissionMulti7HelperView extends RelativeLayout {

	private RippleView ripple;
	private View topPanel;
	private ImageView finger;
	private DialerPermissionMulti7LastView lastView;
	private ToggleView toggleView;
	private ToggleView toggleView2;
	private ToggleView toggleView3;
	private ToggleView toggleView4;
	private ToggleView toggleView5;
	private ToggleView toggleView6;
	private ToggleView toggleView7;
	/**
	 * Display density read once in initViews; every dp-based distance below (10 dp, 60 dp) is
	 * multiplied by it.
	 */
	private float density;
	/**
	 * Number of playStep runs since the last playStep(true): set to 1 on a first cycle and raised
	 * by one on each later call.
	 */
	private int cycleTimes;
	/**
	 * Checked only at the start of playStep, so an animation set already running finishes,
	 * including the whole showLastView pass, before the loop stops.
	 */
	boolean cancelled;
	private ScrollView scrollView;
	
	private GuidePageChangeListener guideListener;

	public void setOnGuidePageChangeListener(GuidePageChangeListener guideChangeListener){
		this.guideListener = guideChangeListener;
	}
	
	public DialerPermissionMulti7HelperView(Context context) {
		super(context);
		initViews(context);
	}

	public DialerPermissionMulti7HelperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public DialerPermissionMulti7HelperView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}
	
	private void initViews(Context context){
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dialer_layout_permission_anim_multi_7, this, true);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		//对于嵌套的ScrollView，外面的ScrollView不能滚动，父ViewGroup需要给这个设置拦截事件
		scrollView.requestDisallowInterceptTouchEvent(true);
		// Because this listener returns true for every event, the ScrollView's own touch handling
		// never runs and user drags do not move it; in the shown code it moves only through the
		// scrollTo in getLastToggleViewAnim.
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Keep the parent from intercepting touch events and consume them here.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		ripple = (RippleView) findViewById(R.id.ripple);
		finger = (ImageView) findViewById(R.id.finger);
		lastView = (DialerPermissionMulti7LastView) findViewById(R.id.lastView);
		toggleView = (ToggleView) findViewById(R.id.toggleView);
		toggleView2 = (ToggleView) findViewById(R.id.toggleView2);
		toggleView3 = (ToggleView) findViewById(R.id.toggleView3);
		toggleView4 = (ToggleView) findViewById(R.id.toggleView4);
		toggleView5 = (ToggleView) findViewById(R.id.toggleView5);
		toggleView6 = (ToggleView) findViewById(R.id.toggleView6);
		toggleView7 = (ToggleView) findViewById(R.id.toggleView7);
		topPanel = findViewById(R.id.topPanel);
		density = getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Starts one demo cycle; pass true to restart the cycle count at 1. The three animators run
	 * back to back for 400 + 500 + 250 = 1150 ms, and showLastView is called when the set ends.
	 */
	public void playStep(boolean fisrtCycle){
		if(cancelled)return;
		if(fisrtCycle){
			cycleTimes = 1;
		}else{
			cycleTimes += 1;
		}
		if(guideListener != null){
			guideListener.onStepStart();
		}
		// After an earlier cycle, getLastToggleViewAnim has left the finger at alpha 0, and this
		// fade brings it back together with the scroll view.
		ValueAnimator vm = ValueAnimator.ofFloat(0, 1);
		vm.setDuration(400);
		vm.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float aniValue = (Float) animation.getAnimatedValue();
				finger.setAlpha(aniValue);
				scrollView.setAlpha(aniValue);
			}
		});
		// Offsets come from the current layout, so before layout both tops are 0 and only the -10
		// dp term remains; with density 2, finger top 800 and ripple top 200, offsetY is 800 - 200
		// - 20 = 580 px and offsetX is 120 px, moving the finger up and left.
		final float offsetY = finger.getTop() - ripple.getTop() - density * 10;
		final float offsetX = 60 * density;
		ValueAnimator transitionAnimation = ValueAnimator.ofFloat(0, 1);
		transitionAnimation.setDuration(500);
		transitionAnimation.setInterpolator(new DecelerateInterpolator());
		transitionAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = animation.getAnimatedFraction();
				finger.setTranslationY(-offsetY * fraction);
				finger.setTranslationX(-offsetX * fraction);
			}
		});
		// Highlight alpha runs as an int from 0 to 255; the highlight is made visible when this
		// animator starts and hidden again when the first fade in showLastView ends.
		ValueAnimator colorAnimator = ValueAnimator.ofInt(0, 255);
		colorAnimator.setDuration(250);
		colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int alpha = (Integer) animation.getAnimatedValue();
				ripple.setHlAlpha(alpha);
			}
		});
		colorAnimator.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				ripple.setHighlightVisible(true);
			}
			
		});
		// playSequentially starts each animator only after the previous one ends, so the highlight
		// appears after the finger arrives at the ripple.
		AnimatorSet aniSet = new AnimatorSet();
		aniSet.playSequentially(vm,transitionAnimation,colorAnimator);
		aniSet.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				showLastView();
			}
		});
		aniSet.start();
	}
	
	public int getCycleTimes(){
		return cycleTimes;
	}
	
	/**
	 * Second half of a cycle, called when the set in playStep ends; because it is public, calling
	 * it directly starts the toggle walk from the finger's current translation.
	 */
	public void showLastView(){
		if(guideListener != null){
			guideListener.onLastViewShown();
		}
		// The overlay is raised above the other children and the finger is then raised above it,
		// so the finger stays visible over the toggles; reset runs on the overlay before each
		// fade-in.
		lastView.setVisibility(View.VISIBLE);
		lastView.bringToFront();
		lastView.reset();
		finger.bringToFront();
		ripple.setRippleVisible(true);
		// Cross-fade: overlay alpha and ripple fraction rise from 0 to 1 while the scroll view's
		// alpha falls from 1 to 0.
		ValueAnimator vm1 = ValueAnimator.ofFloat(0, 1);
		vm1.setDuration(400);
		vm1.setInterpolator(new AccelerateInterpolator());
		vm1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float aniValue = (Float) animation.getAnimatedValue();
				lastView.setAlpha(aniValue);
				ripple.setFraction(aniValue);
				scrollView.setAlpha(1 - aniValue);
			}
		});
		vm1.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				ripple.setHighlightVisible(false);
			}
		});
		// startX matches the finger's end X from playStep (-60 dp), and startY is read from its
		// current translation, so the motion continues from where playStep left it; fingerAnimator
		// brings X back to 0 and moves Y up by limitY.
		final float startX = -60 * density;
		final float startY = finger.getTranslationY();
		final float limitX = 60 * density;
		// limitY is the finger's getY, which includes its translation, minus the getY of the
		// LinearLayout holding the first toggle, less 10 dp; fingerAnimator subtracts it from
		// startY.
		final float limitY = finger.getY() - ((LinearLayout)(toggleView.getParent())).getY() - density * 10;
		ValueAnimator fingerAnimator = ValueAnimator.ofFloat(0, 1);
		fingerAnimator.setDuration(400);
		fingerAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
		fingerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = animation.getAnimatedFraction();
				float x = startX + limitX * fraction;
				float y = startY - limitY * fraction;
				finger.setTranslationX(x);
				finger.setTranslationY(y);
			}
		});
		// currentY is where fingerAnimator leaves the finger; slide k starts at currentY + k ×
		// topHeight and moves down one topHeight, so with currentY -300 and topHeight 100 the
		// finger steps -300 to -200, -200 to -100, and so on to 300 after the sixth slide.
		float currentY = startY - limitY;
		// topHeight is read now, so a topPanel of height 0 leaves the finger still during every
		// slide.
		int topHeight = topPanel.getHeight();
		ValueAnimator toggleAnimator = createToggleAnim(toggleView);
		ValueAnimator slideAnimator = createSlideAnim(currentY,topHeight);
		ValueAnimator toggleAnimator2 = createToggleAnim(toggleView2);
		ValueAnimator slideAnimator2 = createSlideAnim(currentY + topHeight,topHeight);
		ValueAnimator toggleAnimator3 = createToggleAnim(toggleView3);
		ValueAnimator slideAnimator3 = createSlideAnim(currentY + topHeight * 2,topHeight);
		ValueAnimator toggleAnimator4 = createToggleAnim(toggleView4);
		ValueAnimator slideAnimator4 = createSlideAnim(currentY + topHeight * 3,topHeight);
		ValueAnimator toggleAnimator5 = createToggleAnim(toggleView5);
		ValueAnimator slideAnimator5 = createSlideAnim(currentY + topHeight * 4,topHeight);
		ValueAnimator toggleAnimator6 = createToggleAnim(toggleView6);
		ValueAnimator slideAnimator6 = createSlideAnim(currentY + topHeight * 5,topHeight);
		// The seventh toggle has no slide after it; its animator fades the finger out and puts it
		// back at its rest position.
		ValueAnimator toggleAnimator7 = getLastToggleViewAnim();
		// After a 150 ms delay the overlay fades out over 500 ms, so one showLastView pass lasts
		// 400 + 400 + 6 × (200 + 400) + 300 + 150 + 500 = 5350 ms.
		ValueAnimator vm2 = ObjectAnimator.ofFloat(lastView, "alpha",1.0f,0.0f);
		vm2.setDuration(500);
		vm2.setStartDelay(150);
		AnimatorSet aniSet = new AnimatorSet();
		aniSet.playSequentially(vm1,fingerAnimator,
				toggleAnimator,slideAnimator,
				toggleAnimator2,slideAnimator2,
				toggleAnimator3,slideAnimator3,
				toggleAnimator4,slideAnimator4,
				toggleAnimator5,slideAnimator5,
				toggleAnimator6,slideAnimator6,
				toggleAnimator7,vm2);
		// Ending the set starts the next cycle, which is what keeps the demo looping; playStep
		// returns at once if cancel has been called.
		aniSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				playStep(false);
			}
		});
		aniSet.start();
	}
	
	public void cancel(){
		cancelled = true;
	}

	/**
	 * Builds a 200 ms accelerating animator that calls activate on the toggle at start, feeds the
	 * interpolated 0 to 1 fraction to setCoef, and calls dismiss at the end.
	 */
	private ValueAnimator createToggleAnim(final ToggleView toggleViewParam){
		ValueAnimator vm = ValueAnimator.ofFloat(0, 1);
		vm.setDuration(200);
		vm.setInterpolator(new AccelerateInterpolator());
		vm.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = animation.getAnimatedFraction();
				toggleViewParam.setCoef(fraction);
			}
		});
		vm.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				toggleViewParam.dismiss();
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				toggleViewParam.activate();
			}
		});
		return vm;
	}
	
	/**
	 * Moves the finger's Y from startValue to startValue + movDistanceValue over 400 ms on a
	 * decelerating curve; X is left where fingerAnimator put it.
	 */
	private ValueAnimator createSlideAnim(float startValue,final float movDistanceValue){
		ValueAnimator vm = ValueAnimator.ofFloat(0, 1);
		vm.setDuration(400);
		vm.setInterpolator(new DecelerateInterpolator(2.0f));
		final float start = startValue;
		vm.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = animation.getAnimatedFraction();
				finger.setTranslationY(start + movDistanceValue * fraction);
			}
		});
		return vm;
	}
	
	/**
	 * Unlike createToggleAnim, it also fades the finger from 1 to 0, and at the end it clears the
	 * finger's translation and scrolls the scroll view to the top, so the next playStep starts
	 * from the layout position.
	 */
	private ValueAnimator getLastToggleViewAnim(){
		ValueAnimator vm = ValueAnimator.ofFloat(0, 1);
		vm.setDuration(300);
		vm.setInterpolator(new AccelerateInterpolator());
		vm.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = animation.getAnimatedFraction();
				toggleView7.setCoef(fraction);
				finger.setAlpha(1 - fraction);
			}
		});
		vm.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				toggleView7.dismiss();
				finger.setTranslationX(0);
				finger.setTranslationY(0);
				scrollView.scrollTo(0, 0);
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				toggleView7.activate();
			}
		});
		return vm;
	}
	
}
