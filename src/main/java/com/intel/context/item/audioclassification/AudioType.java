package com.intel.context.item.audioclassification;

/**
 * Defines the enumeration of the possible audio classification types.
 * AudioClassification will belong to one of the following items:
 * <ul>
 *     <li>Crowdchatter</li>
 *     <li>Music</li>
 *     <li>Mechanical</li>
 *     <li>Motion</li>
 *     <li>Male</li>
 *     <li>Female</li>
 *     <li>Silence</li>
 *     <li>Speech</li>
 *     <li>Unknown</li>
 * </ul>
 */

public enum AudioType {
    /**
     * UNKNOWN is a regular constant, distinct from a null name, which the setters reject.
     */
    CROWD_CHATTER, MUSIC, MECHANICAL, MOTION, MALE, FEMALE, SILENCE, SPEECH, UNKNOWN
}
