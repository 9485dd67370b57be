/*
 * Lays the wheel out top to bottom, measuring and drawing the unattached itemsLayout itself.
 * onMeasure rebuilds the items and sizes the view to the item column's width and VISIBLE_ITEMS
 * item heights. onDraw rebuilds and re-lays out the column when needed. It then translates the
 * canvas so the current item sits in the vertical centre, moved by scrollingOffset, and draws two
 * dividers around that centre slot.
 */
package com.torradex.android.utils.views.antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Wheel whose items run top to bottom, VISIBLE_ITEMS high, with the current item in the middle
 * between two divider lines.
 */
public class WheelVerticalView extends AbstractWheel {

    private final Paint dividerPaint = new Paint();

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        dividerPaint.setColor(0x33000000);
        // Divider lines are one dp thick.
        dividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected float getAxis(float x, float y) {
        // Only vertical motion drives this wheel's scrolling and flings.
        return y;
    }

    @Override
    protected int getItemDimension() {
        // Every item is taken to be as tall as the first one.
        if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
            return itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        // Fallback before any item is measured: a 500 px view gives 100; at least 1 because
        // doScroll divides by it.
        return Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        rebuildItems();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Items get their natural height; the width follows the parent only when it is exact,
        // otherwise the widest item sets it.
        itemsLayout.measure(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? widthMeasureSpec : unspecified, unspecified);
        // With 40 px items and no padding the view asks for 200 px of height.
        setMeasuredDimension(
                resolveSize(itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(getItemDimension() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                        heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The column is never attached, so no layout pass reaches it; it is measured and laid out
        // here when it is rebuilt, when something in it requests layout, or when the content width
        // changes.
        if (rebuildItems() || itemsLayout.isLayoutRequested() || itemsLayout.getWidth() != width) {
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        }
        int itemHeight = getItemDimension();
        float center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.save();
        // firstItemIdx is three before the current item, so with 40 px items and centre 100 the
        // column starts at 100 - 20 - 120 = -40, putting the current item's top at 80; a positive
        // scrollingOffset moves the column down.
        canvas.translate(getPaddingLeft(),
                center - itemHeight / 2f - (currentItemIdx - firstItemIdx) * itemHeight + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        // Marks the top and bottom of the centre slot over the items, across the full width,
        // padding included.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, dividerPaint);
    }
}
