package dating.ugandan.hafroar.Main.Interfaces;

/** Told when the premium state changes after a payment. */
public interface AdapterUpdateListener {
    void onActionPremium(boolean premium);
}
