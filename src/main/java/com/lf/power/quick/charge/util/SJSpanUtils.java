/*
 * Collects text in one SpannableStringBuilder and remembers where the latest appended piece
 * starts. Each style call spans from that start to the current end, so styles always land on the
 * piece appended last. The calls go in order: with(), then for each piece append() followed by its
 * style calls, and finally create().
 */
package com.lf.power.quick.charge.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Builds styled text for a TextView: each append starts a piece, and the style calls that follow
 * apply to that last piece. create() puts the text into the TextView.
 */
public final class SJSpanUtils {

    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;
    private boolean clickable;

    private SJSpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SJSpanUtils with(TextView textView) {
        return new SJSpanUtils(textView);
    }

    public SJSpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SJSpanUtils setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public SJSpanUtils bold() {
        return span(new StyleSpan(Typeface.BOLD));
    }

    public SJSpanUtils setClickSpan(ClickableSpan span) {
        clickable = true;
        return span(span);
    }

    private SJSpanUtils span(Object what) {
        // For example, append("ab") then append("cd") sets start to 2, so bold() spans 2 to 4.
        // EXCLUSIVE_EXCLUSIVE keeps later appends out of the span. A style call made before
        // anything is appended would be a zero-length span, which SpannableStringBuilder rejects.
        builder.setSpan(what, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        if (textView != null) {
            // LinkMovementMethod is what lets a ClickableSpan in the text receive taps.
            if (clickable) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            textView.setText(builder);
        }
        return builder;
    }
}
