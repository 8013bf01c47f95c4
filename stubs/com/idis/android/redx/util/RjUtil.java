// A small stand-in for the device SDK (which cannot be had), written from its callers.
package com.idis.android.redx.util;

import com.idis.android.redx.rp.RpStruct;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text encoding, encryption and URI helpers.
 */
public final class RjUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static final RjUtil INSTANCE = new RjUtil();

    private final SecureRandom random = new SecureRandom();

    private RjUtil() {
    }

    public static RjUtil getInstance() {
        return INSTANCE;
    }

    /** Base64 of the UTF-8 bytes of text. */
    public String encodeWithBase64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Reverses encodeWithBase64; throws IllegalArgumentException on malformed input. */
    public String decodeWithBase64(String text) {
        return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
    }

    /**
     * AES-256/CBC with a random IV. The key is the SHA-256 of the key string's UTF-8 bytes; the
     * result is Base64 of the IV followed by the cipher text.
     */
    public String encryptByAES256(String plain, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES-256 encryption failed", e);
        }
    }

    /**
     * Reverses encryptByAES256. Throws IllegalArgumentException when the text is not such a
     * cipher text or the key is wrong.
     */
    public String decryptByAES256(String cipherText, String key) {
        byte[] data = Base64.getDecoder().decode(cipherText.trim());
        if (data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("cipher text too short");
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("AES-256 decryption failed", e);
        }
    }

    /**
     * Builds "scheme://watch?..." (isWatch) or "scheme://search?..." with the query parameters
     * address, port, id, password and channel, each URL-encoded as UTF-8.
     */
    public String createUri(RpStruct.DeviceConnectInfo info, boolean isWatch, int channel, String scheme) {
        StringBuilder uri = new StringBuilder();
        uri.append(scheme).append("://").append(isWatch ? "watch" : "search");
        uri.append("?address=").append(encode(info.address));
        uri.append("&port=").append(info.port);
        uri.append("&id=").append(encode(info.id));
        uri.append("&password=").append(encode(info.password));
        uri.append("&channel=").append(channel);
        return uri.toString();
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
            throw new IllegalStateException(e);
        }
    }
}
