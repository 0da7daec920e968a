package com.galnelor.milord.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in pinyin, for searching names by what the user types.
 */
public class ChineseSpelling {

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public ChineseSpelling() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * The full pinyin of every character run together, without tones ("北京" gives "beijing"),
	 * other characters kept as they are. Full pinyin, not initials: CenterListActivity matches the
	 * filter with startsWith, so typing the spelling of the leading characters finds a name.
	 * A character with several readings uses the first.
	 */
	public String getSelling(String chinese) {
		if (chinese == null) {
			return "";
		}
		StringBuilder spelling = new StringBuilder();
		for (int i = 0; i < chinese.length(); i++) {
			char c = chinese.charAt(i);
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// 格式固定，不会发生
			}
			if (pinyins != null && pinyins.length > 0) {
				spelling.append(pinyins[0]);
			} else {
				spelling.append(c);
			}
		}
		return spelling.toString();
	}
}
