package com.intel.context.statemanager.itemhelpers;

import android.util.Log;

import com.google.gson.Gson;
import com.intel.context.item.ActivityRecognition;
import com.intel.context.item.Item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to create ActivityRecognition items to and from Json
 */
public class ActivityRecognitionHelper
                                      extends BaseHelper {
    private static final String logTag = ActivityRecognitionHelper.class.getName();

    /**
     * Private constructor avoids object creation
     */
    private ActivityRecognitionHelper() {

    }

    /**
     * Returns the historical value. This is a fixed String.
     * @param item Item whose value is requested.
     * @return String A fixed value, "{"typeId": "13413243"}"
     */
    public static String getHistoricalValue(Item item) {
        // Fixed placeholder shared with PedometerHelper; the item's real state is carried in the
        // extension, not here.
        return "{\"typeId\": \"13413243\"}";
    }

    /**
     * Returns item's state in JSON format.
     * @param item Item whose state should be retrieved.
     * @return The item's state or null if there are errors.
     */
    public static String getHistoricalExtension(Item item) {
        // The Gson dump leaves out mId, mTimestamp and mActivity, so fromHybridHistorical restores
        // timestamp and activity from their own keys.
        return ItemHelper.getStateValueWithGSON(item);
    }

    /**
     * Extracts data from a Json string and creates a new ActivityRecognition object with that data
     * @param json A String with a Json representation of an ActivityRecognition item
     * @return A new ActivityRecognition object
     */
    public static Item fromHybridHistorical(String json) {
        ActivityRecognition activityRecognition = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "extension" key throws here and null is returned. A failure after this
            // line still returns the object, without activity or timestamp.
            activityRecognition = new Gson().fromJson(jsonObject.getJSONObject("extension").toString(),
                    ActivityRecognition.class);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                    Locale.US);
            // The pattern has no zone, so times are read as GMT; any sub-second part is not
            // parsed.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (jsonObject.has("activity")) {
                activityRecognition.setActivity(jsonObject.getString("activity"));
            }
            activityRecognition.setTimestamp(simpleDateFormat.parse(
                    jsonObject.getString("clientCreatedTime")).getTime());
        } catch (JSONException e) {
            Log.e(logTag, "JSON error");
        } catch (ParseException e) {
            Log.e(logTag, "Parse error");
        }
        return activityRecognition;
    }
}
