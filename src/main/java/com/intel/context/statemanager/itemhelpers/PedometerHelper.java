package com.intel.context.statemanager.itemhelpers;

import android.util.Log;

import com.google.gson.Gson;
import com.intel.context.item.Item;
import com.intel.context.item.Pedometer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to create Pedometer items to and from Json
 */
public class PedometerHelper {
    private static final String logTag = PedometerHelper.class.getName();

    /**
     * Private constructor avoids object creation
     */
    private PedometerHelper() {

    }

    /**
     * Fills the data from the JSON onto the {@link Pedometer pedometer} object.
     * @param item Item to be filled in.
     * @param json The String with JSON data to read from.
     */
    public static void fromJson(Item item, String json) {
        // A null item also fails this check, then throws NullPointerException from getClass() in
        // the message.
        if (!(item instanceof Pedometer)) {
            throw new IllegalArgumentException("Wrong type of item: " + item.getClass().getSimpleName());
        }
        Pedometer pedometer = ((Pedometer) item);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // "currentSteps" is required; without it the call fails. Part-of-day slots are
            // optional one by one, and an absent slot keeps the item's current value.
            pedometer.setSteps(jsonObject.getInt("currentSteps"));
            if (jsonObject.has("partOfDay")) {
                JSONObject partOfDay = jsonObject.getJSONObject("partOfDay");
                if (partOfDay.has("midnight")) {
                    pedometer.setMidnightSteps(partOfDay.getInt("midnight"));
                }
                if (partOfDay.has("night")) {
                    pedometer.setNightSteps(partOfDay.getInt("night"));
                }
                if (partOfDay.has("morning")) {
                    pedometer.setMorningSteps(partOfDay.getInt("morning"));
                }
                if (partOfDay.has("noon")) {
                    pedometer.setNoonSteps(partOfDay.getInt("noon"));
                }
                if (partOfDay.has("afternoon")) {
                    pedometer.setAfternoonSteps(partOfDay.getInt("afternoon"));
                }
                if (partOfDay.has("evening")) {
                    pedometer.setEveningSteps(partOfDay.getInt("evening"));
                }
            }
        } catch (JSONException e) {
            // Rethrown unchecked. Through ItemHelper's reflective call, it arrives as
            // InvocationTargetException and is only logged.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Create the Json representation of the {@code item} instance.
     * @param item Item whose state should be retrieved.
     * @return The item's state; throws IllegalArgumentException if there are errors.
     */
    public static String toJson(Item item) {
        if (!(item instanceof Pedometer)) {
            throw new IllegalArgumentException("Wrong type of item: " + item.getClass().getSimpleName());
        }
        Pedometer pedometer = ((Pedometer) item);
        JSONObject jsonObject = new JSONObject();
        JSONObject partOfDay = new JSONObject();
        try {
            // All six slots are always written, so fromJson restores every slot on the round trip.
            jsonObject.put("currentSteps", pedometer.getSteps());
            partOfDay.put("midnight", pedometer.getMidnightSteps());
            partOfDay.put("night", pedometer.getNightSteps());
            partOfDay.put("morning", pedometer.getMorningSteps());
            partOfDay.put("noon", pedometer.getNoonSteps());
            partOfDay.put("afternoon", pedometer.getAfternoonSteps());
            partOfDay.put("evening", pedometer.getEveningSteps());
            jsonObject.put("partOfDay", partOfDay);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return jsonObject.toString();
    }

    // *****************************************************
    // HISTORICAL API
    // *****************************************************

    /**
     * Returns the hybrid historical item value. This specific historical uses a fixed
     * value and moves all data into extension
     * @param item Item whose value is requested.
     * @return String A fixed String
     */
    public static String getHistoricalValue(Item item) {
        // The state is carried entirely by getHistoricalExtension. ItemHelper.toHistorical still
        // requires a non-null value, so this must not return null.
        return "{\"typeId\": \"13413243\"}";
    }

    /**
     * Return item's fields in a JSON format. This specific historical uses a fixed
     * value and moves all data into extension
     * @param item Item whose state should be retrieved.
     * @return String The Item's state in JSON format or null if there are errors.
     */
    public static String getHistoricalExtension(Item item) {
        // The item's value is moved into the extension
        // Extension needs a string in JSON format
        // It maps all Item's fields into the extension
        return ItemHelper.getStateValueWithGSON(item);
    }

    /**
     * Generate an {@link Item Item} instance from a String in JSON format.
     * Get the extension from the data and create a new item out of it.
     * Also parse the timestamp field.
     * @param json String in JSON format
     * @return Item instance filled with data from the json string or null in case of error when
     * parsing the JSON string.
     */
    public static Item fromHybridHistorical(String json) {
        Pedometer pedometer = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "extension" key leaves the result null. A failure after this line returns
            // the object without activity or timestamp.
            pedometer = new Gson().fromJson(jsonObject.getJSONObject("extension").toString(),
                    Pedometer.class);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                    Locale.US);
            // Read as GMT with second precision, matching how the other historical paths parse
            // "clientCreatedTime".
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (jsonObject.has("activity")) {
                pedometer.setActivity(jsonObject.getString("activity"));
            }
            pedometer.setTimestamp(simpleDateFormat.parse(
                    jsonObject.getString("clientCreatedTime")).getTime());
        } catch (JSONException e) {
            Log.e(logTag, "Error deserializing Json value");
        } catch (ParseException e) {
            Log.e(logTag, "Error deserializing Json value");
        }
        return pedometer;
    }
}
