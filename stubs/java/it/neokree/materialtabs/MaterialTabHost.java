// Stands in for neokree MaterialTabs' MaterialTabHost: a strip of equal-width tabs, the first selected.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A tap on the selected tab reports onTabReselected; a tap on another tab reports onTabUnselected
 * for the old one, then onTabSelected for the new one. setSelectedNavigationItem only moves the
 * selection, so a pager that follows the tabs is not called back.
 */
public class MaterialTabHost extends LinearLayout {

    private static final float UNSELECTED_ALPHA = 0.6f;

    private final List<MaterialTab> tabs = new ArrayList<>();
    private int selected = -1;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    public void addTab(final MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(tab);
            }
        });
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        setSelectedNavigationItem(selected < 0 ? 0 : selected);
    }

    public void setSelectedNavigationItem(int position) {
        selected = position;
        for (MaterialTab tab : tabs) {
            boolean active = tab.position == position;
            tab.view.setSelected(active);
            tab.view.setAlpha(active ? 1f : UNSELECTED_ALPHA);
        }
    }

    private void onTabClick(MaterialTab tab) {
        if (tab.position == selected) {
            if (tab.listener != null) tab.listener.onTabReselected(tab);
            return;
        }
        MaterialTab old = selected >= 0 && selected < tabs.size() ? tabs.get(selected) : null;
        setSelectedNavigationItem(tab.position);
        if (old != null && old.listener != null) old.listener.onTabUnselected(old);
        if (tab.listener != null) tab.listener.onTabSelected(tab);
    }
}
