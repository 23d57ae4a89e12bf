/*
 * Draws a horizontal ruler with one tick per whole value, and a drag shifts it under a fixed red
 * centre line. initViewParam sets the range and the starting value. onTouchEvent turns finger
 * travel into two values: a fractional mDrawValue, used only for drawing, and a rounded mValue,
 * which is reported to the listener. onDraw places every tick relative to mDrawValue, and on
 * release or cancel the drawn value snaps back to mValue. Sizes are given in dp and scaled once by
 * the screen density in the constructor.
 */
package com.dorlebex.hitfit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 水平刻度尺，中间的指示线固定不动，左右拖动刻度尺改变数值
 */

public class ScaleRulerView extends View {

    /** Distance between two neighbouring ticks, in dp. */
    private static final float TICK_SPACING_DP = 10;
    private static final float SHORT_TICK_DP = 12;
    private static final float MIDDLE_TICK_DP = 18;
    private static final float LONG_TICK_DP = 26;
    private static final float INDICATOR_DP = 34;
    private static final float TEXT_SIZE_DP = 12;

    private final Paint mTickPaint;
    private final Paint mTextPaint;
    private final Paint mIndicatorPaint;
    private final float mDensity;
    /**
     * Pixels per value step: 10 dp times density, e.g. 30 px at density 3. Both drawing and touch
     * handling multiply or divide by it.
     */
    private final float mSpacing;

    private float mMinValue = 0;
    private float mMaxValue = 100;
    /** Selected value, always a whole number between min and max. */
    private float mValue = 0;
    /** Value drawn under the indicator; follows the finger smoothly while dragging. */
    private float mDrawValue = 0;
    /**
     * Finger x and selected value at ACTION_DOWN. Each move is measured from these rather than
     * from the previous move, so rounding errors don't build up.
     */
    private float mDownX;
    private float mDownValue;
    private OnValueChangeListener mListener;

    public ScaleRulerView(Context context) {
        this(context, null);
    }

    public ScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mSpacing = TICK_SPACING_DP * mDensity;

        mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTickPaint.setColor(Color.WHITE);
        mTickPaint.setStrokeWidth(mDensity);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(TEXT_SIZE_DP * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setColor(Color.RED);
        mIndicatorPaint.setStrokeWidth(2 * mDensity);
    }

    public void initViewParam(float defaultValue, float maxValue, float minValue) {
        // min and max are sorted, so swapped arguments still give a valid range; the default is
        // rounded, then clamped, e.g. 25000.4 in 4000..20000 gives 20000.
        mMinValue = Math.min(minValue, maxValue);
        mMaxValue = Math.max(minValue, maxValue);
        mValue = clamp(Math.round(defaultValue));
        mDrawValue = mValue;
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    private float clamp(float value) {
        return Math.max(mMinValue, Math.min(value, mMaxValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        // Only the ticks that fall inside the view (plus one on each side) are drawn.
        int halfCount = (int) (centerX / mSpacing) + 1;
        // Example: 1080 px wide at density 3 gives centreX 540, spacing 30 and halfCount 19. With
        // mDrawValue 42.4 in range 0..100, ticks 23 to 62 are drawn, and value 40 sits at 540 +
        // (40 - 42.4) * 30 = 468 px.
        int first = (int) Math.max(Math.ceil(mMinValue), Math.floor(mDrawValue) - halfCount);
        int last = (int) Math.min(Math.floor(mMaxValue), Math.ceil(mDrawValue) + halfCount);
        for (int v = first; v <= last; v++) {
            float x = centerX + (v - mDrawValue) * mSpacing;
            float tickLength;
            // Multiples of 10 get the long tick and other multiples of 5 the middle one; the %
            // tests also hold for negative values such as -10.
            if (v % 10 == 0) {
                tickLength = LONG_TICK_DP * mDensity;
            } else if (v % 5 == 0) {
                tickLength = MIDDLE_TICK_DP * mDensity;
            } else {
                tickLength = SHORT_TICK_DP * mDensity;
            }
            canvas.drawLine(x, 0, x, tickLength, mTickPaint);
            // Long ticks carry their number just below the tick.
            if (v % 10 == 0) {
                // The ascent is negative, so subtracting it puts the tops of the digits exactly 4
                // dp below the end of the tick.
                canvas.drawText(String.valueOf(v), x, tickLength - mTextPaint.ascent() + 4 * mDensity, mTextPaint);
            }
        }
        // The indicator stays at the centre and marks the current value.
        canvas.drawLine(centerX, 0, centerX, INDICATOR_DP * mDensity, mIndicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownValue = mValue;
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left pulls the ruler left, so larger values reach the centre.
                float units = (mDownX - event.getX()) / mSpacing;
                // Example: spacing 30 px, finger 75 px left of its start. units is 2.5, the ruler
                // is drawn 2.5 values on, and Math.round makes mValue the start value plus 3.
                mDrawValue = clamp(mDownValue + units);
                float newValue = clamp(mDownValue + Math.round(units));
                // The listener fires only when the whole value changes, not on every move event.
                if (newValue != mValue) {
                    mValue = newValue;
                    if (mListener != null)
                        mListener.onValueChange(mValue);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Snap the ruler onto the whole value and report the final value once more.
                mDrawValue = mValue;
                invalidate();
                // Each release counts as a click for the view's own click handling.
                performClick();
                if (mListener != null)
                    mListener.onValueChange(mValue);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel snaps back like release but doesn't call the listener again.
                mDrawValue = mValue;
                invalidate();
                break;
            default:
                break;
        }
        // Returning true for every action, DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }
}
