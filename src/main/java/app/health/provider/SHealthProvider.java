/*
 * Connects to the Samsung Health data service, obtains read permission for daily step trends and
 * reads them on demand, reporting progress through ProviderCallbacks. The flow is connect, after
 * which the connector calls back onConnected or onConnectionFailed on this object. onConnected
 * checks permission and either reports a bundle at once or shows the permission UI, whose answer
 * arrives in permissionCallback. readData blocks its calling thread in a Looper until onResult or
 * a failed read quits it. Connection failures are reported to the listener and shown in a dialog
 * that can start resolution when the context is an Activity.
 */
package app.health.provider;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.healthdata.ProviderCallbacks;
import app.healthdata.ipc.ConnectionFailure;
import app.healthdata.ipc.DeviceStore;
import app.healthdata.ipc.HealthConnection;
import app.healthdata.ipc.HealthSdkInitializer;
import app.healthdata.provider.HealthDataProvider;

import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDevice;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SHealthProvider implements
        HealthDataProvider,
        HealthConnection.ConnectionCallbacks, HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> {

    public Context context;
    public final ProviderCallbacks listener;
    public final HealthConnection connector;
    /**
     * Holds the latest connection failure. The dialog's OK handler reads this field when clicked,
     * so a failure that arrives before the click replaces what the click resolves.
     */
    public ConnectionFailure connection;
    /**
     * Reset to null at each readData call and returned by it once the Looper stops.
     */
    public List<HealthDataReadingDto> readings;
    /**
     * Replaced with a fresh set by requestPermissions. permissionCallback reads this field when
     * the answer arrives, not when the request was made.
     */
    public Set<HealthPermissionManager.PermissionKey> permissions = new HashSet<HealthPermissionManager.PermissionKey>();
    public int themeResId = 0;

    public HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> permissionCallback =
            new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
                @Override
                public void onResult(HealthPermissionManager.PermissionResult permissionResult) {
                    Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = permissionResult.getResultMap();

                    // Check that every requested permission was granted
                    boolean allPermissionAcquired = true;
                    // A key missing from the result map counts as denied. An empty permission set
                    // skips the loop and counts as fully granted.
                    for (HealthPermissionManager.PermissionKey key : permissions) {
                        Boolean value = resultMap.get(key);
                        if (value == null || !value.booleanValue()) {
                            allPermissionAcquired = false;
                            break;
                        }
                    }
                    // Denial reports level -1, distinct from the 0 sent by notifyUnavailable. A
                    // full grant reports the same null bundle that requestPermissions sends when
                    // permission is already held.
                    if (!allPermissionAcquired) {
                        if (listener != null ) {
                            listener.onProviderLevelChanged(HealthDataProviderType.SHealth, -1);
                        }
                    } else {
                        if (listener != null ) {
                            listener.onProviderBundle(HealthDataProviderType.SHealth, null);
                        }
                    }
                }
            };

    /**
     * Instantiates a new SHealthProvider.
     * @param context Context
     */
    public SHealthProvider(Context context, ProviderCallbacks listener, int themeResId) {
        this.context = context;
        this.listener = listener;
        this.themeResId = themeResId;
        // Initialization errors are swallowed and construction continues, so the connector is
        // created even when SDK setup failed.
        HealthSdkInitializer healthSdkInitializer = new HealthSdkInitializer();

        try {
            healthSdkInitializer.initialize(context);
        } catch (Exception e) {
            // Initialization fails
            String msg = e.getMessage();
        }

        // This object is passed as the connection callbacks, so its onConnected and
        // onConnectionFailed are the ones the connector invokes.
        connector = new HealthConnection(context, this);


    }


    @Override
    public void connect(boolean complete_auth) {
        // The flag is ignored; permission handling starts from onConnected once the connector
        // reports success.
        connector.connect();
    }

    @Override
    public void disconnect(boolean complete_deauth) {
        // Disconnecting reports level 0 to the listener through notifyUnavailable.
        connector.disconnect();
        notifyUnavailable();
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public List<HealthDataReadingDto> readData(HealthDataRequestConfig config) {
        HealthDataResolver resolver = new HealthDataResolver(connector, null);

        // Time range from the sync start to the current time (not applied to the request)
        HealthDataResolver.Filter period = HealthDataResolver.Filter.a("start_time", Long.valueOf(config.getHealthDataSyncRange().getSyncFrom().getTime()));
        HealthDataResolver.Filter.b("end_time", System.currentTimeMillis());

        // Set filter for device type
        HealthDataResolver.Filter filter = HealthDataResolver.Filter.a("source_type", (Object) Integer.valueOf(0));

        // Set read request
        HealthDataResolver.ReadRequest.Builder builder = new HealthDataResolver.ReadRequest.Builder();
        // Only the source_type filter is attached, so rows are not limited to the sync window;
        // with DESC on day_time the newest day comes first.
        builder.setDataType("com.samsung.shealth.step_daily_trend");
        builder.setFilter(filter);
        builder.setSort("day_time", HealthDataResolver.SortOrder.DESC);
        HealthDataResolver.ReadRequest request = builder.build();

        // Clear previous results
        this.readings = null;

        // A quit Looper stays attached to its thread, so a later read on the same thread keeps it
        // and prepare is skipped. The thread then blocks in loop() until onResult or the catch
        // block quits it.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        try {
            // onResult must quit this thread's Looper for the loop() call below to return.
            resolver.read(request).setResultListener(this);
        } catch (Exception e) {
            // Getting steps fails
            String msg = e.getMessage();
            // When this catch runs, quitting before loop() makes loop() return at once, so
            // readData returns the null set above instead of blocking.
            Looper.myLooper().quit();
        }
        Looper.loop();

        return this.readings;
    }

    @Override
    public void notifyUnavailable() {
        if (listener != null) {
            listener.onProviderLevelChanged(HealthDataProviderType.SHealth, 0);
        }

    }

    @Override
    public void refreshConnection() {

    }

    @Override
    public void onConnected() {
        requestPermissions();
    }

    /**
     * Request permissions
     */
    public final void requestPermissions() {
        HealthPermissionManager manager = new HealthPermissionManager(connector);

        try {

            permissions = new HashSet<>();
            // Only read access to the step daily trend type is asked for, matching the data type
            // that readData queries.
            HealthPermissionManager.PermissionKey pmsKey = new HealthPermissionManager.PermissionKey("com.samsung.shealth.step_daily_trend", HealthPermissionManager.PermissionType.READ);
            permissions.add(pmsKey);
            Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = manager
                    .isPermissionAcquired(permissions);

            // A missing entry is not TRUE, so it falls through to the permission request. A grant
            // reports a null bundle straight away without showing any UI.
            if (resultMap.get(pmsKey) == Boolean.TRUE) {
                if (listener != null) {
                    listener.onProviderBundle(HealthDataProviderType.SHealth, null);
                }
            } else {

                //Show permission UI for allowing user to change options
                manager.requestPermissions(permissions).setResultListener(permissionCallback);
            }
        } catch (Exception e) {
            // Permission setting fails
            String msg = e.getMessage();
        }

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Handle connection failures
     *
     * @param failure Connection Error Data
     */
    @Override
    public void onConnectionFailed(ConnectionFailure failure) {
        // showErrorDialog sends the failure event to the listener.
        showErrorDialog(failure);
    }

    /**
     * Show an error dialog
     *
     * @param connectionFailure Connection Failure Data
     */
    public final void showErrorDialog(ConnectionFailure connectionFailure) {
        // The listener learns of the failure, wrapped in a ConnectionAdapter event, before the
        // dialog is built.
        if (listener != null) {
            listener.onProviderResultReceived(HealthDataProviderType.SHealth, new ConnectionAdapter(connectionFailure));
        }
        // Store the connection error cause.
        connection = connectionFailure;
        String message;
        // For resolvable failures, codes 4, 2, 9 and 6 each get their own prompt and any other
        // code gets a generic one. Non-resolvable failures get the unavailable message.
        if (connection.isResolvable()) {
            switch (connectionFailure.getErrorCode()) {
                case 4:
                    message = "Please upgrade S Health";
                    break;
                case 2:
                    message = "Please install S Health";
                    break;
                case 9:
                    message = "Please agree with S Health policy";
                    break;
                case 6:
                    message = "Please enable S Health";
                    break;
                default:
                    message = "Please make S Health available";
                    break;
            }
        } else {
            message = "Connection with S Health is not available";
        }

        // The dialog uses the context field as it stands now, which setContext may have replaced,
        // styled with themeResId.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, this.themeResId);

        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Generate a connection dialog screen if the error can be resolved.
                if (connection.isResolvable()) {
                    // Resolution needs an Activity; with any other context the OK button only
                    // closes the dialog.
                    if (context instanceof Activity) {
                        connection.resolve((Activity) context);
                    }
                }
            }
        });

        // Cancel appears only for resolvable failures; otherwise OK is the single button.
        if (connectionFailure.isResolvable()) {
            builder.setNegativeButton("Cancel", null);
        }

        builder.show();
    }

    @Override
    public void onResult(HealthDataResolver.ReadResult result) {
        Cursor c = result.getResultCursor();

        DeviceStore storeDevice = new DeviceStore(connector);
        if (c != null) {
            // Each row's columns are appended to a text summary. BLOB columns are written as the
            // word BLOB instead of being read with getString.
            String desc = "Results count: " + c.getCount();
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String colName = c.getColumnName(i);
                    desc += "\n" + colName + " " + c.getType(i) + " = ";
                    desc += (c.getType(i) != Cursor.FIELD_TYPE_BLOB) ? c.getString(i) : "BLOB";
                    // The deviceuuid value is looked up in the DeviceStore, and device details are
                    // added only when a device is found.
                    if (colName.equals("deviceuuid")) {
                        HealthDevice device = storeDevice.getDevice(c.getString(i));

                        if (device != null) {
                            desc += "\nDevice = " + device.a() + "; " + device.b() + " ;" + device.c() + "; " + device.d();
                        }
                    }
                }
            }
            c.close();
        }
        // The Looper is quit whether or not a cursor came back, which releases the thread blocked
        // in readData.
        Looper.myLooper().quit();
    }


}
