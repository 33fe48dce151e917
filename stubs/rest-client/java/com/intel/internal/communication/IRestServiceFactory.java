// Stand-in for the maker's REST communication library (com.intel.internal.communication), which no
// registry serves: only the members the library's callers use.
package com.intel.internal.communication;

/**
 * Creates one request object per call.
 */
public interface IRestServiceFactory {

    /** A request to the given URL. */
    IRestService create(String url);

    /** A request to the resource id under base, that is base + "/" + id. */
    IRestService create(String base, String id);
}
