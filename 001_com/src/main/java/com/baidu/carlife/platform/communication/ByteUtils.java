/*
 * Converts between byte arrays and short or long values in big-endian order, with the most
 * significant byte at the lowest index; readLong and writeLong are inverses at the same offset.
 */
package com.baidu.carlife.platform.communication;

public class ByteUtils
{
	
    public static short readShort(final byte[] data, final int offset)
    {
        // Masking each byte with 0xff stops sign extension. For example, bytes 0x12 and 0x34 give
        // 0x1234, and bytes 0xFF and 0xFE give (short) 0xFFFE, which is -2.
        return (short)((data[(offset)] & 0xff) << 8 | (data[(offset+1)] & 0xff));
    }
    
    public static long readLong(final byte[] data, final int offset)
    {
        // The 0xffL mask widens each byte to long before the shift; with an int, a shift of 56
        // would wrap to a shift of 24.
        return ((data[(offset+0)] & 0xffL) << 56) | ((data[(offset+1)] & 0xffL)<<48) | ((data[(offset+2)] & 0xffL)<<40) |
            ((data[(offset+3)] & 0xffL)<<32) | ((data[(offset+4)] & 0xffL)<<24) | ((data[(offset+5)] & 0xffL)<<16) |
            ((data[(offset+6)] & 0xffL)<<8) | ((data[(offset+7)] & 0xffL)<<0);
    }
    
    public static void writeLong(final long l, byte[] dst, int offset)
    {
        // The lowest byte goes to offset+7, which matches the order readLong expects.
        dst[offset+7] = (byte)((l & 0xff));
        dst[offset+6] = (byte)((l>>8 & 0xff));
        dst[offset+5] = (byte)((l>>16 & 0xff));
        dst[offset+4] = (byte)((l>>24 & 0xff));
        dst[offset+3] = (byte)((l>>32 & 0xff));
        dst[offset+2] = (byte)((l>>40 & 0xff));
        dst[offset+1] = (byte)((l>>48 & 0xff));
        dst[offset+0] = (byte)((l>>56 & 0xff)); 
    }
}
