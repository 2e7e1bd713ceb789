/*
 * Turns one native ad's data into display material and reports each step to its listener. load
 * must come first: it stores the application context that every image fetch needs, and it reports
 * onLoaded or onFailed depending on the title. The icon and the main image each have their own
 * AdImage, which downloads the file through GardaNorService, decodes it and hands it to the last
 * view given. registerView attaches a click handler and reports onShown; destroy detaches that
 * handler and drops both images.
 */
package com.gardanor.sdk.internal.activity.ad.nativead.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gardanor.sdk.common.ads.direct.GardaNorDirect;
import com.gardanor.sdk.common.server.GardaNorService;
import com.gardanor.sdk.internal.ad.AdHandler;
import com.gardanor.sdk.internal.server.listener.ServerListener;
import com.gardanor.sdk.internal.server.request.impl.data.LoadFileData;
import com.gardanor.sdk.internal.server.request.impl.data.NativeAdData;
import com.gardanor.sdk.internal.server.request.impl.data.ad.native_ad.GardaNorNativeAdData;
import com.gardanor.sdk.internal.server.response.BaseResponse;
import com.gardanor.sdk.internal.server.response.impl.LoadFileSuccessResponse;
import com.gardanor.sdk.internal.util.SdkLog;

/**
 * Native ad content: texts from the ad data, icon and image fetched as files into the app's
 * cache folder, and a registered view whose tap opens the zone's direct link.
 */
public class NativeAdContent extends AdHandler<GardaNorNativeAdData> {

    private final NativeAdListener listener;
    /**
     * Application context, null until load runs; fetch does nothing while it is null.
     */
    private Context context;
    private View registeredView;
    private final AdImage icon = new AdImage();
    private final AdImage image = new AdImage();

    public NativeAdContent(GardaNorNativeAdData adData, NativeAdListener listener) {
        super(adData);
        this.listener = listener;
    }

    /**
     * Loaded when the ad has at least a title.
     */
    @Override
    public void load(Context context) {
        // Keeping the application context avoids holding an activity while downloads finish later.
        this.context = context.getApplicationContext();
        // Text, images and rating are not checked; only a missing or blank title fails.
        if (adData.nativeAd == null || TextUtils.isEmpty(adData.nativeAd.title)) {
            reportError("no content");
        } else {
            listener.onLoaded(this);
        }
    }

    @Override
    public String getAdType() {
        return "native";
    }

    @Override
    protected void reportError(String message) {
        listener.onFailed(this, message);
    }

    /**
     * Getters throw NullPointerException when nativeAd is null, so use them only after onLoaded.
     */
    private NativeAdData data() {
        return adData.nativeAd;
    }

    public String getTitle() {
        return data().title;
    }

    public String getText() {
        return data().text;
    }

    public String getCta() {
        return data().cta;
    }

    public float getRating() {
        return data().rating;
    }

    public String getIconUrl() {
        return data().icon;
    }

    public String getImageUrl() {
        return data().image;
    }

    /**
     * true fetches the icon now, unless it is fetched or being fetched.
     */
    public void preloadIcon(boolean value) {
        if (value) {
            icon.fetch(getIconUrl(), null);
        }
    }

    public void preloadImage(boolean value) {
        if (value) {
            image.fetch(getImageUrl(), null);
        }
    }

    /**
     * null until the icon has been fetched.
     */
    public Bitmap getIcon() {
        return icon.bitmap;
    }

    public Bitmap getImage() {
        return image.bitmap;
    }

    /**
     * If a fetch is already running, this view still gets the bitmap when the fetch ends.
     */
    public void displayIcon(ImageView imageView) {
        icon.fetch(getIconUrl(), imageView);
    }

    public void displayImage(ImageView imageView) {
        image.fetch(getImageUrl(), imageView);
    }

    /**
     * Reports shown; a tap on the view then opens the zone's direct link.
     */
    public void registerView(View view) {
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GardaNorDirect(v.getContext(), adData.zoneId).show();
                listener.onClickUrlOpened(NativeAdContent.this);
            }
        });
        // onShown fires at registration, whether or not the view is on screen yet.
        listener.onShown(this);
    }

    public void unregisterView(View view) {
        view.setOnClickListener(null);
        // setOnClickListener had made the view clickable, so clearing the listener alone would
        // leave it clickable.
        view.setClickable(false);
        // Unregistering some other view leaves the stored one for destroy to clean up.
        if (view == registeredView) {
            registeredView = null;
        }
    }

    @Override
    public void destroy() {
        if (registeredView != null) {
            unregisterView(registeredView);
        }
        // A download still in flight may set the bitmap afterwards, but with no target nothing is
        // displayed.
        icon.release();
        image.release();
    }

    /**
     * One image of the ad: fetched once, then put into each view that asked for it.
     */
    private class AdImage {
        /**
         * Stays null when decoding fails, so the next fetch downloads again.
         */
        Bitmap bitmap;
        /**
         * Blocks a second download while one is in flight; progress events leave it set.
         */
        boolean fetching;
        /**
         * Only the latest view is kept: displayIcon(a) then displayIcon(b) before the download
         * ends shows the icon in b only.
         */
        ImageView target;

        void fetch(String url, ImageView view) {
            // A null view, as the preload methods pass, keeps the current target instead of
            // clearing it.
            if (view != null) {
                target = view;
            }
            if (bitmap != null) {
                show();
            } else if (!fetching && context != null && !TextUtils.isEmpty(url)) {
                fetching = true;
                // Saves into the app cache directory; the success response carries the resulting
                // file path.
                LoadFileData data = new LoadFileData(url, context.getCacheDir().getAbsolutePath());
                GardaNorService.loadFile(context, data, new ServerListener() {
                    @Override
                    public void onIdle() {
                        fetching = false;
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        fetching = false;
                        bitmap = BitmapFactory.decodeFile(((LoadFileSuccessResponse) response).path);
                        show();
                    }

                    @Override
                    public void onError(BaseResponse response) {
                        fetching = false;
                        SdkLog.logDebug("image not fetched: " + response.getBody());
                    }

                    @Override
                    public void onProgress(BaseResponse response) {

                    }
                });
            }
        }

        /**
         * Whichever of target and bitmap arrives second triggers the display.
         */
        void show() {
            if (target != null && bitmap != null) {
                target.setImageBitmap(bitmap);
            }
        }

        void release() {
            target = null;
            bitmap = null;
        }
    }
}
