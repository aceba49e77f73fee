package JAVARuntime;

/**
 * Answer of an InputDialog: the text the user confirmed, or a cancel.
 */
@ClassCategory(cat = "Dialogs")
public interface InputDialogListener {
    void onFinish(String text);

    void onCancel();
}
