package com.dradaza.subte;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The texts that a view tree shows: each visible TextView's text, one a line, in layout order.
 */
public final class ScreenTexts {

    private ScreenTexts() { }

    public static String of(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.append(of(group.getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
