/*
 * Decodes Base64 text to bytes with Android's default flags, through an instance.
 */
package com.m4399.renvania.util;

import android.util.Base64;

/**
 * Decoders of transport encodings.
 */
public class Decoder {

    public static class Base64Decoder {
        public byte[] decode(String data) {
            return Base64.decode(data, Base64.DEFAULT);
        }
    }
}
