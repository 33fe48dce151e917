package com.intel.context.item.glyph;

/**
 * The values returned for the glyph input
 *
 *
 */
public enum GlyphType {

    /** State unknown */
    NONE,

    /** the drawing describes a 1 */
    NUMBER_ONE,

    /** the drawing describes a 2 */
    NUMBER_TWO,

    /** the drawing describes a 3 */
    NUMBER_THREE,

    /** the drawing describes a 4 */
    NUMBER_FOUR,

    /** the drawing describes a 5 */
    NUMBER_FIVE,

    /** the drawing describes a 6 */
    NUMBER_SIX,

    /** the drawing describes a 7 */
    NUMBER_SEVEN,

    /** the drawing describes a 8 */
    NUMBER_EIGHT,

    /** the drawing describes a 9 */
    NUMBER_NINE,

    /** the drawing describes a 0 */
    NUMBER_ZERO,

    /** the drawing describes a A */
    LETTER_A,

    /** the drawing describes a B */
    LETTER_B,

    /** the drawing describes a C */
    LETTER_C,

    /** the drawing describes a D */
    LETTER_D,

    /** the drawing describes a E */
    LETTER_E,

    /** the drawing describes a F */
    LETTER_F,
}
