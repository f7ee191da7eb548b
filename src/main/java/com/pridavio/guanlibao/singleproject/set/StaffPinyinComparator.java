package com.pridavio.guanlibao.singleproject.set;

import com.common.util.CharacterParser;
import com.pridavio.guanlibao.singleproject.bean.StaffList;

import java.util.Comparator;

/**
 * Orders employees by their index letter, A to Z, with "#" (names that do not start with a letter)
 * last; employees under the same letter follow the pinyin of their names.
 */
public class StaffPinyinComparator implements Comparator<StaffList> {

	@Override
	public int compare(StaffList o1, StaffList o2) {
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
		return pinyinOf(o1).compareTo(pinyinOf(o2));
	}

	private String letterOf(StaffList staff) {
		String letter = staff.getSortLetters();
		return letter == null || letter.length() == 0 ? "#" : letter;
	}

	private String pinyinOf(StaffList staff) {
		String name = staff.getEmployeename();
		if (name == null) {
			return "";
		}
		String pinyin = CharacterParser.getInstance().getSelling(name);
		return pinyin == null ? "" : pinyin.toLowerCase();
	}
}
