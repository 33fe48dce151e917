// Stand-in for the maker's REST communication library (com.intel.internal.communication), which no
// registry serves: the request object its factory hands out.
package com.intel.internal.communication;

import com.intel.context.exception.RestException;
import com.intel.util.JsonDeserializable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An HTTP request over HttpURLConnection.
 */
class RestService implements IRestService {

    private static final String[] METHODS = {null, "GET", "POST", "PUT", "DELETE"};

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final List<String[]> params = new ArrayList<String[]>();
    private String body;

    RestService(String url) {
        this.url = url;
    }

    @Override
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public void addParam(String name, String value) {
        params.add(new String[] {name, value});
    }

    @Override
    public void setObject(String body) {
        this.body = body;
    }

    @Override
    public ServiceResponse executeResponse(int method) throws RestException {
        if (method < 1 || method >= METHODS.length) {
            throw new RestException("Unknown request method " + method);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(withParams()).openConnection();
            connection.setRequestMethod(METHODS[method]);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null && (method == 2 || method == 3)) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new ServiceResponse(code, connection.getResponseMessage(), toJson(read(in)));
        } catch (IOException e) {
            throw new RestException("Request to " + url + " failed: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public <T extends JsonDeserializable> T executeResponse(int method, Class<T> type) throws RestException {
        ServiceResponse response = executeResponse(method);
        int code = response.getResponseCode();
        if (code >= 400) {
            throw new RestException(code, response.getReasonPhrase(), errorText(response));
        }
        T result;
        try {
            result = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RestException("Cannot create " + type.getName(), e);
        }
        try {
            result.jsonToObject(response.getJson());
        } catch (JSONException e) {
            return null;
        }
        return result;
    }

    private String withParams() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (String[] param : params) {
            sb.append(separator).append(URLEncoder.encode(param[0], "UTF-8"))
                    .append('=').append(URLEncoder.encode(param[1], "UTF-8"));
            separator = '&';
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static JSONObject toJson(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The message an error body carries, in the keys the library's error bodies use. */
    private static String errorText(ServiceResponse response) {
        JSONObject json = response.getJson();
        JSONObject error = json.optJSONObject("error");
        if (error != null && error.has("message")) {
            return error.optString("message");
        }
        return json.optString("message", response.getReasonPhrase());
    }
}
