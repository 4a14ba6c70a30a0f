/*
 * Turns a gym list response into distances from a caller-set location and a sorted list. The
 * constructor passes a Gson TypeToken so the base class parses the output as an ArrayList of
 * GymDto. getSuccessResponse lets the base class parse the list, then updateGyms fills in each
 * gym's distance and sorts the list. setLocation must be called before the response arrives.
 */
package com.dalsanor.transport.request;

import android.location.Location;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import app.network.ResponseListener;
import app.net.request.BaseRequest;

import com.google.gson.reflect.TypeToken;
import com.dalsanor.dto.OutputDto;
import com.dalsanor.dto.common.GymDto;

import java.util.ArrayList;
import java.util.Collections;

public class GymsRequest extends VitalityRequest<ArrayList<GymDto>> {

    /**
     * Reference point for updateGyms; it has to be set through setLocation before parsing
     * succeeds.
     */
    public Location mLocation;

    public GymsRequest(BaseRequest requestConfig, Response.ErrorListener errorListener,
                       ResponseListener<ArrayList<GymDto>> resultHandler) {
        super(requestConfig, new TypeToken<ArrayList<GymDto>>() {
        }.getType(), errorListener, resultHandler);
    }

    @Override
    public Response<ArrayList<GymDto>> getSuccessResponse(NetworkResponse response, OutputDto outputDto) {
        // The base class calls the listener's onCacheHit with this list before updateGyms runs, so
        // that call happens before distances are set and the list is sorted.
        Response<ArrayList<GymDto>> outputWrapper = super.getSuccessResponse(response, outputDto);

        updateGyms(outputWrapper.result);
        return outputWrapper;
    }

    public void setLocation(Location location) {
        this.mLocation = location;
    }

    public void updateGyms(ArrayList<GymDto> gyms) {

        for (GymDto gym : gyms) {
            Location gymLocation = new Location("Gym Location");
            gymLocation.setLongitude(gym.getLongitude());
            gymLocation.setLatitude(gym.getLatitude());
            // Location.distanceTo gives the straight-line distance in metres between the two
            // points.
            double distance = mLocation.distanceTo(gymLocation);
            gym.setDistance(distance);
        }
        // The order comes from GymDto's own compareTo.
        Collections.sort(gyms);
    }
}
