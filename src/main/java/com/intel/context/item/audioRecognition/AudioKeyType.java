package com.intel.context.item.audioRecognition;

/**
 * Defines the enumeration of the possible command types.
 * PredefinedCommand will belong to one of the following items:
 * <ul>
 *     <li>Take Picture</li>
 *     <li>Start Camera</li>
 *     <li>Say Cheese</li>
 *     <li>Start Video</li>
 *     <li>Stop Video</li>
 *     <li>Asus</li>
 *     <li>ZenPhone</li>
 *     <li>ZenPad</li>
 *     <li>Zenny</li>
 *     <li>Cheers</li>
 *     <li>Smile</li>
 *     <li>Sweet</li>
 * </ul>
 *
 *
 */
public enum AudioKeyType {
    /**
     * Declaration order fixes ordinals; append new commands at the end so existing ordinals keep
     * their values.
     */
    TAKE_PICTURE, START_CAMERA, SAY_CHEESE, START_VIDEO, STOP_VIDEO, ASUS, ZEN_PHONE, ZEN_PAD, ZENNY, CHEERS, SMILE, SWEET;
}
