/*
 * Comparator for organisation names that works from each entry's sort letters and name, both read
 * afresh on every compare.
 */
package com.lanrono.driver.bean;

import com.lanrono.driver.Entity.EnterpriseName;

import java.util.Comparator;

/**
 * 按首字母排序组织机构名称：A-Z 在前，"#"（非字母开头）排在最后；同一字母内按名称排。
 */
public class PinyinComparator implements Comparator<EnterpriseName> {

	public int compare(EnterpriseName o1, EnterpriseName o2) {
		String l1 = letter(o1), l2 = letter(o2);
		if (!l1.equals(l2)) {
			if (l1.equals("#")) {
				return 1;
			}
			if (l2.equals("#")) {
				return -1;
			}
			return l1.compareTo(l2);
		}
		String n1 = o1.getName() == null ? "" : o1.getName();
		String n2 = o2.getName() == null ? "" : o2.getName();
		return n1.compareTo(n2);
	}

	/**
	 * Null or empty sort letters give "#"; otherwise only the first character counts, upper-cased.
	 * For example, "beijing" gives "B" and "3m" gives "#", so the "B" entry sorts first whatever
	 * the names are.
	 */
	private String letter(EnterpriseName name) {
		String s = name.getSortLetters();
		if (s == null || s.length() == 0) {
			return "#";
		}
		s = s.substring(0, 1).toUpperCase();
		return s.matches("[A-Z]") ? s : "#";
	}
}
