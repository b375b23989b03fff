/*
 * Reports the soft keyboard opening or closing by comparing, on every layout pass of the tree, the
 * root view's height with the height of the visible window frame. The listener hears only changes
 * and is never removed.
 */
package dating.ugandan.hafroar.Main.Helpers;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes over a screen, from the visible height of its root.
 */
public class KeyboardUtils {

    public interface KeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean keyboardVisible);
    }

    public static void setKeyboardVisibilityListener(View parentView, KeyboardVisibilityListener listener) {
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect rect = new Rect();
            private boolean alreadyOpen;

            @Override
            public void onGlobalLayout() {
                // The gap that counts as a keyboard is 148dp in pixels, so 296px at density 2; it
                // is recomputed each pass.
                int keyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 148,
                        parentView.getResources().getDisplayMetrics());
                parentView.getWindowVisibleDisplayFrame(rect);
                // Example: root 2000px tall and visible frame 0..1200 gives a gap of 800, which is
                // at least 296, so the keyboard counts as shown.
                int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
                boolean isShown = heightDiff >= keyboardHeight;
                // alreadyOpen starts false, so a first pass with the keyboard hidden reports
                // nothing.
                if (isShown == alreadyOpen) {
                    return;
                }
                alreadyOpen = isShown;
                listener.onKeyboardVisibilityChanged(isShown);
            }
        });
    }
}
