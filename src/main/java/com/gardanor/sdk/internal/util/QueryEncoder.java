/*
 * Joins a sorted map into a key=value query string separated by ampersands, percent-encoding only
 * the values; a null or empty map gives "".
 */
package com.gardanor.sdk.internal.util;

import android.net.Uri;

import java.util.TreeMap;

public class QueryEncoder {

    public static String buildQueryString(TreeMap<String, String> params) {
        StringBuilder queryStringBuilder = new StringBuilder();

        if (params != null && params.size() > 0) {
            int i = 0;
            for (String key : params.keySet()) {
                if (i != 0) {
                    queryStringBuilder.append("&");
                }

                queryStringBuilder.append(key);
                queryStringBuilder.append("=");
                // Keys are appended raw, so they must already be URL-safe; e.g. {b="x y", a="1"}
                // gives "a=1&b=x%20y".
                queryStringBuilder.append(Uri.encode(params.get(key)));

                i += 1;
            }
        }

        return queryStringBuilder.toString();
    }

}
