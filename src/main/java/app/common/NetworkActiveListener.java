/*
 * Adapts the system's network-active callback to a NetworkChangeListener, passing on whether
 * NetworkChangeReceiver reports a network as available for the application context. Requires API
 * 21.
 */
package app.common;

import android.net.ConnectivityManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.core.common.network.NetworkChangeReceiver;
import com.dalsanor.Application;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NetworkActiveListener implements ConnectivityManager.OnNetworkActiveListener {
    
    public final NetworkChangeReceiver.NetworkChangeListener listener;
    
    public NetworkActiveListener(NetworkChangeReceiver.NetworkChangeListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onNetworkActive() {
        // With a null listener the callback does nothing.
        if (listener != null) {
            listener.onNetworkChanged(NetworkChangeReceiver.isNetworkAvailable(Application.getAppContext()));
        }
    }
}
