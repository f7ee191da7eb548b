package com.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Turns Chinese text into pinyin for the A–Z sort of member lists, e.g. "张三" gives "zhangsan".
 */
public class CharacterParser {
	private static CharacterParser instance;
	private final HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * Each Chinese character becomes its first (most common) reading, without tone; any other
	 * character is kept as it is. null gives "".
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char ch = chs.charAt(i);
			String[] readings = null;
			if (ch > 127) {
				try {
					readings = PinyinHelper.toHanyuPinyinStringArray(ch, format);
				} catch (Exception e) {
					readings = null;
				}
			}
			if (readings != null && readings.length > 0) {
				buffer.append(readings[0]);
			} else {
				buffer.append(ch);
			}
		}
		return buffer.toString();
	}
}
