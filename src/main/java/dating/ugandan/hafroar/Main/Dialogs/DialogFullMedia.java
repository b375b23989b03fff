/*
 * Shows an image chosen for sending in a chat, with a caption box and three buttons. The image's
 * URI string arrives in the "UriImage" argument and Glide loads it into the background. Send
 * passes the trimmed caption to the clickListenerChat callback, crop asks the callback to crop,
 * and close just dismisses. Each button hides the keyboard first. The callback is taken from the
 * hosting context in onAttach or set with setListener.
 */
package dating.ugandan.hafroar.Main.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Interfaces.clickListenerChat;
import dating.ugandan.hafroar.R;

public class DialogFullMedia extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private ImageView background_image, sendBtn, closeBtn, cropBtn;
    /**
     * onAttach assigns this from the host context. A listener set through setListener before the
     * dialog is attached is therefore replaced when onAttach runs.
     */
    private clickListenerChat mListener;
    private SharedPreference preference;

    private InputMethodManager inputManager;
    private EditText messageBox;

    public void setListener(clickListenerChat listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_send_media, container, false);

        preference = new SharedPreference(getActivity());

        background_image = rootView.findViewById(R.id.background_image);

        sendBtn = rootView.findViewById(R.id.sendBtn);
        closeBtn = rootView.findViewById(R.id.closeBtn);
        cropBtn = rootView.findViewById(R.id.cropBtn);
        messageBox = rootView.findViewById(R.id.messageBox);

        // myUri stays null when there are no arguments or no "UriImage" key. In that case no load
        // is started and the image view keeps whatever the layout gives it.
        Uri myUri = null;

        if (getArguments() != null) {
            String urlString = getArguments().getString("UriImage");
            if (urlString != null) {
                myUri = Uri.parse(urlString);
            }
        }

        if (myUri != null) {
            // The load uses the application context, so Glide ties it to the application rather
            // than to this fragment. A failed load shows logo_png.
            Glide.with(getActivity().getApplicationContext())
                    .load(myUri)
                    .error(R.drawable.logo_png)
                    .into(background_image);
        }

        sendBtn.setOnClickListener(v -> {
            closeKeyboard();
            // Without a listener, send only hides the keyboard and the dialog stays open. Crop
            // behaves the same way.
            if (mListener != null) {
                // The caption is trimmed but not checked, so an empty or whitespace-only box is
                // sent as "".
                String message = messageBox.getText().toString().trim();
                mListener.onClickListener(message);
                dismiss();
            }
        });

        cropBtn.setOnClickListener(v -> {
            closeKeyboard();
            if (mListener != null) {
                mListener.onCrop();
                dismiss();
            }
        });

        closeBtn.setOnClickListener(v -> {
            closeKeyboard();
            dismiss();
        });
        return rootView;
    }

    /**
     * Looks up the focused view in the activity's window and hides the soft keyboard from its
     * token. It does nothing when the fragment is detached or no view has focus.
     */
    private void closeKeyboard() {
        if (getActivity() != null) {
            inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getActivity().getCurrentFocus();

            if (view != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void onCancel(DialogInterface dialog) {
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement clickListenerChat fails at attach time with a
        // ClassCastException naming the host.
        try {
            mListener = (clickListenerChat) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BottomSheetListener");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {

    }

}
