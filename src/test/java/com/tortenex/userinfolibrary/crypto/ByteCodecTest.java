/*
 * Round-trips mixed Chinese and ASCII text through ByteCodec and checks that the sealed bytes do
 * not show the plain text.
 */
package com.tortenex.userinfolibrary.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ByteCodecTest {

    @Test
    public void decryptReversesEncrypt() throws Exception {
        String text = "手游礼包 gift-code 42";
        byte[] sealed = ByteCodec.encrypt(text);
        // ISO-8859-1 maps each byte to one char, so this searches the raw bytes.
        assertFalse(new String(sealed, "ISO-8859-1").contains("gift-code"));
        assertEquals(text, ByteCodec.decrypt(sealed));
    }
}
