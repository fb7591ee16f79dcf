/*
 * Computes a 16-bit checksum with generator 0x1021 and a start value of zero, over a whole array
 * or over the indexes from startIndex up to but not including endIndex; both overloads run the
 * same bit loop.
 */
package com.neusoft.parse;

public class CRC16 {

	/**
	 * 计算CRC
	 * 
	 * @param buf 源数据数组
	 * @return crc完整的计算结果
	 */
	public static int crcProcess(byte[] buf) {
		int crc_result = 0;
		int crc = 0;
		int genPoly = 0x1021;

		if (buf == null)
			return -1;

		for (int iLoop = 0; iLoop < buf.length; iLoop++) {
			// Walks each byte from its high bit to its low bit; cnt is a char, so after eight
			// right shifts it reaches zero and ends the loop.
			for (char cnt = 0x80; cnt != 0; cnt >>= 1) {
				if ((crc & 0x8000) != 0) {
					crc = (crc << 1) ^ genPoly;
				} else {
					crc <<= 1;
				}
				if ((buf[iLoop] & cnt) != 0) {
					crc ^= genPoly;
				}
			}
		}
		// crc is an int, so shifts leave bits above 16; masking keeps the result in 0..65535,
		// which also keeps it apart from the -1 returned for a null array.
		crc &= 0xffff;
		crc_result = crc;
		return crc_result;

	}

	/**
	 * 计算CRC
	 * 
	 * @param buf 源数据数组
	 * @param startIndex 开始计算CRC的源数据开始索引
	 * @param endIndex 计算CRC的源数据结束索引的下一个位
	 * @return crc完整的计算结果
	 */
	public static int crcProcess(byte[] buf, int startIndex, int endIndex) {
		int crc_result = 0;
		int crc = 0;
		int genPoly = 0x1021;

		for (int iLoop = startIndex; iLoop < endIndex; iLoop++) {
			for (char cnt = 0x80; cnt != 0; cnt >>= 1) {
				if ((crc & 0x8000) != 0) {
					crc = (crc << 1) ^ genPoly;
				} else {
					crc <<= 1;
				}
				if ((buf[iLoop] & cnt) != 0) {
					crc ^= genPoly;
				}
			}
		}
		crc &= 0xffff;
		crc_result = crc;
		return crc_result;

	}
}
