package com.intel.context.action;

import static org.junit.Assert.assertEquals;

import com.intel.context.error.ContextError;
import com.intel.context.error.ErrorCode;
import com.intel.context.item.ContextType;
import com.intel.context.item.GlyphItem;
import com.intel.context.item.Item;
import com.intel.context.item.glyph.GlyphType;
import com.intel.context.sensing.ContextTypeListener;
import com.intel.util.CoreProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {

    @Test
    public void stateUpdatesAndErrorsReachTheStateManagersListeners() throws Exception {
        final List<Object> got = new ArrayList<>();
        ContextTypeListener listener = new ContextTypeListener() {
            public void onReceive(Item state) { got.add(state); }
            public void onError(ContextError error) { got.add(error); }
        };
        CoreProvider.getStateManager().addListener(ContextType.GLYPH, listener);
        ShadowLooper.idleMainLooper();
        got.clear();  // a state stored earlier in this process is replayed on add

        GlyphItem item = new GlyphItem(GlyphType.LETTER_A);
        ContextError error = new ContextError("hub gone", ErrorCode.CONTEXT_SENSING_ERROR, ContextType.GLYPH);
        ActionDispatcher.getInstance().dispatch(ActionType.STATE_UPDATE, item, null);
        ActionDispatcher.getInstance().dispatch(ActionType.NOTIFY_ERROR, error, null);
        ShadowLooper.idleMainLooper();

        assertEquals(List.of(item, error), got);
        CoreProvider.getStateManager().removeListener(listener);
    }
}
