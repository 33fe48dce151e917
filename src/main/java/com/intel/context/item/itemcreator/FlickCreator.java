/*
 * Reads the value string from JSON and looks it up in a fixed table of seven flick names to build
 * a FlickItem; only the one-argument create does this.
 */
package com.intel.context.item.itemcreator;

import com.google.gson.Gson;
import com.intel.context.item.FlickItem;
import com.intel.context.item.Item;
import com.intel.context.item.flick.FlickType;

import java.util.TreeMap;

public class FlickCreator implements IItemCreator {
    
    private static TreeMap<String, FlickType> sMap;
    static {
        sMap = new TreeMap<String, FlickType>();
        sMap.put("NoFlick", FlickType.NO_FLICK);
        sMap.put("LeftFlick", FlickType.LEFT_FLICK);
        sMap.put("RightFlick", FlickType.RIGHT_FLICK);
        sMap.put("UpFlick", FlickType.UP_FLICK);
        sMap.put("DownFlick", FlickType.DOWN_FLICK);
        sMap.put("LeftFlickTwice", FlickType.LEFT_FLICK_TWICE);
        sMap.put("RightFlickTwice", FlickType.RIGHT_FLICK_TWICE);
    }
    
    
    //we have an outside json structure with these contents
    static class InternalItem
    {
      String value;
    }; 

  @Override
  public FlickItem create(final String jsonItem)
    {
      final InternalItem d = new Gson().fromJson(jsonItem, InternalItem.class);
      // Matching is exact, so "leftFlick" is not found and the item gets a null type rather than
      // NO_FLICK. A null value makes the TreeMap lookup throw NullPointerException.
      return new FlickItem(sMap.get(d.value));
    }

    @Override
    public Item create(final String jsonItem, final boolean useFrequency) {
        
        return null;
        
    }
}
