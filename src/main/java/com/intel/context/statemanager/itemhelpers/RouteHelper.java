/*
 * Converts a Route item to and from JSON. fromJson wraps its input as the "value" member and calls
 * fromHistorical, and toJson returns getHistoricalValue, so the plain form is exactly the
 * historical value object; there is no extension part. Origin and destination are required, each
 * as {"location":{"lat","lon"},"datetime"}. The algorithm, avoided and preferred road types, zoom,
 * measurement, alt, traffic flag and via points are optional. Enum fields are written with
 * toString and read back with valueOf.
 */
package com.intel.context.statemanager.itemhelpers;

import com.intel.context.item.Item;
import com.intel.context.item.historical.Route;
import com.intel.context.item.historical.common.Point;
import com.intel.context.item.historical.route.Milestone;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("boxing")
public final class RouteHelper extends BaseHelper {

    public static void fromJson(Item item, String json) {
        // For example, an input of {"origin":{...},"destination":{...}} becomes
        // {"value":{"origin":{...},"destination":{...}}}, the shape fromHistorical expects.
        String historicalJson = "{" + "\"value\":" + json + "}";
        fromHistorical(item, historicalJson);        
    }

    public static String toJson(Item item) {
        return getHistoricalValue(item);
    }

    public static String getHistoricalValue(Item item) {
        Route routeItem = (Route)item;
        
        JSONObject jsonValue = new JSONObject();
        
        try {
            // A missing origin, or a coordinate of exactly 0.0, counts as unfilled; an origin at
            // (0.0, 12.5) is rejected before anything is written.
            if ((routeItem.getOrigin() == null)
                    || (routeItem.getOrigin().getLocation().getLat() == 0.0)
                    || (routeItem.getOrigin().getLocation().getLon() == 0.0)) {
                throw new IllegalArgumentException("Not all mandatory attributes has been filled.");
            }
            
            //Origin
            JSONObject jsonOrigin = new JSONObject();
            JSONObject jsonOriginPoint = new JSONObject();
            jsonOriginPoint.put("lat", routeItem.getOrigin().getLocation().getLat());
            jsonOriginPoint.put("lon", routeItem.getOrigin().getLocation().getLon());
            jsonOrigin.put("location", jsonOriginPoint);
            // The datetime is copied as getDatetime returns it; fromHistorical reads it back with
            // getString and requires it.
            jsonOrigin.put("datetime", routeItem.getOrigin().getDatetime());
            jsonValue.put("origin", jsonOrigin);
            
            //Destination
            if ((routeItem.getDestination() == null)
                    || (routeItem.getDestination().getLocation().getLat() == 0.0)
                    || (routeItem.getDestination().getLocation().getLon() == 0.0)) {
                // The destination follows the same rule as the origin, so a route ending at
                // latitude 0.0 is also rejected.
                throw new IllegalArgumentException("Not all mandatory attributes has been filled.");
            }
            
            JSONObject jsonDestinationPoint = new JSONObject();
            JSONObject jsonDestination = new JSONObject();
            jsonDestinationPoint.put("lat", routeItem.getDestination().getLocation().getLat());
            jsonDestinationPoint.put("lon", routeItem.getDestination().getLocation().getLon());
            jsonDestination.put("location", jsonDestinationPoint);
            jsonDestination.put("datetime", routeItem.getDestination().getDatetime());
            jsonValue.put("destination", jsonDestination);

            // routeAlgorithm
            if (routeItem.getRouteAlgorithm() != null) {
                // fromHistorical reads this back with RouteAlgorithm.valueOf, so the written text
                // must be a constant name for the round trip to work.
                jsonValue.put("routeAlgorithm", routeItem.getRouteAlgorithm().toString());
            }

            // avoid
            if (routeItem.getAvoid().size() != 0) {
                // An empty list leaves out the key entirely, so reading the result leaves the
                // item's avoid list as it was.
                JSONArray jsonAvoidArray = new JSONArray();
                for (Route.RoadType roadType: routeItem.getAvoid()){
                    jsonAvoidArray.put(roadType.toString());
                }
                jsonValue.put("avoid", jsonAvoidArray);
            }

            // zoom
            jsonValue.put("zoom", routeItem.getZoom());

            // preferred
            if (routeItem.getPreferred().size() != 0) {
                // Preferred road types follow the same rules as avoided ones: they are written
                // only when the list is non-empty, as constant-name strings.
                JSONArray jsonPreferredArray = new JSONArray();
                for (Route.RoadType roadType: routeItem.getPreferred()){
                    jsonPreferredArray.put(roadType.toString());
                }
                jsonValue.put("preferred", jsonPreferredArray);
            }
            
            // measurement
            if (routeItem.getMeasurement() != null) {
                // The measurement system is read back with MeasureSystem.valueOf, so the same
                // constant-name rule applies.
                jsonValue.put("measurement", routeItem.getMeasurement().toString());
            }
            
            // alt
            if (routeItem.getAlt() != null) {
                // alt is written as given and read back with getString.
                jsonValue.put("alt", routeItem.getAlt());
            }
        
            // trafficAware
            if (routeItem.isTrafficAware() != null) {
                // isTrafficAware returns a Boolean that may be null; null means unset and leaves
                // out the key.
                jsonValue.put("trafficAware", routeItem.isTrafficAware());
            }
            
            // viaPoints
            if (routeItem.getViaPoints().size() != 0) {
                // Each via point becomes a {"lat","lon"} object, kept in list order; unlike origin
                // and destination, zero coordinates are accepted here.
                JSONArray jsonViaPointsArray = new JSONArray();
                for (Point  via: routeItem.getViaPoints()){
                    JSONObject jsonVia = new JSONObject();
                    jsonVia.put("lat", via.getLat());
                    jsonVia.put("lon", via.getLon());
                    jsonViaPointsArray.put(jsonVia);
                }
                jsonValue.put("viaPoints", jsonViaPointsArray);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return jsonValue.toString();
    }

    public static String getHistoricalExtension(Item item) {
        // Routes carry no extension part.
        return null;
    }

    public static void fromHistorical(Item item, String json) {
        if (!(item instanceof Route)) {
            throw new IllegalArgumentException("Wrong type of item: " + item.getClass().getSimpleName());
        }
        Route routeItem = (Route)item;
        try {
            JSONObject jsonHistorical = new JSONObject(json);
            // value, origin, destination and their location and datetime are all required; any
            // missing key raises JSONException, which is rethrown as IllegalArgumentException.
            JSONObject jsonValue = jsonHistorical.getJSONObject("value");
            
            // origin
            JSONObject origin = jsonValue.getJSONObject("origin");
            JSONObject originPoint = origin.getJSONObject("location");
            String originDatetime = origin.getString("datetime");
            // Each endpoint becomes a Milestone made of its datetime and a Point built from lat
            // and lon.
            Milestone originMilestone = new Milestone(originDatetime, new Point(originPoint.getDouble("lat"), originPoint.getDouble("lon")));
            routeItem.setOrigin(originMilestone);
           
            // destination
            JSONObject destination = jsonValue.getJSONObject("destination");
            JSONObject destinationPoint = destination.getJSONObject("location");
            String destinationDatetime = destination.getString("datetime");
            Milestone destinationMilestone = new Milestone(destinationDatetime, new Point(destinationPoint.getDouble("lat"), destinationPoint.getDouble("lon")));
            routeItem.setDestination(destinationMilestone);

            // routeAlgorithm
            if (jsonValue.has("routeAlgorithm")) {
                // An unknown name makes valueOf throw IllegalArgumentException itself, which
                // passes the JSONException catch untouched.
                routeItem.setRouteAlgorithm(Route.RouteAlgorithm.valueOf(jsonValue.getString("routeAlgorithm")));
            }

            // avoid 
            if (jsonValue.has("avoid")) {
                // Each element must be a string naming a RoadType constant.
                JSONArray jsonAvoidRoadTypeArray = jsonValue.getJSONArray("avoid");
                List<Route.RoadType> routeItemAvoid = new ArrayList<Route.RoadType>();
                for (int i = 0; i < jsonAvoidRoadTypeArray.length(); i++){
                    routeItemAvoid.add(Route.RoadType.valueOf(jsonAvoidRoadTypeArray.getString(i)));
                }
                // The parsed list replaces the item's list as a whole; entries are not merged.
                routeItem.setAvoid(routeItemAvoid);
            }

            // zoom
            if (jsonValue.has("zoom")) {
                // getHistoricalValue always writes zoom, but it is optional on input, so an absent
                // zoom leaves the item's value.
                routeItem.setZoom(jsonValue.getInt("zoom"));
            }

            // preferred
            if (jsonValue.has("preferred")) {
                JSONArray jsonPreferredRoadTypeArray = jsonValue.getJSONArray("preferred");
                List<Route.RoadType> routeItemPreferred = new ArrayList<Route.RoadType>();
                for (int i = 0; i < jsonPreferredRoadTypeArray.length(); i++){
                    routeItemPreferred.add(Route.RoadType.valueOf(jsonPreferredRoadTypeArray.getString(i)));
                }
                // Preferred road types are parsed the same way as avoided ones and likewise
                // replace the whole list.
                routeItem.setPreferred(routeItemPreferred);
            }
        
            // measurement
            if (jsonValue.has("measurement")) {
                routeItem.setMeasurement(Route.MeasureSystem.valueOf(jsonValue.getString("measurement")));
            }
              
            // alt
            if (jsonValue.has("alt")) {
                routeItem.setAlt(jsonValue.getString("alt"));
            }
              
            // trafficAware
            if (jsonValue.has("trafficAware")) {
                // The one-argument isTrafficAware is the setter for the nullable flag.
                routeItem.isTrafficAware(Boolean.valueOf(jsonValue.getBoolean("trafficAware")));
            }
              
            // viaPoints
            if (jsonValue.has("viaPoints")) {
                JSONArray jsonViaPointsArray = jsonValue.getJSONArray("viaPoints");
                List<Point> routeItemViaPoints = new ArrayList<Point>();
                for (int i = 0; i < jsonViaPointsArray.length(); i++){
                    JSONObject jsonItemVia = jsonViaPointsArray.getJSONObject(i);
                    // Each entry must be an object with numeric lat and lon, otherwise the whole
                    // parse fails.
                    routeItemViaPoints.add(new Point(jsonItemVia.getDouble("lat"), jsonItemVia.getDouble("lon")));
                }
                routeItem.setViaPoints(routeItemViaPoints);
            }
        } catch (JSONException e) {
            // Setters run as each key is read, so fields handled before the failing key keep their
            // new values; the item is not rolled back.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

}
