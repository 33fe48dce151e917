// Stand-in for the context cloud service: the behavior models it computes from the items and
// states it holds (predictions, next destinations, point-of-interest weights), in the shapes
// com.intel.context.Behavior and PredictionModel read.
package contextcloud;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BehaviorModels {

    private BehaviorModels() {
    }

    /**
     * One entry per (hour of day, part of week) in which records of the given activity-recognition
     * type were made (historical items carry contextType, clientCreatedTime and the activities in
     * their extension; states carry type, dateTime and the activities in their value): perform is
     * "true" when the given activity was the most probable one in at least half of them. The
     * records say nothing of place or weather, so those are "unknown".
     */
    static JSONArray predictions(List<JSONObject> records, String user, String type, String activity)
            throws JSONException {
        Map<String, int[]> groups = new LinkedHashMap<String, int[]>();
        for (JSONObject record : records) {
            boolean item = record.has("contextType");
            JSONObject data = record.optJSONObject(item ? "extension" : "value");
            if (!type.equals(record.optString(item ? "contextType" : "type")) || data == null
                    || data.optJSONArray("activities") == null) {
                continue;
            }
            Calendar time = time(record.getString(item ? "clientCreatedTime" : "dateTime"));
            int day = time.get(Calendar.DAY_OF_WEEK);
            String key = time.get(Calendar.HOUR_OF_DAY) + "|"
                    + (day == Calendar.SATURDAY || day == Calendar.SUNDAY ? "weekend" : "weekday");
            int[] counts = groups.get(key);
            if (counts == null) {
                counts = new int[2];
                groups.put(key, counts);
            }
            counts[0]++;
            if (activity.equals(mostProbable(data.getJSONArray("activities")))) {
                counts[1]++;
            }
        }
        JSONArray model = new JSONArray();
        for (Map.Entry<String, int[]> group : groups.entrySet()) {
            String[] key = group.getKey().split("\\|");
            model.put(new JSONObject()
                    .put("owner", new JSONObject().put("user_id", user))
                    .put("conditions", new JSONObject().put("hourOfDay", key[0]).put("partOfWeek", key[1])
                            .put("place", "unknown").put("weatherCondition", "unknown"))
                    .put("prediction", new JSONObject().put("type", type).put("value", new JSONObject()
                            .put("perform", String.valueOf(2 * group.getValue()[1] >= group.getValue()[0]))
                            .put("activity", activity))));
        }
        return model;
    }

    /**
     * Places searched for (items whose value has a location and a type), grouped by type: weight
     * is the group's share of them, centroid their mean position, distance-factor 1/(1+km) from
     * the given position to the centroid. Sorted by weight times distance-factor.
     */
    static JSONArray places(List<JSONObject> items, double lat, double lon) throws JSONException {
        Map<String, double[]> groups = new LinkedHashMap<String, double[]>();
        int total = 0;
        for (JSONObject item : items) {
            JSONObject value = item.getJSONObject("value");
            JSONObject location = value.optJSONObject("location");
            if (location == null || !value.has("type")) {
                continue;
            }
            double[] sums = groups.get(value.getString("type"));
            if (sums == null) {
                sums = new double[3];
                groups.put(value.getString("type"), sums);
            }
            sums[0]++;
            sums[1] += location.getDouble("lat");
            sums[2] += location.getDouble("lon");
            total++;
        }
        List<JSONObject> places = new ArrayList<JSONObject>();
        for (Map.Entry<String, double[]> group : groups.entrySet()) {
            double[] sums = group.getValue();
            double cLat = sums[1] / sums[0];
            double cLon = sums[2] / sums[0];
            places.add(new JSONObject().put("poi-type", group.getKey()).put("weight", sums[0] / total)
                    .put("distance-factor", 1 / (1 + km(lat, lon, cLat, cLon)))
                    .put("centroid", new JSONObject().put("lat", cLat).put("lon", cLon)));
        }
        Collections.sort(places, (a, b) -> Double.compare(score(b), score(a)));
        return new JSONArray(places);
    }

    /**
     * Ratings of restaurants (items whose value.target.href is "id:&lt;restaurant id&gt;") joined
     * with the restaurants of the held states (value.restaurants[], with extendedAttributes
     * cuisine and price), grouped by cuisine and price: weight is the group's share of the
     * summed scores, heaviest first. A rating without a score (a like) counts as the top score, 5.
     */
    static JSONArray poiWeights(List<JSONObject> items, List<JSONObject> states) throws JSONException {
        Map<String, JSONObject> restaurants = new LinkedHashMap<String, JSONObject>();
        for (JSONObject state : states) {
            JSONArray list = state.optJSONObject("value") == null ? null
                    : state.getJSONObject("value").optJSONArray("restaurants");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject attributes = list.getJSONObject(i).optJSONObject("extendedAttributes");
                if (attributes != null && attributes.has("cuisine") && attributes.has("price")) {
                    restaurants.put("id:" + list.getJSONObject(i).optString("id"), attributes);
                }
            }
        }
        Map<String, double[]> groups = new LinkedHashMap<String, double[]>();
        double total = 0;
        for (JSONObject item : items) {
            JSONObject target = item.getJSONObject("value").optJSONObject("target");
            JSONObject attributes = target == null ? null : restaurants.get(target.optString("href"));
            if (attributes == null) {
                continue;
            }
            String key = attributes.getString("cuisine") + "|" + attributes.getDouble("price");
            double score = item.getJSONObject("value").optDouble("rating", 5);
            double[] sum = groups.get(key);
            if (sum == null) {
                sum = new double[1];
                groups.put(key, sum);
            }
            sum[0] += score;
            total += score;
        }
        List<JSONObject> weights = new ArrayList<JSONObject>();
        for (Map.Entry<String, double[]> group : groups.entrySet()) {
            String[] key = group.getKey().split("\\|");
            weights.add(new JSONObject().put("weight", group.getValue()[0] / total).put("attributes",
                    new JSONObject().put("cuisine", key[0]).put("price", Double.parseDouble(key[1]))));
        }
        Collections.sort(weights, (a, b) -> Double.compare(b.optDouble("weight"), a.optDouble("weight")));
        return new JSONArray(weights);
    }

    private static double score(JSONObject place) {
        return place.optDouble("weight") * place.optDouble("distance-factor");
    }

    private static String mostProbable(JSONArray activities) throws JSONException {
        String best = null;
        int bestProbability = -1;
        for (int i = 0; i < activities.length(); i++) {
            JSONObject a = activities.getJSONObject(i);
            if (a.optInt("probability") > bestProbability) {
                bestProbability = a.optInt("probability");
                best = a.optString("name");
            }
        }
        return best;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Reads "yyyy-MM-dd'T'HH:mm:ss" (GMT), ignoring a trailing zone letter. */
    private static Calendar time(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
        try {
            calendar.setTime(format.parse(text));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad time " + text);
        }
        return calendar;
    }
}
