/*
 * Static helpers for the aware service client. They convert between Wi-Fi RSSI, signal-strength
 * buckets and network-type codes, validate context URNs and custom identifiers, and resolve
 * context types by name. They also read typed JSON values, format timestamps, look up contacts,
 * create missing rules-engine tables, and obtain the aware service binder or a native fd mapping.
 * Each reverse lookup scans enum values against a hand-written forward mapping, so the two
 * directions must stay in step. An instance only carries three public int values.
 */
package com.intel.aware.awareservice.client;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;

import com.intel.aware.awareservice.AwareService;
import com.intel.context.core.LocalService;
import com.intel.context.item.ContextType;
import com.intel.context.item.network.NetworkType;
import com.intel.context.item.network.WifiSignalStrength;
import com.intel.context.provider.ProviderManager;
import com.intel.context.rules.engine.database.RulesStore;
import com.intel.context.rules.engine.database2.TableSchema;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AwareClientUtils {

    public int wifiRssi;
    public int networkCode;
    public int signalLevel;

    /**
     * Stores the three values as given, with no range checks.
     */
    public AwareClientUtils(int rssi, int networkCode, int changeValue){

        wifiRssi = rssi;
        this.networkCode = networkCode;
        signalLevel = changeValue;
    }


    public static void logEnvironmentError(String error) {
        Log.e("Environment", error);
    }

    /**
     * Adds the separator only between elements, so an empty collection gives an empty string; for
     * example ["a","b","c"] with "," gives "a,b,c". Each element's toString is used, so a null
     * element throws.
     */
    public static String joinWithSeparator(Collection<?> collection, String separator) {
        StringBuilder sb = new StringBuilder();
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next().toString());
            if (iterator.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * Runs CREATE TABLE only for classes whose table is not already listed in sqlite_master, and
     * skips classes for which TableSchema yields no schema. The list passed in is modified by
     * removeExistingTables. Any exception ends the loop, so the tables after it are not created on
     * that call. The database is closed in every case.
     */
    public static void createTables(List<Class> tables, RulesStore database) {
        List<Class> tablesToCreate = removeExistingTables(tables, database);
        try {
            for (Class table : tablesToCreate) {
                TableSchema schema = TableSchema.forClass(table);
                if (schema != null) {
                    String query = schema.createTableSql();
                    database.getDatabase().execSQL(query);
                }
            }
        } catch (Exception e) {
            Log.e("RulesEngine", "Error");
        } finally {
            database.closeDatabase();
        }
    }

    public static String formatTimestamp(long timestamp) {
        // The pattern has no milliseconds, so they are dropped: 1500 ms formats as
        // 1970-01-01T00:00:01, and the literal Z is then appended.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // Fixing GMT makes the result independent of the device time zone, which is what the
        // appended Z marker asserts.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(timestamp).concat("Z");
    }

    /**
     * Only the first matching contact row is read; with no match, or when the provider returns no
     * cursor, the result is an empty string. The cursor is closed on every path.
     */
    public static String getContactName(Context context, String number) {
        String name = "";
        Cursor contact = queryPhoneLookup(context, number);
        if (contact != null && contact.moveToFirst()) {
            name  = contact.getString(
                    contact.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)
            );
        }
        if (contact != null) {
            contact.close();
        }
        return name;
    }

    /**
     * Returns the first enum constant, in declaration order, whose mapped threshold is at or above
     * the given RSSI. For example, -65 passes GOOD (-60), VERY_GOOD (-40) and EXCELLENT (-30) but
     * not LOW (-70) or VERY_LOW (-80), so the declaration order decides which of those three is
     * returned. A value below every threshold, such as -90, falls through to LOW.
     */
    public static WifiSignalStrength wifiSignalStrengthForRssi(final int rssi) {
        for (WifiSignalStrength value : WifiSignalStrength.values()) {
            if (rssi <= rssiForWifiSignalStrength(value))
                return value;
        }
        return WifiSignalStrength.LOW;
    }

    /**
     * Inverts codeForNetworkType by linear search; every mapped code is distinct, so at most one
     * constant matches. For example 13 gives LTE and -1 gives WIFI, while an unmapped code such as
     * 99 gives UNKNOWN.
     */
    public static NetworkType networkTypeFromCode(int networkTypeCode) {

        for (NetworkType networkType : NetworkType.values()) {
            if (codeForNetworkType(networkType) == networkTypeCode) {
                return networkType;
            }
        }
        return NetworkType.UNKNOWN;
    }

    /**
     * Accepts only strings that split on ":" into at least four parts, start with "urn", do not
     * use "context" or "x-intel" as the second part, and contain ":context:" somewhere. For
     * example "urn:vendor:context:location" is valid and "urn:x-intel:context:location" is not;
     * null is rejected.
     */
    public static boolean isValidUrn(String urn){

        if (urn != null) {
            String arrayUrn[] = urn.split(":");
            boolean contextSubString = urn.contains(":context:");
            if(arrayUrn.length < 4){
                return false;
            }
            if (arrayUrn[0].equals("urn") && !arrayUrn[1].equals("context") && !arrayUrn[1].equals("x-intel") && contextSubString)
                return true;
        }
        return false;
    }

    /**
     * Matches case-insensitively by substring against each built-in type's fully qualified item
     * class name, so the first enum constant whose class name contains the given name wins. If
     * none matches, the custom types are searched, and the result can be null. A null name throws.
     */
    public static com.intel.context.item.ContextType contextTypeForName(String name) {
        List<com.intel.context.item.ContextType> values =
                Arrays.asList(com.intel.context.item.ContextType.values());

        for (com.intel.context.item.ContextType contextType : values) {

            if (contextType.getItemClass().getName().toUpperCase(Locale.ENGLISH).contains(name.toUpperCase(Locale.ENGLISH)))
                return contextType;
        }

        String desc =
                name + " does not belong to a built-in context state, searching at custom states...";

        return findCustomContextType(name);

    }

    /**
     * Returns null when the key is missing or its value does not parse as an integer.
     */
    public static Integer getJsonInteger(JSONObject json, String key) {
        return (Integer)getJsonValue(json, key, "Integer");
    }

    /**
     * Given a generic 'WifiSignalStrength', returns a corresponding RSSI value.
     *
     * @return the RSSI value matching the given strength
     */
    public static int rssiForWifiSignalStrength(
            final WifiSignalStrength signalStrength) {

        if (signalStrength == null)
            throw new IllegalArgumentException("Invalid WifiSignalStrength");
        if (signalStrength.equals(WifiSignalStrength.EXCELLENT))
            return -30;
        else if (signalStrength.equals(WifiSignalStrength.VERY_GOOD))
            return -40;
        else if (signalStrength.equals(WifiSignalStrength.GOOD))
            return -60;
        else if (signalStrength.equals(WifiSignalStrength.LOW))
            return -70;
        else if (signalStrength.equals(WifiSignalStrength.VERY_LOW))
            return -80;
        else
            throw new IllegalArgumentException("Invalid WifiSignalStrength");
    }

    /**
     * Looks up the "awareservice" binder through the android.os.ServiceManager class by
     * reflection. Returns null when no binder is registered, and also when any Throwable occurs
     * during the lookup; the Throwable is logged.
     */
    public static AwareService getAwareService() {
        AwareService awareService = null;
        try {
            final Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            final Method getService = serviceManagerClass.getMethod("getService",
                    new Class[] { String.class });
            final IBinder binder = (IBinder)getService.invoke(null,
                    new Object[] { "awareservice" });
            if (binder == null)
                awareService = null; // service not available
            else
                awareService = AwareService.AwareServiceStub.asInterface(binder);
        }
        catch (Throwable e) {
            Log.e("AwareServiceClient", "Failure get aware service");
        }
        return awareService;
    }

    /**
     * The number is URI-encoded before it is appended, so characters such as '+' or '#' stay
     * within the path segment.
     */
    private static Cursor queryPhoneLookup(Context context, String number) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] projection = new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME,
                PhoneLookup.NUMBER };
        return contentResolver.query(uri, projection, null, null, null);
    }

    /**
     * Returns the stored form of the number from the first matching contact, or an empty string
     * when there is none. The cursor is closed on every path.
     */
    public static String getPhoneNumber(Context context, String number) {
        String phoneNumber = "";

        Cursor contact = queryPhoneLookup(context, number);

        if (contact != null && contact.moveToFirst()) {
            phoneNumber = contact.getString(
                    contact.getColumnIndex(PhoneLookup.NUMBER)
            );
        }
        if (contact != null) {
            contact.close();
        }
        return phoneNumber;
    }

    /**
     * Removes from the given list every class whose table already exists in the database.
     */
    private static List<Class> removeExistingTables(List<Class> tables, RulesStore database) {
        List<String> existingTables = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.getDatabase()
                    .query("sqlite_master", "name".split(","), "type='table'", null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                existingTables.add(cursor.getString(cursor.getColumnIndex("name")));
                while (cursor.moveToNext()) {
                    existingTables.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The database is closed here, before createTables writes to it.
            database.closeDatabase();
        }

        // Matches are collected first and removed afterwards, because removing from tables while
        // iterating over it would throw ConcurrentModificationException.
        List<Class> tablesToRemove = new ArrayList<>();
        for (Class table : tables) {
            // sqlite_master holds plain table names, so each class name is reduced with
            // TableSchema.simpleName before the comparison.
            if (existingTables.contains(TableSchema.simpleName(table.getName()))) {
                tablesToRemove.add(table);
            }
        }
        for (Class table : tablesToRemove) {
            tables.remove(table);
        }
        return tables;
    }

        /**
         * Every code here is distinct, which keeps networkTypeFromCode unambiguous. A constant not
         * listed here throws, and so would end a networkTypeFromCode scan that reaches it.
         */
        public static int codeForNetworkType(final NetworkType networkType) {
        if (networkType == null)
            throw new IllegalArgumentException("NetworkType is null");
        else if (networkType.equals(NetworkType._1xRTT))
            return 7;
        else if (networkType.equals(NetworkType.CDMA))
            return 4;
        else if (networkType.equals(NetworkType.EDGE))
            return 2;
        else if (networkType.equals(NetworkType.EVDO_0))
            return 5;
        else if (networkType.equals(NetworkType.EVDO_A))
            return 6;
        else if (networkType.equals(NetworkType.GPRS))
            return 1;
        else if (networkType.equals(NetworkType.HSDPA))
            return 8;
        else if (networkType.equals(NetworkType.HSPA))
            return 10;
        else if (networkType.equals(NetworkType.HSUPA))
            return 9;
        else if (networkType.equals(NetworkType.IDEN))
            return 11;
        else if (networkType.equals(NetworkType.UMTS))
            return 3;
        else if (networkType.equals(NetworkType.UNKNOWN))
            return 0;
        else if (networkType.equals(NetworkType.LTE))
            return 13;
        else if (networkType.equals(NetworkType.HSPAP))
            return 15;
        else if (networkType.equals(NetworkType.EVDO_B))
            return 12;
        else if (networkType.equals(NetworkType.EHRPD))
            return 14;
        else if (networkType.equals(NetworkType.WIFI))
            return -1;
        else
            throw new IllegalArgumentException("Invalid NetworkType");
    }

    /**
     * Uses the same case-insensitive substring rule as the built-in search and stops at the first
     * custom type that matches. Returns null if none matches.
     */
    private static ContextType findCustomContextType(final String name) {

        // The returned registry is not used; only the call itself happens before the custom types
        // are read.
        LocalService.getInstance().getProviderRegistry();
        Iterator<ContextType> iter = ProviderManager.getCustomTypes().iterator();
        ContextType type = null;

        while (iter.hasNext()) {

            ContextType cusType = iter.next();
            String itemClassName = cusType.getItemClass().getName();
            if (itemClassName.toUpperCase(Locale.ENGLISH).contains(name.toUpperCase(Locale.ENGLISH))) {
                type = cusType;
                break;
            }
        }
        return type;
    }

    /**
     * Parses the string as JSON and validates its "type" value as a URN. Invalid JSON or a missing
     * "type" key is logged and then rejected by isValidUrn.
     */
    public static boolean isValidCustomIdentifier(String id){

        String type="";

        try {

            JSONObject json = new JSONObject(id);
            type = json.getString("type");

        } catch (JSONException e) {
            Log.e("UrnUtils", "Unable to validate custom identifier on json string. Bad item representation?");
        }

        return isValidUrn(type);
    }

    /**
     * Each call creates a fresh JNI wrapper and returns whatever the native mapFromFd returns.
     */
    public static int mapFromFd2(int fd, String type, Map values) {
        AwareServiceClientJni serviceClientJni = new AwareServiceClientJni();
        return serviceClientJni.mapFromFd(fd, type, values);
    }

    public static String getJsonString(JSONObject json, String key) {
        return (String)getJsonValue(json, key, "String");
    }



    /**
     * Dispatches on the type name and returns null when the key is absent, when conversion fails,
     * or when the type name is not one of the five handled. Integer goes through getString, so
     * both "42" and 42 yield 42, while "4.2" yields null. BigDecimal is built from the double
     * value.
     */
    public static Object getJsonValue(JSONObject json, String key, String type) {

        Object returnValue = null;

        try {
            if(json.has(key)) {

                if( "Integer".equals(type)) {
                    returnValue = Integer.valueOf(json.getString(key));
                } else if( "String".equals(type)) {
                    returnValue = json.getString(key);
                } else if( "BigDecimal".equals(type)) {
                    returnValue = BigDecimal.valueOf(json.getDouble(key));
                } else if( "Boolean".equals(type)) {
                    returnValue = json.getBoolean(key);
                } else if("JsonArray".equals(type)) {
                    returnValue = json.getJSONArray(key);
                }
            } else {
                String errorMsg = "JSONUtils: property [" + key + "] not found.";
            }
        } catch (Exception ex) {

            String errorMsg = "JSONUtils: Failed to convert to [" + type + "]";
        }

        return returnValue;
    }
}
