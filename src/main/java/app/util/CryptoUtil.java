/*
 * Symmetric string encryption built from MD5 and an RC4-style stream cipher. encrypt derives two
 * halves from md5(key) and mixes in a 4-character random salt to build the stream key. It prefixes
 * the plaintext with ten zeros and a 16-hex-digit check value, then returns the salt plus Base64
 * of the ciphertext. decrypt reverses those steps and verifies the check value, and safeSubstring
 * does the offset arithmetic for both.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class CryptoUtil {

    /**
     * Offsets can be negative. With start >= 0 and len >= 0 it takes len chars from start, clipped
     * to the end ("abcdef",4,10 gives "ef"). A negative len takes chars ending at start
     * ("abcdef",4,-2 gives "cd"). A negative start with positive len shortens the length counted
     * from index 0 ("abcdef",-2,5 gives "abc"). A start past the end gives "".
     */
    public static String safeSubstring(String str, int start, int len)
    {
        int from = 0;
        if (start >= 0) {
            if (len < 0) {
                len *= -1;
                if (start - len < 0) {
                    len = start;
                } else {
                    from = start - len;
                }
            } else {
                from = start;
            }
            if (from > str.length())
                return "";
        }
        else {
            if (len < 0)
                return "";
            len += start;
            if (len <= 0)
                return "";
        }
        len = str.length() - from >= len ? len : str.length() - from;
        return str.substring(from, from + len);
    }

    public static String encrypt(String string, String key) {
        if (string == null || key == null) {
            return "";
        }
        String ret = "";
        try {
            // md5 yields 32 hex chars, so the two substrings are its halves, and the stream key
            // built below is 64 hex chars.
            key = md5(key);
            String ckey_A = md5(safeSubstring(key, 0, 16));
            String ckey_B = md5(safeSubstring(key, 16, 16));
            // A fresh salt per call makes the same input encrypt differently each time; it is
            // written in clear as the first 4 chars of the result.
            String ckey_C = randomString(4);
            String cryptkey = ckey_A + md5(ckey_A + ckey_C);

            // Ten zeros plus 16 check chars put the plaintext at offset 26, which decrypt relies
            // on.
            String pre = "0000000000" + safeSubstring(md5(string + ckey_B), 0, 16);
            pre+=string;
            byte[] encryProc = rc4Process(pre.getBytes("UTF-8"), cryptkey);
            ret = ckey_C + Base64Util.encode(encryProc);
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    public static String substringFrom(String str, int start) {
        return safeSubstring(str, start, str.length());
    }

    public static int toUnsigned(byte b) {
        // Maps a signed byte to 0..255, e.g. -1 becomes 255.
        return (int)((b + 256)% 256);
    }

    public static byte[] createKeyBox(byte[] key, int lenNeeded) {
        byte[] box = new byte[lenNeeded];
        for (int i = 0; i < box.length; i++) {
            box[i] = (byte) i;
        }
        // create box
        int j = 0, c = 0;
        for (int i = 0; i < box.length; i++) {
            // Key-scheduling pass: each position swaps with an index driven by the running sum,
            // the current box value and the cycled key bytes.
            c = (toUnsigned(box[i]) + j + key[i % key.length]) % box.length;
            j = c;
            byte temp = box[i];
            box[i] = box[j];
            box[j] = temp;
        }
        return box;
    }

    public static String randomString(int length) {
        String base = "abcdefghjklmnopqrstuvwxyz0123456789";
        String tmp = "";
        Random random = new SecureRandom();

        for (int i = 0; i < length; i++) {
            tmp = tmp + base.charAt(Math.abs(random.nextInt(base.length())));
        }

        return tmp;
    }

    public static String decrypt(String string, String key) {
        if (string == null || key == null) {
            return "";
        }
        String ret = "";
        try {
            key = md5(key);
            String ckey_A = md5(safeSubstring(key, 0, 16));
            String ckey_B = md5(safeSubstring(key, 16, 16));
            String ckey_C = safeSubstring(string, 0, 4);
            String cryptkey = ckey_A + md5(ckey_A + ckey_C);

            byte[] encryProc = Base64Util.decode(substringFrom(string, 4));
            String result = new String(rc4Process(encryProc, cryptkey));
            // Chars 10 to 25 of the decrypted text must equal the first 16 hex chars of
            // md5(payload + ckey_B), where the payload is everything from index 26.
            if (safeSubstring(result,10, 16).equals(safeSubstring(md5(substringFrom(result,26) + ckey_B),0, 16))) {
                ret = substringFrom(result, 26);
            } else {
                // The retries append one and then two = in case Base64 padding was stripped from
                // the input. If no variant verifies, the fixed string "2" is returned, while
                // exceptions give "".
                encryProc = Base64Util.decode(substringFrom(string + "=", 4));
                result = new String(rc4Process(encryProc, cryptkey));
                if (safeSubstring(result,10, 16).equals(safeSubstring(md5(substringFrom(result,26) + ckey_B),0, 16))) {
                    ret = substringFrom(result, 26);
                } else {
                    encryProc = Base64Util.decode(substringFrom(string + "==", 4));
                    result = new String(rc4Process(encryProc, cryptkey));
                    if (safeSubstring(result ,10, 16).equals(safeSubstring(md5(substringFrom(result,26) + ckey_B),0, 16))) {
                        ret = substringFrom(result, 26);
                    } else {
                        return "2";
                    }
                }
            }
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    public static byte[] rc4Process(byte[] input, String key) {
        if (input == null || key == null)
            return  null;

        byte[] output = new byte[input.length];
        // The box is rebuilt from the key on every call, so the same key always gives the same
        // keystream and the XOR below undoes itself.
        byte[] box = createKeyBox(key.getBytes(), 256);

        int i = 0, j = 0, t = 0;

        for (int x = 0; x < input.length; x++) {
            i = (i + 1) % box.length;
            j = (j + toUnsigned(box[i])) % box.length;

            byte temp = box[i];
            box[i] = box[j];
            box[j] = temp;

            t = (toUnsigned(box[i]) + toUnsigned(box[j])) % box.length;
            output[x] = (byte) (input[x] ^ box[t]);

        }
        return output;
    }

    public static String md5(String string) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest mdigest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset; returns lower-case 32-char hex, or "" if MD5 is
            // unavailable.
            byte[] bs = mdigest.digest(string.getBytes());
            for (int i = 0; i < bs.length; i++) {
                int v = bs[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() == 1) {
                    hv = "0" + hv;
                }
                sb.append(hv);
            }
        } catch (NoSuchAlgorithmException e) {
        }
        return sb.toString();
    }

}
