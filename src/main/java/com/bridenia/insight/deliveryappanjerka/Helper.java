/*
 * Static helpers for text measuring and view state. getTextHeight builds a throwaway StaticLayout
 * to learn how tall the wrapped text will be. setClickableRecursive walks a view subtree.
 * maxHeight is mutable static state that is shared across the app and is never reset here.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

public class Helper {

    /**
     * Height of the tallest catalog item name, found while the items load.
     */
    public static int maxHeight = 0;

    /**
     * Height in pixels of the text laid out at the given width, text size and typeface.
     */
    public static int getTextHeight(String text, int width, int textSize, Typeface typeface) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);

        // The text wraps at the given width, with a line spacing multiplier of 1.0, no extra
        // spacing and includepad off. The height is therefore the lines' own height without font
        // padding.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        return layout.getHeight();
    }

    /**
     * Makes the view and all its descendants clickable and enabled, or neither.
     */
    public static void setClickableRecursive(View view, boolean clickable) {
        // Both flags are set on the root as well as on its descendants, so a disabled container
        // also ignores clicks.
        view.setClickable(clickable);
        view.setEnabled(clickable);

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setClickableRecursive(group.getChildAt(i), clickable);
            }
        }
    }
}
