/*
 * Keeps two static lookup tables from context type to creator and returns one creator on request.
 * Both tables are filled by static initializers when the class loads, and each holds the same
 * fourteen types. The first table holds the plain creators and the second the ISH-package
 * creators. SHAKING is the one exception: in both tables it maps to a ShakingCreator, each table
 * with its own instance. getItemCreator picks the table from its flag and looks the type up there.
 * Each call for a type returns the same instance, so any state a creator keeps, such as
 * UDGCreator's parsedItem, is shared by every caller.
 */
package com.intel.context.item.itemcreator;

import com.intel.context.item.ContextType;
import com.intel.context.item.itemcreator.ish.ActivityRecognitionISHCreator;
import com.intel.context.item.itemcreator.ish.AudioISHCreator;
import com.intel.context.item.itemcreator.ish.DevicePositionISHCreator;
import com.intel.context.item.itemcreator.ish.EarTouchISHCreator;
import com.intel.context.item.itemcreator.ish.FlickISHCreator;
import com.intel.context.item.itemcreator.ish.GlyphISHCreator;
import com.intel.context.item.itemcreator.ish.InstantActivityISHCreator;
import com.intel.context.item.itemcreator.ish.LiftISHCreator;
import com.intel.context.item.itemcreator.ish.PanZoomTiltISHCreator;
import com.intel.context.item.itemcreator.ish.PedometerISHCreator;
import com.intel.context.item.itemcreator.ish.TappingISHCreator;
import com.intel.context.item.itemcreator.ish.TerminalContextISHCreator;
import com.intel.context.item.itemcreator.ish.UDGISHCreator;

import java.util.HashMap;

public class ItemCreatorFactory {

    /**
     * Keyed by enum, so each type has at most one creator, and a second put for the same type
     * would replace the first.
     */
    private static HashMap<ContextType, IItemCreator> itemCreatorMap = new HashMap<>();

    static {
        itemCreatorMap.put(ContextType.ACTIVITY_RECOGNITION, new ActivityRecognitionCreator());
        itemCreatorMap.put(ContextType.AUDIO, new AudioCreator());
        itemCreatorMap.put(ContextType.DEVICE_POSITION, new DevicePositionCreator());
        itemCreatorMap.put(ContextType.GESTURE_EAR_TOUCH, new EarTouchCreator());
        itemCreatorMap.put(ContextType.GESTURE_FLICK, new FlickCreator());
        itemCreatorMap.put(ContextType.GLYPH, new GlyphCreator());
        itemCreatorMap.put(ContextType.INSTANT_ACTIVITY, new InstantActivityCreator());
        itemCreatorMap.put(ContextType.LIFT, new LiftCreator());
        itemCreatorMap.put(ContextType.PANZOOMTILT, new PanZoomTiltCreator());
        itemCreatorMap.put(ContextType.PEDOMETER, new PedometerCreator());
        itemCreatorMap.put(ContextType.SHAKING, new ShakingCreator());
        itemCreatorMap.put(ContextType.TAPPING, new TappingCreator());
        itemCreatorMap.put(ContextType.TERMINAL_CONTEXT, new TerminalContextCreator());
        itemCreatorMap.put(ContextType.USER_DEFINED_GESTURE, new UDGCreator());

    }

    /**
     * Same keys as the plain table; only the creator classes differ, apart from SHAKING.
     */
    private static HashMap<ContextType, IItemCreator> itemISHCreatorMap = new HashMap<>();

    static {
        itemISHCreatorMap.put(ContextType.ACTIVITY_RECOGNITION, new ActivityRecognitionISHCreator());
        itemISHCreatorMap.put(ContextType.AUDIO, new AudioISHCreator());
        itemISHCreatorMap.put(ContextType.DEVICE_POSITION, new DevicePositionISHCreator());
        itemISHCreatorMap.put(ContextType.GESTURE_EAR_TOUCH, new EarTouchISHCreator());
        itemISHCreatorMap.put(ContextType.GESTURE_FLICK, new FlickISHCreator());
        itemISHCreatorMap.put(ContextType.GLYPH, new GlyphISHCreator());
        itemISHCreatorMap.put(ContextType.INSTANT_ACTIVITY, new InstantActivityISHCreator());
        itemISHCreatorMap.put(ContextType.LIFT, new LiftISHCreator());
        itemISHCreatorMap.put(ContextType.PANZOOMTILT, new PanZoomTiltISHCreator());
        itemISHCreatorMap.put(ContextType.PEDOMETER, new PedometerISHCreator());
        itemISHCreatorMap.put(ContextType.SHAKING, new ShakingCreator());
        itemISHCreatorMap.put(ContextType.TAPPING, new TappingISHCreator());
        itemISHCreatorMap.put(ContextType.TERMINAL_CONTEXT, new TerminalContextISHCreator());
        itemISHCreatorMap.put(ContextType.USER_DEFINED_GESTURE, new UDGISHCreator());
    }

    /**
     * getItemCreator(LIFT, true) returns the LiftISHCreator and getItemCreator(LIFT, false) the
     * LiftCreator; a type missing from the chosen table yields null.
     */
    public static IItemCreator getItemCreator(ContextType type, boolean isAwareV2) {
        return isAwareV2?itemISHCreatorMap.get(type):itemCreatorMap.get(type);
    }

}
