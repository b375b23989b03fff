/*
 * Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding): not the real
 * library; the registry does not serve it, and the image cropper (com.canhub.cropper) is compiled
 * against it. The same one-method interface: the root view of a generated binding.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {

    @NonNull
    View getRoot();
}
