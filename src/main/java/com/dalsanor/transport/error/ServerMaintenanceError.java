package com.dalsanor.transport.error;

import c.a.a.h_2;

import com.android.volley.VolleyError;

/**
 * Error raised when the server is under maintenance
 */
public class ServerMaintenanceError extends VolleyError {
    /**
     * LoginErrorData checks for this type to choose the maintenance buttons.
     */
    public ServerMaintenanceError(h_2 errorResponse) {
        super(errorResponse);
    }
}
