/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding and wraps the cipher bytes in Base64
 * text; decrypt undoes both steps. Both methods share the fixed iv and turn key and text into
 * bytes with the platform default charset, so both sides must use the same charset.
 */
package com.bririvo.Modules.gesturepassword.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {
    /**
     * Same 8-byte IV for every call; decrypt recovers the text only because encrypt used this same
     * value.
     */
    private static byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8};

    // 加密
    public static String encrypt(String encryptString, String encryptKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        // Padding rounds the output up to a multiple of 8 bytes: a 5-byte text gives 8 bytes,
        // which Base64 turns into 12 characters ending in '='.
        byte[] encryptedData = cipher.doFinal(encryptString.getBytes());

        return Base64.encode(encryptedData);
    }

    // 解密
    public static String decrypt(String decryptString, String decryptKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Malformed Base64 throws an unchecked RuntimeException here, outside the declared
        // exceptions.
        byte[] encryptedData = Base64.decode(decryptString);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        byte decryptedData[] = cipher.doFinal(encryptedData);

        return new String(decryptedData);
    }


}
