package com.gardanor.sdk.internal.ad;

import android.content.Context;

import com.gardanor.sdk.internal.server.request.impl.data.ad.BaseAdData;
import com.gardanor.sdk.internal.util.ComponentChecker;

/**
 * Base Ad Handler. Defines the operations available on an ad and helper methods.
 */
public abstract class AdHandler<T extends BaseAdData> {

    /**
     * Public and mutable; describe dereferences it, so it must not be null there.
     */
    public T adData;

    public AdHandler(T adData) {
        this.adData = adData;
    }

    public abstract void load(Context context);

    public abstract String getAdType();

    /**
     * Throws if adData is null.
     */
    public final String describe() {
        return getAdType() + " " + adData.toString();
    }

    public abstract void destroy();

    /**
     * Report error.
     * @param message error message
     */
    protected abstract void reportError(String message);

    /**
     * Check if activity implemented and declared in AndroidManifest.xml.
     *
     * @param context       context
     * @param activityClass activity class
     * @return true if implemented and declared, false else
     */
    protected boolean isDeclared(
            Context context, String activityClass) {
        // An error is reported only when the activity is missing; in ListeningAdHandler that
        // report fires at most once.
        boolean available = ComponentChecker.isActivityAvailable(context, activityClass);
        if (!available) {
            reportError(activityClass + " not implemented in AndroidManifest.xml");
        }
        return available;
    }
}
