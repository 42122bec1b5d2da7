package com.bridabex.subtemp.realm.interfaces;

/**
 * A stored object that has its own rules for being deleted; the visitor applies them.
 */
public interface DeleteRules {
    void delete(DeleteRulesVisitor visitor);
}
