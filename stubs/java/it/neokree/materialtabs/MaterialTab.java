// Stands in for neokree MaterialTabs' MaterialTab: one labelled tab of a MaterialTabHost.
package it.neokree.materialtabs;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class MaterialTab {

    final TextView view;
    MaterialTabListener listener;
    int position;

    MaterialTab(Context context) {
        // A plain centred TextView, without the library's ripple effect or accent underline.
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setClickable(true);
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }
}
