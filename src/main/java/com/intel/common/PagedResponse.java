package com.intel.common;

import org.json.JSONException;
import org.json.JSONObject;

import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.util.JsonDeserializable;

/**
 * Paging metadata of a collection response. currentPage starts at 1 and is never read from JSON.
 */
public class PagedResponse implements JsonDeserializable {
    protected Integer currentItemCount;
    protected Integer itemsPerPage;
    protected Integer totalItems;
    protected String nextLink;
    protected String previousLink;
    private String pagingLinkTemplate;
    private String kind;

    protected int currentPage = 1;

    // Creates a new (empty) instance of the <see cref="PagedResponse"/> class.
    public PagedResponse() {
    }

    // Creates a new instance of the <see cref="PagedResponse"/> class from the JSON object.
    // <param name="value">JSON object to convert to object.</param>
    public PagedResponse(JSONObject value) throws JSONException {
        jsonToObject(value);
    }

    // Parses the json object into native properties.
    // <param name="objJson">Json object to parse.</param>
    @Override
    public void jsonToObject(JSONObject objJson) throws JSONException {
        this.currentItemCount = AwareClientUtils.getJsonInteger(objJson, "currentItemCount");
        this.totalItems = AwareClientUtils.getJsonInteger(objJson, "totalItems");
        this.itemsPerPage = AwareClientUtils.getJsonInteger(objJson, "itemsPerPage");
        this.nextLink = AwareClientUtils.getJsonString(objJson, "nextLink");
        this.previousLink = AwareClientUtils.getJsonString(objJson, "previousLink");
        this.pagingLinkTemplate = AwareClientUtils.getJsonString(objJson, "pagingLinkTemplate");

        // Missing counts default to 0 so the paging checks can unbox them. currentItemCount may
        // stay null.
        this.itemsPerPage = (this.itemsPerPage == null) ? 0 : this.itemsPerPage;
        this.totalItems = (this.totalItems == null) ? 0 : this.totalItems;

        // kind is optional and stays null when the key is absent.
        if (objJson.has("kind")) {
            this.kind = objJson.getString("kind");
        }
    }

    public JSONObject objectToJson() throws JSONException {
        JSONObject object = new JSONObject();

        object.put("currentItemCount", this.currentItemCount);
        object.put("totalItems", this.totalItems);
        object.put("itemsPerPage", this.itemsPerPage);
        object.put("nextLink", this.nextLink);
        object.put("previousLink", this.previousLink);
        object.put("pagingLinkTemplate", this.pagingLinkTemplate);
        object.put("kind", this.kind);
        return object;
    }

    // Gets a value indicating if there are more pages.
    public boolean hasNext() {
        // For example, 25 items at 10 per page on page 2 gives 25 > 20, so more pages exist.
        return (this.totalItems.intValue() > (this.currentPage * this.itemsPerPage.intValue()));
    }

    // Gets a value indicating if there are previous pages.
    public boolean hasPrevious() {
        return (this.currentPage > 1);
    }

    // Gets a value indicating if a certain page exists.
    // <param name="page">Page to check.</param>
    public boolean hasPage(int page) {
        // Page p exists when its first item index, (p - 1) * itemsPerPage, is below totalItems.
        // With 10 per page and 25 items, page 3 starts at 20 and exists, while page 4 starts at 30
        // and does not.
        return ((this.itemsPerPage.intValue() * page) - this.itemsPerPage.intValue()) < this.totalItems.intValue();
    }
}
