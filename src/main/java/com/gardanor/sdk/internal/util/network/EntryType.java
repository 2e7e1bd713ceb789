package com.gardanor.sdk.internal.util.network;

/**
 * Kind of a service history entry.
 */
public enum EntryType {
    START,
    STOP
}
