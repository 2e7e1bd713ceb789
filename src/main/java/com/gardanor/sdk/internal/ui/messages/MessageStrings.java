/*
 * Holds a static table from each MessageKey to its texts keyed by language code, filled once in
 * the static initializer. getMessage resolves a key against the device's default locale. It tries
 * the current language first, then English, and otherwise returns an empty string, so callers such
 * as dialog buttons never receive null.
 */
package com.gardanor.sdk.internal.ui.messages;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MessageStrings {

    /**
     * Public and mutable, so entries added here become visible to getMessage; language keys must
     * be lower-case codes to match the lower-cased lookup.
     */
    public static final Map<MessageKey, Map<String, String>> MESSAGES = new HashMap<>();

    static {
        // Reassigned to a fresh HashMap before each key, so no two keys share one language map.
        Map<String, String> map;

        // Common
        map = new HashMap<>();
        map.put("en", "Ok");
        map.put("ru", "Ок");
        MESSAGES.put(MessageKey.OK, map);

        map = new HashMap<>();
        map.put("en", "Cancel");
        map.put("ru", "Отмена");
        MESSAGES.put(MessageKey.CANCEL, map);

        // Dialog
        map = new HashMap<>();
        map.put("en", "Save Image");
        map.put("ru", "Сохранить изображение");
        MESSAGES.put(MessageKey.SAVE_IMAGE, map);

        map = new HashMap<>();
        map.put("en", "Download image to Picture gallery?");
        map.put("ru", "Скачать изображение в Галерею?");
        MESSAGES.put(MessageKey.DOWNLOAD_IMAGE_QUESTION, map);

        // Errors
        map = new HashMap<>();
        map.put("en", "Error downloading and saving image file.");
        map.put("ru", "Ошибка при скачивании и сохранении файла.");
        MESSAGES.put(MessageKey.ERROR_DOWNLOADING_IMAGE, map);

        map = new HashMap<>();
        map.put("en", "Error playing video.");
        map.put("ru", "Ошибка проигрывания видео.");
        MESSAGES.put(MessageKey.ERROR_PLAYING_VIDEO, map);
    }

    public static String getMessage(MessageKey key) {

        if (MESSAGES.containsKey(key)) {

            Map<String, String> map = MESSAGES.get(key);
            // For example, a Russian default locale gives "ru" and the Russian text, while a
            // German one has no entry and falls back to "en".
            String currentLang = Locale.getDefault().getLanguage().toLowerCase();

            if (map.containsKey(currentLang)) {
                return map.get(currentLang);
            } else if (map.containsKey("en")) {
                return map.get("en");
            }
        }

        return "";
    }

}
