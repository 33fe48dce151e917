/*
 * Builds an AudioClassification from a JSON object whose value object carries an audio label,
 * mapping the label through the static table to an AudioType. The one-argument create is the
 * working path and always returns a single Audio entry.
 */
package com.intel.context.item.itemcreator;

import com.google.gson.Gson;
import com.intel.context.item.AudioClassification;
import com.intel.context.item.Item;
import com.intel.context.item.audioclassification.Audio;
import com.intel.context.item.audioclassification.AudioType;

import java.util.ArrayList;
import java.util.TreeMap;

public class AudioCreator implements IItemCreator {
    
    /**
     * Lookups are exact and case-sensitive, and the "unknown" key is lowercase while the others
     * are capitalized; a label outside the table gives a null type.
     */
    private static TreeMap<String, AudioType> sMap;
    static {
        sMap = new TreeMap<String, AudioType>();
        sMap.put("Crowd", AudioType.CROWD_CHATTER);
        sMap.put("Music", AudioType.MUSIC);
        sMap.put("Mechanical", AudioType.MECHANICAL);
        sMap.put("Motion", AudioType.MOTION);
        sMap.put("Male", AudioType.MALE);
        sMap.put("Female", AudioType.FEMALE);
        sMap.put("Silence", AudioType.SILENCE);
        sMap.put("unknown", AudioType.UNKNOWN);
        
    }
    
    
    //we have an inside json structure with these contents
    static class InternalAudioSubItem
    {
        public String audio;
        public int db;
    }
    
    //we have an outside json structure with these contents
    static class InternalAudioItem
    {
        public InternalAudioSubItem value;
    }; 
    

  @Override
  public AudioClassification create(final String jsonItem)
    {
      // If the JSON has no value object, d.value is null and reading audio from it throws
      // NullPointerException.
      final InternalAudioItem d = new Gson().fromJson(jsonItem, InternalAudioItem.class);
      
      final AudioType type = sMap.get(d.value.audio);
      
      final ArrayList<Audio> list = new ArrayList<Audio>();
      
      // The single entry always gets the fixed value 100, whatever the label.
      list.add(new Audio(type, 100));
      
      return new AudioClassification(list);
    }

    @Override
    public Item create(final String jsonItem, final boolean useFrequency) {
        
        return null;
        
    }
}
