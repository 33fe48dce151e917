package com.intel.context.action.handler;

import com.intel.context.historical.QueryOption;

/**
 * HistoricalQuery - contains information about CSP to be used and parameter for the historical query
 *
 */
public final class HistoricalQuery {

    /** CSP's name */
    private String name;

    /** Query option */
    private QueryOption option;

    /**
     * Getter - name
     * @return  Returns the CSP's name
     */
    public  final  String getName() {
        // Plain mutable holder whose fields stay null until set. HistoricalGetExecutor passes the
        // whole object to ContextFacade.getHistoricalPage.
        return name;
    }

    /**
     * Setter - name
     * @param value CSP's name
     */
    public final void setName(String value) {
        name = value;
    }

    /**
     * Getter - option
     * @return  Returns the query option
     */
    public final QueryOption getOption() {
        return option;
    }

    /**
     * Setter - option
     * @param value Query option
     */
    public final void setOption(QueryOption value) {
        option = value;
    }
}//class
