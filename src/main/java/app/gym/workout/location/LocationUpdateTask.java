/*
 * Calls GymSessionStore.updateDistances with the two given locations on a background thread, and
 * does nothing when either location is null.
 */
package app.gym.workout.location;

import android.location.Location;
import android.os.AsyncTask;

import app.data.dao.GymSessionStore;

import com.dalsanor.Application;

public class LocationUpdateTask extends AsyncTask<Void, Void, Void> {

    public final Location start;
    public final Location end;

    public LocationUpdateTask(Location former, Location latter) {
        this.start = former;
        this.end = latter;
    }

    @Override
    public Void doInBackground(Void... params) {
        if (start != null && end != null) {
            GymSessionStore.getInstance().updateDistances(
                    Application.getAppContext(), start, end);
        }
        return null;
    }
}
