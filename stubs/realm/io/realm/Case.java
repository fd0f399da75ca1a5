// A small in-memory stand-in for the part of Realm's API used by this app (not Realm itself).
package io.realm;

/**
 * Whether RealmQuery.like compares letters with or without regard to case.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
