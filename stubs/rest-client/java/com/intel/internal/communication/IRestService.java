// Stand-in for the maker's REST communication library (com.intel.internal.communication), which no
// registry serves: only the members the library's callers use.
package com.intel.internal.communication;

import com.intel.context.exception.RestException;
import com.intel.util.JsonDeserializable;

/**
 * One HTTP request. Method codes: 1 GET, 2 POST, 3 PUT, 4 DELETE.
 */
public interface IRestService {

    void addHeader(String name, String value);

    /** Adds a query parameter; the same name may be added more than once. */
    void addParam(String name, String value);

    /** Sets the request body, sent as UTF-8. */
    void setObject(String body);

    /**
     * Sends the request and returns status, reason and JSON body whatever the status.
     *
     * @throws RestException when the request cannot be sent or read
     */
    ServiceResponse executeResponse(int method) throws RestException;

    /**
     * Sends the request and fills a new T from the JSON body. Returns null when the body does not
     * fit T.
     *
     * @throws RestException on an error status, or when the request cannot be sent or read
     */
    <T extends JsonDeserializable> T executeResponse(int method, Class<T> type) throws RestException;
}
