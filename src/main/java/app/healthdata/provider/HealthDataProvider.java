/*
 * Contract for a health data source: connect silently or interactively, disconnect with optional
 * sign-out, re-establish a connection, read readings for a request configuration, and take
 * activity results from its sign-in flow.
 */
package app.healthdata.provider;

import android.content.Context;
import android.content.Intent;

import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;

import java.util.List;

public interface HealthDataProvider {


    void connect(boolean silent);

    void setContext(Context context);

    void disconnect(boolean signOut);

    void refreshConnection();

    List<HealthDataReadingDto> readData(HealthDataRequestConfig config);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
