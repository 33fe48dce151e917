package com.intel.context.item.cloud;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.ContextType;
import com.intel.context.item.cloud.traffic.Incident;

import java.util.ArrayList;
import java.util.List;

/**
 * Traffic represents information about traffic conditions available in the cloud solution show.
 * The information displayed is composed by incidents and each incident is composed of an identifier,
 * a location, the timestamp of the incident and the incident description.
 *
 * Sample JSON:
 *  * "trafficEvent": {
 *      "incidents" : [{
 *                       "id": "A4",
 *                       "location": "road construction on A4",
 *                       "detailLocation": "Lisboa - Porto",
 *                       "startTime": "2016-02-11T09:00:30Z"
 *                       "location": {
 *                                      "latitude": 38.71667,
 *                                      "longitude": 9.13333
 *                                 }}
 *                    ]}
 */
public final class Traffic extends CloudItem {

    @SerializedName("incidents")
    private List<Incident> mIncidents = null;

    /**
     * Constructor for Traffic.
     * @param incidents traffic incidents
     */
    public Traffic(ArrayList<Incident> incidents) {
        // The constructor takes an ArrayList, but the setter accepts any List.
        super();
        setIncidents(incidents);
    }

    /**
     * Get list of incidents.
     * @return list of traffic incidents
     */
    public final List<Incident> getIncidents() {
        return mIncidents;
    }

    /**
     * @see #getIncidents()
     * @param incidents traffic incidents
     */
    public final void setIncidents(List<Incident> incidents) {
        // Null is rejected so add can use the list without a null check.
        if(incidents == null){
            throw new IllegalArgumentException("incidents can't be null.");
        }

        // Stored by reference, so this item and the caller share later changes.
        mIncidents = incidents;
    }

    /**
     * Add a traffic incident to the search list of traffic events.
     * @param incident traffic incident to be added
     */
    public final void add(Incident incident) {
        // An incident already present by equals is skipped; that is identity unless Incident
        // overrides equals.
        if(!mIncidents.contains(incident)){
            // Mutates the stored list, so an unmodifiable list throws here.
            mIncidents.add(incident);
        }
    }

    /**
     * @see CloudItem#getContextType()
     * @return traffic information identifier
     */
    @Override
    public final String getContextType() {
        return ContextType.TRAFFIC.getIdentifier();
    }
}
