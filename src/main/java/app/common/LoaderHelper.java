/*
 * Starts a cursor loader for the given id, or restarts it with new arguments when a loader with
 * that id exists and has not been reset. Returns null when there is no activity.
 */
package app.common;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class LoaderHelper {
    
    public static Loader<Cursor> initOrRestartLoader(FragmentActivity activity,
            int loaderId, Bundle loaderBundle,
            LoaderManager.LoaderCallbacks<Cursor> loaderCallback) {
        
        if (activity == null) {
            return null;
        }
        
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        Loader<Cursor> loader = loaderManager.getLoader(loaderId);
        
        // A loader that exists but has been reset goes through initLoader instead.
        if (loader != null && !loader.isReset()) {
            return loaderManager.restartLoader(loaderId, loaderBundle, loaderCallback);
        } else {
            return loaderManager.initLoader(loaderId, loaderBundle, loaderCallback);
        }
    }
}
