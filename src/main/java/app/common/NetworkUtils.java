/*
 * Reports whether the active network is connected or connecting. It also provides a broadcast
 * receiver that runs that check and passes the result to a listener on each broadcast, whatever
 * the intent.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalsanor.Application;

public class NetworkUtils {
    
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) Application.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as offline.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }
    
    public static class ConnectivityReceiver extends BroadcastReceiver {
        
        public ConnectivityListener listener;
        
        public void setListener(ConnectivityListener listener) {
            this.listener = listener;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            // The intent's contents are never read; availability is checked again each time, and
            // the broadcast is ignored when no listener is set.
            if (listener != null) {
                listener.onConnectivityChanged(isNetworkAvailable());
            }
        }
        
        public interface ConnectivityListener {
            void onConnectivityChanged(boolean isOnline);
        }
    }
}
