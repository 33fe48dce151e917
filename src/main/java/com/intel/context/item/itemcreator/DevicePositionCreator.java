/*
 * Maps a JSON object's value string, such as {"value":"OnDesk"}, to the matching
 * DevicePositionType and wraps it in a DevicePositionItem; only the one-argument create does this.
 */
package com.intel.context.item.itemcreator;

import com.google.gson.Gson;
import com.intel.context.item.DevicePositionItem;
import com.intel.context.item.deviceposition.DevicePositionType;

import java.util.TreeMap;

public class DevicePositionCreator implements IItemCreator {
    
    private static TreeMap<String, DevicePositionType> sMap;
    static {
        sMap = new TreeMap<String, DevicePositionType>();
        sMap.put("Unchanged", DevicePositionType.UNCHANGED);
        sMap.put("OnDesk", DevicePositionType.ON_DESK);
        sMap.put("InHand", DevicePositionType.IN_HAND);
        sMap.put("BagMotion", DevicePositionType.BAG_MOTION);
        sMap.put("BagStatic", DevicePositionType.BAG_STATIC);
        sMap.put("Unknown", DevicePositionType.UNKNOWN);
    }
    
    
    //we have an outside json structure with these contents
    static class InternalItem
    {
      String value;
    }; 
  
  
    @Override
    public DevicePositionItem create(final String jsonItem)
    {
      final InternalItem d = new Gson().fromJson(jsonItem, InternalItem.class);
      // A string outside the table yields a null type, not UNKNOWN, since only the exact key
      // "Unknown" maps there. A missing value makes the TreeMap lookup throw NullPointerException.
      return new DevicePositionItem(sMap.get(d.value));
    }
    
    @Override
    public DevicePositionItem create(final String jsonItem, final boolean useFrequency) {
        
        return null;
        
    }


}
