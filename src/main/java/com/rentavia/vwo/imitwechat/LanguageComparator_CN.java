package com.rentavia.vwo.imitwechat;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders strings the Chinese way: Chinese characters by their pinyin.
 */
public class LanguageComparator_CN implements Comparator<String> {

	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(String ostr1, String ostr2) {
		return collator.compare(ostr1, ostr2);
	}
}
