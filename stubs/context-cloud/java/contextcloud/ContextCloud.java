// Stand-in for the context cloud service (the server behind com.intel.common.Settings): an HTTP
// server on loopback, on an ephemeral port, with the endpoints the library calls. It answers from
// what it holds: the tokens it issued, the states and items it was sent, the watches made on it.
// Runs and tests start it and pass getBaseUrl() to Settings.setCloudServiceEndpoint.
package contextcloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context cloud on loopback. Paths are those of com.intel.common.Settings under /context/v1.
 * Tokens: an assertion grant (urn:intel:params:oauth:grant-type:oauthtoken-bearer) with assertion,
 * client_id, client_secret, redirect_uri and idp, or a refresh_token grant with a refresh token it
 * issued. States, items and predictions need "Bearer &lt;access token&gt;"; watches and the
 * behavior places and poi-weights are called by the library with an empty Authorization header,
 * so they answer without one.
 */
public final class ContextCloud {

    static final String ASSERTION_GRANT = "urn:intel:params:oauth:grant-type:oauthtoken-bearer";
    private static final String PREFIX = "/context/v1";
    private static final int DEFAULT_LIMIT = 10;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "context-cloud");
        t.setDaemon(true);
        return t;
    });

    /** Access token -> user id; expired access tokens are removed. */
    private final Map<String, String> accessTokens = new HashMap<String, String>();
    /** Refresh token -> user id. */
    private final Map<String, String> refreshTokens = new HashMap<String, String>();
    /** Assertion -> user id. */
    private final Map<String, String> users = new HashMap<String, String>();
    /** Device id -> (context type -> latest state). */
    private final Map<String, Map<String, JSONObject>> states = new LinkedHashMap<String, Map<String, JSONObject>>();
    /** Every state sent, in order of arrival. */
    private final List<JSONObject> stateLog = new ArrayList<JSONObject>();
    /** Historical items in order of arrival. */
    private final List<JSONObject> items = new ArrayList<JSONObject>();
    /** Watch id -> watch (its filter and the arrival index of its last poll). */
    private final Map<String, JSONObject> watches = new LinkedHashMap<String, JSONObject>();
    /** User id -> prediction requests made, recomputed on GET. */
    private final Map<String, List<JSONObject>> predictionRequests = new HashMap<String, List<JSONObject>>();

    private ContextCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PREFIX + "/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a cloud on a free loopback port. */
    public static ContextCloud start() throws IOException {
        ContextCloud cloud = new ContextCloud();
        cloud.server.start();
        return cloud;
    }

    /** The base URL to pass to Settings.setCloudServiceEndpoint, e.g. http://127.0.0.1:40123. */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Ends the lifetime of every access token issued so far; refresh tokens stay valid. */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            String method = exchange.getRequestMethod();
            Map<String, List<String>> query = parse(exchange.getRequestURI().getRawQuery());
            String body = read(exchange.getRequestBody());
            synchronized (this) {
                reply = route(method, path, query, body, exchange.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (JSONException | IllegalArgumentException e) {
            reply = error(400, "Bad request: " + e.getMessage());
        }
        byte[] bytes = reply.body == null ? new byte[0] : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        if (reply.body != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
        exchange.close();
    }

    private Reply route(String method, String path, Map<String, List<String>> query, String body,
            String authorization) throws JSONException {
        if (path.equals("/token") && method.equals("POST")) {
            return token(parse(body));
        }
        if (path.equals("/watches") && method.equals("POST")) {
            return createWatch(new JSONObject(body));
        }
        if (path.equals("/watches/newitems") && method.equals("GET")) {
            return newItems();
        }
        if (path.startsWith("/watches/") && method.equals("DELETE")) {
            return watches.remove(path.substring("/watches/".length())) == null
                    ? error(404, "No such watch") : new Reply(204, null);
        }
        if (path.equals("/users/me/models/behavior/places") && method.equals("GET")) {
            return new Reply(200, new JSONObject().put("items",
                    BehaviorModels.places(items, number(query, "lat"), number(query, "lon"))));
        }
        if (path.equals("/users/me/models/behavior/poi-weights") && method.equals("GET")) {
            number(query, "lat");
            number(query, "lon");
            return new Reply(200, new JSONObject().put("items", BehaviorModels.poiWeights(items, allStates())));
        }
        String user = authorization == null ? null : accessTokens.get(authorization.replaceFirst("^Bearer ", ""));
        boolean known = path.equals("/states") || path.equals("/items") || path.equals("/predictions");
        if (!known) {
            return error(404, "No resource " + method + " " + path);
        }
        if (user == null) {
            return error(401, "Invalid or expired access token");
        }
        if (path.equals("/states") && method.equals("PUT")) {
            return putStates(new JSONObject(body));
        }
        if (path.equals("/states") && method.equals("GET")) {
            return getStates(first(query, "$filter"));
        }
        if (path.equals("/items") && method.equals("POST")) {
            return postItems(user, new JSONObject(body));
        }
        if (path.equals("/items") && method.equals("GET")) {
            return getItems(query);
        }
        if (path.equals("/predictions") && method.equals("POST")) {
            JSONObject request = new JSONObject(body);
            request.getJSONObject("value").getString("activity_type");
            List<JSONObject> requests = predictionRequests.get(user);
            if (requests == null) {
                requests = new ArrayList<JSONObject>();
                predictionRequests.put(user, requests);
            }
            requests.add(request);
            return predictions(user, Collections.singletonList(request));
        }
        if (path.equals("/predictions") && method.equals("GET")) {
            List<JSONObject> requests = predictionRequests.get(user);
            return predictions(user, requests == null ? new ArrayList<JSONObject>() : requests);
        }
        return error(405, "Method " + method + " not allowed on " + path);
    }

    private Reply token(Map<String, List<String>> form) throws JSONException {
        String grant = first(form, "grant_type");
        String user;
        if (ASSERTION_GRANT.equals(grant)) {
            for (String key : new String[] {"assertion", "client_id", "client_secret", "redirect_uri", "idp"}) {
                if (isEmpty(first(form, key))) {
                    return error(400, "invalid_request: " + key + " is required");
                }
            }
            String assertion = first(form, "idp") + ":" + first(form, "assertion");
            user = users.get(assertion);
            if (user == null) {
                user = "user" + (users.size() + 1);
                users.put(assertion, user);
            }
        } else if ("refresh_token".equals(grant)) {
            if (isEmpty(first(form, "client_id"))) {
                return error(400, "invalid_request: client_id is required");
            }
            user = refreshTokens.remove(first(form, "refresh_token"));
            if (user == null) {
                return error(400, "invalid_grant: unknown refresh token");
            }
        } else {
            return error(400, "unsupported_grant_type");
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        return new Reply(200, new JSONObject().put("access_token", access).put("token_type", "Bearer")
                .put("expires_in", 3600).put("refresh_token", refresh));
    }

    private Reply putStates(JSONObject body) throws JSONException {
        String device = body.getJSONObject("owner").getJSONObject("device").getString("runtime");
        JSONArray sent = body.getJSONArray("states");
        Map<String, JSONObject> held = states.get(device);
        if (held == null) {
            held = new LinkedHashMap<String, JSONObject>();
            states.put(device, held);
        }
        for (int i = 0; i < sent.length(); i++) {
            JSONObject state = sent.getJSONObject(i);
            held.put(state.getString("type"), state);
            stateLog.add(state);
        }
        return new Reply(204, null);
    }

    private Reply getStates(String filter) throws JSONException {
        JSONObject f = filter == null ? new JSONObject() : new JSONObject(filter);
        Set<String> types = set(f.optJSONArray("types"));
        Set<String> devices = set(f.optJSONArray("devices"));
        Set<String> activities = set(f.optJSONArray("activities"));
        JSONArray found = new JSONArray();
        for (Map.Entry<String, Map<String, JSONObject>> device : states.entrySet()) {
            if (devices != null && !devices.contains(device.getKey())) {
                continue;
            }
            for (JSONObject state : device.getValue().values()) {
                if ((types == null || types.contains(state.getString("type")))
                        && (activities == null || activities.contains(state.optString("activity")))) {
                    found.put(state);
                }
            }
        }
        return new Reply(200, new JSONObject().put("data", new JSONObject().put("items", found)));
    }

    private List<JSONObject> allStates() {
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (Map<String, JSONObject> held : states.values()) {
            all.addAll(held.values());
        }
        return all;
    }

    /** Keeps the items with an id, their owner (the token's user) and the server's times. */
    private Reply postItems(String user, JSONObject body) throws JSONException {
        JSONArray sent = body.getJSONObject("data").getJSONArray("items");
        JSONArray ids = new JSONArray();
        String now = timeFormat().format(new Date()) + "Z";
        for (int i = 0; i < sent.length(); i++) {
            JSONObject item = sent.getJSONObject(i);
            item.getString("contextType");
            time(item.getString("clientCreatedTime"));
            item.getJSONObject("value");
            item.put("id", String.valueOf(items.size() + 1)).put("owner", user)
                    .put("serverCreatedTime", now).put("serverModifiedTime", now);
            items.add(item);
            ids.put(item.getString("id"));
        }
        return new Reply(201, new JSONObject().put("data", new JSONObject().put("ids", ids)));
    }

    /**
     * The items matching every parameter the library sends: ids and contextType (repeated), owners
     * and providers (each one string, names apart by commas), the client-created, server-created
     * and server-modified time pairs, $filter; sorted by $orderby, cut to $fields, paged by $limit
     * and $offset.
     */
    private Reply getItems(Map<String, List<String>> query) throws JSONException {
        List<String> ids = query.get("ids");
        List<String> types = query.get("contextType");
        List<String> owners = names(first(query, "owners"));
        List<String> providers = names(first(query, "providers"));
        String filter = first(query, "$filter");
        JSONObject mongo = filter == null ? null : new JSONObject(filter);
        List<JSONObject> matching = new ArrayList<JSONObject>();
        for (JSONObject item : items) {
            if ((ids == null || ids.contains(item.getString("id")))
                    && (types == null || types.contains(item.getString("contextType")))
                    && (owners == null || owners.contains(item.getString("owner")))
                    && (providers == null || providers.contains(item.optString("provider")))
                    && within(item, "clientCreatedTime", query) && within(item, "serverCreatedTime", query)
                    && within(item, "serverModifiedTime", query)
                    && (mongo == null || MongoFilter.matches(item, mongo))) {
                matching.add(item);
            }
        }
        sort(matching, first(query, "$orderby"));
        int limit = first(query, "$limit") == null ? DEFAULT_LIMIT : Integer.parseInt(first(query, "$limit"));
        int offset = first(query, "$offset") == null ? 0 : Integer.parseInt(first(query, "$offset"));
        if (limit <= 0 || offset < 0) {
            throw new IllegalArgumentException("$limit must be positive and $offset not negative");
        }
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(offset + limit, matching.size()); i++) {
            page.put(select(matching.get(i), first(query, "$fields")));
        }
        JSONObject data = new JSONObject().put("kind", "items").put("currentItemCount", page.length())
                .put("itemsPerPage", limit).put("totalItems", matching.size())
                .put("pagingLinkTemplate", itemsLink(query, limit, "{offset}")).put("items", page);
        if (offset + limit < matching.size()) {
            data.put("nextLink", itemsLink(query, limit, String.valueOf(offset + limit)));
        }
        if (offset > 0) {
            data.put("previousLink", itemsLink(query, limit, String.valueOf(Math.max(0, offset - limit))));
        }
        return new Reply(200, new JSONObject().put("data", data));
    }

    /**
     * Whether the item's time under key lies within the query's key + "After" and key + "Before",
     * both bounds included, as the phone's store applies clientCreatedTimeAfter and Before.
     */
    private static boolean within(JSONObject item, String key, Map<String, List<String>> query)
            throws JSONException {
        long time = time(item.getString(key));
        String after = first(query, key + "After");
        String before = first(query, key + "Before");
        return (after == null || time >= time(after)) && (before == null || time <= time(before));
    }

    /**
     * Sorts by $orderby, e.g. "clientCreatedTime desc,value/rating": entries apart by commas, each a
     * path (parts apart by "/") and asc (the default) or desc; items without the value come first.
     * Without it the newest clientCreatedTime comes first, the order of the phone's store.
     */
    private static void sort(List<JSONObject> found, String orderby) {
        final String[] entries = (orderby == null ? "clientCreatedTime desc" : orderby).split(",");
        Collections.sort(found, (a, b) -> {
            for (String entry : entries) {
                String[] parts = entry.trim().split("\\s+");
                Object x = MongoFilter.lookup(a, parts[0].replace('/', '.'));
                Object y = MongoFilter.lookup(b, parts[0].replace('/', '.'));
                Integer c = MongoFilter.compare(x, y);
                int order = c != null ? c : (x == null ? 0 : 1) - (y == null ? 0 : 1);
                if (order != 0) {
                    return parts.length > 1 && parts[1].equalsIgnoreCase("desc") ? -order : order;
                }
            }
            return 0;
        });
    }

    /** The item with only the $fields asked for, e.g. "id,clientCreatedTime,value/rating". */
    private static JSONObject select(JSONObject item, String fields) throws JSONException {
        if (fields == null) {
            return item;
        }
        JSONObject selected = new JSONObject();
        for (String field : fields.split(",")) {
            String[] path = field.trim().split("/");
            Object value = MongoFilter.lookup(item, field.trim().replace('/', '.'));
            if (value != null) {
                JSONObject into = selected;
                for (int i = 0; i < path.length - 1; i++) {
                    if (into.optJSONObject(path[i]) == null) {
                        into.put(path[i], new JSONObject());
                    }
                    into = into.getJSONObject(path[i]);
                }
                into.put(path[path.length - 1], value);
            }
        }
        return selected;
    }

    /** The items URL with the same query, the given $limit and $offset. */
    private String itemsLink(Map<String, List<String>> query, int limit, String offset) {
        StringBuilder sb = new StringBuilder(getBaseUrl()).append(PREFIX).append("/items?");
        for (Map.Entry<String, List<String>> param : query.entrySet()) {
            if (!param.getKey().equals("$limit") && !param.getKey().equals("$offset")) {
                for (String value : param.getValue()) {
                    sb.append(encode(param.getKey())).append('=').append(encode(value)).append('&');
                }
            }
        }
        sb.append("%24limit=").append(limit).append("&%24offset=");
        return sb.append(offset).toString();
    }

    private Reply createWatch(JSONObject body) throws JSONException {
        JSONObject data = body.getJSONObject("data");
        if (!data.has("contextType") && !data.has("provider")) {
            return error(400, "A watch needs a contextType or a provider");
        }
        String id = UUID.randomUUID().toString();
        JSONObject watch = new JSONObject(data.toString()).put("id", id);
        watch.put("seen", items.size());
        watches.put(id, watch);
        return new Reply(201, new JSONObject().put("data", new JSONObject(data.toString()).put("id", id)));
    }

    /** The items of each watch's type (and provider, when set) that arrived since its last poll. */
    private Reply newItems() throws JSONException {
        JSONArray found = new JSONArray();
        Set<String> added = new HashSet<String>();
        for (JSONObject watch : watches.values()) {
            for (int i = watch.getInt("seen"); i < items.size(); i++) {
                JSONObject item = items.get(i);
                boolean type = !watch.has("contextType") || watch.getString("contextType").equals(item.getString("contextType"));
                boolean provider = !watch.has("provider") || watch.getString("provider").equals(item.optString("provider"));
                if (type && provider && added.add(item.getString("id"))) {
                    found.put(item);
                }
            }
            watch.put("seen", items.size());
        }
        return new Reply(200, new JSONObject().put("data", new JSONObject().put("items", found)));
    }

    private Reply predictions(String user, List<JSONObject> requests) throws JSONException {
        JSONArray all = new JSONArray();
        List<JSONObject> records = new ArrayList<JSONObject>(items);
        records.addAll(stateLog);
        for (JSONObject request : requests) {
            JSONArray model = BehaviorModels.predictions(records, user, request.getString("type"),
                    request.getJSONObject("value").getString("activity_type"));
            for (int i = 0; i < model.length(); i++) {
                all.put(model.get(i));
            }
        }
        return new Reply(200, new JSONObject().put("data", new JSONObject().put("predictions", all)));
    }

    private static final class Reply {
        final int code;
        final JSONObject body;

        Reply(int code, JSONObject body) {
            this.code = code;
            this.body = body;
        }
    }

    private static Reply error(int code, String message) {
        try {
            return new Reply(code, new JSONObject().put("error", new JSONObject().put("message", message)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, List<String>> parse(String raw) {
        Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = params.get(key);
            if (values == null) {
                values = new ArrayList<String>();
                params.put(key, values);
            }
            values.add(value);
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null ? null : values.get(0);
    }

    private static double number(Map<String, List<String>> params, String key) {
        String value = first(params, key);
        if (value == null) {
            throw new IllegalArgumentException(key + " is required");
        }
        return Double.parseDouble(value);
    }

    private static Set<String> set(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < array.length(); i++) {
            set.add(array.getString(i));
        }
        return set;
    }

    /** The names of an owners or providers parameter, apart by commas; null without one. */
    private static List<String> names(String value) {
        return value == null ? null : Arrays.asList(value.trim().split("\\s*,\\s*"));
    }

    /** Times as the library writes them, e.g. 2024-01-08T08:00:00Z: read as GMT, the rest ignored. */
    private static SimpleDateFormat timeFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    private static long time(String text) {
        try {
            return timeFormat().parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad time " + text);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
