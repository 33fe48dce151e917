/*
 * Mutable data holder linking a rule name to a row of another table, identified by table name and
 * integer id, together with an integer action type; it does nothing beyond storing and returning
 * these four values.
 */
package com.intel.context.rules.engine;

public class Relation {

    private String mRuleName;
    private String mRelatedTable;
    private int mRelatedId;
    private int mActionType;

    /**
     * The no-argument form leaves both strings null and both ints zero until the setters fill
     * them.
     */
    public Relation() {
        super();
    }

    public Relation(final String ruleName, final String relatedTable, final int relatedId, final int actionType) {
        this.mRuleName = ruleName;
        this.mRelatedTable = relatedTable;
        this.mRelatedId = relatedId;
        this.mActionType = actionType;
    }

    public String getRuleName() {
        return mRuleName;
    }

    public void setRuleName(final String ruleName) {
        this.mRuleName = ruleName;
    }

    public String getRelatedTable() {
        return mRelatedTable;
    }

    public void setRelatedTable(final String relatedTable) {
        this.mRelatedTable = relatedTable;
    }

    public int getRelatedId() {
        return mRelatedId;
    }

    public void setRelatedId(final int relatedId) {
        this.mRelatedId = relatedId;
    }

    public int getActionType() {
        return mActionType;
    }

    public void setActionType(final int actionType) {
        this.mActionType = actionType;
    }

}
