/*
 * Draws a seven-day bar chart as a custom View: day labels in a header row, a separator with a
 * scale label, an optional dashed target line, and bars that grow over successive frames. Callers
 * set the data list, data type and current-week flag; onDraw returns early while the list is null
 * or empty, and otherwise reads indexes 0 to 6, so the list needs at least seven values. onMeasure
 * stores the size that every drawing step splits into 15 columns and scales against getBaseSteps.
 * drawBar advances currentTime and requests another frame until it reaches totalTime.
 */
package com.dorlebex.hitfit.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfit.BuildConfig;
import com.dorlebex.hitfit.R;
import com.dorlebex.hitfit.utils.DensityUtils;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 本控件不支持wrap_content模式
 */

public class WeeklySportChart extends View {

    private float mWidth;
    private float mHeight;
    private Paint mPaint;
    private List<Integer> dataList;
    private String dataType;

    /**
     * Animation frame counter; bar heights are scaled by currentTime / totalTime, so bars reach
     * full height after 50 frames.
     */
    private int currentTime = 0;
    private int totalTime = 50;
    private String[] week;
    private int dayOfWeek;
    private boolean currentWeek;
    private Paint mLinePaint;

    public WeeklySportChart(Context context) {
        this(context, null);
    }

    public WeeklySportChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeeklySportChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(dp2px(12));
        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        if (BuildConfig.APPLICATION_ID.contains("timex")) {
            mPaint.setColor(Color.BLACK);
            mLinePaint.setColor(Color.BLACK);
        } else {
            mPaint.setColor(Color.WHITE);
            mLinePaint.setColor(Color.WHITE);
        }

        week = getResources().getStringArray(R.array.week);
        // DAY_OF_WEEK is 1 for Sunday, so this yields 0 to 6 with Sunday at 0; it matches bar
        // index i only if the week labels use the same Sunday-first order.
        dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int dp2px(float dp) {
        return DensityUtils.dp2px(getContext(), dp);
    }

    /**
     * 从左往右画柱形图，宽度分为15份，第i条柱子占第2i+1到第2i+2份
     */
    private void drawBar(Canvas canvas) {
        if (BuildConfig.APPLICATION_ID.contains("timex")) {
            mPaint.setColor(getResources().getColor(R.color.timex_main));
        } else {
            mPaint.setColor(Color.WHITE);
        }
        // Pixels per data unit: the area below the header (36dp plus one text line) represents
        // getBaseSteps. For example, with 300px of chart area and a base of 10000, 5000 steps
        // rises 150px at full animation.
        float singleHeight = (mHeight - dp2px(36) - getTextHeight()) / getBaseSteps();
        for (int i = 0; i < 7; i++) {
            if (isCurrentDay(i)) {
                mPaint.setAlpha(255);
            } else {
                mPaint.setAlpha(200);
            }
            // The top edge rises with the frame count; at currentTime 25 of 50, a bar shows half
            // its final height.
            canvas.drawRect(mWidth / 15 * (i * 2 + 1),
                    mHeight - dataList.get(i) * singleHeight / totalTime * currentTime,
                    mWidth / 15 * (i * 2 + 2),
                    mHeight, mPaint);
            // The icon is centred in the column (mWidth / 30 is half a column) and placed 6dp
            // below the final, not animated, bar top, which is why it is only allowed in the last
            // frames.
            if (isDrawPraiseIcon(i)) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_commend);
                canvas.drawBitmap(bitmap, mWidth / 15 * (i * 2 + 1) + mWidth / 30 - bitmap.getWidth() / 2,
                        mHeight - dataList.get(i) * singleHeight + dp2px(6), mPaint);
            }

        }
        // Each draw advances one frame and invalidates, so onDraw keeps repeating until
        // currentTime equals totalTime.
        if (currentTime < totalTime) {
            currentTime++;
            invalidate();
        }

    }

    private void drawLine(Canvas canvas) {
        float singleHeight = (mHeight - dp2px(36) - getTextHeight()) / getBaseSteps();
        Path path = new Path();
        // The dashed line sits at the target value's height; it is only drawn when the maximum
        // exceeds the target, so it falls inside the chart area.
        path.moveTo(0, mHeight - getTargetSteps() * singleHeight);
        float interval = dp2px(5);
        path.lineTo(mWidth, mHeight - getTargetSteps() * singleHeight);
        // Dashes and gaps are both 5dp long.
        PathEffect effects = new DashPathEffect(new float[]{interval, interval, interval, interval}, 1);
        mLinePaint.setPathEffect(effects);
        canvas.drawPath(path, mLinePaint);
        // The target value is labelled at the left, 2dp above the line.
        canvas.drawText(getTargetSteps() + "", dp2px(5), mHeight - singleHeight * getTargetSteps() - dp2px(2), mPaint);
    }

    private void drawTexts(Canvas canvas) {
        for (int i = 0; i < 7; i++) {
            float weekWidth = mPaint.measureText(week[i]);
            if (isCurrentDay(i)) {
                mPaint.setAlpha(255);
                if (BuildConfig.APPLICATION_ID.contains("timex"))
                    mPaint.setColor(getResources().getColor(R.color.timex_main));
                // Today gets a 16dp-radius circle centred on its column and on the 16dp header
                // midline; the label colour then switches so it contrasts with the circle.
                canvas.drawCircle(mWidth / 15 * (i * 2 + 1) + mWidth / 15 / 2, dp2px(16), dp2px(16), mPaint);
                if (BuildConfig.APPLICATION_ID.contains("timex"))
                    mPaint.setColor(Color.WHITE);
                else
                    mPaint.setColor(Color.BLACK);
            } else {
                if (BuildConfig.APPLICATION_ID.contains("timex"))
                    mPaint.setColor(Color.GRAY);
                else
                    mPaint.setColor(Color.WHITE);
            }

            // The typeface is loaded from assets for each label when the application ID matches.
            if (BuildConfig.APPLICATION_ID.contains("multilaser")) {
                Typeface font = Typeface.createFromAsset(HitFitApplication.getInstance().getAssets(), "fonts/KIONA-REGULAR.TTF");
                mPaint.setTypeface(font);
            }
            // Centres the label horizontally in its column and vertically on the 16dp midline
            // using the font's ascent and descent.
            canvas.drawText(week[i], mWidth / 15 * (i * 2 + 1) + mWidth / 15 / 2 - weekWidth / 2,
                    dp2px(16) + Math.abs(mPaint.ascent()) / 2 - Math.abs(mPaint.descent()) / 2, mPaint);
        }
        if (BuildConfig.APPLICATION_ID.contains("timex"))
            mPaint.setColor(getResources().getColor(R.color.timex_main));
        else
            mPaint.setColor(Color.WHITE);
        // The separator sits at 36dp plus one text line, the same top edge that drawBar and
        // drawLine subtract when scaling.
        canvas.drawLine(0, dp2px(36) + getTextHeight(), mWidth, dp2px(36) + getTextHeight(), mPaint);
        if (BuildConfig.APPLICATION_ID.contains("timex"))
            mPaint.setColor(getResources().getColor(R.color.black));
        else
            mPaint.setColor(Color.WHITE);
        // The scale label is right-aligned 10dp from the edge and sits 4dp above the separator.
        canvas.drawText(getText(), mWidth - mPaint.measureText(getText()) - dp2px(10),
                dp2px(32) + getTextHeight(), mPaint);
    }

    private String getText() {
        if (PrefKeys.TYPE_TOTAL_STEPS.equals(dataType)) {
            // Math.ceil returns a double, so a base of 20000 prints as 2.0 (tens of thousands).
            return Math.ceil(getBaseSteps() / 10000f) + "";
        } else if (PrefKeys.TYPE_CALORIES.equals(dataType)) {
            return getCaloriesTarget() + "";
        } else if (PrefKeys.TYPE_TENS.equals(dataType)) {
            return getBaseSteps() + "";
        } else {
            return getBaseSteps() + "";
        }
    }

    /**
     * Picks the value that maps to full chart height.
     */
    private int getBaseSteps() {
        int baseSteps;
        if (PrefKeys.TYPE_TOTAL_STEPS.equals(dataType)) {
            // Rounds the maximum up to a multiple of 10000, e.g. 12345 becomes 20000; all-zero
            // data gives 0, raised to 1 to avoid dividing by zero.
            baseSteps = (int) Math.ceil(Collections.max(dataList) / 10000f) * 10000;
            if (baseSteps <= 0)
                baseSteps = 1;
        } else if (PrefKeys.TYPE_TENS.equals(dataType)) {
            // Rounds up to a multiple of 10 with a floor of 10, e.g. 23 becomes 30.
            if (Collections.max(dataList) > 10)
                baseSteps = (int) Math.ceil(Collections.max(dataList) / 10f) * 10;
            else
                baseSteps = 10;
        } else {
            // Above the target, e.g. a maximum of 8200 against 8000, the scale becomes 9000;
            // otherwise it stays at the calorie or step target.
            if (Collections.max(dataList) > getTargetSteps()) {
                baseSteps = roundUpToThousand(Collections.max(dataList));
            } else {
                baseSteps = isCalories() ? getCaloriesTarget() : getTargetSteps();
            }
        }
        return baseSteps;
    }

    private int getCaloriesTarget() {
        // Rounds the maximum up to a multiple of 100 with a floor of 100, e.g. 250 becomes 300.
        int target = (int) Math.ceil(Collections.max(dataList) / 100f) * 100;
        if (target < 100)
            target = 100;
        return target;
    }

    private int roundUpToThousand(int data) {
        return (int) Math.ceil(data / 1000f) * 1000;
    }

    private int getTargetSteps() {
        // Read from the application session on every call, so a changed goal shows on the next
        // frame.
        return HitFitApplication.getInstance().getSession().getTargetSteps();
    }

    private float getTextHeight() {
        return mPaint.descent() - mPaint.ascent();
    }

    private boolean isDrawPraiseIcon(int i) {
        // currentTime above 40 limits the icon to the last 10 frames; dataType must be set, since
        // equals is called on it.
        return dataType.equals(PrefKeys.TYPE_STEPS) && currentTime > (totalTime - 10) && dataList.get(i) >= getTargetSteps();
    }

    private boolean isCalories() {
        return dataType.equals(PrefKeys.TYPE_CALORIES);
    }

    private boolean isCurrentDay(int i) {
        // Only highlights a day when the caller marked this chart as the current week.
        return currentWeek && dayOfWeek == i;
    }

    private boolean showDashedLine() {
        return Collections.max(dataList) > getTargetSteps() && PrefKeys.TYPE_STEPS.equals(dataType);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for all drawing; the header and bar layout depend on these measured sizes.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataList == null || dataList.size() == 0)
            return;
        drawTexts(canvas);
        if (showDashedLine())
            drawLine(canvas);
        drawBar(canvas);
    }

    public void setCurrentWeek(boolean currentWeek) {
        this.currentWeek = currentWeek;
    }

    public void setDataList(List<Integer> dataList) {
        // Stores the list without calling invalidate.
        this.dataList = dataList;
    }


    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
