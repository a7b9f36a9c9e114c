/*
 * Draws one filled circle for the call type set on it, choosing the colour by type on every draw.
 * setType and clear store the type and invalidate the view. Type 0, which clear sets and a new
 * view starts with, draws nothing.
 */
package com.welrovan.dialer.calllog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a call's type as a coloured dot: incoming green, outgoing blue, missed red, blocked grey,
 * other types orange.
 */
public class CallTypeIconsView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int type;

    public CallTypeIconsView(Context context) {
        this(context, null);
    }

    public CallTypeIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        type = 0;
        invalidate();
    }

    public void setType(int callType) {
        type = callType;
        invalidate();
    }

    public int getType() {
        return type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (type == 0) {
            return;
        }
        // Types without their own case, such as rejected or voicemail, fall to the default colour.
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                paint.setColor(0xFF43A047);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                paint.setColor(0xFF1E88E5);
                break;
            case CallLog.Calls.MISSED_TYPE:
                paint.setColor(0xFFE53935);
                break;
            case CallLog.Calls.BLOCKED_TYPE:
                paint.setColor(0xFF757575);
                break;
            default:
                paint.setColor(0xFFFB8C00);
                break;
        }
        // The circle is centred with a radius of half the shorter side: a 40 by 24 view draws
        // radius 12 at (20, 12).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
