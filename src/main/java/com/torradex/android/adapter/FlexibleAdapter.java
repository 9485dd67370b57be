package com.torradex.android.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A RecyclerView adapter whose rows can be selected. In MODE_SINGLE, selecting a row drops any
 * other selection; in MODE_MULTI, rows are added one by one. Changing the mode keeps the current
 * selection. Subclasses supply the items and the filtering.
 *
 * @param <VH> the ViewHolder type
 * @param <T>  the item type
 */
public abstract class FlexibleAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    public static final int MODE_SINGLE = 1, MODE_MULTI = 2;
    private static final String SELECTED_ITEMS = FlexibleAdapter.class.getName() + ".selected";

    private final TreeSet<Integer> selectedItems = new TreeSet<>();
    private int mode = MODE_SINGLE;

    /**
     * Reloads the items, keeping those that match param.
     */
    public abstract void updateDataSet(String param);

    public abstract T getItem(int position);

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isSelected(int position) {
        return selectedItems.contains(position);
    }

    public void toggleSelection(int position) {
        toggleSelection(position, true);
    }

    /**
     * With invalidate, the rows whose state changed are redrawn.
     */
    public void toggleSelection(int position, boolean invalidate) {
        if (!selectedItems.remove(position)) {
            if (mode == MODE_SINGLE) {
                clearSelection();
            }
            selectedItems.add(position);
        }
        if (invalidate) {
            notifyItemChanged(position);
        }
    }

    public void selectAll() {
        for (int i = 0; i < getItemCount(); i++) {
            selectedItems.add(i);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        List<Integer> positions = getSelectedItems();
        selectedItems.clear();
        for (int position : positions) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * The selected positions in ascending order.
     */
    public List<Integer> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putIntegerArrayList(SELECTED_ITEMS, new ArrayList<>(selectedItems));
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        ArrayList<Integer> positions = savedInstanceState.getIntegerArrayList(SELECTED_ITEMS);
        selectedItems.clear();
        if (positions != null) {
            selectedItems.addAll(positions);
        }
    }
}
