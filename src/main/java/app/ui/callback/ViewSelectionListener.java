/*
 * Extends SelectionListener with a click callback that receives the clicked View.
 */
package app.ui.callback;

import android.view.View;

public interface ViewSelectionListener extends SelectionListener {
     void onViewClick(View view);
}
