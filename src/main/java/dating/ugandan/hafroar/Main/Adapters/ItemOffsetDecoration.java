/*
 * Converts the dimension resource to pixels once, in the constructor, and applies it as the left,
 * top, right and bottom inset of every item. Adjacent items therefore end up twice that offset
 * apart.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

/** The same spacing on every side of each grid item. */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int offset;

    public ItemOffsetDecoration(Context context, @DimenRes int offsetId) {
        offset = context.getResources().getDimensionPixelSize(offsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
