package dating.ugandan.hafroar.Main.Interfaces;

/** A tap on a row of a users list. */
public interface RvOnClickListener {
    void onItemClick(int position);
}
