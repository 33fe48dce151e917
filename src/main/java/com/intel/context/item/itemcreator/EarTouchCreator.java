package com.intel.context.item.itemcreator;

import com.google.gson.Gson;
import com.intel.context.item.EarTouchItem;
import com.intel.context.item.Item;
import com.intel.context.item.eartouch.EarTouchType;

import java.util.TreeMap;

public class EarTouchCreator implements IItemCreator {
    
    /**
     * Keys are case-sensitive. A string not listed here looks up as null.
     */
    private static TreeMap<String, EarTouchType> sMap;
    static {
        sMap = new TreeMap<String, EarTouchType>();
        sMap.put("None", EarTouchType.NONE);
        sMap.put("EarTouch", EarTouchType.EAR_TOUCH);
        sMap.put("EarTouchBack", EarTouchType.EAR_TOUCH_BACK);
    }
    
    
    //we have an outside json structure with these contents
    static class InternalItem
    {
      String value;
    }; 

  
  /**
   * creates the item from a json text
   * @param jsonItem the Json data
   * @return the EarTouch item
   */
  @Override
  public EarTouchItem create(final String jsonItem)
    {
      final InternalItem d = new Gson().fromJson(jsonItem, InternalItem.class);
      // A missing or unmapped "value" passes a null type to EarTouchItem.
      return new EarTouchItem(sMap.get(d.value));
    }

    @Override
    public Item create(final String jsonItem, final boolean useFrequency) {
        
        // Only the one-argument form builds an item for this creator.
        return null;
        
    }
}
