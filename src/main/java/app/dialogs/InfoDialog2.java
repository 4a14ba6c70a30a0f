package app.dialogs;

/**
 * An InfoDialog that shows one HTML message with the default OK button.
 */
public class InfoDialog2 extends InfoDialog {

    public static InfoDialog2 newInstance(String message) {
        InfoDialog.Builder builder = new InfoDialog.Builder();
        builder.setMessage(message);
        InfoDialog2 dialog = new InfoDialog2();
        dialog.setArguments(builder.args);
        return dialog;
    }
}
