package dating.ugandan.hafroar.Main.Helpers;

import android.view.View;

/**
 * Click and long click on a list row; obj is the row's model.
 */
public interface AdapterClickListener {

    void onItemClick(int position, Object obj, View view);

    void onLongItemClick(int position, Object obj, View view);
}
