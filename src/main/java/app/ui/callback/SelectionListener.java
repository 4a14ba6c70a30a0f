/*
 * Two-method callback contract; implementers supply the show and hide reactions.
 */
package app.ui.callback;

public interface SelectionListener {
     void onShow();
     void onHide();
}
