/*
 * Fixed set of kinds a ContactRelationship can name as its relationship.
 */
package com.intel.context.item.contactslist;

/**
 *  Relationship
 */
public enum Relationship {
    BROTHER,
    CHILD,
    FATHER,
    FRIEND,
    MOTHER,
    SISTER,
    PARENT,
    SPOUSE,
    OTHER
}
