/*
 * Shows a "matched" screen for another user whose name, email, id and image arrive as arguments.
 * Four emoji buttons each open a SendEmojiDialog as a child dialog, passing the emoji code and the
 * user details. The text box sends its message through Library.sendChat and then closes the
 * dialog. A text watcher enables the send button only while the box holds non-blank text. The
 * static ma is pointed at this instance whenever its view is built.
 */
package dating.ugandan.hafroar.Main.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.R;

public class DialogMatched extends DialogFragment implements SendEmojiDialog.Listener {

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * These two keys are what newInstance stores. onCreateView reads different keys ("username",
     * "useremail", "userid", "userimage").
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View root_view;

    private TextView emojiHeart, emojiLove, emojiWave, emojiWink;
    /**
     * Each int is a Unicode code point. The same value is used both for the button label, through
     * Library.getEmojiByUnicode, and for the SendEmojiDialog request, so the emoji sent matches
     * the button tapped.
     */
    int unicode = 0x1F60A, wave = 0x1F44B, wink = 0x1F609, love = 0x1F60D, heart = 0x2764;
    private EditText edtTextMessage;
    private TextView sendTxtBtn;
    private ImageView itsmatchImg, close;
    private ImageView my_image;

    private String username, useremail, userid, userimage;
    int width;
    /**
     * Static reference to the most recent instance whose view was created. Each onCreateView
     * overwrites it.
     */
    public static DialogMatched ma;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DialogMatched.
     */
    public static DialogMatched newInstance(String param1, String param2) {
        DialogMatched fragment = new DialogMatched();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root_view = inflater.inflate(R.layout.dialog_matched, container, false);

        ma = this;

        Bundle extras = getArguments();
        if (extras != null) {
            // Values are read with getSerializable and cast to String. A missing key leaves the
            // field null, and that null is passed on to SendEmojiDialog, sendChat and Glide.
            username = (String) extras.getSerializable("username");
            useremail = (String) extras.getSerializable("useremail");
            userid = (String) extras.getSerializable("userid");
            userimage = (String) extras.getSerializable("userimage");
        }

        //add views
        emojiHeart = root_view.findViewById(R.id.emojiHeart);
        emojiLove = root_view.findViewById(R.id.emojiLove);
        emojiWink = root_view.findViewById(R.id.emojiWink);
        emojiWave = root_view.findViewById(R.id.emojiWave);

        edtTextMessage = root_view.findViewById(R.id.edtTextMessage);
        sendTxtBtn = root_view.findViewById(R.id.sendTxtBtn);

        itsmatchImg = root_view.findViewById(R.id.itsmatchImg);
        close = root_view.findViewById(R.id.close);

        emojiHeart.setText(Library.getEmojiByUnicode(heart));//❤
        emojiLove.setText(Library.getEmojiByUnicode(love));//😍
        emojiWink.setText(Library.getEmojiByUnicode(wink));//😉
        emojiWave.setText(Library.getEmojiByUnicode(wave));//👋


        emojiWave.setOnClickListener(v -> {
            SendEmojiDialog alert = SendEmojiDialog.newInstance(wave, username, userimage, userid, useremail);
            // Shown through the child fragment manager, so the emoji dialog is nested under this
            // dialog rather than under the activity.
            alert.show(getChildFragmentManager(), SendEmojiDialog.class.getName());
        });
        emojiWink.setOnClickListener(v -> {
            SendEmojiDialog alert = SendEmojiDialog.newInstance(wink, username, userimage, userid, useremail);
            alert.show(getChildFragmentManager(), SendEmojiDialog.class.getName());
        });
        emojiLove.setOnClickListener(v -> {
            SendEmojiDialog alert = SendEmojiDialog.newInstance(love, username, userimage, userid, useremail);
            alert.show(getChildFragmentManager(), SendEmojiDialog.class.getName());
        });
        emojiHeart.setOnClickListener(v -> {
            SendEmojiDialog alert = SendEmojiDialog.newInstance(heart, username, userimage, userid, useremail);
            alert.show(getChildFragmentManager(), SendEmojiDialog.class.getName());
        });

        root_view.findViewById(R.id.close).setOnClickListener(v -> dismiss());

        sendTxtBtn.setOnClickListener(v -> {
            String msg = edtTextMessage.getText().toString();
            // Only an exactly empty message is skipped, and the dialog closes whether or not
            // anything was sent. Whitespace-only text is blocked by the watcher disabling the
            // button instead.
            if (!msg.isEmpty()) {
                Library.sendChat(getActivity(), msg, userid, useremail, userimage, username);
            }
            dismiss();
        });

        Library.setPulseAnimationMatched(itsmatchImg);

        my_image = root_view.findViewById(R.id.my_image);

        // Errors thrown while setting up the Glide request are rethrown unchecked, so they end
        // creation of the view.
        try {
            Glide.with(this)
                    .load(userimage)
                    .placeholder(R.drawable.logo_png)
                    .into(my_image);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The watcher is attached last, so until the first edit the send button keeps the enabled
        // state and colour set in the layout.
        edtTextMessage.addTextChangedListener(contentWatcher);
        return root_view;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Callback from SendEmojiDialog.Listener. It only shows a short toast containing the position
     * it receives.
     */
    public void onItemClicked(int position) {
        Toast.makeText(getActivity(), "position selected in Fragment is " + position, Toast.LENGTH_SHORT).show();
    }

    private TextWatcher contentWatcher = new TextWatcher() {
        public void afterTextChanged(Editable e) {
            // Text is trimmed before the length check. For example, "  " trims to length 0, so the
            // button is disabled and turns grey_40, while " hi " enables it with checked_txt.
            if (e.toString().trim().length() == 0) {
                sendTxtBtn.setEnabled(false);
                sendTxtBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_40));
            } else {
                sendTxtBtn.setEnabled(true);
                sendTxtBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.checked_txt));
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

}
