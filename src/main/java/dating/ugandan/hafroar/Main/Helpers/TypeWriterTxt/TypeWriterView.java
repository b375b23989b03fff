/*
 * Reveals a text one character per tick on a main-looper handler. animateText cancels any pending
 * tick, resets the index, clears the view and posts addCharacter. addCharacter shows one more
 * character and reposts itself until the whole text is shown. delay and withMusic are read on
 * every tick, so changing them mid-animation takes effect at the next character.
 */
package dating.ugandan.hafroar.Main.Helpers.TypeWriterTxt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView that types a text one character at a time, delay ms apart. */
public class TypeWriterView extends AppCompatTextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence fullText = "";
    private int index;
    private long delay = 100;
    private boolean withMusic;

    private final Runnable addCharacter = new Runnable() {
        @Override
        public void run() {
            index++;
            setText(fullText.subSequence(0, index));
            // "Music" is the system click, played for each typed character.
            if (withMusic) playSoundEffect(SoundEffectConstants.CLICK);
            // This is the stop condition. For "Hi" with delay 100, "H" shows at 100 ms and "Hi" at
            // 200 ms, then no repost.
            if (index < fullText.length()) handler.postDelayed(this, delay);
        }
    };

    public TypeWriterView(Context context) {
        super(context);
    }

    public TypeWriterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelay(int millis) {
        delay = millis;
    }

    public void setWithMusic(boolean withMusic) {
        this.withMusic = withMusic;
    }

    public void animateText(CharSequence text) {
        // Cancelling first keeps two tick chains from running over the same index at once.
        removeAnimation();
        fullText = text == null ? "" : text;
        index = 0;
        setText("");
        if (fullText.length() > 0) handler.postDelayed(addCharacter, delay);
    }

    public void removeAnimation() {
        handler.removeCallbacks(addCharacter);
    }
}
