package dating.ugandan.hafroar.Main.Interfaces;

/** Host of the send-media dialogs: send the picked image with a caption, or crop it first. */
public interface clickListenerChat {
    void onClickListener(String caption);

    void onCrop();
}
