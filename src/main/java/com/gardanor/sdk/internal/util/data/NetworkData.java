package com.gardanor.sdk.internal.util.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The service history kept by NetworkDataStore, oldest entry first.
 */
public class NetworkData implements Serializable {
    private static final long serialVersionUID = 1L;

    public final List<NetworkEntry> entries = new ArrayList<NetworkEntry>();

    public void addEntry(NetworkEntry entry) {
        entries.add(entry);
    }
}
