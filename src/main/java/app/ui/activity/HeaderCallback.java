package app.ui.activity;

/**
 * A host activity with the collapsible header; fragments tell it whether they show the extended
 * header while their content loads.
 */
public interface HeaderCallback {
    void onLoading(boolean b);
}
