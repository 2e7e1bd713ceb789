package com.gardanor.sdk.internal.activity.ad.mraid.properties;

/**
 * Where ad HTML is placed; NONE when it is built ahead of its container.
 */
public enum HtmlPlacement {
    NONE
}
