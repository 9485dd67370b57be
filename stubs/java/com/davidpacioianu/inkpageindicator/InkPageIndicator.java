// Stands in for InkPageIndicator: one dot per page of a ViewPager, the current page's dot filled.
package com.davidpacioianu.inkpageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Follows the pager through addOnPageChangeListener, so the pager's own listener stays in place.
 */
public class InkPageIndicator extends View {

    private static final int DOT_DIAMETER_DP = 8;
    private static final int DOT_GAP_DP = 12;
    private static final int PAGE_COLOR = 0x8AFFFFFF;
    private static final int CURRENT_PAGE_COLOR = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotDiameter;
    private final float dotGap;
    private ViewPager viewPager;
    private int currentPage;

    /**
     * XML attributes for dot size, gap and colours are not read here, unlike the library; its
     * default sizes and colours are fixed in the constants above.
     */
    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotDiameter = DOT_DIAMETER_DP * density;
        dotGap = DOT_GAP_DP * density;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The filled dot jumps to the new page at once, where the library animates an
                // ink-like move between dots.
                currentPage = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pages = getPageCount();
        int width = (int) Math.ceil(pages * dotDiameter + Math.max(0, pages - 1) * dotGap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotDiameter) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pages = getPageCount();
        float radius = dotDiameter / 2f;
        float span = pages * dotDiameter + Math.max(0, pages - 1) * dotGap;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - span) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < pages; i++) {
            paint.setColor(i == currentPage ? CURRENT_PAGE_COLOR : PAGE_COLOR);
            canvas.drawCircle(left + radius + i * (dotDiameter + dotGap), cy, radius, paint);
        }
    }
}
