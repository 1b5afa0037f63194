/*
 * Builds a signed request string. A JSON object holding the host, app id, package name and current
 * time in seconds is AES-encrypted with a key derived from a secret and encoded with ByteEncoder.
 * The result is followed by a slash and the encoded SHA-1 of the app id. The key is padded or cut
 * to 16 bytes, and failures while hashing or building the string are swallowed rather than thrown.
 */
package com.elravia.coolify.flat.security;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import com.solvefen.encoding.ByteEncoder;

public final class RequestSigner {


    /**
     * AES加密工具.
     */
    private static String encryptAes(String seed, String cleartext) {
        byte[] rawKey = null;
        try {
            Key key = createKey(seed);
            // ECB mode with PKCS5 padding uses no IV, so the same key and cleartext always give
            // the same ciphertext.
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            rawKey = cipher.doFinal(cleartext.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = new String(ByteEncoder.encode(rawKey));
        return result;
    }

    /**
     * createKey.
     */
    private static Key createKey(String seed) {
        Key key = null;
        try {
            byte[] rawKey = toKeyBytes(seed);
            key = new SecretKeySpec(rawKey, "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return key;
    }

    /**
     * Get keybytes, cut or padded with spaces to 16 bytes.
     */
    private static byte[] toKeyBytes(String seed) {
        // The result is always 16 bytes, an AES-128 key. For example, the seed "abc" gives a, b
        // and c followed by 13 spaces, and a 20-byte seed keeps only its first 16 bytes.
        byte[] rawKey = new byte[16];
        byte[] originKey = seed.getBytes();
        int len = Math.min(originKey.length, 16);
        int i;
        for (i = 0; i < len; i++) {
            rawKey[i] = originKey[i];
        }
        for (; i < 16; i++) {
            rawKey[i] = ' ';
        }
        return rawKey;
    }

    public static String buildSignedUrl(String host, String appid, String pname, String secretKey) {
        OutputStreamWriter oStreamWriter = new OutputStreamWriter(System.out);
        try {
            oStreamWriter.flush();
        } catch (IOException ignored) {
        }
        String url = "";
        try {
            String timeInMillis = String.valueOf(System.currentTimeMillis());
            String appIdSha1 = sha1(appid);
            // For a 13-digit millisecond value such as 1234567890123, this keeps "1234567890",
            // which is whole seconds.
            String timeString = timeInMillis.substring(0, 10);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("host", host);
            jsonObj.put("appid", appid);
            jsonObj.put("packagename", pname);
            jsonObj.put("time", timeString);

            String cipherText = encryptAes(secretKey, jsonObj.toString());
            // Any exception in the steps above leaves url as the empty string.
            url = cipherText + '/' + appIdSha1;
        } catch (Exception e) {
        }

        return url;
    }

    /**
     * Encoded SHA-1 digest of the given string, or "" on failure.
     */
    private static String sha1(String rawString) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(rawString.getBytes());
            byte[] toDigest = md.digest();
            result = ByteEncoder.encode(toDigest);
        } catch (Exception e) {
        }
        return result;
    }
}
