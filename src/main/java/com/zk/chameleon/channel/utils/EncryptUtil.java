/*
 * Offers MD5 and SHA-256 hashing as static methods that pass the call to a shared Hash instance.
 * Text is encoded as UTF-8 and the digest comes back as lowercase hex. A nested Crypt class also
 * holds an RSA encrypt method.
 */
package com.zk.chameleon.channel.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * 加密工具类
 */

public class EncryptUtil {
    private static Hash hash = new Hash();
    private static Crypt crypt = new Crypt();

    private static class Crypt {

        final String ALGORITHM = "RSA";

        private Crypt() {
        }

        /**
         * Encrypts the string's bytes, in the platform default charset, with the "RSA" cipher. Any
         * exception is printed and null is returned.
         */
        public byte[] encrypt(String str, PublicKey key) {
            byte[] cipherText = null;
            try {
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                cipher.init(Cipher.ENCRYPT_MODE, key);
                cipherText = cipher.doFinal(str.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cipherText;
        }

        public PublicKey loadPublicKey(String str) {
            return null;
        }

        public byte[] sign(String str, PublicKey key) {
            byte[] bytes = {};
            return bytes;
        }
    }

    private static class Hash {
        private static final char[] hexArray = "0123456789abcdef".toCharArray();

        /**
         * Writes each byte as two lowercase hex characters, high nibble first. For example, byte
         * 0x1A is 26; 26 >>> 4 = 1 gives '1' and 26 & 15 = 10 gives 'a'.
         */
        public static String bytesToHex(byte[] bytes) {
            char[] hexChars = new char[(bytes.length * 2)];
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 255 turns a negative byte such as -1 into 255 ("ff"), so the shift
                // stays within the 16-entry table.
                int value = bytes[i] & 255;
                hexChars[i * 2] = hexArray[value >>> 4];
                hexChars[(i * 2) + 1] = hexArray[value & 15];
            }
            return new String(hexChars);
        }

        /**
         * Returns 32 hex characters from MD5's 16-byte digest, or null if the algorithm or the
         * encoding is unavailable.
         */
        public String md5(String str) {
            try {
                MessageDigest instance = MessageDigest.getInstance("MD5");
                instance.reset();
                instance.update(str.getBytes("UTF-8"));
                return bytesToHex(instance.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Works like md5 but returns 64 hex characters from a 32-byte digest.
         */
        public String sha256(String str) {
            try {
                MessageDigest instance = MessageDigest.getInstance("SHA-256");
                instance.reset();
                instance.update(str.getBytes("UTF-8"));
                return bytesToHex(instance.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static String md5(String str) {
        return hash.md5(str);
    }

    public static String sha256(String str) {
        return hash.sha256(str);
    }
}
