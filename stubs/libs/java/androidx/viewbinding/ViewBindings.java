/*
 * Stand-in for androidx.viewbinding.ViewBindings (androidx.databinding:viewbinding): not the real
 * library; the registry does not serve it, and the Balloon tooltip's generated bindings call it.
 * Only the one member they use: the first view with the id among the root's children.
 */
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public class ViewBindings {

    private ViewBindings() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) return (T) view;
        }
        return null;
    }
}
