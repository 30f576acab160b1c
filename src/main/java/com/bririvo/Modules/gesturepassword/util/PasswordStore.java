/*
 * Keeps one drawn pattern in the private preferences file GESTUREPASSWORD under PASSWORD. It is
 * stored as the comma-joined node indices from joinPattern, encrypted by DesCipher with the shared
 * key. Readers get an empty string or false when nothing decrypts.
 */
package com.bririvo.Modules.gesturepassword.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public final class PasswordStore {
    /**
     * Key passed to DesCipher for both storing and reading.
     */
    private static String key = "CHANGEME";

    public static String getPassword(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("GESTUREPASSWORD", Context.MODE_PRIVATE);
        String password = "";
        try {
            // With nothing stored, the default empty string is decrypted; any failure leaves the
            // result empty.
            password = DesCipher.decrypt(preferences.getString("PASSWORD", ""), key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return password;
    }

    /**
     * Joins elements in list order with commas and drops the trailing comma: [0, 4, 8] gives
     * "0,4,8", and an empty list gives "".
     */
    public static String joinPattern(List pattern) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < pattern.size(); i++) {
            buffer.append(pattern.get(i) + ",");
        }
        return (buffer.toString().length() > 0) ? buffer.toString().substring(0, buffer.length() - 1) : buffer.toString();
    }

    public static void savePassword(Context context, List pattern) {
        SharedPreferences preferences = context.getSharedPreferences("GESTUREPASSWORD", Context.MODE_PRIVATE);
        try {
            // commit writes synchronously; if encryption fails, nothing is written and the error
            // is only printed.
            preferences.edit().putString("PASSWORD", DesCipher.encrypt(joinPattern(pattern), key)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasPassword(Context context) {
        boolean res = false;
        SharedPreferences preferences = context.getSharedPreferences("GESTUREPASSWORD", Context.MODE_PRIVATE);
        if (preferences != null) {
            try {
                // True only when decryption succeeds and yields text; exceptions are swallowed and
                // the result stays false.
                if (DesCipher.decrypt(preferences.getString("PASSWORD", ""), key).length() > 0) res = true;
            } catch (Exception ignored) {
            }
        }
        return res;
    }

    public static void clearPassword(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("GESTUREPASSWORD", Context.MODE_PRIVATE);
        // clear() empties the whole file, not just PASSWORD.
        preferences.edit().clear().commit();
    }
}
