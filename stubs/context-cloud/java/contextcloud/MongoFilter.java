// Stand-in for the context cloud service: how it applies the $filter of an items query, the
// MongoDB-style filter that com.intel.context.historical.filter.FilterQuery.toMongoDBString writes.
package contextcloud;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Matches a stored item against {"attr": value}, {"attr": {"$ne|$gt|$lt|$gte|$lte": v}},
 * {"attr": {"$in|$nin|$all": [..]}}, {"$and": [..]} and {"$or": [..]}; keys at one level must all
 * hold. Attributes are dotted paths into the item, e.g. "value.rating".
 */
final class MongoFilter {

    private MongoFilter() {
    }

    static boolean matches(JSONObject item, JSONObject filter) throws JSONException {
        Iterator<String> keys = filter.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            boolean ok;
            if (key.equals("$and") || key.equals("$or")) {
                JSONArray parts = filter.getJSONArray(key);
                ok = key.equals("$and");
                for (int i = 0; i < parts.length(); i++) {
                    boolean part = matches(item, parts.getJSONObject(i));
                    ok = key.equals("$and") ? ok && part : ok || part;
                }
                if (key.equals("$or") && parts.length() == 0) {
                    ok = true;
                }
            } else {
                ok = test(lookup(item, key), filter.get(key));
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    static Object lookup(JSONObject item, String path) {
        Object current = item;
        for (String part : path.split("\\.")) {
            if (!(current instanceof JSONObject)) {
                return null;
            }
            current = ((JSONObject) current).opt(part);
        }
        return current;
    }

    private static boolean test(Object actual, Object condition) throws JSONException {
        if (!(condition instanceof JSONObject)) {
            return same(actual, condition);
        }
        JSONObject ops = (JSONObject) condition;
        Iterator<String> keys = ops.keys();
        while (keys.hasNext()) {
            String op = keys.next();
            Object arg = ops.get(op);
            boolean ok;
            if (op.equals("$ne")) {
                ok = !same(actual, arg);
            } else if (op.equals("$in") || op.equals("$nin")) {
                ok = contains((JSONArray) arg, actual) == op.equals("$in");
            } else if (op.equals("$all")) {
                ok = actual instanceof JSONArray;
                for (int i = 0; ok && i < ((JSONArray) arg).length(); i++) {
                    ok = contains((JSONArray) actual, ((JSONArray) arg).get(i));
                }
            } else {
                Integer c = compare(actual, arg);
                ok = c != null && (op.equals("$gt") ? c > 0 : op.equals("$lt") ? c < 0
                        : op.equals("$gte") ? c >= 0 : op.equals("$lte") ? c <= 0 : unknown(op));
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static boolean unknown(String op) {
        throw new IllegalArgumentException("Unknown filter operator " + op);
    }

    private static boolean contains(JSONArray array, Object value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (same(array.get(i), value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(Object a, Object b) {
        Integer c = compare(a, b);
        return c != null && c == 0 || a != null && a.equals(b);
    }

    static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return null;
    }
}
