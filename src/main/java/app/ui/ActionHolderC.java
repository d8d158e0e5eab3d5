package app.ui;

/**
 * Click callback that holds its {@link ActionHost}.
 */
public class ActionHolderC implements ActionHost.ActionCallbacks.ClickCallback {

    /**
     * Set once at construction and never reassigned; the callback reaches its host through it.
     */
    public final ActionHost owner;

    public ActionHolderC(ActionHost owner) {
        this.owner = owner;
    }
}
