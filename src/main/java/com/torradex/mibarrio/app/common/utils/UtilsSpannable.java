/*
 * Builds styled SpannableStrings for text views: the app title split into two font weights in
 * white, and text made bold or underlined over the whole string or a leading part.
 */
package com.torradex.mibarrio.app.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.torradex.android.utils.strings.TypefaceSpan;
import com.torradex.mibarrio.app.R;

public class UtilsSpannable {

    /**
     * The first two characters, the length of "Mi", get the medium font and the rest the light
     * font, all in white; app_name must be at least two characters long or setSpan throws, and the
     * split always falls after two characters whatever the title says.
     */
    public static SpannableString getTitleApp(Context context){
        String partOne;
        partOne = "Mi";
        SpannableString word = new SpannableString( context.getString(R.string.app_name));
        word.setSpan(new TypefaceSpan(context,context.getString(R.string.font_medium)), 0, partOne.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        word.setSpan(new TypefaceSpan(context,context.getString(R.string.font_light)), partOne.length(), word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        word.setSpan(new ForegroundColorSpan(Color.WHITE), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return word;

    }
    /**
     * Bolds every character of str.
     */
    public static SpannableString setBlackSpannableText(Context context, String str) {
        SpannableString spannableString = new SpannableString(str);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(boldSpan, 0, spannableString.length(), 0);
        return spannableString;
    }

    /**
     * Bolds the first word.length() characters of str whether or not str begins with word; word
     * must not be longer than str, or setSpan throws.
     */
    public static SpannableString setBlackSpannableText(Context context, String str, String word) {
        SpannableString spannableString = new SpannableString(str);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(boldSpan, 0, word.length(), 0);
        return spannableString;
    }

    /**
     * Underlines the whole string, with the same zero span flags as the bold methods.
     */
    public static SpannableString setUnderLineSpannableText(Context context, String str) {
        SpannableString spannableString = new SpannableString(str);
        UnderlineSpan unlinSpand = new UnderlineSpan();
        spannableString.setSpan(unlinSpand, 0, spannableString.length(), 0);
        return spannableString;
    }
}
