/*
 * Collects a Base64 string of the SHA-1 digest of each signing certificate of the running app, in
 * the order the package manager reports them. Any failure is logged, and the list gathered so far,
 * possibly empty, is returned.
 */
package com.gardanor.sdk.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;

public class SignatureHelper {

    @SuppressLint("PackageManagerGetSignatures")
    public static List<String> getSignatureHashes(Context context) {

        List<String> hashes = new LinkedList<String>();

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest per signature keeps each hash independent of the previous ones.
                MessageDigest md = MessageDigest.getInstance("SHA");
                byte[] signatureBytes = signature.toByteArray();

                md.update(signatureBytes);

                // Base64.DEFAULT wraps lines and appends a newline, so each string ends in a line
                // break that callers comparing hashes must allow for.
                String hash = new String(Base64.encode(md.digest(), Base64.DEFAULT));

                hashes.add(hash);
            }
        } catch (NoSuchAlgorithmException e) {
            SdkLog.logDebug("getHashKey error: " + e.getMessage());
        } catch (Exception e) {
            SdkLog.logDebug("getHashKey error: " + e.getMessage());
        }

        return hashes;
    }

}
