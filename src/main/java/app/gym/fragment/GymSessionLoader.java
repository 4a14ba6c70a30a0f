package app.gym.fragment;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import app.data.dao.GymSessionStore;

import com.dalsanor.workout.entity.GymSessionData;

/**
 * Loader for active gym session data.
 */

public class GymSessionLoader extends AsyncTaskLoader<GymSessionData> {

    /**
     * The last result, redelivered on restart without reloading.
     */
    private GymSessionData data;

    public GymSessionLoader(Context context) {
        super(context);
    }

    private void releaseData(GymSessionData data) {
        // Nothing to release.
    }

    @Override
    public void deliverResult(GymSessionData data) {
        if (isReset()) {
            if (data != null) {
                releaseData(data);
            }
        }

        // The previous result is released only after the new one has been delivered, so a receiver
        // never holds released data.
        GymSessionData oldData = this.data;
        this.data = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        if (oldData != null) {
            releaseData(oldData);
        }
    }

    @Override
    protected void onStartLoading() {

        // Cached data goes out at once. A reload runs only after a content change or when nothing
        // is cached.
        if (data != null) {
            deliverResult(data);
        }

        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void onCanceled(GymSessionData data) {
        super.onCanceled(data);
        // At this point we can release the resources associated with the data
        // if needed.
        releaseData(data);
    }


    @Override
    protected void onReset() {

        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with the data
        // if needed.
        if (data != null) {
            releaseData(data);
        }
    }

    @Override
    public GymSessionData loadInBackground() {
        // Runs on a background thread. A null result means the next start loads again.
        return GymSessionStore.getInstance().getActiveSession(getContext());
    }

}
