package com.gardanor.sdk.internal.util.data;

import com.gardanor.sdk.internal.util.network.EntryType;

import java.io.Serializable;

/**
 * One service history entry: what happened and when (milliseconds since the epoch).
 */
public class NetworkEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public final EntryType type;
    public final long time;

    public NetworkEntry(EntryType type) {
        this.type = type;
        this.time = System.currentTimeMillis();
    }
}
