/*
 * Holds the result of a Context Historical query for later reading. getPage returns an empty Page
 * until onResult receives one, and getError returns null until onError stores the exception.
 */
package com.intel.context.sync;

import com.intel.context.action.ActionCallback;
import com.intel.context.action.ActionException;
import com.intel.context.historical.Page;

/**
 * Callback class to retrieve the result of a Context Historical query.
 * 
 */
public final class PageCallback implements ActionCallback {
    private Page page = new Page();
    private ActionException error;

    public PageCallback() {
    }

    public final Page getPage() {
        return page;
    }

    public final ActionException getError() {
        return error;
    }

    @Override
    public final void onResult(final Object data) {
        // A payload that is not a Page is ignored, and the previous page stays in place.
        if (data instanceof Page) {
            this.page = (Page) data;
        }
    }

    @Override
    public final void onError(final ActionException terror) {
        this.error = terror;
    }
}
