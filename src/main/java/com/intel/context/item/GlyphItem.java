package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.glyph.GlyphType;

/**
 * The glyph type is serialized under "type". There is no no-argument or String constructor, so
 * getInstance throws for GLYPH.
 */
public class GlyphItem extends Item {

    @SerializedName("type")
    private GlyphType mType;


    public GlyphItem(GlyphType type) {
        super();
        mType = type;
    }

    public GlyphType getType() {
        return mType;
    }

    /**
     * Returns the item context type name used to identify this item.
     * 
     * @return ({@link String} the context type name of this item
     */
    @Override
    public String getContextType() {
        return ContextType.GLYPH.getIdentifier();
    }
}
