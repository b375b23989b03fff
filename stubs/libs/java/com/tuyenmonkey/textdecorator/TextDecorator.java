/*
 * Stand-in for TextDecorator (com.tuyenmonkey.textdecorator.TextDecorator): not the real library;
 * the registry does not serve it. Only the calls the app makes: decorate a TextView's text, make
 * parts of it clickable, colour parts (colour resource ids) and set their style, then build()
 * puts the spanned text on the TextView. Every occurrence of each part is decorated; empty parts
 * are skipped.
 */
package com.tuyenmonkey.textdecorator;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tuyenmonkey.textdecorator.callback.OnTextClickListener;

public class TextDecorator {

    private final TextView textView;
    private final String content;
    private final SpannableString decoratedContent;

    private TextDecorator(TextView textView, String content) {
        this.textView = textView;
        this.content = content;
        this.decoratedContent = new SpannableString(content);
    }

    public static TextDecorator decorate(TextView textView, String content) {
        return new TextDecorator(textView, content);
    }

    public TextDecorator makeTextClickable(OnTextClickListener listener, boolean underlineText, String... texts) {
        for (String text : texts) {
            span(text, () -> new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget, text);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(underlineText);
                }
            });
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public TextDecorator setTextColor(int resColorId, String... texts) {
        int color = ContextCompat.getColor(textView.getContext(), resColorId);
        for (String text : texts) {
            span(text, () -> new ForegroundColorSpan(color));
        }
        return this;
    }

    public TextDecorator setTextStyle(int style, String... texts) {
        for (String text : texts) {
            span(text, () -> new StyleSpan(style));
        }
        return this;
    }

    public void build() {
        textView.setText(decoratedContent);
    }

    private interface SpanFactory {
        Object make();
    }

    private void span(String text, SpanFactory factory) {
        if (text == null || text.isEmpty()) return;
        for (int i = content.indexOf(text); i >= 0; i = content.indexOf(text, i + text.length())) {
            decoratedContent.setSpan(factory.make(), i, i + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
