// Stand-in for the Samsung Health SDK's com.samsung.android.sdk.healthdata.HealthPermissionManager:
// it keeps the permissions granted on this device; a permission request is granted in full (the
// stand-in's permission screen accepts).
package com.samsung.android.sdk.healthdata;

import app.healthdata.ipc.HealthConnection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class HealthPermissionManager {
    /**
     * Grants live only in this process's memory, shared by every manager, and are lost when it
     * ends; the SDK keeps them in Samsung Health across runs.
     */
    private static final Set<PermissionKey> granted = new HashSet<>();

    public enum PermissionType {
        READ, WRITE
    }

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType permissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            this.dataType = dataType;
            this.permissionType = permissionType;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PermissionKey && ((PermissionKey) o).dataType.equals(dataType)
                    && ((PermissionKey) o).permissionType == permissionType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(dataType, permissionType);
        }
    }

    public static class PermissionResult {
        private final Map<PermissionKey, Boolean> resultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            this.resultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }

    private final HealthConnection connection;

    public HealthPermissionManager(HealthConnection connection) {
        this.connection = connection;
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        Map<PermissionKey, Boolean> result = new HashMap<>();
        synchronized (granted) {
            for (PermissionKey key : keys) {
                result.put(key, connection.connected && granted.contains(key));
            }
        }
        return result;
    }

    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys) {
        if (!connection.connected) {
            throw new IllegalStateException("Not connected to S Health");
        }
        synchronized (granted) {
            granted.addAll(keys);
        }
        return new HealthResultHolder<>(new PermissionResult(isPermissionAcquired(keys)));
    }
}
