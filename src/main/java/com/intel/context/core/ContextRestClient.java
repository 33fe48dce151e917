package com.intel.context.core;

import android.content.Context;

import com.intel.aware.awareservice.client.AwareServiceLocator;
import com.intel.common.ClientFactory;
import com.intel.common.Settings;
import com.intel.context.action.handler.HistoricalQuery;
import com.intel.context.auth.IAuthInternal;
import com.intel.context.exception.ContextException;
import com.intel.context.exception.RestException;
import com.intel.context.historical.Page;
import com.intel.context.historical.QueryOption;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.statemanager.itemhelpers.ItemHelper;
import com.intel.internal.communication.IRestService;
import com.intel.internal.communication.IRestServiceFactory;
import com.intel.internal.communication.RestServiceFactory;
import com.intel.internal.communication.ServiceResponse;
import com.intel.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link ContextRestClient} implements the REST calls for context states and historical items.
 */

public final class ContextRestClient {

    private IRestServiceFactory restServiceFactory;
    private IAuthInternal authInternal;
	private ClientFactory awareClientProvider = new ClientFactory();
/**
 * @param authInternal authorization used for the requests
 */
    public ContextRestClient(final IAuthInternal authInternal) {
        // Each request creates its own IRestService from this factory, so headers and params never
        // carry over between calls.
        this.restServiceFactory = new RestServiceFactory();
	this.authInternal = authInternal;
    }
	
	/**
	 * Call WebServiceFactory to send new context state items.
	 * @param items List of context items
	 * @param context Context application context
	 * @throws ContextException if the items are invalid or the request fails
	 * @throws RestException if the REST call fails
	 */
	public final void setContextStates(final List<Item> items, final Context context) throws ContextException, RestException {
		
		JSONObject ownerParent = null;
		JSONObject owner = null;
		IRestService service = null;
		ServiceResponse response = null;
		JSONArray stateItemsArray = null;
		JSONObject statesArray = null;
		final String deviceId;
		
		
		//Validating items
		if (items == null || items.size() == 0) {
			throw new ContextException("A list with at least one context state item is required");
		}
		for (Item item : items) {
			final String stateValue = ItemHelper.getStateValue(item);
			// Each item needs a context type and a non-empty state value.
			if ((item.getContextType() == null) || (stateValue == null) || (stateValue.length() == 0))
			{
				throw new ContextException("Type and Value are required");
			}	
		}
		
		// Every request method checks this before reading the access token.
		Utils.checkIfUserIsAuthorized(this.authInternal);
		try {
			service = this.restServiceFactory.create(Settings.getStatesUrl());
			// The header value is "<tokenType> <token>", e.g. "Bearer abc123".
			service.addHeader("Authorization", this.authInternal.getAccessToken().getTokenType() + " " + this.authInternal.getAccessToken().getToken());
			service.addHeader("Content-Type", "application/json");
			// Inside the try so a ContextException from the device lookup passes through
			// unchanged.
			deviceId = this.getDeviceId(context);
			stateItemsArray = new JSONArray();
			for (Item item : items) {
				stateItemsArray.put(new JSONObject(ItemHelper.serialize(item)));
			}
			ownerParent = new JSONObject();
			owner = new JSONObject();
			// Body shape: {"states":[...],"owner":{"device":{"runtime":deviceId}}}.
			owner.put("runtime", deviceId);
			ownerParent.put("device", owner);
			statesArray = new JSONObject();
			statesArray.put("states", stateItemsArray);
			statesArray.put("owner", ownerParent);
			service.setObject(statesArray.toString());
			response = service.executeResponse(3);
			// Only 204 counts as success; any other code goes to Utils.errorMessage.
			if (response.getResponseCode() != 204) {
				// Extract error messages
				Utils.errorMessage(response);
			}

		}catch (ContextException e) {
			// ContextException and RestException pass through; other failures, such as
			// JSONException, are wrapped.
			throw e;
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			throw new ContextException("Error trying to set context states.", e);
		}
	}

	private String getDeviceId(Context context) throws ContextException {
		// Any lookup failure becomes a ContextException carrying only the cause's message.
		AwareServiceLocator aware = awareClientProvider.createClient(context);
		try {
			return aware.getDeviceId();
		} catch (Exception e) {
			throw new ContextException("Device ID could not be obtained because of " + e.getMessage());
		}
	}

	/**
	 * Call WebServiceFactory to get current context state items.
	 * @param contextTypes List of context types
	 * @param devices List of device IDs to filter by
	 * @param activities List of activities names to filter by
     * @return List a list of context items
     * @throws ContextException if the request fails
     * @throws RestException if the REST call fails
	 */
	public final List<Item> getContextStates(final List<String> contextTypes,
			final List<String> devices, final List<String> activities) throws ContextException, RestException {

		List<Item> contextItems = new ArrayList<Item>();
		
		JSONObject jdata = null;
		JSONArray jitems = null;
		JSONObject jStatesArray = null;
		JSONObject jitem = null;
		JSONArray jtypes =  null;
		JSONArray jdevices = null;
		JSONArray jactivities = null;
		IRestService service = null;
		ServiceResponse response = null;
		
		Utils.checkIfUserIsAuthorized(this.authInternal);
		try {
			//Create the new service
			service = this.restServiceFactory.create(Settings.getStatesUrl());
			service.addHeader("Authorization", this.authInternal.getAccessToken().getTokenType() + " " + this.authInternal.getAccessToken().getToken());
			jStatesArray = new JSONObject();
			//Setting filter by items type and devices
			//{"types": ["type1", "type2"], "devices": ["deviceId1"], "activities": ["Activity1"]}
			if (contextTypes != null && contextTypes.size() > 0 ) {
				jtypes = new JSONArray();
				for (String type : contextTypes) {
					jtypes.put(type);
				}	
				jStatesArray.put("types", jtypes);
			}

			if (devices != null) {
				jdevices = new JSONArray();
				for (String device : devices) {
					jdevices.put(device);
				}	
				jStatesArray.put("devices", jdevices);
			}
			
			if (activities != null) {
				jactivities = new JSONArray();
				for (String activity : activities) {
					jactivities.put(activity);
				}	
				jStatesArray.put("activities", jactivities);
			}			
			// With no filter key at all, no $filter param is sent.
			if (jStatesArray.length() > 0){
				service.addParam("$filter", jStatesArray.toString());
			}
			response = service.executeResponse(1);
			// Only a 200 response is parsed; its body must hold data.items as an array of
			// serialized items.
			if (response.getResponseCode() != 200) {
				// Extract error messages
				Utils.errorMessage(response);
			} else {
				jdata = response.getJson().getJSONObject("data");
				jitems = jdata.getJSONArray("items");
				
				for (int i=0; i < jitems.length(); i++) {
					jitem = jitems.getJSONObject(i);
					contextItems.add(ItemHelper.deSerialize(jitem.toString()));
				}
			}
		}  catch (RestException e) {
			throw e;
		} catch (Exception e) {
			throw new ContextException("Error trying to get context states.", e);
		}
		
		return contextItems;	
	}
	
	/**
	 * Call WebServiceFactory to send historical items.
	 * @param historicalItems List of context items to describe historical state 
	 * @throws ContextException if the request fails
     * @throws RestException if unable to add new historical states
	 */
	public final void setHistoricalStates(final List<Item> historicalItems) throws ContextException, RestException {
        IRestService restService = null;
        ServiceResponse response = null;
        JSONObject object = null;

        // An empty list sends nothing and skips the authorization check; a null list throws
        // NullPointerException.
        if (!historicalItems.isEmpty()) {
            object = new JSONObject();
            JSONObject items = null;
            JSONArray array = null;

            try {
                //Creates json object to set a list of historical items
                //{"data":{"items":[historicalItem, historicalItem]}}
                items = new JSONObject();
                array = new JSONArray();
                for (final Item historicalItem : historicalItems) {
                    array.put(new JSONObject(ItemHelper.toHistorical(historicalItem)));
                }
                items.put("items", array);

                object.put("data",items);
            } catch (JSONException e) {
                // A JSON build failure surfaces as IllegalArgumentException, not ContextException.
                throw new IllegalArgumentException("Invalid Item: " + e.getMessage());
            }

            // Authorization is checked only after the body is built.
            Utils.checkIfUserIsAuthorized(this.authInternal);
            restService = this.restServiceFactory.create(Settings.getItemsUrl());
            restService.addHeader("Authorization", this.authInternal.getAccessToken().getTokenType() + " " + this.authInternal.getAccessToken().getToken());
            restService.addHeader("Content-Type", "application/json");
            try {
                restService.setObject(object.toString());
                response = restService.executeResponse(2);

                // Only 201 counts as success.
                if (response.getResponseCode() != 201) {
                    // Extract error messages
                    Utils.errorMessage(response);
                }

            } catch (RestException e) {
                throw e;
            } catch (Exception e) {
                throw new ContextException("Error trying to set Historical context states.", e);
            }
        }
    }

	/**
	 * Call WebServiceFactory to GET historical states.
	 * @param context Context application context
	 * @param query Query that contains filters
	 * @return Page A page contains a list of items
	 */
    public final Page getHistoricalPage(final Context context,
			final HistoricalQuery query) throws ContextException, RestException {
        QueryOption queryOptions = null;
        IRestService restService = null;
        Page page = null;

        Utils.checkIfUserIsAuthorized(this.authInternal);
        
        //Create the new service

        if (query.getName() != null) {
            restService = this.restServiceFactory.create(query.getName());
        } else {
            restService = this.restServiceFactory.create(Settings.getItemsUrl());
            queryOptions = query.getOption();
            if (queryOptions != null) {
                if (queryOptions.getIds() != null) {
                    // The same param name is added once per id; context types below work the same
                    // way.
                    for (String id : queryOptions.getIds()) {
                        restService.addParam("ids",id);
                    }
                }
                if (queryOptions.getContextTypes() != null) {
                    for (ContextType contextType : queryOptions.getContextTypes()) {
                        restService.addParam("contextType",contextType.getIdentifier());
                    }
                }
                if (queryOptions.getOwners() != null) {
                    restService.addParam("owners",queryOptions.getOwners());
                }
                if (queryOptions.getProviders() != null) {
                    restService.addParam("providers",queryOptions.getProviders());
                }
                if (queryOptions.getClientCreatedTimeBefore() != null) {
                    restService.addParam("clientCreatedTimeBefore",queryOptions.getClientCreatedTimeBefore());
                }
                if (queryOptions.getClientCreatedTimeAfter() != null) {
                    restService.addParam("clientCreatedTimeAfter",queryOptions.getClientCreatedTimeAfter());
                }
                if (queryOptions.getServerCreatedTimeBefore() != null) {
                    restService.addParam("serverCreatedTimeBefore",queryOptions.getServerCreatedTimeBefore());
                }
                if (queryOptions.getServerCreatedTimeAfter() != null) {
                    restService.addParam("serverCreatedTimeAfter",queryOptions.getServerCreatedTimeAfter());
                }
                if (queryOptions.getServerModifiedTimeBefore() != null) {
                    restService.addParam("serverModifiedTimeBefore",queryOptions.getServerModifiedTimeBefore());
                }
                if (queryOptions.getServerModifiedTimeAfter() != null) {
                    restService.addParam("serverModifiedTimeAfter",queryOptions.getServerModifiedTimeAfter());
                }
                if (queryOptions.getFilter() != null) {
                    // The filter object is sent in its MongoDB string form.
                    restService.addParam("$filter", queryOptions.getFilter().toMongoDBString());
                }
                if (queryOptions.getFields() != null) {
                    restService.addParam("$fields", queryOptions.getFields());
                }
                if (queryOptions.getLimit() != null) {
                    // Limit and offset are sent as decimal strings.
                    restService.addParam("$limit", String.valueOf(queryOptions.getLimit()));
                }
                if (queryOptions.getOffset() != null) {
                    restService.addParam("$offset", String.valueOf(queryOptions.getOffset()));
                }
                if (queryOptions.getOrderby() != null) {
                    restService.addParam("$orderby", queryOptions.getOrderby());
                }
            }
        }

        restService.addHeader("Authorization", this.authInternal.getAccessToken().getTokenType() + " " + this.authInternal.getAccessToken().getToken());
        try {
            // Options are attached to the page even when the name URL was used; a RestException
            // passes on as it is, so that HistoricalGetExecutor can refresh the token on a 401.
            page = restService.executeResponse(1, Page.class);
            page.setOptions(query.getOption());
            page.setContext(context);
        }  catch (RestException e) {
            throw e;
        }

        return page;
    }

}
