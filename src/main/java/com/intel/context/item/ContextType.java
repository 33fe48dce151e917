/*
 * Defines a fixed catalogue of context types as public static constants, each pairing a URN
 * identifier with a short name, the Item subclass that holds its data, and two flags: whether it
 * is a state item and whether the cloud collects it. The lookups getValueOf and values find the
 * constants by reflecting over the class's public fields, so adding a public static ContextType
 * field is enough to register a type with both. getInstance turns a type into an empty Item
 * through its class's constructors. Unknown identifiers are not rejected: getValueOf builds a
 * fresh type backed by Custom.
 */
package com.intel.context.item;

import android.util.Log;

import com.intel.context.behavior.PredictionModel;
import com.intel.context.item.cloud.Date;
import com.intel.context.item.cloud.Geographic;
import com.intel.context.item.cloud.NearbyRestaurants;
import com.intel.context.item.cloud.Place;
import com.intel.context.item.cloud.TimeZone;
import com.intel.context.item.cloud.Traffic;
import com.intel.context.item.cloud.Weather;
import com.intel.context.item.historical.Private;
import com.intel.context.item.historical.Route;
import com.intel.context.item.historical.Search;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * A list of the context types supported in the context library.
 */
public final class ContextType {
    
    /**
     * Arguments run identifier, short name, item class, isStateItem, isCloudItem; SEARCH passes
     * false for both flags, the same pair used by ROUTE, PRIVATE and PANZOOMTILT.
     */
    public static final ContextType SEARCH = new ContextType(
            "urn:x-intel:context:type:search",
            "search",
            Search.class,
            false, false);

    public static final ContextType ROUTE = new ContextType(
            "urn:x-intel:context:type:location:route",
            "route",
            Route.class,
            false, false);

    public static final ContextType APPS = new ContextType(
            "urn:x-intel:context:type:device:applications",
            "apps",
            AppsRunning.class, true, false);

    public static final ContextType DEVICE_INFORMATION = new ContextType(
            "urn:x-intel:context:type:device:information",
            "device_information",
            DeviceInformation.class, 
            true, false);

    /**
     * PLACE, GEOGRAPHIC, TIMEZONE, NEARBY_RESTAURANTS, WEATHER, TRAFFIC and DATE all pass true for
     * both flags and take their item classes from the cloud package.
     */
    public static final ContextType PLACE = new ContextType(
            "urn:x-intel:context:type:location:place",
            "place",
            Place.class, true, true);
    
    public static final ContextType GEOGRAPHIC = new ContextType(
            "urn:x-intel:context:type:location:geographic",
            "geographic",
            Geographic.class, true, true);
    
    public static final ContextType TIMEZONE = new ContextType(
            "urn:x-intel:context:type:datetime:timezone",
            "timezone",
            TimeZone.class, true, true);
    
    public static final ContextType NEARBY_RESTAURANTS = new ContextType(
            "urn:x-intel:context:type:location:nearby:restaurants",
            "nearby_restaurants",
            NearbyRestaurants.class, true, true);

    /**
     * The identifier ends in :v1 while the short name does not, so getValueOf must be given the
     * full URN including that suffix.
     */
    public static final ContextType LOCATION_VISITS = new ContextType(
            "urn:x-intel:context:type:location:checkin:v1",
            "location_visits",
            LocationVisit.class, true, false);

    public static final ContextType RATING = new ContextType(
            "urn:x-intel:context:type:rating",
            "rating",
            Rating.class, true, false);

    /**
     * PRIVATE maps to the historical Private class rather than Custom, so only this exact URN
     * yields a Private-backed type; any other unlisted URN falls through to Custom in getValueOf.
     */
    public static final ContextType PRIVATE = new ContextType(
            "urn:x-intel:context:type:developer-private",
            "private",
            Private.class, false, false);

    public static final ContextType LOCATION = new ContextType(
            "urn:x-intel:context:type:location:current",
            "current_location",
            LocationCurrent.class, true, false);
    
    public static final ContextType CALL = new ContextType(
            "urn:x-intel:context:type:device:telephony:call",
            "call",
            Call.class, true, false);
    
    public static final ContextType BATTERY = new ContextType(
            "urn:x-intel:context:type:device:battery",
            "battery",
            Battery.class, true, false);
    
    public static final ContextType MUSIC = new ContextType(
            "urn:x-intel:context:type:media:audio",
            "music",
            Music.class, true, false);
    
    public static final ContextType AUDIO_RECOGNITION = new ContextType(
            "urn:x-intel:context:type:device:audio:recognition",
            "audio_recognition",
            AudioRecognition.class, true, false);
    
    public static final ContextType CONTACTS = new ContextType(
            "urn:x-intel:context:type:device:contacts",
            "contacts",
            ContactsList.class, true, false);
    
    public static final ContextType CALENDAR = new ContextType(
            "urn:x-intel:context:type:device:calendar",
            "calendar",
            Calendar.class, true, false);
    
    public static final ContextType NETWORK = new ContextType(
            "urn:x-intel:context:type:device:network",
            "network",
            Network.class, true, false);
    
    public static final ContextType INSTALLED_APPS = new ContextType(
            "urn:x-intel:context:type:device:installedapplications",
            "installed_apps",
            AppsInstalled.class, true, false);
    
    public static final ContextType ACTIVITY_RECOGNITION = new ContextType(
            "urn:x-intel:context:type:device:activity:recognition",
            "activity_recognition",
            ActivityRecognition.class, true, false);
    
    public static final ContextType MESSAGE = new ContextType(
            "urn:x-intel:context:type:device:telephony:message",
            "message",
            Message.class, true, false);
    
    public static final ContextType WEATHER = new ContextType(
            "urn:x-intel:context:type:environment:weather:current",
            "weather",
            Weather.class, true, true);
    
    public static final ContextType TRAFFIC = new ContextType(
            "urn:x-intel:context:type:location:nearby:traffic",
            "traffic",
            Traffic.class, true, true);
    
    public static final ContextType DATE = new ContextType(
            "urn:x-intel:context:type:datetime:date",
            "date",
            Date.class, true, true);
    
    public static final ContextType AUDIO = new ContextType(
            "urn:x-intel:context:type:device:audio:classification",
            "audio_classification",
            AudioClassification.class, true, false);
    
    public static final ContextType TERMINAL_CONTEXT = new ContextType(
            "urn:x-intel:context:type:device:terminal:context",
            "terminal_context",
            TerminalContext.class, true, false);
    
    public static final ContextType PEDOMETER = new ContextType(
            "urn:x-intel:context:type:device:activity:pedometer",
            "pedometer",
            Pedometer.class, true, false);

    public static final ContextType DEVICE_POSITION = new ContextType(
            "urn:x-intel:context:type:device:device-position",
            "device-position",
            DevicePositionItem.class, true, false);

    public static final ContextType GLYPH = new ContextType(
            "urn:x-intel:context:type:device:glyph",
            "glyph",
            GlyphItem.class, true, false);

    public static final ContextType INSTANT_ACTIVITY = new ContextType(
            "urn:x-intel:context:type:device:instant-activity",
            "instant-activity",
            InstantActivityItem.class, true, false);

    public static final ContextType SHAKING = new ContextType(
            "urn:x-intel:context:type:device:shaking",
            "shaking",
            ShakingItem.class, true, false);

    public static final ContextType TAPPING = new ContextType(
            "urn:x-intel:context:type:device:tapping",
            "tapping",
            TappingItem.class, true, false);

    public static final ContextType GESTURE_EAR_TOUCH = new ContextType(
            "urn:x-intel:context:type:device:gesture-ear-touch",
            "ear-touch",
            EarTouchItem.class, true, false);

    public static final ContextType GESTURE_FLICK = new ContextType(
            "urn:x-intel:context:type:device:gesture-flick",
            "flick",
            FlickItem.class, true, false);

    public static final ContextType LIFT = new ContextType(
            "urn:x-intel:context:type:device:lift",
            "lift",
            LiftItem.class, true, false);

	public static final ContextType USER_DEFINED_GESTURE = new ContextType(
			"urn:x-intel:context:type:device:udg",
			"udg",
			UDGItem.class, true, false);

    /**
     * Unlike the device types from DEVICE_POSITION to USER_DEFINED_GESTURE, PANZOOMTILT passes
     * false for isStateItem, so it is an event type.
     */
    public static final ContextType PANZOOMTILT = new ContextType(
            "urn:x-intel:context:type:device:panzoomtilt",
            "panzoomtilt",
            PanZoomTiltItem.class, false, false);

    public static final ContextType BEACONS = new ContextType(
            "urn:x-intel:context:type:device:beacons:estimote",
            "beacons",
            Beacons.class, true, false);

    /**
     * PREDICTION is the only constant that is cloud-collected but not a state item, and its item
     * class comes from the behavior package.
     */
    public static final ContextType PREDICTION = new ContextType(
            "urn:x-intel:context:type:prediction",
            "predictionModel",
            PredictionModel.class, false, true);
    
    /**
     * These fields are set once by the constructor and never reassigned, so each constant's values
     * stay fixed.
     */
    private String mIdentifier;
    private String mShortName;
    private Class mItemClass;

    private boolean mIsStateItem;

    private boolean mIsCloudItem;


    /**
     * The constructor is public, but getValueOf and values only read the static fields, so a type
     * built here by a caller is never returned by them.
     */
    public ContextType(String identifier,
                       String shortName,
                       Class itemClass,
                       boolean isStateItem,
                       boolean isCloudItem) {
        mIdentifier = identifier;
        mShortName = shortName;
        mItemClass = itemClass;
        mIsStateItem = isStateItem;
        mIsCloudItem = isCloudItem;
    }
    
    /**
     * Returning the identifier means getValueOf(type.toString()) gives back the same constant for
     * any predefined type, and logging a type shows its URN.
     */
    @Override
    public final String toString() {
        return mIdentifier;
    }
    
    public final String getIdentifier() {
        return mIdentifier;
    }

    public final String getShortName() {
        return mShortName;
    }

    /**
     * The raw field is handed out as Class<?>; getInstance casts whatever this class creates to
     * Item.
     */
    public final Class<?> getItemClass() {
        return mItemClass;
    }


    /**
     * Returns whether the item is state or event type.
     */
    public final boolean isStateItem() {
        return mIsStateItem;
    }

    /**
     * Returns whether the item is collected by the cloud or not. e.g. location is collected by
     * the app and processed in the cloud for geographic location.
     */
    public final boolean isCloudItem() {
        return mIsCloudItem;
    }

    /**
     * Creates an item {@link Item} implementation instance for this service type.
     */
    public final Item getInstance()
            throws IllegalAccessException,
            InstantiationException,
            InvocationTargetException, NoSuchMethodException {

        // Class.newInstance uses a no-argument constructor and throws InstantiationException when
        // the class has none, so the fallback looks up a constructor taking one String and passes
        // the identifier. For a type from getValueOf("urn:example") the first call fails because
        // Custom only has Custom(String), and the result is new Custom("urn:example"), whose
        // getContextType returns that URN. A class with neither constructor surfaces
        // NoSuchMethodException to the caller.
        Item item;
        try {
            item = (Item) mItemClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            item = (Item) mItemClass.getConstructor(String.class).newInstance(mIdentifier);
        }
        return item;
    }

    /**
     * Returns the {@link ContextType} for this string identifier.
     */
    public static ContextType getValueOf(String name) {

        // find one of the pre-defined values.
        for (Field field : ContextType.class.getFields()) {
            // The scan is linear and compares against the full identifier, never the short name,
            // so getValueOf("weather") finds no match and returns a Custom type. A null name
            // throws NullPointerException at the equals call.
            try {
                if (field.get(null) instanceof ContextType) {

                    // The null receiver works because the fields read here are static.
                    ContextType type = (ContextType) field.get(null);
                    if (type != null && name.equals(type.getIdentifier())) {
                        return type;
                    }
                }
            } catch (IllegalArgumentException e) {
                // Reflection failures are only logged and the loop moves on to the next field, so
                // the worst case is the Custom fallback after the loop. That fallback creates a
                // new object on every call: two lookups of the same unknown URN give distinct
                // instances, and since equals is not overridden they compare unequal.
                Log.e(ContextType.class.getName(), "Error creating item instance");
            } catch (IllegalAccessException e) {
                Log.e(ContextType.class.getName(), "Error creating item instance");
            }
        }

        // couldn't find one so make one.
        return new ContextType(name, name, Custom.class, true, false);
    }

    /**
     * Returns an array of all the pre-defined {@link ContextType} values.
     */
    public static ContextType[] values() {

        // The array is sized by the number of public fields, while i counts only entries holding a
        // ContextType, so those are packed at the front and any slot past that count stays null.
        // getFields returns fields in no specified order, so callers should not rely on the order
        // of the result.
        Field[] fields = ContextType.class.getFields();
        ContextType[] contextTypes = new ContextType[fields.length];

        int i = 0;
        for (Field field : fields) {
            try {
                if (field.get(null) instanceof ContextType) {

                    contextTypes[i] = (ContextType) field.get(null);
                    i++;
                }
            } catch (IllegalArgumentException e) {
                // As in getValueOf, a field that cannot be read is logged and skipped without
                // advancing i.
                Log.e(ContextType.class.getName(), 
                        "Error getting ContextType");
            } catch (IllegalAccessException e) {
                Log.e(ContextType.class.getName(), 
                        "Error getting ContextType");
            }
        }

        // A new array is allocated on each call, so changing it does not alter the catalogue,
        // though its elements are the shared constant objects.
        return contextTypes;
    }
}
