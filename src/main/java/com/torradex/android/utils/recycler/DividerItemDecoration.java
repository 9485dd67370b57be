/*
 * getItemOffsets reserves the divider's thickness in each item's rectangle, and onDraw paints the
 * drawable into that same gap, so both must follow the same rules about which items get a divider
 * or dividers will overlap items. Each item owns the divider before it, and the last item can also
 * own one after it. Orientation comes from isVertical, and a null divider turns off both offsets
 * and drawing.
 */
package com.torradex.android.utils.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable between the items of a RecyclerView with a LinearLayoutManager,
 * across the list's orientation, and optionally before the first item and after the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public DividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        this.divider = divider;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views being removed or not yet bound have NO_POSITION and get no offset.
        int position = parent.getChildAdapterPosition(view);
        if (divider == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean vertical = isVertical(parent);
        // Drawables with no intrinsic size, such as a ColorDrawable, report -1, which is clamped
        // to 0.
        int size = Math.max(0, vertical ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth());
        // Because each item takes the gap before it, the space between two items is counted once,
        // and position 0 gets nothing unless showFirstDivider is set.
        int before = position > 0 || showFirstDivider ? size : 0;
        // Compared with the item count of the current layout pass, so only the adapter's final
        // item gets the trailing gap.
        int after = showLastDivider && position == state.getItemCount() - 1 ? size : 0;
        if (vertical) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // Uses the same rule as getItemOffsets, so a divider is drawn only where space was
            // reserved.
            if (position > 0 || showFirstDivider) {
                drawDivider(c, child, vertical, true);
            }
            if (showLastDivider && position == state.getItemCount() - 1) {
                drawDivider(c, child, vertical, false);
            }
        }
    }

    private void drawDivider(Canvas c, View child, boolean vertical, boolean before) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        if (vertical) {
            // Places the divider just outside the child's margin, inside the gap reserved before
            // or after it.
            int top = before ? child.getTop() - params.topMargin - divider.getIntrinsicHeight()
                    : child.getBottom() + params.bottomMargin;
            divider.setBounds(child.getLeft(), top, child.getRight(), top + divider.getIntrinsicHeight());
        } else {
            int left = before ? child.getLeft() - params.leftMargin - divider.getIntrinsicWidth()
                    : child.getRight() + params.rightMargin;
            divider.setBounds(left, child.getTop(), left + divider.getIntrinsicWidth(), child.getBottom());
        }
        divider.draw(c);
    }

    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // A null layout manager, or any manager that is not a LinearLayoutManager, counts as
        // vertical.
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
    }
}
