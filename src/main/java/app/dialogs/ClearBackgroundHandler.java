/*
 * Android Handler that makes a held view's background transparent when it receives the matching
 * message. clear() drops the view reference, so later messages do nothing and the view is not kept
 * alive.
 */
package app.dialogs;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class ClearBackgroundHandler extends Handler {
    public View clearView;

    public ClearBackgroundHandler(View view) {
        this.clearView = view;
    }

    public void clear() {
        clearView = null;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // message 101 clears the view's background
        if (msg != null && msg.what == 101) {
            if (clearView != null) {
                clearView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
