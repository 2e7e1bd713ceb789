/*
 * Enumerates the localizable UI texts that MessageStrings maps to per-language strings.
 */
package com.gardanor.sdk.internal.ui.messages;

public enum MessageKey {

    // Common
    OK,
    CANCEL,

    // Dialog
    SAVE_IMAGE,
    DOWNLOAD_IMAGE_QUESTION,

    // Errors
    ERROR_DOWNLOADING_IMAGE,
    ERROR_PLAYING_VIDEO

}
