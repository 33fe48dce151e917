/*
 * Turns a JSON object whose value array holds activity strings into an ActivityRecognition item,
 * using the static table to map each string to an ActivityName. The two-argument create is the
 * working path. Without frequency it keeps every entry in input order with 0. With frequency it
 * counts each name and turns the counts into whole-number percentages of the array length. The
 * instance fields are reassigned on each call and serve only as working storage for that call.
 */
package com.intel.context.item.itemcreator;

import com.google.gson.Gson;
import com.intel.context.item.ActivityRecognition;
import com.intel.context.item.activityrecognition.ActivityName;
import com.intel.context.item.activityrecognition.PhysicalActivity;

import java.util.ArrayList;
import java.util.TreeMap;

public  class ActivityRecognitionCreator implements IItemCreator {

  
    
    /**
     * Keys are matched exactly and case-sensitively; a string not in the table maps to null.
     */
    private static TreeMap<String, ActivityName> sMapActDataToName;
    
    static {
        sMapActDataToName = new TreeMap<String, ActivityName>();
        sMapActDataToName.put("none", ActivityName.NONE);
        sMapActDataToName.put("biking", ActivityName.BIKING);
        sMapActDataToName.put("walking", ActivityName.WALKING);
        sMapActDataToName.put("running", ActivityName.RUNNING);
        sMapActDataToName.put("incar", ActivityName.INCAR);
        sMapActDataToName.put("random", ActivityName.RANDOM);
        sMapActDataToName.put("sedentary", ActivityName.SEDENTARY);
    }
    
    private ArrayList<PhysicalActivity> list;  
  
  //we have an inside json structure (for the array) with these contents
  static class InternalActivitySubItem
  {
    /**
     * last detected activity
     */
    public String activity;
  }

  //we have an outside json structure with these contents
  static class InternalActivityItem
  {
    /**
     * contains an array of last detected activities
     */
    ArrayList<InternalActivitySubItem> value;
     
    
    /**
     * Gson uses this no-arg constructor, so a JSON object without a value key leaves an empty list
     * instead of null.
     */
    public InternalActivityItem() {
        value = new ArrayList<InternalActivitySubItem>();
    }
  }; 
  
  private InternalActivityItem parsedActivityData;
  private TreeMap<ActivityName, Integer> activityCounts;
  
    @Override
    public ActivityRecognition create(final String jsonItem) {
        
        return null;
    }

    @Override
    public ActivityRecognition create(final String jsonItem, final boolean useFrequency) {
        parsedActivityData = new Gson().fromJson(jsonItem, InternalActivityItem.class);
        
        list  = new ArrayList<PhysicalActivity>();
        
        if (useFrequency == false) {
            
        for (int i = 0; i < parsedActivityData.value.size(); i++) {
            // Entries keep their input order and duplicates. An unmapped string becomes a
            // PhysicalActivity with a null name. A missing activity field makes the TreeMap lookup
            // throw NullPointerException.
            list.add(new PhysicalActivity(sMapActDataToName.get(parsedActivityData.value.get(i).activity),
                    0));
        }
        }
        else {
            // use frequency values
            activityCounts = new TreeMap<ActivityName, Integer>();
            
            // fill TreeMap with 0 to avoid NULL pointer exception
            for (int i = 0; i < ActivityName.values().length; i++) {
                activityCounts.put(ActivityName.values()[i], 0);
            }

            for (int i = 0; i < parsedActivityData.value.size(); i++) {
               // An unmapped activity string gives a null key, which is skipped because TreeMap with
               // natural ordering throws NullPointerException for it.
               final ActivityName name = sMapActDataToName.get(parsedActivityData.value.get(i).activity);
               if (name == null) {
                   continue;
               }
               activityCounts.put(name, activityCounts.get(name) + 1);
          }
            
            // Emits one entry per ActivityName constant in declaration order, including those with
            // a count of 0.
            for (int i = 0; i < ActivityName.values().length; i++) {
                // Unmapped entries still count in the divisor, and the cast truncates: with
                // [walking, walking, running], WALKING gets 66 and RUNNING 33. An empty array
                // gives 0/0, which is NaN and casts to 0 for every name.
                final float t = (((float) activityCounts.get(ActivityName.values()[i])) / parsedActivityData.value.size()) * 100;
                list.add(new PhysicalActivity(ActivityName.values()[i], (int) t));
            }
        }
        
        return new ActivityRecognition(list);
    }

}
