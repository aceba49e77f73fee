package JAVARuntime;

/**
 * Called when the user presses the PopupDialog button it was given to.
 */
@ClassCategory(cat = "Dialogs")
public interface PopupDialogListener {
    void onClicked();
}
