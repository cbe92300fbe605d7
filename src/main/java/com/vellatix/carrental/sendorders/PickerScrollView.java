/*
 * Custom View that draws a vertical wheel of Pickers texts and lets the user drag it.
 * mCurrentSelected and the drag offset mMoveLen together decide where every row is drawn.
 * onTouchEvent moves the selection by whole rows as the offset passes half a row and keeps the
 * remainder in mMoveLen. onDraw sizes and fades each row by its distance from the middle.
 */
package com.vellatix.carrental.sendorders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下拖动选择的滚轮选择器。选中项在中间，越远的项字越小越淡。<br>
 * onSelect is called when the finger lifts, with the item then in the middle. setSelected does
 * not call it.
 */
public class PickerScrollView extends View {

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }

    /** 同时可见的行数 */
    private static final int VISIBLE_ROWS = 5;

    private List<Pickers> mDataList = new ArrayList<>();
    private int mCurrentSelected = 0;
    /** 拖动中的偏移，正数为向下 */
    private float mMoveLen = 0;
    private float mLastDownY;
    private onSelectListener mSelectListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMaxTextSize;
    private float mMinTextSize;

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
        mMinTextSize = mMaxTextSize / 2;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * The list is kept by reference and must not be null, since onDraw and onTouchEvent call
     * isEmpty on it; the selection and offset go back to the first item.
     */
    public void setData(List<Pickers> datas) {
        mDataList = datas;
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * 选中第selected项；超出范围时不变。
     */
    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            mMoveLen = 0;
            invalidate();
        }
    }

    private float itemHeight() {
        // One fifth of the view's height, e.g. 100 px for a 500 px view; before layout, while the
        // height is still 0, twice the largest text size is used instead.
        return getHeight() > 0 ? (float) getHeight() / VISIBLE_ROWS : mMaxTextSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of twice the largest text size; resolveSize keeps an exact height
        // from the parent and caps this one under AT_MOST.
        int defaultHeight = (int) (mMaxTextSize * 2 * VISIBLE_ROWS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        for (int i = 0; i < mDataList.size(); i++) {
            float y = centerY + (i - mCurrentSelected) * itemHeight + mMoveLen;
            float distance = Math.abs(y - centerY);
            // Rows more than half the height plus one row away from the middle are off screen and
            // skipped.
            if (distance > centerY + itemHeight) {
                continue;
            }
            // Example: a height of 500 gives centerY 250 and rows of 100. With item 3 selected and
            // no drag, item 5 sits at y 450, a distance of 200, so scale is 1 - 200/350 ≈ 0.43.
            // That gives a size about 43% of the way from the smallest to the largest, and an
            // alpha of about 155.
            float scale = Math.max(0f, 1f - distance / (centerY + itemHeight));
            mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
            mPaint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs
            // vertically on y instead of resting them on it.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mDataList.get(i).getShowContent(), x, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag once the finger is
                // down.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // Dragging down by more than half a row moves the selection one item up.
                while (mMoveLen > itemHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    // With rows of 100, dragging down 130 from offset 0 moves to the item above
                    // and leaves an offset of 30.
                    mMoveLen -= itemHeight;
                }
                while (mMoveLen < -itemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += itemHeight;
                }
                // At the first or last item the drag stops at half a row.
                mMoveLen = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                mMoveLen = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // The offset is dropped on lift, so the wheel snaps to the row now in the middle
                // before that row is reported.
                mMoveLen = 0;
                invalidate();
                if (mSelectListener != null) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture's move and up events coming here.
        return true;
    }
}
