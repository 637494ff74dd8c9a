/*
 * Turns a link payload into an ordered list of answers plus a layout direction, and gives null for
 * anything it cannot read. Each Response only holds its text and gives its button colours from app
 * resources.
 */
package eu.pelnemex.conversations.entities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers offered to pick from (shown under a message), read from a link's payload: a JSON array of answers,
 * or an object {"orientation": "vertical"|"horizontal", "responses": [...]}; each answer a string or {"value": ...}.
 */
public class QuickResponses {

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	public static class Response {
		public final String value;

		public Response(final String value) {
			this.value = value;
		}

		/** The answer button's text and border colour. */
		public int getColor(final android.content.Context context) {
			return context.getColor(nu.bi.moya.R.color.binu_dark_purple);
		}

		/** The answer button's fill, drawn translucent. */
		public int getBackgroundColor(final android.content.Context context) {
			return context.getColor(android.R.color.white);
		}
	}

	private final List<Response> responses;
	private final Orientation orientation;

	public QuickResponses(final List<Response> responses, final Orientation orientation) {
		this.responses = responses;
		this.orientation = orientation;
	}

	public List<Response> getResponses() {
		return responses;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	/** The quick responses in payload, or null when it is not one of the forms above. */
	public static QuickResponses of(final String payload) {
		try {
			// nextValue reads whichever JSON value comes first, so both the array form and the
			// object form reach here.
			final Object parsed = new org.json.JSONTokener(payload).nextValue();
			final JSONObject object = parsed instanceof JSONObject ? (JSONObject) parsed : null;
			// The object form must have a "responses" array, or getJSONArray throws and the result
			// is null. Top-level text or a number fails the cast, which is caught below.
			final JSONArray array = object != null ? object.getJSONArray("responses") : (JSONArray) parsed;
			final List<Response> responses = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				final Object item = array.get(i);
				// A string item is used as it is, and a number 3 becomes "3". An object without
				// "value" throws, so one bad item makes the whole payload null.
				responses.add(new Response(item instanceof JSONObject ? ((JSONObject) item).getString("value") : item.toString()));
			}
			// Only the object form can be vertical.
			// {"orientation":"Vertical","responses":["Yes",{"value":"No"}]} gives two answers laid
			// out vertically, and a bare array is always horizontal.
			final boolean vertical = object != null && "vertical".equalsIgnoreCase(object.optString("orientation"));
			return new QuickResponses(responses, vertical ? Orientation.VERTICAL : Orientation.HORIZONTAL);
		} catch (final JSONException | ClassCastException e) {
			return null;
		}
	}
}
