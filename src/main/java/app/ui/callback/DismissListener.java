/*
 * Single-method callback contract; implementers define the reaction to dismissal.
 */
package app.ui.callback;

public interface DismissListener {
    void onDismiss();
}
