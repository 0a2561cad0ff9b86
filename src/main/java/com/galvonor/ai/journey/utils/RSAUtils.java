/*
 * Encrypts a string with a fixed RSA public key and returns Base64 text. Each call decodes and
 * rebuilds the key, encrypts the UTF-8 bytes with PKCS#1 v1.5 padding, and Base64-encodes the
 * result.
 */
package com.galvonor.ai.journey.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密工具类，使用服务端公钥加密登录数据
 */
public class RSAUtils {
    // 服务端公钥（X.509, Base64）
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAocBwG42kHvF3yRQiWTUNs+GkjvhQUsQ3enrLgHPws3MElKbQSfbobS5aX6YMfkV7vZcS1ftwqf7LW1H2ui6UrnMUNPIDA1KGJYYFQ+5Yb8mO27r8BDsy52hby/DFdYs7mm9eV0SvtHN8XJ+Y+sKJhJ8UwOm5DA/Oho0gQFkFFI0uR2iCpTYhZYo7wgRXRgqFbp+fkA7yd4pAA91bkT3K4WwwhoK7sV7rIZ76gWUXTUeZgvxQci/k7JTlQ2fPwn1lkmzVbpMTEazHfSvlqGreD/w8QqOXyTtd7wKxSDOvDu0Cf1nbh9Fl0tB7F2DVgmJ+9wIT8dpkLFSL2epXNGMiVwIDAQAB";

    /**
     * PKCS#1 v1.5 padding takes 11 bytes of each 256-byte block, which gives the 245-byte limit.
     * It is also randomized, so the same text encrypts differently each time.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 返回Base64编码的密文。明文不能超过245字节（2048位密钥）
     */
    public static String encrypt(String plainText) throws Exception {
        byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The limit counts UTF-8 bytes, so each Chinese character uses three. Oversized input
        // makes doFinal throw, and that exception reaches the caller.
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
