/*
 * Maps a nearby-places search response with Gson: the snake_case key html_attributions is bound
 * explicitly, while results maps by its field name.
 */
package com.dalsanor.dto.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents Places JSON object
 */
public class NearbyPlacesDto {
	@SerializedName("html_attributions")
	public List<String> htmlAttributions;

	public List<GooglePlaceDto> results;


	public List<String> getHtmlAttributions() {
		return htmlAttributions;
	}

	public List<GooglePlaceDto> getResults() {
		return results;
	}

	public void setHtmlAttributions(List<String> htmlAttributions) {
		this.htmlAttributions = htmlAttributions;
	}

	public void setResults(List<GooglePlaceDto> results) {
		this.results = results;
	}

	@Override
	public String toString() {
		// Uses each GooglePlaceDto's own toString for the results, and prints null for a list that
		// was never set.
		return "NearbyPlacesDto{" +
		                "htmlAttributions=" + htmlAttributions +
		                ", results=" + results +
		                '}';
	}
}
