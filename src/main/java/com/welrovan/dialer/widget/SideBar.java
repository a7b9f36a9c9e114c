/*
 * Draws a vertical strip of section labels (A to Z and # by default) and turns touches on it into
 * section selections. onDraw and dispatchTouchEvent both use getRowHeight, so a touch at a given y
 * selects the row drawn at that y. While a finger moves, each change of row is reported to a
 * TouchingLetterListener and shown in an optional hint TextView. Lifting the finger clears the
 * selection and hides the hint. A "*" section is drawn with the star bitmap when one is set and
 * not recycled. The star is tinted with the same letter color as the text.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.util.BitmapHelper;
import com.welrovan.dialer.util.DensityUtils;
import com.welrovan.dialer.util.FontUtils;

/**
 * 侧边栏的自定义控件
 */
public class SideBar extends View {
    // 触摸事件
    private TouchingLetterListener listener;
    // 26个字母和#
    private String[] sections = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};
    /**
     * Static, so every SideBar shares these values. initResources recomputes them whenever an
     * instance is built.
     */
    private static int textSize;
    private static int itemHeight;
    private Bitmap starBitmap;

    // 选中
    private int selectedIndex = -1;
    /**
     * Reused by onDraw. It is reset after every draw, so color, size and anti-aliasing are set
     * again on each pass.
     */
    private Paint paint = new Paint();

    private TextView hintView;
    private Typeface letterTypeface;

    /**
     * Read from the category_letter_color attribute and defaults to 0, a fully transparent color,
     * when the attribute is absent.
     */
    private int letterColor;
    /**
     * The hint view is shown with the touched letter while dragging and hidden on release or by
     * hideHintView and dismissHint.
     */
    public void setTextView(TextView hint) {
        hintView = hint;
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SideBar, 0, 0);
        letterColor = typedArray.getColor(R.styleable.SideBar_category_letter_color, 0);
        typedArray.recycle();
        initResources();
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initResources();
    }

    public SideBar(Context context) {
        this(context, null);
        initResources();
    }

    /**
     * 10dp text and 20dp fixed rows. The fixed rows are used only for lists shorter than 10
     * sections.
     */
    private void initResources() {
        textSize = DensityUtils.dipToPx(10f);
        itemHeight = DensityUtils.dipToPx(20f);
        letterTypeface = FontUtils.getDefaultTypeface();
    }


    /**
     * Fewer than 10 sections use fixed itemHeight rows from the top. Longer lists spread over the
     * view height, leaving half a row free at the bottom. E.g. height 540 with 27 sections:
     * eachLetterHeight 20, row height (540 - 10) / 27 ≈ 19.6.
     */
    private float getRowHeight() {
        if(sections.length < 10) {
            return itemHeight;
        }
        float totalHeight = getHeight() * 1.0f;
        float eachLetterHeight = totalHeight * 1.0f / sections.length;
        return (totalHeight - eachLetterHeight / 2) / sections.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(); // 获取对应宽度
        // 获取每一个字母的高度
        float singleHeight = getRowHeight();

        // 画字母
        paint.setColor(letterColor);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        for (int i = 0; i < sections.length; i++) {
            // X坐标等于中间-字符串宽度的一半.
            float xpos = width / 2 - paint.measureText(sections[i]) / 2.0f;
            // ypos is the text baseline at the vertical middle of row i. For example, with 20px
            // rows, row 2 has its baseline at 40 + 10 = 50.
            float ypos = singleHeight * i + singleHeight / 2.0f;
            // Without a usable bitmap, for example after recycleStarBitmap, a "*" section falls
            // through and is drawn as plain text.
            if(sections[i].equals("*") && isValidBitmap(starBitmap)) {
                paint.setTypeface(Typeface.DEFAULT);
                canvas.drawBitmap(starBitmap, width / 2 - starBitmap.getWidth() / 2, ypos - starBitmap.getHeight() / 2, paint);
            } else {
                paint.setTypeface(letterTypeface);
                canvas.drawText(sections[i], xpos, ypos, paint);
            }
        }
        paint.reset();// 重置画笔
    }

    private boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        // The old index is captured before the switch, so a listener fires only when the touch
        // moves into a different row.
        final int oldSelectedIndex = selectedIndex;
        final TouchingLetterListener listener = this.listener;
        final int c;
        // Same split as onDraw. In short lists a touch below the last row gives -1. In long lists
        // y is divided by the same row height as onDraw, e.g. y 100 of 540 with 27 sections gives
        // 5 ("F"). A y below the last row gives an index the range check drops.
        if(sections.length < 10) {
            c = y <= itemHeight * sections.length ? (int)(y / itemHeight) : -1;
        }
        else {
            c = (int)(y / getRowHeight());
        }
        // ACTION_UP resets the selection without calling the listener. Every other action,
        // including DOWN and MOVE, reports only a changed, in-range index and then redraws.
        switch (action) {
        case MotionEvent.ACTION_UP:
            selectedIndex = -1;
            invalidate();
            if (hintView != null) {
                hintView.setVisibility(View.INVISIBLE);
            }
            break;
        default:
            if (oldSelectedIndex != c) {
                if (c >= 0 && c < sections.length) {

                    if (listener != null) {
                        listener.onTouchingLetterChanged(sections[c]);
                        listener.onTouchingPositionChanged(c);
                    }

                    if (hintView != null) {
                        hintView.setText(sections[c]);
                        hintView.setVisibility(View.VISIBLE);
                    }
                    selectedIndex = c;
                    invalidate();
                }
            }
            break;
        }
        // Returning true for every event keeps the whole gesture on this view, so MOVE and UP keep
        // arriving after DOWN.
        return true;
    }

    // 向外公开的方法
    public void setOnTouchingLetterChangedListener(
            TouchingLetterListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the array itself. The row height and touch mapping follow the new length on the next
     * draw or touch.
     */
    public void setSection(String[] section) {
        this.sections = section;
        invalidate();
    }

    /**
     * The stored bitmap is replaced by whatever applyTint returns for letterColor, so letterColor
     * must be set first, which the constructor does.
     */
    public void setStarBitmap(Bitmap starBitmap) {
        this.starBitmap = starBitmap;
        this.starBitmap = BitmapHelper.applyTint(this.starBitmap, letterColor);
    }

    /**
     * After recycling, isValidBitmap fails, so onDraw falls back to drawing "*" as text.
     */
    public void recycleStarBitmap() {
        if(starBitmap != null && !starBitmap.isRecycled()) {
            starBitmap.recycle();
        }
    }

    /**
     * Both methods fire together for one selection change, the letter first and then its index in
     * the sections array.
     */
    public interface TouchingLetterListener {
        void onTouchingLetterChanged(String s);
        void onTouchingPositionChanged(int position);
    }

    public void hideHintView() {
        if (hintView != null) {
            hintView.setVisibility(View.INVISIBLE);
        }
    }

    public void dismissHint() {
        if (hintView != null) {
            hintView.setVisibility(View.INVISIBLE);
        }
    }
}
