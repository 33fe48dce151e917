/*
 * Base class for one data source. It holds the name, id and callback, and parses the start option
 * into sample rate, content and a leftover property string that open implementations pass on.
 * Subclasses provide the open, close, descriptor and decode operations. Two static helpers split
 * and inspect parenthesised option strings.
 */
package com.intel.aware.csp.datalooper.v2;

import android.os.ParcelFileDescriptor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public abstract class DataNode {

    protected final String name;
    protected final int id;
    /**
     * Set by the service-backed subclasses in open; closing it also closes their descriptor.
     */
    protected ParcelFileDescriptor.AutoCloseInputStream stream;
    private NodeCallback callback;

    protected int sampleRate = 1; // Default Sample Rate
    protected int status = 0;
    protected String property = null;
    protected int content = 0;

    /**
     * Data Node
     */
    public DataNode(String name, int id, NodeCallback callback) {
        this.name = name;
        this.id = id;
        this.callback = callback;
    }

    /**
     * Configure Node
     */
    public final void configure(String option) throws Exception {
        // A null option keeps the current settings. Example: {"shRate":5,"shCont":1,"mode":"a"}
        // gives sampleRate 5, content 1 and property {"mode":"a"}. With only shRate and shCont,
        // property becomes null. JSON that is not an object throws.
        if (option != null) {
            try {
                JsonObject element = (new JsonParser()).parse(option).getAsJsonObject();
                this.content = element.has("shCont") ? element.get("shCont").getAsInt() : 0;
                this.sampleRate = element.has("shRate") ? element.get("shRate").getAsInt() : 1;
                element.remove("shCont");
                element.remove("shRate");
                if (element.entrySet().size() > 0) {
                    this.property = element.toString();
                } else {
                    this.property = null;
                }
                status = 0;
            } catch (Exception e) {
                throw new Exception(e);
            }
        }
    }



    abstract public void open() throws Exception;

    abstract public void close() throws Exception;

    abstract public Integer getFd();

    abstract public boolean isAvailable();

    abstract public String mapFdJson(int fd, String contextName);

    // Split option arguments into canonical arguments
    public static Object[] splitArgs(String option) {
        // Commas split only at bracket depth 0 and outside single quotes; while the quote count is
        // odd, brackets and commas are ignored. Example: a,f(b,c),'x,y' gives a, f(b,c) and 'x,y'.
        List splits = new ArrayList<String>();
        int q = 0, b = 0, begin = 0;
        for (int i = 0; i < option.length(); i++) {
            char c = option.charAt(i);
            if (c == '\'') {
                q++;
            }
            if (q % 2 == 0) {
                if (c == '(') {
                    b++;
                }
                if (c == ')') {
                    b--;
                }
                if (c == ',' && b == 0) {
                    splits.add(option.substring(begin, i));
                    begin = i + 1;  // begin from next
                }
            }
        }
        splits.add(option.substring(begin));  // the last
        return splits.toArray();
    }

    // Header of the option is wrapped & is wrapper begin & end matched
    public static boolean isWrapped(String option) {
        boolean wrapped = false;
        // True only if the first bracket closes at the last character: ((a)) is wrapped, but
        // (a)(b) is not, because depth reaches 0 at index 2.
        if (option.startsWith("(") && option.endsWith(")")) {
            int b = 0;
            for (int i = 0; i < option.length(); i++) {
                char c = option.charAt(i);
                if (c == '(') b++;
                if (c == ')') {
                    b--;
                    if (b == 0 && i == option.length() - 1) {
                        wrapped = true;
                        break;
                    }
                    if (b == 0) {
                        break;
                    }
                }
            }
        }
        return wrapped;
    }

    public final NodeCallback getCallback() {
        return this.callback;
    }
}
