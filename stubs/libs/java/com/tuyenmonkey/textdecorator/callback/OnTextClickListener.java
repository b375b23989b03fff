/*
 * Stand-in for TextDecorator's OnTextClickListener (com.tuyenmonkey:text-decorator): not the real
 * library; the registry does not serve it. Called with the clicked part of the text.
 */
package com.tuyenmonkey.textdecorator.callback;

import android.view.View;

public interface OnTextClickListener {

    void onClick(View view, String text);
}
