/*
 * Decodes manifest text in two stages. decodeBase64 maps each four-character group of the alphabet
 * to up to three characters, and unpackChars then joins each pair of those characters into one.
 */
package com.download.install.archive;

import logging.core.Logger;

public class StringDecoder {
	private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	private int indexOfChar(char target) {
		return alphabet.indexOf(target);
	}

	private String decodeBase64(String s) {
		int index = 0;
		// 4个字符转成3个字符，且每个字符都是6bit,4 * 6 = 3 * 8
		// 先获取单个的数值, 再做计算
		int c1, c2, c3, c4, b1, b2, b3, b4;
		int length = s.length();
		Logger.info("calulate1 lenght  " + length);
		StringBuilder sb = new StringBuilder(length);
		// Only whole groups of four are read, so 1 to 3 trailing characters are ignored. For
		// example, "TWFu" gives c1=19, c2=22, c3=5 and c4=46, so b3=76+1=77, b1=96+1=97 and
		// b2=64+46=110.
		while (index + 3 < length) {
			c1 = indexOfChar(s.charAt(index));
			c2 = indexOfChar(s.charAt(index + 1));
			c3 = indexOfChar(s.charAt(index + 2));
			c4 = indexOfChar(s.charAt(index + 3));

			b1 = ((c2 & 0xf) << 4) + ((c3 & 0x3c) >> 2);
			b2 = ((c3 & 0x3) << 6) + (c4);
			b3 = ((c1 << 2) + ((c2 & 0x30) >> 4));

			index += 4;
			sb.append((char) b3);

			// In the final group, b1 is left out when c3 is 0 and b2 is left out when c4 is 0.
			if (index < length || c3 != 0) {
				sb.append(String.valueOf((char) b1));
			}

			if (index >= length && c4 == 0) {
				continue;
			}
			sb.append(String.valueOf((char) b2));
		}
		sb.trimToSize();
		return sb.toString();
	}

	private String unpackChars(String s) {
		int index = 0;
		int length = s.length();
		StringBuilder sb = new StringBuilder(length);
		int sub1, sub2;
		while (index + 1 < length) {
			// The first character of a pair is offset from 0x78 and supplies the high four bits,
			// and the second is offset from 0x7a and supplies the low four bits. For example, "{}"
			// gives 3 and 3, which makes char 0x33. An odd final character is dropped.
			sub1 = s.charAt(index) - (byte) 0x78;
			index++;
			if (index >= length) {
				break;
			}
			sub2 = s.charAt(index) - (byte) 0x7a;
			// 前一个字符作高4位, 后一个字符取低4位, 拼成一个字符
			sb.append((char) ((sub1 << 4) + (sub2 & 0xf)));
			index++;
		}
		sb.trimToSize();
		return sb.toString();
	}

	public String decode(String org) {
		String decodeOrg = decodeBase64(org);
		Logger.info("DecodeData " + decodeOrg);
		return unpackChars(decodeOrg);
	}
}
