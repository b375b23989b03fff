/*
 * A dialog fragment created through newInstance. newInstance stores the emoji's code point and the
 * recipient's name, image, id and email in the fragment arguments. onCreateView turns the code
 * point into text with Library.getEmojiByUnicode and shows it with the recipient's capitalised
 * name and photo. Cancel closes only this dialog. Send calls Library.sendChat, then closes this
 * dialog and also its parent when the parent is a DialogFragment. onCreateDialog removes the
 * window title.
 */
package dating.ugandan.hafroar.Main.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.R;

/**
 * Asks whether to send one emoji as the first message to a new match. Sending goes through
 * Library.sendChat, then this dialog and the match dialog that opened it close.
 */
public class SendEmojiDialog extends DialogFragment {

    /**
     * The values go into the arguments Bundle because a recreated fragment is built with the
     * no-argument constructor and gets only its saved arguments back.
     */
    public static SendEmojiDialog newInstance(int codePoint, String username, String userimage, String userid, String useremail) {
        SendEmojiDialog dialog = new SendEmojiDialog();
        Bundle args = new Bundle();
        args.putInt("codePoint", codePoint);
        args.putString("username", username);
        args.putString("userimage", userimage);
        args.putString("userid", userid);
        args.putString("useremail", useremail);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_send_emoji, container, false);
        // requireArguments throws an exception if the dialog was created without newInstance.
        Bundle args = requireArguments();
        String emoji = Library.getEmojiByUnicode(args.getInt("codePoint"));
        String username = args.getString("username");
        String userimage = args.getString("userimage");

        ((TextView) v.findViewById(R.id.emojiTxt)).setText(emoji);
        ((TextView) v.findViewById(R.id.sendToTxt)).setText("Send " + emoji + " to " + Library.Capitalize(username) + "?");
        // logo_png is shown while the recipient's photo loads.
        Glide.with(this).load(userimage).placeholder(R.drawable.logo_png).into((ImageView) v.findViewById(R.id.userImg));

        v.findViewById(R.id.cancelBtn).setOnClickListener(view -> dismiss());
        v.findViewById(R.id.sendBtn).setOnClickListener(view -> {
            // The chat text sent is the emoji string alone, with the recipient data taken from the
            // arguments.
            Library.sendChat(getActivity(), emoji, args.getString("userid"), args.getString("useremail"), userimage, username);
            dismiss();
            // getParentFragment is non-null only when this dialog was shown through another
            // fragment's child manager. instanceof also rejects null, so when shown from an
            // activity only this dialog closes.
            Fragment parent = getParentFragment();
            if (parent instanceof DialogFragment) {
                ((DialogFragment) parent).dismiss();
            }
        });
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set, so it is requested here on the
        // dialog that was just built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /** Implemented by the match dialog that hosts this one. */
    public interface Listener {
        void onItemClicked(int position);
    }
}
