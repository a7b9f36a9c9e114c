/*
 * A custom view that draws one month as a grid of seven columns: a row of weekday letters over the
 * days, and a filled circle behind today's number. The shown Calendar is the only date state.
 * setDate replaces it, redraws and tells the listener, and a horizontal fling moves it by one
 * month along the same path. The measured height follows the width, so the grid scales with the
 * view.
 */
package com.telbenex.launcher.cleandar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * A month grid: the month's days under the weekdays, today marked. A fling to the left shows the
 * next month (change type 1), to the right the previous one (change type 2).
 */
public class CalendarView extends View {

	public interface MonthChangeListener {
		/** month in Calendar.MONTH numbering. */
		void onMonthChanged(int month, int year, int changeType);
	}

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint todayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;
	private final Calendar shown = Calendar.getInstance();
	private MonthChangeListener listener;
	private int mode;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(14 * density);
		textPaint.setColor(0xFF333333);
		textPaint.setTextAlign(Paint.Align.CENTER);
		todayPaint.setColor(0xFF2196F3);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector see the rest of the gesture and report
				// the fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Works on a clone so shown changes only through setDate. A negative velocityX, a
				// swipe to the left, gives the next month with change type 1; any other velocity
				// gives the previous month with type 2.
				Calendar month = (Calendar) shown.clone();
				boolean next = velocityX < 0;
				month.add(Calendar.MONTH, next ? 1 : -1);
				setDate(month, next ? 1 : 2);
				return true;
			}
		});
	}

	public void setMonthChangeListener(MonthChangeListener listener) {
		this.listener = listener;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Shows the month of the date; the listener hears it with the given change type. */
	public void setDate(Calendar date, int changeType) {
		// Copies the time, not the object, so later changes to the caller's Calendar do not move
		// the view.
		shown.setTimeInMillis(date.getTimeInMillis());
		invalidate();
		if (listener != null) {
			listener.onMonthChanged(shown.get(Calendar.MONTH), shown.get(Calendar.YEAR), changeType);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The cast applies to the text size before doubling: at width 700 with 42px text the
		// height is 700*6/7 + 84 = 684.
		setMeasuredDimension(width, width * 6 / 7 + (int) textPaint.getTextSize() * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / 7f;
		// The height is split into seven rows: row 0 holds the weekday letters and rows 1 to 6 the
		// weeks.
		float row = getHeight() / 7f;
		Calendar day = (Calendar) shown.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// offset is the column of the 1st. DAY_OF_WEEK runs from 1 (Sunday) to 7, so with Monday
		// first and the 1st on a Sunday, 1 - 2 = -1 becomes 6, the last column.
		int offset = day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek();
		if (offset < 0) {
			offset += 7;
		}
		String[] weekdays = {"S", "M", "T", "W", "T", "F", "S"};
		for (int i = 0; i < 7; i++) {
			// Picks each column's letter starting from the first weekday: with Monday first (2),
			// column 0 reads weekdays[1] = "M" and column 6 wraps to weekdays[0].
			canvas.drawText(weekdays[(i + day.getFirstDayOfWeek() - 1) % 7], cell * (i + 0.5f), row * 0.7f, textPaint);
		}
		Calendar today = Calendar.getInstance();
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++) {
			int index = offset + d - 1;
			float x = cell * (index % 7 + 0.5f);
			// Day d goes in cell offset + d - 1, filled left to right and then row by row; with
			// offset 6, day 1 lands in column 6 at y = row*1.7, just under the header.
			float y = row * (index / 7 + 1.7f);
			// The circle is drawn only when the shown month and year are the current ones, so the
			// same day number in other months stays plain.
			if (d == today.get(Calendar.DAY_OF_MONTH) && shown.get(Calendar.MONTH) == today.get(Calendar.MONTH)
					&& shown.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
				// The circle's centre sits a third of the text size above the baseline, near the
				// middle of the digits, and its radius is the smaller of cell and row over 2.5.
				canvas.drawCircle(x, y - textPaint.getTextSize() / 3, Math.min(cell, row) / 2.5f, todayPaint);
			}
			canvas.drawText(String.valueOf(d), x, y, textPaint);
		}
	}
}
