// Stand-in for the native decoder's result (com.example.kaoladecode), not served: a vendor .so with a Java shim.
package com.example.kaoladecode;

/** Decoded PCM of one file: 16-bit samples in buffer. */
public class DecodeInfo {
    public int sample_rate;
    public int channels;
    public int bits_of_sample;
    public byte[] buffer;
}
