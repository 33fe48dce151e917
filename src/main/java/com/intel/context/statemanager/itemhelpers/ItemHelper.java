package com.intel.context.statemanager.itemhelpers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to create items from JSON, or get this item as JSON.
 */
public final class ItemHelper {

    private static final String logTag = ItemHelper.class.getName();

    /**
     * Private constructor avoids object creation
     */
    private ItemHelper() {

    }

    /**
     * Returns the item's state value in JSON format.
     * @param item Item whose state should be retrieved.
     * @return The item's state or null if there are errors.
     */
    public static String getStateValue(Item item) {
        String value = null;
        if (item == null) {
            // Trying to retrieve state on a null item
            value = null;
        } else if (AwareClientUtils.isValidUrn(item.getContextType()) ||
                isKnownContextType(item.getContextType())) {
            // URNs and built-in types are dumped by Gson. Other types go to their helper's toJson,
            // found by reflection, which gives null if that helper or method is missing.
            value = getStateValueWithGSON(item);
        } else {
            value = toJson(item);
        }
        return value;
    }

    /**
     * Returns the item's state value in JSON format. The implementation just uses the
     * default GSON serializator
     * @param item Item whose state should be retrieved.
     * @return The item's state or null if there are errors.
     */
    public static String getStateValueWithGSON(Item item) {
        // Gson writes every field under its field name. The removed keys must match Item's field
        // names; a renamed field would stay in the output. Callers carry id, timestamp and
        // activity in their own keys.
        Gson gson = new Gson();
        try {
            String json = gson.toJson(item);
            JSONObject jsonItem = new JSONObject(json);
            jsonItem.remove("mId");
            jsonItem.remove("mTimestamp");
            jsonItem.remove("mActivity");
            return jsonItem.toString();
        } catch (JSONException e) {
            // Reached only if the Gson output is not a JSON object; callers get null.
            return null;
        }
    }

    /**
     * Returns the historical item's value in JSON format. This calls the particular serializator
     * corresponding to the item type.
     * @param item Item whose value should be retrieved.
     * @return The item's value or null if there are errors.
     */
    public static String getHistoricalValue(Item item) {
        String ret = null;
        if (item != null) {
            String className = getHelperClassName(item);
            try {
                Class<?> c = Class.forName(className);
                Method method =
                        c.getMethod("getHistoricalValue", Item.class);
                // The helper methods are static, so the receiver is null. Exceptions thrown inside
                // the helper arrive as InvocationTargetException. Every failure is logged and
                // leaves null.
                ret = (String) method.invoke(null, item);
            } catch (IllegalArgumentException e) {
                Log.e(logTag, "Error serializing item");
            } catch (IllegalAccessException e) {
                Log.e(logTag, "Error serializing item");
            } catch (InvocationTargetException e) {
                Log.e(logTag, "Error serializing item");
            } catch (SecurityException e) {
                Log.e(logTag, "Error serializing item");
            } catch (NoSuchMethodException e) {
                Log.e(logTag, "Error serializing item");
            } catch (ClassNotFoundException e) {
                Log.e(logTag, "Error serializing item");
            }
        }
        return ret;
    }

    /**
     * Returns the historical item's value extension in JSON format. This calls the particular
     * serializator corresponding to the item type.
     * @param item Item whose extension value should be retrieved.
     * @return The item's extension or null if there are errors.
     */
    public static String getHistoricalExtension(Item item) {
        String ret = null;
        if (item != null) {
            String className = getHelperClassName(item);
            try {
                Class<?> c = Class.forName(className);
                Method method =
                        c.getMethod("getHistoricalExtension", Item.class);
                // Same reflective dispatch as getHistoricalValue. Failures leave null, which
                // toHistorical treats as "no extension".
                ret = (String) method.invoke(null, item);
            } catch (IllegalArgumentException e) {
                Log.e(logTag, "Error serializing item");
            } catch (IllegalAccessException e) {
                Log.e(logTag, "Error serializing item");
            } catch (InvocationTargetException e) {
                Log.e(logTag, "Error serializing item");
            } catch (SecurityException e) {
                Log.e(logTag, "Error serializing item");
            } catch (NoSuchMethodException e) {
                Log.e(logTag, "Error serializing item");
            } catch (ClassNotFoundException e) {
                Log.e(logTag, "Error serializing item");
            }
        }
        return ret;
    }

    /**
     * Fills the data from an Item onto a Json string.
     * Used for serializing an Item.
     * @param item Item to be serialized
     * @return Serialization string in Json format or null in case of error
     */
    public static String serialize(Item item) {
        String json = null;
        if (item != null) {
            // Both branches produce the same envelope: "type", "dateTime", an optional "activity",
            // and "value". Only the way "value" is built differs, and deSerialize must route the
            // same way.
            if (AwareClientUtils.isValidUrn(item.getContextType())
                    || isKnownContextType(item.getContextType())) {
                json = serializeWrapped(item);
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    // A null context type throws NullPointerException here; it is caught below and
                    // the method returns null.
                    jsonObject.put("type", item.getContextType().toString());
                    if (item.getActivity() != null) {
                        jsonObject.put("activity", item.getActivity());
                    }
                    // deSerialize parses this with "yyyy-MM-dd'T'HH:mm:ss" in GMT, so the two
                    // formats must agree. Milliseconds do not survive: a timestamp ending in 750
                    // ms comes back ending in 0.
                    jsonObject.put("dateTime", AwareClientUtils.formatTimestamp(item.getTimestamp()));
                    jsonObject.put("value", new JSONObject(toJson(item)));
                    json = jsonObject.toString();
                } catch (JSONException e) {
                    Log.e(logTag, "Error serializing item");
                } catch (UnsupportedOperationException e) {
                    Log.e(logTag, "Error serializing item");
                } catch (NullPointerException e) {
                    Log.e(logTag, "Error serializing item");
                }
            }
        }
        return json;
    }

    /**
     * Create a Json string with the data from the {@code item}.
     * @param item Item which data should be serialized.
     * @return A String representation of the {@code item} or null in case of error
     */
    private static String serializeWrapped(Item item) {
        // Strips the same three keys as getStateValueWithGSON. Keep both lists in step, or a field
        // appears twice on the wire.
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject();
        try {
            String json = gson.toJson(item);
            JSONObject jsonItem = new JSONObject(json);
            // we don't want these values on the Item serialization
            jsonItem.remove("mActivity");
            jsonItem.remove("mTimestamp");
            jsonItem.remove("mId");
            jsonObject.put("type",
                    item.getContextType().toString());
            jsonObject.put("dateTime",
                    AwareClientUtils.formatTimestamp(item.getTimestamp()));
            if (item.getActivity() != null) {
                jsonObject.put("activity", item.getActivity());
            }
            jsonObject.put("value", jsonItem);
        } catch (JSONException e) {
            Log.e(logTag, "Error serializing item");
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * The method fills an {@link Item Item} object with the data received as {@code json}.
     * Used to de-serialize an Item.
     * @param json A String with a Json representation of an Item
     * @return A new item de-serialized from json
     */
    public static Item deSerialize(String json) {
        // Every failure in the helper branch resets item to null, so no half-built item is
        // returned from it.
        Item item = null;
        if (json != null) {
            /* JSON holds the fields "type", "dateTime", "value" and optionally "activity". */

            if (AwareClientUtils.isValidCustomIdentifier(json) || hasKnownType(json)) {
                item = deserializeWrapped(json);
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                        Locale.US);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    item = ContextType.getValueOf(jsonObject.getString("type"))
                            .getInstance();
                    if (jsonObject.has("activity")) {
                        item.setActivity(jsonObject.getString("activity"));
                    }
                    // fromJson logs and swallows its own errors. If the helper fails, the item is
                    // still returned, but without its values.
                    fromJson(item, jsonObject.getJSONObject("value").toString());
                    // Parsed last, so a bad "dateTime" discards the item even though its values
                    // were already filled.
                    item.setTimestamp(simpleDateFormat.parse(
                            jsonObject.getString("dateTime")).getTime());
                } catch (JSONException e) {
                    Log.e(logTag, "Error de-serializing item");
                    item = null;
                } catch (IllegalAccessException e) {
                    Log.e(logTag, "Error de-serializing item");
                    item = null;
                } catch (InstantiationException e) {
                    Log.e(logTag, "Error de-serializing item");
                    item = null;
                } catch (ParseException e) {
                    Log.e(logTag, "Error de-serializing item");
                    item = null;
                } catch (NullPointerException e) {
                    Log.e(logTag, "Error de-serializing item");
                    item = null;
                } catch (UnsupportedOperationException e) {
                    Log.e(logTag, "Error de-serializing item");
                    item = null;
                } catch (IllegalArgumentException e) {
                    Log.e(logTag, "Error de-serializing item");
                    item = null;
                } catch (SecurityException e) {
                    Log.e(logTag, "Error de-serializing item");
                    item = null;
                } catch (InvocationTargetException e) {
                    Log.e(logTag, "Error de-serializing item");
                    item = null;
                } catch (NoSuchMethodException e) {
                    Log.e(logTag, "Error de-serializing item");
                    item = null;
                } catch (JsonSyntaxException e) {
                    Log.e(logTag, "Error de-serializing item");
                    item = null;
                }
            }
        }
        return item;
    }

    /**
     * The method fills an {@link Item Item} object with the data received as {@code json}.
     * Used to de-serialize an Item.
     * @param json The serialized item
     * @return Item instance filled in with data from the Json string
     */
    private static Item deserializeWrapped(String json) {
        // Any exception is logged. If it happens after the Gson step, the item is still returned,
        // with activity or timestamp left unset.
        Item item = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String itemType = jsonObject.getString("type");
            Gson gson = new Gson();
            // Gson fills only what "value" holds. Id, timestamp and activity were stripped on
            // write and stay unset unless set below.
            item = (Item) gson.fromJson(jsonObject.getJSONObject("value").toString(),
                    ContextType.getValueOf(itemType).getItemClass());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                    Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (jsonObject.has("activity")) {
                item.setActivity(jsonObject.getString("activity"));
            }
            item.setTimestamp(simpleDateFormat.parse(
                    jsonObject.getString("dateTime")).getTime());
        } catch (JSONException e) {
            Log.e(logTag, "Error deserializing Json value for item");
        } catch (Exception e) {
            Log.e(logTag, "Error deserializing Json value for item");
        }
        return item;
    }

    /**
     * Create a Json representation of the historical values of an item.
     * Used to construct an Item which supports history requests.
     * @param item Item which should be serialized
     * @return Serialization string in Json format or null in case of error
     */
    public static String toHistorical(Item item) {
        // Output keys are "contextType", an optional "extension", "clientCreatedTime" and a
        // required "value". Without a value, the whole result is null even when an extension
        // exists.
        String json = null;
        if (item != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("contextType", item.getContextType().toString());

                // extension is a valid JSON already
                String extension = getHistoricalExtension(item);
                if (extension != null) {
                    // The extension must be JSON object text. Any other JSON throws, and the
                    // method returns null.
                    jsonObject.put("extension", new JSONObject(extension));
                }

                jsonObject.put("clientCreatedTime",
                        AwareClientUtils.formatTimestamp(item.getTimestamp()));
                String value = getHistoricalValue(item);
                // there is something to serialize and it needs validation
                if (value != null) {
                    // The value must also be JSON object text. Hybrid types use a fixed value and
                    // put their state in the extension.
                    jsonObject.put("value", new JSONObject(value));
                    json = jsonObject.toString();
                } else {
                    Log.e(logTag, "Error serializing item: item has null historical value");
                }
            } catch (JSONException e) {
                Log.e(logTag, "Error serializing item");
            } catch (UnsupportedOperationException e) {
                Log.e(logTag, "Error serializing item");
            }
        }
        return json;
    }

    /**
     * De-serialize an {@link Item Item} from a historical representation.
     * Used to construct an Item which supports history requests.
     * @param json String with the historical representation of the item
     * @return Item instance filled with data from the Json string or null in case of error
     */
    public static Item fromHistorical(String json) {
        if (json != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                    Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                JSONObject jsonObject = new JSONObject(json);
                String contextTypeString = jsonObject.getString("contextType");
                ContextType contextType = ContextType.getValueOf(contextTypeString);
                Item item;

                // Hybrid types are rebuilt entirely from "extension" by their helper. Other types
                // get a fresh instance that their helper's fromHistorical fills.
                if (needsHybridFormat(contextTypeString)) {
                    // A null result from a failed helper makes setTimestamp below throw
                    // NullPointerException, which is caught, so the method returns null.
                    item = invokeFromHybridHistorical(contextType, json);
                } else {
                    item = contextType.getInstance();
                    // Helper failures are swallowed inside fromHistorical. The item can come back
                    // unfilled but with a timestamp.
                    fromHistorical(item, json);
                }
                // Overrides any timestamp the hybrid helper set, using the same key and format.
                item.setTimestamp(simpleDateFormat.parse(
                        jsonObject.getString("clientCreatedTime")).getTime());
                return item;
            } catch (JSONException e) {
                Log.e(logTag, "Error de-serializing item");
            } catch (IllegalAccessException e) {
                Log.e(logTag, "Error de-serializing item");
            } catch (InstantiationException e) {
                Log.e(logTag, "Error de-serializing item");
            } catch (NullPointerException e) {
                Log.e(logTag, "Error de-serializing item");
            } catch (UnsupportedOperationException e) {
                Log.e(logTag, "Error de-serializing item");
            } catch (ParseException e) {
                Log.e(logTag, "Error de-serializing item");
            } catch (IllegalArgumentException e) {
                Log.e(logTag, "Error de-serializing item");
            } catch (SecurityException e) {
                Log.e(logTag, "Error de-serializing item");
            } catch (InvocationTargetException e) {
                Log.e(logTag, "Error de-serializing item");
            } catch (NoSuchMethodException e) {
                Log.e(logTag, "Error de-serializing item");
            }
        }
        return null;
    }

    /**
     * Return the Helper class name for this item. The Helper match the
     * item's class name by convention.
     * @param item The Item for which the Helper class is needed.
     * @return The String with the Helper class name.
     */
    private static String getHelperClassName(Item item) {
        // Convention: an item of class Pedometer maps to
        // com.intel.context.statemanager.itemhelpers.PedometerHelper. A helper elsewhere or named
        // differently is never found.
        return ItemHelper.class.getPackage().getName() +
                "." + item.getClass().getSimpleName() + "Helper";
    }

    /**
     * Fills the data from the JSON onto the {@link Item item} object.
     * Invoke the particular item conversion method from the Helper.
     * @param item Item to be filled with JSON data
     * @param json The String with JSON data to read from
     */
    private static void fromJson(Item item, String json) {
        String className = getHelperClassName(item);
        try {
            Class<?> c = Class.forName(className);
            Method method =
                    c.getMethod("fromJson", Item.class, String.class);
            method.invoke(null, item, json);
        } catch (IllegalArgumentException e) {
            Log.e(logTag, "Error de-serializing item");
        } catch (IllegalAccessException e) {
            Log.e(logTag, "Error de-serializing item");
        } catch (InvocationTargetException e) {
            Log.e(logTag, "Error de-serializing item");
        } catch (SecurityException e) {
            Log.e(logTag, "Error de-serializing item");
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "Error de-serializing item");
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "Error de-serializing item");
        }
    }

    /**
     * Invoke the particular item state serialization method to Json.
     * @param item Item to be converted.
     * @return The String with item's state or null if there are errors.
     */
    private static String toJson(Item item) {
        String ret = null;
        if (item != null) {
            String className = getHelperClassName(item);
            try {
                Class<?> c = Class.forName(className);
                Method method =
                        c.getMethod("toJson", Item.class);
                ret = (String) method.invoke(null, item);
            } catch (IllegalArgumentException e) {
                Log.e(logTag, "Error serializing item");
            } catch (IllegalAccessException e) {
                Log.e(logTag, "Error serializing item");
            } catch (InvocationTargetException e) {
                Log.e(logTag, "Error serializing item");
            } catch (SecurityException e) {
                Log.e(logTag, "Error serializing item");
            } catch (NoSuchMethodException e) {
                Log.e(logTag, "Error serializing item");
            } catch (ClassNotFoundException e) {
                Log.e(logTag, "Error serializing item");
            }
        }
        return ret;
    }

    /**
     * Fills the data from the JSON onto the {@link Item item} object.
     * @param item Item to be filled with JSON data
     * @param json The String with JSON data to read from
     */
    private static void fromHistorical(Item item, String json) {
        String className = getHelperClassName(item);
        try {
            Class<?> c = Class.forName(className);
            Method method =
                    c.getMethod("fromHistorical", Item.class, String.class);
            method.invoke(null, item, json);
        } catch (IllegalArgumentException e) {
            Log.e(logTag, "Error de-serializing item");
        } catch (IllegalAccessException e) {
            Log.e(logTag, "Error de-serializing item");
        } catch (InvocationTargetException e) {
            Log.e(logTag, "Error de-serializing item");
        } catch (SecurityException e) {
            Log.e(logTag, "Error de-serializing item");
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "Error de-serializing item");
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "Error de-serializing item");
        }
    }

    /**
     * Invoke the particular item de-serialization method for the Hybrid format.
     * @param contextType Context type whose Helper should be used.
     * @param json The String with JSON data to be de-serialized.
     * @return The de-serialized Item or null in case of error.
     */
    private static Item invokeFromHybridHistorical(ContextType contextType, String json) {
        // Uses the ContextType's item class because no instance exists yet. The hybrid helper
        // builds the item itself.
        String className = ItemHelper.class.getPackage().getName() +
                "." + contextType.getItemClass().getSimpleName() + "Helper";
        try {
            Class<?> c = Class.forName(className);
            Method method =
                    c.getMethod("fromHybridHistorical", String.class);
            return (Item) method.invoke(null, json);
        } catch (IllegalArgumentException e) {
            Log.e(logTag, "Error de-serializing item");
        } catch (IllegalAccessException e) {
            Log.e(logTag, "Error de-serializing item");
        } catch (InvocationTargetException e) {
            Log.e(logTag, "Error de-serializing item");
        } catch (SecurityException e) {
            Log.e(logTag, "Error de-serializing item");
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "Error de-serializing item");
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "Error de-serializing item");
        }
        return null;
    }

    /**
     * Searches for the {@code urn} in the list of known context types.
     * @param urn Context type identifier
     * @return True if the context type is in the list of known context types.
     */
    private static boolean isKnownContextType(String urn) {
        boolean known = false;
        // Types listed here or given as valid URNs are handled by Gson. Any other type needs a
        // helper with toJson, fromJson and the historical methods.
        final String[] contextTypes = {
                ContextType.BATTERY.getIdentifier(),
                ContextType.BEACONS.getIdentifier(),
                ContextType.CALENDAR.getIdentifier(),
                ContextType.DATE.getIdentifier(),
                ContextType.GEOGRAPHIC.getIdentifier(),
                ContextType.NEARBY_RESTAURANTS.getIdentifier(),
                ContextType.PLACE.getIdentifier(),
                ContextType.TIMEZONE.getIdentifier(),
                ContextType.WEATHER.getIdentifier(),
                ContextType.TRAFFIC.getIdentifier(),
                ContextType.ACTIVITY_RECOGNITION.getIdentifier(),
                ContextType.INSTALLED_APPS.getIdentifier(),
                ContextType.APPS.getIdentifier(),
                ContextType.AUDIO.getIdentifier(),
                ContextType.CALL.getIdentifier(),
                ContextType.CONTACTS.getIdentifier(),
                ContextType.DEVICE_INFORMATION.getIdentifier(),
                ContextType.MESSAGE.getIdentifier(),
                ContextType.NETWORK.getIdentifier(),
                ContextType.PEDOMETER.getIdentifier(),
                ContextType.TERMINAL_CONTEXT.getIdentifier(),
                ContextType.GLYPH.getIdentifier(),
                ContextType.DEVICE_POSITION.getIdentifier(),
                ContextType.SHAKING.getIdentifier(),
                ContextType.LIFT.getIdentifier(),
                ContextType.INSTANT_ACTIVITY.getIdentifier(),
                ContextType.USER_DEFINED_GESTURE.getIdentifier(),
                ContextType.PANZOOMTILT.getIdentifier(),
                ContextType.GESTURE_EAR_TOUCH.getIdentifier(),
                ContextType.GESTURE_FLICK.getIdentifier(),
                ContextType.TAPPING.getIdentifier(),
                ContextType.BEACONS.getIdentifier(),
                ContextType.PREDICTION.getIdentifier()
        };
        // A null urn never matches, since equals(null) is false, so the result is false.
        for (String typeString : contextTypes) {
            if (typeString.equals(urn)) {
                known = true;
                break;
            }
        }
        return known;
    }

    /**
     * Validate an Item's representation string.
     * This should only be applied on custom item types.
     * @param json The json string representing an Item of a custom type
     * @return True if the json string has a valid type
     */
    private static boolean hasKnownType(String json) {
        // On unparsable JSON or a missing "type", the error is logged and the empty default is
        // checked instead.
        String type = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            type = jsonObject.getString("type");
        } catch (JSONException e) {
            Log.e(logTag, "Unable to validate custom identifier on json string. Bad item representation?");
        }
        return isKnownContextType(type);
    }

    /**
     * Validate an Item's context type against item types whose state might need
     * special treatments.
     * @param urn The urn string representing contextType
     * @return True if the item's context type needs special treatment
     */
    private static boolean needsHybridFormat(String urn) {
        // Each type listed here needs a helper exposing a static fromHybridHistorical(String). It
        // must also write its state into the extension through getHistoricalExtension.
        final String[] contextTypes = {
                ContextType.ACTIVITY_RECOGNITION.getIdentifier(),
                ContextType.PEDOMETER.getIdentifier(),
                ContextType.MUSIC.getIdentifier()
        };
        for (String typeString : contextTypes) {
            if (typeString.equals(urn)) {
                return true;
            }
        }
        return false;
    }
}
