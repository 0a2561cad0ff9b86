/*
 * Encrypts a sample login JSON with RSAUtils.encrypt and decrypts it with the PKCS#8 private key,
 * read as Base64 from the data file, using RSA with PKCS#1 v1.5 padding. The round trip must give
 * back the same text.
 */
package com.galvonor.ai.journey.utils;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5's rule: the login text RSAUtils encrypts opens with the server's private key. */
@RunWith(RobolectricTestRunner.class)
public class RSAUtilsTest {

    @Test
    public void encryptedTextDecryptsWithTheServersKey() throws Exception {
        String text = "{\"phone\":\"13812345678\",\"code\":\"123456\",\"timestamp\":1}";
        String key = new String(Files.readAllBytes(Paths.get("stubs/api/data/rsa_private.key")), StandardCharsets.US_ASCII).trim();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key))));
        // RSAUtils.encrypt must return standard Base64 with no line breaks, since
        // Base64.getDecoder rejects any other character, and the text must fit in one RSA block.
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(RSAUtils.encrypt(text)));
        assertEquals(text, new String(plain, StandardCharsets.UTF_8));
    }
}
