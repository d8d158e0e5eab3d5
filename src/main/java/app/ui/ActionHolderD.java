package app.ui;

/**
 * Long click callback that holds its {@link ActionHost}.
 */
public class ActionHolderD implements ActionHost.ActionCallbacks.LongClickCallback {

    /**
     * Set once at construction and never reassigned; the callback reaches its host through it.
     */
    public final ActionHost owner;

    public ActionHolderD(ActionHost owner) {
        this.owner = owner;
    }
}
