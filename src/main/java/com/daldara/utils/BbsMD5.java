/*
 * Computes the MD5 digest of a string and returns it as 32 hexadecimal characters. Both methods
 * build the same uppercase hex string and differ only in the final case conversion.
 */
package com.daldara.utils;

import java.security.MessageDigest;

/**
 * 描述：MD5加密
 */
public class BbsMD5 {

    public static String lowerCaseMd5(String messageStr) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                'F'};
        String returnStr = null;
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that encoding.
            mdTemp.update(messageStr.getBytes());
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            // Sixteen passes match MD5's 16-byte digest, and each byte gives two characters, high
            // nibble first: byte 0xA7 is -89 as an int, so >>> 4 & 0xf masks off the sign bits to
            // 0xA ('A'), and & 0xf gives 7 ('7').
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            returnStr = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnStr.toLowerCase();
    }

    public static String upperCaseMd5(String messageStr) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                'F'};
        String returnStr = null;
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(messageStr.getBytes());
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            returnStr = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnStr.toUpperCase();
    }
}
