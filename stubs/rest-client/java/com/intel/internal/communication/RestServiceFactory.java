// Stand-in for the maker's REST communication library (com.intel.internal.communication), which no
// registry serves: only the members the library's callers use.
package com.intel.internal.communication;

/**
 * Builds {@link IRestService} requests that go over HttpURLConnection.
 */
public class RestServiceFactory implements IRestServiceFactory {

    public RestServiceFactory() {
    }

    @Override
    public IRestService create(String url) {
        return new RestService(url);
    }

    @Override
    public IRestService create(String base, String id) {
        return new RestService(base + "/" + id);
    }
}
