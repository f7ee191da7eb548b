package com.common.util;

import com.pridavio.guanlibao.singleproject.bean.AllMembersBean;

import java.util.Comparator;

/**
 * Orders members by their index letter, A to Z, with "#" (names that do not start with a letter)
 * last; members under the same letter follow the pinyin of their names.
 */
public class MemberPinyinComparator implements Comparator<AllMembersBean> {

	@Override
	public int compare(AllMembersBean o1, AllMembersBean o2) {
		String l1 = letterOf(o1);
		String l2 = letterOf(o2);
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int byLetter = l1.compareTo(l2);
		if (byLetter != 0) {
			return byLetter;
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(o1.getEmployeename()).toLowerCase()
				.compareTo(parser.getSelling(o2.getEmployeename()).toLowerCase());
	}

	private String letterOf(AllMembersBean bean) {
		String letter = bean.getSortLetters();
		return letter == null || letter.length() == 0 ? "#" : letter;
	}
}
