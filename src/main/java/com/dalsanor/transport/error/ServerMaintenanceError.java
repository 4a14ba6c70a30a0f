package com.dalsanor.transport.error;

import com.android.volley.NetworkResponse;

import com.android.volley.VolleyError;

/**
 * Error raised when the server is under maintenance
 */
public class ServerMaintenanceError extends VolleyError {
    /**
     * LoginErrorData checks for this type to choose the maintenance buttons.
     */
    public ServerMaintenanceError(NetworkResponse errorResponse) {
        super(errorResponse);
    }
}
