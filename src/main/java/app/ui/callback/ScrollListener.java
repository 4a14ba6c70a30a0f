/*
 * Two-method callback contract; implementers supply the reset and select reactions.
 */
package app.ui.callback;

public interface ScrollListener {
     void onReset();
     void onSelect();
}
