/*
 * Draws a month grid by hand and turns taps back into calendar parts. The shown month is held as
 * its first day at midnight. Its weekday offset and length decide how many day rows onMeasure asks
 * for and where onDraw places each day. Course counts come from the renwu list and are matched per
 * day in finishOf, so setRenwu with a new month asks for a new layout as well as a redraw.
 * onTouchEvent keeps the down position and passes on only short taps. touch then maps each tap to
 * the title, week or day cell under the finger and reports it to the listener.
 */
package com.tordabex.myapplication;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar of the home tab. Rows: a title row ("&lt;", "yyyy年M月", "今天", "&gt;"), the week
 * row (日 … 六) and the days of the month. A day with courses shows its course count from the
 * DayFinish list ("renwu"). Taps are reported to the onClickListener; the arrows do not change
 * the month themselves (the listener calls monthChange).
 */
public class CustomCalendar extends View {

    /**
     * Week labels indexed with 0 = Sunday, matching firstWeekDay and the column order of the grid.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * The first day of the month shown.
     */
    public Date month;

    /**
     * Day entries, replaced as a whole by setRenwu and scanned per day by finishOf.
     */
    private final List<DayFinish> renwu = new ArrayList<>();
    private onClickListener listener;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    /**
     * Row heights and the tap width of each arrow are fixed in dp at construction and scaled by
     * density. onMeasure, onDraw and touch all use the same values, so the drawn layout and the
     * hit areas stay in step.
     */
    private final float mTitleHeight;
    private final float mWeekHeight;
    private final float mDayHeight;
    private final float mArrowWidth;
    /**
     * System touch slop in pixels. An up event farther than this from its down on either axis is
     * not a tap.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public interface onClickListener {
        void onLeftRowClick();

        void onRightRowClick();

        void onTitleClick(String monthStr, Date month);

        void onWeekClick(int weekIndex, String weekStr);

        void onDayClick(int day, String dayStr, DayFinish finish);

        void onRiliClick();
    }

    public CustomCalendar(Context context) {
        this(context, null);
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        mTitleHeight = 48 * mDensity;
        mWeekHeight = 32 * mDensity;
        mDayHeight = 44 * mDensity;
        mArrowWidth = 48 * mDensity;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Starts on the current month, moved to its first day so day arithmetic counts from 1.
        month = firstDay(new Date());
    }

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the month given as "yyyy-MM" (or "yyyy-MM-dd") with these day entries.
     */
    public void setRenwu(String monthStr, List<DayFinish> list) {
        // A string shorter than "yyyy-MM" is ignored and the month is kept. A full date is cut to
        // its first seven characters. Parsing "yyyy-MM" yields the first day at midnight, the same
        // form firstDay produces.
        if (!TextUtils.isEmpty(monthStr) && monthStr.length() >= 7) {
            try {
                month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(monthStr.substring(0, 7));
            } catch (Exception ignored) {
                // an unreadable month keeps the one shown
            }
        }
        setRenwu(list);
        // The new month can have a different row count, so the height is measured again; setRenwu
        // has already invalidated.
        requestLayout();
    }

    /**
     * Replaces the day entries (course counts) and redraws.
     */
    public void setRenwu(List<DayFinish> list) {
        renwu.clear();
        if (list != null) {
            // Only DayFinish items are copied; any other object in the list is skipped.
            for (Object item : list) {
                if (item instanceof DayFinish) {
                    renwu.add((DayFinish) item);
                }
            }
        }
        // Only the entries changed, not the month, so a redraw without a new measure is enough.
        invalidate();
    }

    /**
     * Moves the shown month by the given number of months.
     */
    public void monthChange(int change) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(month);
        // Calendar.add carries into the year, so -1 from January gives December of the year
        // before.
        calendar.add(Calendar.MONTH, change);
        month = firstDay(calendar.getTime());
        // requestLayout covers a possibly different row count, and invalidate redraws the new
        // dates.
        requestLayout();
        invalidate();
    }

    private static Date firstDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Week day (0 = Sunday) of the month's first day. */
    private int firstWeekDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(month);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives the 0-based
        // column of day 1.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(month);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int rows() {
        // Ceiling of (leading blanks plus days) over seven. Example: a 31-day month starting on
        // Saturday gives (6 + 31 + 6) / 7 = 6 rows, and a 28-day month starting on Sunday gives (0
        // + 28 + 6) / 7 = 4.
        return (firstWeekDay() + daysInMonth() + 6) / 7;
    }

    private String titleText() {
        return new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(month);
    }

    private String dayStr(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Uses the same "yyyy-MM-dd" form that finishOf compares with an entry's timestr and
        // onDraw compares with today.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * The entry of that day, or a new entry with 0 courses.
     */
    private DayFinish finishOf(int day) {
        String str = dayStr(day);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(month);
        int year = calendar.get(Calendar.YEAR);
        int monthNo = calendar.get(Calendar.MONTH) + 1;
        // The first matching entry wins. It matches when its timestr equals the day string, or
        // when it has no timestr and its year, month and day fields equal this day. Its month
        // field is 1-based, unlike Calendar.MONTH.
        for (DayFinish finish : renwu) {
            if (str.equals(finish.getTimestr())
                    || (TextUtils.isEmpty(finish.getTimestr()) && finish.getYear() == year
                    && finish.getMonth() == monthNo && finish.getDay() == day)) {
                return finish;
            }
        }
        // The fallback is built fresh and not stored, so renwu is unchanged and the day counts as
        // having zero courses.
        return new DayFinish(str, year, monthNo, day, "0");
    }

    private static int count(DayFinish finish) {
        try {
            // Parsed as a double, so a count such as "2.0" becomes 2. A null or non-numeric num
            // throws here, and the method then returns 0.
            return (int) Double.parseDouble(finish.getNum());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, 320 dp is used; otherwise the given width is taken.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (320 * mDensity);
        }
        // Height follows the month's rows. Example at density 2 with 5 rows: (48 + 32 + 5 × 44) ×
        // 2 = 600 px, which resolveSize may cut down to the parent's limit.
        int height = (int) (mTitleHeight + mWeekHeight + rows() * mDayHeight);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        // Seven equal columns across the full width; touch divides by the same cell width.
        float cell = width / 7f;
        int primary = getResources().getColor(R.color.colorPrimary);

        // title row
        mTextPaint.setTextSize(16 * mDensity);
        mTextPaint.setColor(Color.DKGRAY);
        // Computed while the text size is 16 dp, because the baseline depends on the current font
        // metrics.
        float titleBase = centerBaseline(0, mTitleHeight);
        canvas.drawText("<", mArrowWidth / 2, titleBase, mTextPaint);
        canvas.drawText(">", width - mArrowWidth / 2, titleBase, mTextPaint);
        canvas.drawText(titleText(), width / 2, titleBase, mTextPaint);
        mTextPaint.setTextSize(13 * mDensity);
        mTextPaint.setColor(primary);
        // The today label sits in the band between one and two arrow widths from the right edge,
        // which touch reports as onRiliClick.
        canvas.drawText(getContext().getString(R.string.tordabex_calendar_today), width - mArrowWidth * 1.5f, titleBase, mTextPaint);

        // week row
        mTextPaint.setColor(Color.GRAY);
        // No size is set for the week row, so it keeps the 13 dp set for the today label, and its
        // baseline is measured at that size.
        float weekBase = centerBaseline(mTitleHeight, mWeekHeight);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cell * i + cell / 2, weekBase, mTextPaint);
        }

        // days
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        int first = firstWeekDay();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            // Grid position of the day, counting the leading blanks: column is index % 7 and row
            // is index / 7. Example: in a month starting on Wednesday (first = 3), day 10 gives
            // index 12, column 5 (Friday), row 1.
            int index = first + day - 1;
            float left = cell * (index % 7);
            float top = mTitleHeight + mWeekHeight + mDayHeight * (index / 7);
            float cx = left + cell / 2;
            DayFinish finish = finishOf(day);
            int courses = count(finish);
            // Today is found by comparing date strings, so it is marked only while the shown month
            // contains the current date.
            boolean isToday = today.equals(dayStr(day));
            if (isToday) {
                mFillPaint.setColor(primary);
                canvas.drawCircle(cx, top + mDayHeight * 0.38f, 14 * mDensity, mFillPaint);
            }
            mTextPaint.setTextSize(14 * mDensity);
            mTextPaint.setColor(isToday ? Color.WHITE : Color.BLACK);
            canvas.drawText(String.valueOf(day), cx, top + mDayHeight * 0.38f + 5 * mDensity, mTextPaint);
            // Days with no entry, or a zero or unreadable count, show no course line.
            if (courses > 0) {
                mTextPaint.setTextSize(10 * mDensity);
                mTextPaint.setColor(getResources().getColor(R.color.kebiao_yellow));
                canvas.drawText(getContext().getString(R.string.tordabex_calendar_courses, courses),
                        cx, top + mDayHeight - 4 * mDensity, mTextPaint);
            }
        }
    }

    private float centerBaseline(float top, float height) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean from the row's middle
        // puts the text's visual centre on that middle.
        return top + height / 2 - (fm.ascent + fm.descent) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Returning true on down is needed to receive the matching up event.
                return true;
            case MotionEvent.ACTION_UP:
                // Only a release within the touch slop of the press on both axes counts as a tap;
                // drags are ignored.
                if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    touch(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void touch(float x, float y) {
        if (listener == null) {
            return;
        }
        float width = getWidth();
        float cell = width / 7f;
        // The checks run in order: left arrow, right arrow, then the band next to the right arrow
        // (the today label). The rest of the title row goes to the title callback.
        if (y < mTitleHeight) {
            if (x < mArrowWidth) {
                listener.onLeftRowClick();
            } else if (x > width - mArrowWidth) {
                listener.onRightRowClick();
            } else if (x > width - mArrowWidth * 2) {
                listener.onRiliClick();
            } else {
                listener.onTitleClick(titleText(), month);
            }
        } else if (y < mTitleHeight + mWeekHeight) {
            // x can equal the width at the right edge, which would give column 7, so it is clamped
            // to 6.
            int index = Math.min(6, (int) (x / cell));
            listener.onWeekClick(index, WEEK[index]);
        } else {
            // The row comes from the height below the week row, times seven, plus the clamped
            // column. Example with first = 3: a tap in row 0, column 1 gives index 1 and day -1.
            // That is a blank leading cell, so nothing is reported.
            int index = (int) ((y - mTitleHeight - mWeekHeight) / mDayHeight) * 7 + Math.min(6, (int) (x / cell));
            int day = index - firstWeekDay() + 1;
            if (day >= 1 && day <= daysInMonth()) {
                listener.onDayClick(day, dayStr(day), finishOf(day));
            }
        }
    }
}
