package com.telvavo.adouble.aidr.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    /**
     * 使用公钥加密数据
     * @param data 数据的字节数组
     * @param publicKey 用于加密的RSA公钥的字节数组
     * @return 加密后数据的字节数组
     * @throws Exception 可能抛出的异常
     */
    public static byte[] encryptWithPublicKey(byte[] data, byte[] publicKey) throws Exception {
        // 从X.509编码的公钥字节生成PublicKey对象
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // publicKey must be X.509 encoded bytes, or generatePublic throws.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
        PublicKey key = keyFactory.generatePublic(keySpec);

        // 使用Cipher进行加密
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding"); // PKCS#1 padding
        // PKCS#1 padding limits input to key bytes minus 11. For example, 245 bytes fits a
        // 2048-bit key. Longer data makes doFinal throw.
        cipher.init(Cipher.ENCRYPT_MODE, key);

        // 加密数据
        data = cipher.doFinal(data);


        return data;
    }
}
