package com.tortenex.userinfolibrary.crypto;

import cipher.core.impl.ByteCipher;

/**
 * Util to encrypt and decrypt byte array.
 *
 */
public final class ByteCodec {
  /**
   * Encrypt context byte to byte arr.
   *
   */
  public static byte[] encrypt(String context) throws Exception {
    // Both directions use the platform default charset, so the round trip depends on it matching.
    return ByteCipher.encrypt(context.getBytes());
  }

  /**
   * Decrypt byte arr to string.
   *
   * @param encrypted Bytes encrypted
   */
  public static String decrypt(byte[] encrypted) throws Exception {
    return new String(ByteCipher.decrypt(encrypted));
  }
}
