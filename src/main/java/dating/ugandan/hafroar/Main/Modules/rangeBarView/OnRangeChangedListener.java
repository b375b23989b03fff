package dating.ugandan.hafroar.Main.Modules.rangeBarView;

/** Events of a RangeSeekBar; in single mode only the left value is the one set. */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
