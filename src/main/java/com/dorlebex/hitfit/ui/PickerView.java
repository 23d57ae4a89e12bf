/*
 * Draws a vertical wheel of strings that the user drags through. onTouchEvent adds finger movement
 * to mMoveLen, and updateSelection turns each full item height of drag into one step of mSelected,
 * keeping the remainder. onDraw lays rows out around the centre, shifted by mMoveLen, with size
 * and alpha scaled by distance from the centre. On release the offset snaps back to zero and the
 * listener receives the selected string.
 */
package com.dorlebex.hitfit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动选择器，选中项居中放大显示，上下相邻项逐渐变小变淡
 */

public class PickerView extends View {

    /** Number of item rows that fit in the view height. */
    private static final int VISIBLE_ITEMS = 7;
    /** Item height in dp used before the view has been measured. */
    private static final float FALLBACK_ITEM_HEIGHT_DP = 40;
    /**
     * Text size runs from 14dp at the edges up to 24dp on the centre line.
     */
    private static final float MAX_TEXT_SIZE_DP = 24;
    private static final float MIN_TEXT_SIZE_DP = 14;
    /**
     * Alpha runs from 60 at the edges to fully opaque at the centre.
     */
    private static final int MAX_ALPHA = 255;
    private static final int MIN_ALPHA = 60;

    private final Paint mPaint;
    private final float mDensity;
    /**
     * Never null, because setData replaces null with an empty list. The list passed in is kept,
     * not copied.
     */
    private List<String> mDataList = new ArrayList<String>();
    /**
     * Index of the centred item. clamp keeps it inside the list, and it is 0 when the list is
     * empty.
     */
    private int mSelected;
    /** Current drag offset of the list in px; positive means the list is moved down. */
    private float mMoveLen;
    /**
     * Y of the previous touch event, whether down or move, so each move adds only the delta since
     * the last event.
     */
    private float mLastDownY;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.WHITE);
    }

    public void setData(List<String> datas) {
        mDataList = datas == null ? new ArrayList<String>() : datas;
        // The old selection is clamped to the new size: at index 8 of ten items, a new list of
        // five moves it to 4.
        mSelected = clamp(mSelected);
        mMoveLen = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        mSelected = clamp(selected);
        mMoveLen = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    private int clamp(int index) {
        if (mDataList.isEmpty())
            return 0;
        // With five items, −2 becomes 0 and 7 becomes 4.
        return Math.max(0, Math.min(index, mDataList.size() - 1));
    }

    private float getItemHeight() {
        int height = getMeasuredHeight();
        // Before layout, rows are 40dp, which is 120px at density 3.
        if (height <= 0)
            return FALLBACK_ITEM_HEIGHT_DP * mDensity;
        // A 700px view gives 100px rows.
        return height / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty())
            return;
        float itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        // Before layout, the centre falls at half of seven fallback rows.
        float centerY = getHeight() > 0 ? getHeight() / 2f : itemHeight * VISIBLE_ITEMS / 2f;
        // Draw one extra row on each side so rows slide in smoothly while dragging.
        int half = VISIBLE_ITEMS / 2 + 1;
        // With seven visible rows, half is 4, so rows −4 to 4 around the selection are considered.
        for (int i = -half; i <= half; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mDataList.size())
                continue;
            float y = centerY + mMoveLen + i * itemHeight;
            // 1 at the centre line, falling to 0 at the top and bottom edges.
            float factor = 1 - Math.abs(y - centerY) / centerY;
            // With centerY 350 and a row 175px from it, factor is 0.5, giving 19dp text and alpha
            // 157. Rows at or beyond an edge are skipped.
            if (factor <= 0)
                continue;
            float textSize = (MIN_TEXT_SIZE_DP + (MAX_TEXT_SIZE_DP - MIN_TEXT_SIZE_DP) * factor) * mDensity;
            mPaint.setTextSize(textSize);
            mPaint.setAlpha((int) (MIN_ALPHA + (MAX_ALPHA - MIN_ALPHA) * factor));
            // Shift the baseline so the text is vertically centred on y.
            float baseline = y - (mPaint.descent() + mPaint.ascent()) / 2;
            // ascent is negative and descent positive, so the baseline offset puts the glyphs'
            // middle on y.
            canvas.drawText(mDataList.get(index), centerX, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to pick, touches fall back to default View handling.
        if (mDataList.isEmpty())
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // The selection changes during the drag, not only on release.
                updateSelection();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Snap back onto the selected item and report it.
                mMoveLen = 0;
                // Resetting the offset redraws the selected item exactly on the centre line.
                invalidate();
                // Reports the release as a click, so click listeners and accessibility services
                // see it.
                performClick();
                if (mSelectListener != null)
                    mSelectListener.onSelect(mDataList.get(mSelected));
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps back without notifying the listener.
                mMoveLen = 0;
                invalidate();
                break;
            default:
                break;
        }
        // Consumes every event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 拖动超过一个条目高度时切换选中项：手指上移选中下一项，下移选中上一项
     */
    private void updateSelection() {
        float itemHeight = getItemHeight();
        // With 100px rows, a drag to −250 advances two items and leaves −50. The size check stops
        // at the last item.
        while (mMoveLen <= -itemHeight && mSelected < mDataList.size() - 1) {
            mSelected++;
            mMoveLen += itemHeight;
        }
        // Mirror of the loop above: a drag to +130 selects the previous item and leaves +30.
        while (mMoveLen >= itemHeight && mSelected > 0) {
            mSelected--;
            mMoveLen -= itemHeight;
        }
        // No items beyond either end, so do not let the list be pulled past them.
        if (mSelected == mDataList.size() - 1 && mMoveLen < 0)
            mMoveLen = 0;
        if (mSelected == 0 && mMoveLen > 0)
            mMoveLen = 0;
    }

    @Override
    public boolean performClick() {
        // Calls super only. onTouchEvent calls it on each release.
        return super.performClick();
    }

    /**
     * Receives the text of the centred item after each release.
     */
    public interface onSelectListener {
        void onSelect(String text);
    }
}
