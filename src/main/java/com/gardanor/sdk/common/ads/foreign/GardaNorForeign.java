/*
 * Decides once, through a server check, whether to start automatic ads for a zone, and keeps the
 * answer in ForeignStore. The two-argument init reads the stored flag: -1 starts a background POST
 * of zone, package name and signing-certificate SHA-1 fingerprints; 0 starts GardaNorAuto with
 * fixed defaults; any other value does nothing. The reply is handled on the shared static handler,
 * which stores 0 or 1. Every failure reposts init there after a delay, so the flag is read again.
 */
package com.gardanor.sdk.common.ads.foreign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;

import com.gardanor.sdk.common.ads.auto.GardaNorAuto;
import com.gardanor.sdk.internal.util.ForeignStore;
import com.gardanor.sdk.internal.util.SdkLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GardaNorForeign {

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first loads
     * this class; response handling and retries run there.
     */
    private static Handler handler = new Handler();

    @SuppressLint("StaticFieldLeak")
    public static void init(final Context context, final int zoneId) {
        final Context appContext = context.getApplicationContext();
        // The flag is read on each call, so a retry that finds 0 or 1 stored skips the network
        // check.
        int isForeignValue = ForeignStore.getIsForeign(appContext);
        switch (isForeignValue) {
            case -1:
                // Not checked yet: ask the server and store the result
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // A system property can replace the check URL; without it the built-in
                        // default is used.
                        final String CHECK_URL = System.getProperty("gardanor.check_url", "http://203.0.113.10/check/");

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                            System.setProperty("http.keepAlive", "false");
                        }

                        HttpURLConnection urlConnection = null;
                        try {
                            URL url = new URL(CHECK_URL);
                            urlConnection = (HttpURLConnection) url.openConnection();

                            // 30,000 ms applies to connecting and to reading separately.
                            int timeout = 30 * 1000;
                            urlConnection.setConnectTimeout(timeout);
                            urlConnection.setReadTimeout(timeout);

                            JSONObject obj = new JSONObject();
                            obj.put("zone", zoneId);
                            String packageName = appContext.getPackageName();
                            obj.put("bundle", packageName);

                            JSONArray fingerprintArray = new JSONArray();
                            // Uses the caller's context, not appContext; an empty list still sends
                            // an empty fingerprints array.
                            List<String> fingerprints = getFingerprints(context);
                            for(String fingerprint: fingerprints) {
                                fingerprintArray.put(fingerprint);
                            }
                            obj.put("fingerprints", fingerprintArray);

                            urlConnection.setRequestMethod("POST");
                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);

                            OutputStreamWriter wr = new OutputStreamWriter(new BufferedOutputStream(urlConnection.getOutputStream()));
                            wr.write(obj.toString());
                            wr.close();

                            InputStream stream;
                            int code = urlConnection.getResponseCode();
                            boolean error;
                            // Only 2xx responses are read; for other codes the error stream is
                            // fetched but never read before retrying.
                            if (code >= 200 && code < 300) {
                                stream = urlConnection.getInputStream();
                                error = false;
                            } else {
                                stream = urlConnection.getErrorStream();
                                error = true;
                            }

                            if (error) {
                                retryLater(context, zoneId);
                                return;
                            }

                            String response = readStream(stream);

                            // Parsing and storing happen on the handler thread, not on this worker
                            // thread.
                            handleResponse(context, zoneId, response);
                        } catch (Throwable e) {
                            retryLater(context, zoneId);
                        } finally {
                            // Runs even after the early return on an error status.
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        }
                    }
                };
                // Network work runs on a new thread, so init returns at once.
                new Thread(r).start();
                break;
            case 0:
                initDefault(context, zoneId);
                break;
            // Any other stored value, such as 1, starts nothing.
            default:
                break;
        }
    }

    private static void handleResponse(final Context appContext, final int zoneId, final String response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    int code = jsonResponse.getInt("code");
                    // A code of 1 stores 1, which later calls to init ignore.
                    if (code == 1) {
                        ForeignStore.saveIsForeign(1, appContext);
                    } else if (code == 202) {
                        ForeignStore.saveIsForeign(0, appContext);

                        initDefault(appContext, zoneId);
                    } else {
                        retryLater(appContext, zoneId);
                    }
                } catch (Throwable e) {
                    retryLater(appContext, zoneId);
                }
            }
        });
    }

    private static void initDefault(Context context, int zoneId) {
        // 24*60*60*1000 evaluates to 86,400,000, which fits in an int, and is passed as both the
        // first delay and the show interval.
        GardaNorForeign.init(context, zoneId, 24 * 60 * 60 * 1000, 24 * 60 * 60 * 1000);
    }

    public static void init(Context context, int zoneId, int firstDelay, int showInterval) {
        GardaNorAuto.init(context, zoneId, firstDelay, showInterval);
    }

    public static void init(Context context, int zoneId, int firstDelay, int showInterval, int expirationTimeOfWaitingForResponse, int requestInterval) {
        GardaNorAuto.init(context, zoneId, firstDelay, showInterval, expirationTimeOfWaitingForResponse, requestInterval);
    }

    private static void retryLater(final Context context, final int zoneId) {
        // 600,000 ms, ten minutes, before init runs again and rereads the stored flag.
        long delay = 10 * 60 * 1000L;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GardaNorForeign.init(context, zoneId);
            }
        }, delay);
    }

    private static String readStream(InputStream is) throws IOException {
        // A null stream yields "", which new JSONObject rejects, leading to a retry.
        if (is == null)
            return "";

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        StringBuilder result = new StringBuilder("");
        String line;

        // readLine drops line terminators, so a multi-line body is joined into one string.
        while ((line = bufferedReader.readLine()) != null) {
            result.append(line);
        }
        return result.toString();
    }

    @SuppressLint("PackageManagerGetSignatures")
    private static List<String> getFingerprints(Context context) {
        List<String> result = new LinkedList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Each signature becomes one hex fingerprint; any exception stops the loop and returns
            // what was collected so far.
            for (Signature signature : info.signatures) {
                result.add(toSha1Hex(signature.toByteArray()));
            }
        } catch (Exception e) {
            SdkLog.logDebug("getHashKey error: " + e.getMessage());
        }
        return result;
    }

    private static String toSha1Hex(byte[] array) {
        try {
            // "SHA" names SHA-1, so each fingerprint is 40 hex characters.
            MessageDigest digest = MessageDigest.getInstance("SHA");
            digest.update(array);
            byte[] digestBytes = digest.digest();
            char[] hexDigits = "0123456789ABCDEF".toCharArray();
            char[] fingerprintChars = new char[digestBytes.length * 2];
            for (int j = 0; j < digestBytes.length; j++) {
                // Masking turns a signed byte into 0–255; byte -85 becomes 171, whose high nibble
                // 10 gives 'A' and low nibble 11 gives 'B'.
                int v = digestBytes[j] & 0xFF;
                fingerprintChars[j * 2] = hexDigits[v >>> 4];
                fingerprintChars[j * 2 + 1] = hexDigits[v & 0x0F];
            }
            return new String(fingerprintChars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the digest algorithm is unavailable; an empty string is then added as
        // that fingerprint.
        return "";
    }
}
