/*
 * Converts text to and from a percent encoding: letters and digits pass through, other chars below
 * 256 become %xx, and higher chars become %uxxxx. unescape scans for each % and decodes it only
 * when isHex confirms enough hex digits follow. Other text, including malformed sequences, is
 * copied literally.
 */
package com.selretro.lepai.ccb;

public class Escape {
	/* 把非字母数字的字符转换成%xx或%uxxxx形式 */
	public static String escape(String src) {
		int i;
		char j;
		StringBuffer tmp = new StringBuffer();
		tmp.ensureCapacity(src.length() * 6);
		for (i = 0; i < src.length(); i++) {
			j = src.charAt(i);
			// Java's letter checks accept non-ASCII letters too, so a char like 'é' passes through
			// unescaped.
			if (Character.isDigit(j) || Character.isLowerCase(j)
					|| Character.isUpperCase(j))
				tmp.append(j);
			else if (j < 256) {
				tmp.append("%");
				// Padding keeps two hex digits: a tab (9) becomes "%09" and a space (32) becomes
				// "%20".
				if (j < 16)
					tmp.append("0");
				tmp.append(Integer.toString(j, 16));
			} else {
				// Hex digits come out lowercase and unpadded, e.g. U+4E2D becomes "%u4e2d".
				tmp.append("%u");
				tmp.append(Integer.toString(j, 16));
			}
		}
		return tmp.toString();
	}

	/* 把转换过的内容转回中文 */
	public static String unescape(String src) {
		if (src == null) {
			return null;
		}

		StringBuffer tmp = new StringBuffer();
		tmp.ensureCapacity(src.length());
		int lastPos = 0, pos = 0;
		char ch;
		while (lastPos < src.length()) {
			pos = src.indexOf("%", lastPos);
			if (pos == lastPos) {
				// isHex runs first because it returns false when fewer than six chars remain after
				// pos, which keeps charAt(pos + 1) inside the string.
				if (isHex(src, pos + 2, pos + 6) && src.charAt(pos + 1) == 'u') {
					ch = (char) Integer.parseInt(src
							.substring(pos + 2, pos + 6), 16);
					tmp.append(ch);
					lastPos = pos + 6;
				} else {
					// A lone or malformed % is copied as a literal and scanning resumes at the
					// next char.
					if (!isHex(src, pos + 1, pos + 3)) {
						lastPos = pos + 1;
						tmp.append(src.substring(pos, lastPos));
						continue;
					} else {
						ch = (char) Integer.parseInt(src.substring(pos + 1,
								pos + 3), 16);
						tmp.append(ch);
						lastPos = pos + 3;
					}					
				}
			} else {
				// With no further %, the rest of the string is copied and the loop ends.
				if (pos == -1) {
					tmp.append(src.substring(lastPos));
					lastPos = src.length();
				} else {
					// Copies the plain text before the next %, which the following pass then
					// decodes.
					tmp.append(src.substring(lastPos, pos));
					lastPos = pos;
				}
			}
		}
		return tmp.toString();
	}

	private static boolean isHex(String s, int from, int to) {
		// A sequence cut off by the end of the string counts as not hex.
		if (to > s.length()) {
			return false;
		}
		for (int k = from; k < to; k++) {
			if (Character.digit(s.charAt(k), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
