package com.rentavia.vwo.imitwechat;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups names by the initial of their pinyin (A-Z, "#" for anything else).
 */
public class AssortPinyinList {

	/** First GB2312 code of each pinyin initial; level-1 hanzi end before 0xD7FA. */
	private static final int[] GB_CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCEF4, 0xD1B9, 0xD4D1};
	private static final String GB_INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
	private static final int GB_END = 0xD7FA;

	private final HashList<String, String> hashList = new HashList<String, String>(new KeySort<String, String>() {
		@Override
		public String getKey(String value) {
			return getFirstChar(value);
		}
	});

	public HashList<String, String> getHashList() {
		return hashList;
	}

	/** Upper-case pinyin initial of the first character, or "#". */
	public static String getFirstChar(String value) {
		if (value == null || value.length() == 0) {
			return "#";
		}
		char c = value.charAt(0);
		if (c < 128) {
			return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
		}
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length == 2) {
				int code = (b[0] & 0xff) << 8 | (b[1] & 0xff);
				for (int i = GB_CODES.length - 1; i >= 0 && code < GB_END; i--) {
					if (code >= GB_CODES[i]) {
						return String.valueOf(GB_INITIALS.charAt(i));
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "#";
	}

	/**
	 * A list of value groups keyed by KeySort; groups keep insertion order until sortKeyComparator.
	 */
	public static class HashList<K, V> {
		private final KeySort<K, V> keySort;
		private final List<K> keys = new ArrayList<K>();
		private final Map<K, List<V>> groups = new HashMap<K, List<V>>();

		public HashList(KeySort<K, V> keySort) {
			this.keySort = keySort;
		}

		public void add(V value) {
			K key = keySort.getKey(value);
			List<V> group = groups.get(key);
			if (group == null) {
				group = new ArrayList<V>();
				groups.put(key, group);
				keys.add(key);
			}
			group.add(value);
		}

		/** Number of groups. */
		public int size() {
			return keys.size();
		}

		/** Group index of a key, e.g. the letter touched on AssortView; -1 if absent. */
		public int indexOfKey(K key) {
			return keys.indexOf(key);
		}

		public List<V> getValueListIndex(int index) {
			return groups.get(keys.get(index));
		}

		public V getValueIndex(int groupIndex, int valueIndex) {
			return getValueListIndex(groupIndex).get(valueIndex);
		}

		public void sortKeyComparator(Comparator<K> comparator) {
			Collections.sort(keys, comparator);
		}
	}
}
