package com.pridavio.guanlibao.singleproject.view.alertview;

import java.util.List;

/**
 * Told which row of an AlertView was chosen: o is the AlertView, position the row's index in the
 * items it was given, selectedItem the chosen row's text.
 */
public interface OnItemClickListener {
	void onItemClick(Object o, int position, List<String> selectedItem);
}
