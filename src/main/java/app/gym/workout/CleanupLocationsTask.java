package app.gym.workout;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

import app.db.tables.GymTable;

import com.dalsanor.Application;
import com.dalsanor.dto.common.GymDto;
import com.dalsanor.dto.common.GymParamsV2Dto;

import java.util.List;

/**
 * Keeps the cached gym locations in step with the latest search, off the main thread. Cached gyms
 * found again get the server's current data; gyms no user has worked out at and no workout refers
 * to are dropped. A null list only drops those.
 */
public class CleanupLocationsTask extends AsyncTask<Void, Void, Void> {

    public final List<GymDto> gyms;
    public final GymParamsV2Dto params;

    public CleanupLocationsTask(List<GymDto> gyms, GymParamsV2Dto params) {
        this.gyms = gyms;
        this.params = params;
    }

    @Override
    public Void doInBackground(Void... voids) {
        ContentResolver resolver = Application.getAppContext().getContentResolver();
        if (gyms != null) {
            for (GymDto gym : gyms) {
                ContentValues values = new ContentValues();
                values.put("address", gym.getAddress());
                values.put("latitude", gym.getLatitude());
                values.put("longitude", gym.getLongitude());
                values.put("name", gym.getName());
                // A gym without its own radius takes the radius of the gym settings.
                Float radius = gym.getRadius();
                if (radius != null && radius > 0) {
                    values.put("radius", radius);
                } else if (params != null) {
                    values.put("radius", params.getGymRadius());
                }
                values.put("source", gym.getSource());
                values.put("url", gym.getUrl());
                // Only rows already cached are touched; new gyms are cached when a workout starts.
                resolver.update(Uri.withAppendedPath(GymTable.gymsUri, gym.getId()), values, null, null);
            }
        }
        resolver.delete(GymTable.gymsUri,
                "_id not in (select gym_id from users_gyms) and _id not in (select gym_id from gym_sessions)", null);
        return null;
    }
}
