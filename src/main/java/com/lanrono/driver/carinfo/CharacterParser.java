/*
 * Turns a string into pinyin initials one character at a time. ASCII passes through unchanged. Any
 * other character goes through firstLetter, which encodes it in GBK and looks the resulting
 * area-position code up in SEC_POS.
 */
package com.lanrono.driver.carinfo;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母，用于按字母排序和索引。
 * GB2312 一级汉字按拼音排列，由区位码所在的区间即可得到首字母（GBK 对这些字的编码与 GB2312 相同）；
 * 二级汉字（按部首排列）和其它字符原样保留。
 */
public class CharacterParser {

	/** 各字母在 GB2312 一级汉字中的起始区位码，最后一项是一级汉字的结束位置 */
	private static final int[] SEC_POS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635,
			3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * There are 23 letters for 24 boundaries: LETTERS[i] covers SEC_POS[i] up to SEC_POS[i + 1],
	 * so the i + 1 lookup never runs past the table.
	 */
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
			'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	/**
	 * 每个汉字换成它的拼音首字母（小写），其它字符不变。例："中国" 得 "zg"，"ABC公司" 得 "ABCgs"；多音字取 GB2312 的排位（"重庆" 得 "zq"）。
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		if (chs == null) {
			return "";
		}
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			sb.append(c < 0x80 ? c : firstLetter(c));
		}
		return sb.toString();
	}

	private char firstLetter(char c) {
		byte[] gb;
		try {
			gb = String.valueOf(c).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			return c;
		}
		if (gb.length != 2 || (gb[1] & 0xff) < 0xa1) {
			return c;
		}
		// 区位码 = (区号) * 100 + 位号，GB2312 编码的两个字节各减 0xA0
		int code = ((gb[0] & 0xff) - 0xa0) * 100 + ((gb[1] & 0xff) - 0xa0);
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= SEC_POS[i] && code < SEC_POS[i + 1]) {
				return LETTERS[i];
			}
		}
		return c;
	}
}
