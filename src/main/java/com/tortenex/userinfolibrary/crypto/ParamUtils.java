/*
 * Adds an MD5 signature to request parameters. sign copies the parameters into a TreeMap to sort
 * them by key and builds the source string with the SIGN_KEY constant last. It then hashes that
 * string and returns a new map holding the original parameters plus "sign". prepareParams only
 * delegates to sign.
 */
package com.tortenex.userinfolibrary.crypto;

import android.support.v4.util.ArrayMap;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters: the sorted "key=value" pairs joined by "&", followed by the app's key,
 * MD5 hashed into lowercase hex, travel as the "sign" parameter.
 */
public final class ParamUtils {
  private static final String SIGN_KEY = "tortenex-gm-2017";

  /**
   * Returns the map to send: the given parameters plus their signature.
   */
  public static Map<String, String> sign(Map<String, String> params) {
    StringBuilder source = new StringBuilder();
    // Sorting makes the signature independent of the caller's map order. A null key makes the
    // TreeMap throw, and a null value is appended as "null".
    for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
      source.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
    }
    // Example: {b=2, a=1} becomes "a=1&b=2&key=" followed by the constant.
    source.append("key=").append(SIGN_KEY);

    Map<String, String> signed = new ArrayMap<>();
    signed.putAll(params);
    signed.put("sign", md5(source.toString()));
    return signed;
  }

  /**
   * Signing for the game requests, the same as {@link #sign}.
   */
  public static Map<String, String> prepareParams(Map<String, String> params) {
    return sign(params);
  }

  private static String md5(String text) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        // Masking with 0xff turns a negative byte into 0 to 255, so each byte gives exactly two
        // hex digits: 32 characters for the 16-byte digest.
        hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
