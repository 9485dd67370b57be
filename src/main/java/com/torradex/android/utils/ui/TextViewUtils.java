/*
 * Formats TextView text: recolours link spans, detects editor submit actions, and builds
 * SpannableStrings from markup where "$$" followed by a one-digit style number opens each segment.
 * The resource and typeface overloads map style n, counting from 1, to the nth given appearance or
 * typeface, and all of them funnel into generateSpannableString(String, SparseArray). String and
 * style resources are resolved through ContextManager, so its Context must be set before these
 * methods are called.
 */
package com.torradex.android.utils.ui;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.torradex.android.utils.resources.CustomTypefaceSpan;
import com.torradex.android.utils.resources.TypefaceUtils;
import com.torradex.android.utils.state.ContextManager;

import java.util.ArrayList;
import java.util.List;

public class TextViewUtils {
    public static void stripUnderlines(TextView textView, int colorRes, boolean underlined) {
        // Copies the text into a new Spannable so its spans can be swapped, then sets the copy
        // back on the view.
        Spannable s = Spannable.Factory.getInstance().newSpannable(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            // The replacement keeps the removed span's URL and covers the same start and end.
            span = new URLSpanNoUnderline(span.getURL(), colorRes, underlined);
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    public static boolean isSubmitAction(int actionId, KeyEvent event) {
        // True for Done, Send or Go actions, or for an Enter key-down event; with a null event
        // only actionId is checked.
        return ((actionId == EditorInfo.IME_ACTION_DONE)
                || (actionId == EditorInfo.IME_ACTION_SEND)
                || (actionId == EditorInfo.IME_ACTION_GO)
                || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)));
    }

    /**
     * @param stylesRes are the same order that they have on the string $$1Text$$2
     */
    public static SpannableString generateSpannableString(int stringRes, int... stylesRes) {
        return generateSpannableString(ContextManager.get().getString(stringRes), stylesRes);
    }

    public static SpannableString generateSpannableString(String text, int... stylesRes) {
        SparseArray<Object> spanStyles = new SparseArray<>();
        for (int i = 0; i < stylesRes.length; i++) {
            // Keys start at 1 to match the markup digits, so the first style is the one $$1
            // selects.
            spanStyles.put(i + 1, new TextAppearanceSpan(ContextManager.get(), stylesRes[i]));
        }
        return generateSpannableString(text, spanStyles);
    }

    public static SpannableString generateSpannableStringTypefaces(int stringRes, String... typefaces) {
        return generateSpannableStringTypefaces(ContextManager.get().getString(stringRes), typefaces);
    }

    public static SpannableString generateSpannableStringTypefaces(String string, String... typefaces) {
        SparseArray<Object> spanStyles = new SparseArray<>();
        for (int i = 0; i < typefaces.length; i++) {
            spanStyles.put(i + 1, new CustomTypefaceSpan("", TypefaceUtils.getTypeface(typefaces[i])));
        }
        return generateSpannableString(string, spanStyles);
    }

    /**
     * @param spanStyles are the same order that they have on the string $$1Text$$2
     */
    public static SpannableString generateSpannableString(String text, SparseArray<Object> spanStyles) {
        // Example: "$$1Hello $$2world" splits into "", "1Hello " and "2world"; the empty first
        // part is skipped, giving "Hello world" with style 1 on 0-6 and style 2 on 6-11.
        String[] parts = text.split("\\$\\$");
        List<Integer> styles = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        String completeText = "";
        for (String t : parts) {
            if (!TextUtils.isEmpty(t)) {
                // Only the first character is read as the style number, so numbers run 0-9; text
                // before the first $$ is parsed the same way and must also start with a digit,
                // otherwise parseInt throws NumberFormatException.
                styles.add(Integer.parseInt(Character.toString(t.charAt(0))));
                String newText = t.substring(1);
                texts.add(newText);
                completeText += newText;
            }
        }
        SpannableString res = new SpannableString(completeText);
        int start = 0;
        int end = 0;
        for (int i = 0; i < styles.size(); i++) {
            end = start + texts.get(i).length();
            // A segment with nothing after its digit adds no span.
            if (start < end) {
                res.setSpan(spanStyles.get(styles.get(i)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = end;
        }
        return res;
    }

    public static void changeTypefaceToSpan(SpannableString res, int spanPosition, String typeface) {
        TextAppearanceSpan[] spans = res.getSpans(0, res.length(), TextAppearanceSpan.class);
        // spanPosition indexes the array getSpans returns, and an index past its end throws; the
        // typeface span is laid over the same range without removing the appearance span.
        TextAppearanceSpan span = spans[spanPosition];
        res.setSpan(new CustomTypefaceSpan("", TypefaceUtils.getTypeface(typeface)), res.getSpanStart(span), res.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void initHtmlText(TextView textView, String text, int colorRes) {
        // fromHtml turns anchors into URLSpans, LinkMovementMethod makes them clickable, and
        // stripUnderlines then recolours them without underline.
        textView.setText(Html.fromHtml(text));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        TextViewUtils.stripUnderlines(textView, colorRes, false);
    }

    public static void initHtmlText(TextView textView, String text) {
        // Link colour defaults to the platform black resource.
        initHtmlText(textView, text, android.R.color.black);
    }

    public static void initHtmlText(TextView textView, int textRes) {
        initHtmlText(textView, ContextManager.get().getString(textRes));
    }

}
