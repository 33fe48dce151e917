/*
 * Parses a JSON message whose "value.values" array lists activity readings, and turns it into an
 * ActivityRecognition holding one PhysicalActivity per element, in the same order. Gson fills the
 * nested static Data classes by field name. The single-argument create maps each activity index
 * through a fixed table and scales the confidence. The two-argument create ignores the sticky flag
 * and delegates to it.
 */
package com.intel.context.item.itemcreator.ish;

import com.google.gson.Gson;
import com.intel.context.item.ActivityRecognition;
import com.intel.context.item.activityrecognition.ActivityName;
import com.intel.context.item.activityrecognition.PhysicalActivity;
import com.intel.context.item.itemcreator.IItemCreator;

import java.util.ArrayList;

public class ActivityRecognitionISHCreator implements IItemCreator {

    // JSON objects
    static class Data {
        static class Value {
            static class Elem {
                public int activity;
                public int confidence;
            };
            public ArrayList<Elem> values = new ArrayList<Elem>();
        }
        public Value value;
    }

    @Override
    public ActivityRecognition create(String json, boolean sticky) {
        return create(json);
    }

    @Override
    public ActivityRecognition create(String json) {

        // Each element holds an activity index and its confidence
        Data data = (new Gson()).fromJson(json, Data.class);

        ArrayList<PhysicalActivity> activities = new ArrayList<PhysicalActivity>();
        // Position in this table is the activity index sent in the JSON, so 0 is NONE and 7 is
        // RANDOM. An index outside 0..7 throws ArrayIndexOutOfBoundsException.
        ActivityName[] activity_names = { ActivityName.NONE,
                                   ActivityName.WALKING,
                                   ActivityName.RUNNING,
                                   ActivityName.BIKING,
                                   ActivityName.INCAR,
                                   ActivityName.SEDENTARY,
                                   ActivityName.UNKNOWN,
                                   ActivityName.RANDOM };
        for (Data.Value.Elem dv: data.value.values) {
        	// Integer division drops the remainder, so a confidence of 87 becomes 8 and anything
        	// below 10 becomes 0.
        	activities.add(new PhysicalActivity(activity_names[dv.activity], dv.confidence / 10));
        }
        return new ActivityRecognition(activities);
    }

}
