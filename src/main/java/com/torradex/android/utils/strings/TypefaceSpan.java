package com.torradex.android.utils.strings;

import android.content.Context;
import android.graphics.Typeface;

import com.torradex.android.utils.resources.CustomTypefaceSpan;

/**
 * A span in the font at assetPath in the app's assets, for example "fonts/Lato-Light.ttf".
 */
public class TypefaceSpan extends CustomTypefaceSpan {

    public TypefaceSpan(Context context, String assetPath) {
        super("", Typeface.createFromAsset(context.getAssets(), assetPath));
    }
}
