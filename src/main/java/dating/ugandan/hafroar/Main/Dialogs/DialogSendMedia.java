/*
 * Previews an image picked for a chat and lets the user add a caption before sending it. The image
 * URI arrives as a string argument and is loaded with Glide, falling back to the logo on error.
 * Send passes the trimmed caption to the clickListenerChat listener, crop asks that listener to
 * crop, and close just dismisses. Each of the three buttons hides the soft keyboard first. The
 * host activity must implement clickListenerChat, and setListener can replace the listener
 * onAttach set.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Interfaces.clickListenerChat;
import dating.ugandan.hafroar.R;

public class DialogSendMedia extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private ImageView background_image;
    private EditText messageBox;
    /**
     * Set from the host in onAttach and replaceable through setListener. Send and crop only act,
     * and only dismiss, while it is non-null.
     */
    private clickListenerChat mListener;
    private SharedPreference preference;
    private ImageView sendBtn, cropBtn, closeBtn;
    private InputMethodManager inputManager;

    public void setListener(clickListenerChat mListener) {
        this.mListener = mListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_send_media, container, false);

        preference = new SharedPreference(getActivity());
        background_image = rootView.findViewById(R.id.background_image);
        sendBtn = rootView.findViewById(R.id.sendBtn);
        closeBtn = rootView.findViewById(R.id.closeBtn);
        cropBtn = rootView.findViewById(R.id.cropBtn);
        messageBox = rootView.findViewById(R.id.messageBox);

        // A missing bundle and a missing "UriImage" key both leave uri null, and then no image is
        // loaded.
        Bundle getData = getArguments();
        Uri uri = null;

        if (getData != null) {
            String theUri = getData.getString("UriImage");
            if (theUri != null) {
                uri = Uri.parse(theUri);
            } else {
                uri = null;
            }
        }

        if (uri != null) {

            // Glide is given the application context, so the load is not bound to this fragment's
            // lifecycle.
            Glide.with(getActivity().getApplicationContext()).load(uri)
                    .error(R.drawable.logo_png).into(background_image);
        }

        sendBtn.setOnClickListener(view -> {
            closeKeyboard();
            if (mListener != null) {
                // Surrounding whitespace is trimmed, so "  hi  " becomes "hi", and an empty
                // caption is still passed on as "".
                String msg = messageBox.getText().toString().trim();
                mListener.onClickListener(msg);
                dismiss();
            }
        });

        cropBtn.setOnClickListener(view -> {
            closeKeyboard();
            if (mListener != null) {
                mListener.onCrop();
                dismiss();
            }
        });

        closeBtn.setOnClickListener(view -> {
            closeKeyboard();
            dismiss();
        });


        return rootView;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Hides the keyboard for whichever activity view holds focus, and does nothing when there is
     * no activity or no focused view. HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it
     * explicitly.
     */
    private void closeKeyboard() {
        if (getActivity() != null) {
            inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = getActivity().getCurrentFocus();

            if (v != null) {
                inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Built on the default dialog but made non-cancelable, so back presses and outside taps do
        // not dismiss it and only the buttons do.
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
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A host that does not implement clickListenerChat makes attachment fail with a
        // ClassCastException whose message includes the context's string.
        try {
            mListener = (clickListenerChat) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement BottomSheetListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
