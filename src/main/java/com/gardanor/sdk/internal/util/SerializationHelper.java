/*
 * Java-serializes an object into a byte array and Base64-encodes it without line breaks;
 * deserialize reverses both steps.
 */
package com.gardanor.sdk.internal.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns Serializable objects into Base64 text for shared preferences, and back.
 */
public class SerializationHelper {

    /**
     * Returns null when the object can't be serialized.
     */
    public static String serialize(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream, so the byte array is complete only after this
            // call.
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Throws on malformed Base64, a corrupt stream or an unknown class; unlike serialize, it never
     * returns null on failure.
     */
    public static Object deserialize(String text) throws Exception {
        ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

}
