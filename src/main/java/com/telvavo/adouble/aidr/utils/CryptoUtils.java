/*
 * Generates random 128-bit AES keys and encrypts byte arrays with them; encrypt takes the raw key
 * bytes that generateKey returns and uses the provider's default AES mode and padding.
 */
package com.telvavo.adouble.aidr.utils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static byte[] generateKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        // 128 bits gives a 16-byte key.
        keyGen.init(128);
        byte[] key = keyGen.generateKey().getEncoded();
        return key;
    }


    public static byte[] encrypt(byte[] rawData, byte[] keyBytes) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes,"AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE,key);
        byte[] encrypted = cipher.doFinal(rawData);
        return encrypted;
    }



}
