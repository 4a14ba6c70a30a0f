/*
 * Single-method callback contract; implementers define the reaction to refresh.
 */
package app.ui.callback;

public interface RefreshListener {
     void onRefresh();
}
