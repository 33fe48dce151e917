/*
 * Builds an InstantActivityItem from the value string of a JSON object by exact lookup in a static
 * table; only the one-argument create does this.
 */
package com.intel.context.item.itemcreator;

import com.google.gson.Gson;
import com.intel.context.item.InstantActivityItem;
import com.intel.context.item.Item;
import com.intel.context.item.instantactivity.InstantActivityType;

import java.util.TreeMap;

public class InstantActivityCreator implements IItemCreator {
    
    private static TreeMap<String, InstantActivityType> sMap;
    
    static {
        // Only four prefixed keys exist, such as "Instant_Walking". No key maps to UNKNOWN, so any
        // other string, including a bare "Walking", yields a null type.
        sMap = new TreeMap<String, InstantActivityType>();
        sMap.put("Instant_Walking", InstantActivityType.WALKING);
        sMap.put("Instant_Running", InstantActivityType.RUNNING);
        sMap.put("Instant_Sedentary", InstantActivityType.SEDENTARY);
        sMap.put("Instant_Jumping", InstantActivityType.JUMPING);
    }
    
    // we have an outside json structure with these contents
    static class InternalItem {
      String value;
    };
    
    @Override
    public InstantActivityItem create(final String jsonItem) {
      final InternalItem d = new Gson().fromJson(jsonItem, InternalItem.class);
      return new InstantActivityItem(sMap.get(d.value));
    }

    @Override
    public Item create(final String jsonItem, final boolean useFrequency) {
        
        return null;
        
    }
}
