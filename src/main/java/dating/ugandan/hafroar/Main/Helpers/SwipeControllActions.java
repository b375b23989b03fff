package dating.ugandan.hafroar.Main.Helpers;

/** Told when a row was swiped past the threshold and let go; direction is "left" or "right". */
public interface SwipeControllActions {
    void showReplyUi(int adapterPosition, String direction);
}
