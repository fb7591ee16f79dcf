package com.pelvolio.sdk.core.util;

/**
 * The channel values InitDao keeps encrypted stay hidden: no decoder is provided here, so every
 * call fails and InitDao's callers fall back to no channel.
 */
public class RSAUtil {
    public static byte[] decryptByPublicKey(byte[] key, byte[] data) throws Exception {
        throw new UnsupportedOperationException("encrypted channel values are not decoded");
    }
}
