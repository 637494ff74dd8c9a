package com.bralerel.videoadlib.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to convert JSONArray to list of Pojo
 */
public class PojoConverter {

    /**
     * Convert to POJO list.
     *
     * @param <T>      the generic type
     * @param array    the array
     * @param c        the c
     * @param vasAppId the vas app id
     * @return the list
     * @throws InstantiationException the instantiation exception
     * @throws IllegalAccessException the illegal access exception
     * @throws JSONException          the jSON exception
     */
    public static <T> List<T> convertToPojoList(JSONArray array, Class<T> c, int vasAppId)
            throws InstantiationException, IllegalAccessException, JSONException {
        // Only Advertisement and StatsParam are built; any other class yields an empty list, so
        // the class and the exception declarations are not used to instantiate anything.
        List<T> originals = new ArrayList<T>();

        // Matching is by simple name ignoring case, so a differently packaged class with the same
        // simple name would take this branch and the unchecked cast below.
        if (c.getSimpleName().equalsIgnoreCase(Advertisement.class.getSimpleName())) {

            for (int i = 0; i < array.length(); i++) {
                Advertisement advertisement = new Advertisement(array.getJSONObject(i));
                // Each advertisement is tagged with the caller's vasAppId, which the JSON itself
                // does not carry.
                advertisement.setVasAppId(vasAppId);
                originals.add((T) advertisement);
            }

        } else if (c.getSimpleName().equalsIgnoreCase(StatsParam.class.getSimpleName())) {

            for (int i = 0; i < array.length(); i++) {
                originals.add((T) new StatsParam(array.getJSONObject(i)));
            }

        }

        return originals;
    }

    /**
     * Convert to JSON array.
     *
     * @param <T>  the generic type
     * @param list the list
     * @return the string
     * @throws JSONException the jSON exception
     */
    public static <T> String convertToJsonArray(List<T> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (T temp : list) {
            // Each element's toString must yield a JSON object string, otherwise JSONException
            // aborts the whole conversion.
            array.put(new JSONObject(temp.toString()));
        }
        return array.toString();
    }
}
