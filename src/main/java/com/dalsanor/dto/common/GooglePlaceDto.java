/*
 * Plain field holder filled by Gson: the nested Geometry and Location classes mirror the JSON
 * nesting, so a coordinate is read as getGeometry().getLocation().getLat(), and either nested
 * object stays null when its key is absent.
 */
package com.dalsanor.dto.common;

import com.google.gson.annotations.SerializedName;

/**
 * One result of a Google Places nearby search.
 */
public class GooglePlaceDto {

	/**
	 * Gson maps the JSON key place_id onto this camelCase field; the other fields use their own
	 * names as keys.
	 */
	@SerializedName("place_id")
	public String placeId;

	public String name;

	public String vicinity;

	public Geometry geometry;

	public Geometry getGeometry() {
		return geometry;
	}

	public String getName() {
		return name;
	}

	public String getPlaceId() {
		return placeId;
	}

	public String getVicinity() {
		return vicinity;
	}

	public static class Geometry {

		public Location location;

		public Location getLocation() {
			return location;
		}
	}

	public static class Location {

		public double lat;

		public double lng;

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}
	}
}
