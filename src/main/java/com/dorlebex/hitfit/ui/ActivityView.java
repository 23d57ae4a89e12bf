/*
 * Image view that draws one small dot per data value along an upper half-circle arc of 14 fixed
 * slots, with fewer values centred between the arc's ends. Each dot's colour comes from its value:
 * 1 is green, 0 is a highlight colour and anything else a neutral one, with build-specific shades.
 * setData replaces the values and requests a redraw.
 */
package com.dorlebex.hitfit.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dorlebex.hitfit.BuildConfig;
import com.dorlebex.hitfit.R;
import com.dorlebex.hitfit.utils.DensityUtils;

public class ActivityView extends AppCompatImageView {
    /**
     * Default of 14 zeros fills every arc slot with the value-0 colour.
     */
    private int[] data = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int width;
    private int height;
    private int radius;
    Paint mPaint;

    public ActivityView(Context context) {
        this(context, null);
    }

    public ActivityView(Context context, int r) {
        super(context);
        this.radius = r;

    }

    public ActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ActivityView, defStyleAttr, 0);
        typedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.color_gray_line_me));
        mPaint.setAntiAlias(true);
        // Dot radius is 3 dp, converted to pixels.
        float r = DensityUtils.dpToPx(getContext(), 3);
        int length = data.length;
        // Unused slots are split around the arc to centre the dots. For example, length 9 gives
        // emptySlots=5, leading=2 and odd=1, so i runs from 2 to 10, which is 9 dots.
        int emptySlots = 14 - length;
        int leading = emptySlots / 2;
        int odd = emptySlots % 2;
        // dots are spread along an arc, one step per slot
        double angleStep = Math.PI / 13;
        int index = 0;
        // For a full array of 14, leading and odd are 0, so i runs 0 to 13. An empty array gives
        // leading 7 and the loop draws nothing.
        for (int i = leading; i < 14 - leading - odd; i++) {

            double x = 0;
            double y = 0;
            if (BuildConfig.APPLICATION_ID.contains("multilaser")) {
                // Slot 0 has cos 1, so x is width minus 2r (right edge); slot 13 has cos -1, so x
                // is 0 (left edge). y is largest at the ends and smallest near the middle slots,
                // which forms the arch.
                x = (1 + Math.cos(angleStep * i)) * (getMeasuredWidth() * 0.5 - r);
                y = (1 - Math.sin(angleStep * i)) * (getMeasuredHeight() * 0.5);
            } else if (BuildConfig.APPLICATION_ID.contains("timex")) {
                x = (1 + Math.cos(angleStep * i)) * (getMeasuredWidth() * 0.5 - r);
                // Here the arc spans 70% of the height, shifted down by 5%, so the end dots sit at
                // 75% of the height.
                y = (1 - Math.sin(angleStep * i)) * (getMeasuredHeight() * 0.7) + getMeasuredHeight() * 0.05;
            } else {
                x = (1 + Math.cos(angleStep * i)) * (getMeasuredWidth() * 0.5 - r);
                y = (1 - Math.sin(angleStep * i)) * (getMeasuredHeight() * 0.7) + getMeasuredHeight() * 0.05;
            }
            // index 0 reads the last value, so the last element lands in the rightmost used slot
            // and the first element in the leftmost.
            if (data[length - 1 - index] == 1) {
                mPaint.setColor(getResources().getColor(R.color.shin_home_activity_green));
            } else if (data[length - 1 - index] == 0) {
                if (BuildConfig.APPLICATION_ID.contains("timex")) {
                    mPaint.setColor(getResources().getColor(R.color.timex_selected));
                } else {
                    mPaint.setColor(getResources().getColor(R.color.color_yellow));
                }
            } else {
                if (BuildConfig.APPLICATION_ID.contains("timex")) {
                    mPaint.setColor(getResources().getColor(R.color.timex_home_bottom_divider_line));
                } else {
                    mPaint.setColor(getResources().getColor(R.color.white));
                }
            }
            // x and y locate the dot's top-left corner; adding r moves to its centre.
            canvas.drawCircle((float) x + r, (float) y + r, r, mPaint);
            index++;
        }
        // The image is drawn after the dots, so it paints over them.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setData(int[] data) {
        // The array is stored as passed, not copied; invalidate schedules onDraw with the new
        // values.
        this.data = data;
        invalidate();
    }

    public void setR(int r) {
        this.radius = r;
    }
}
