/*
 * Callback contract that passes a search key string to whatever reacts to searches.
 */
package com.pridavio.guanlibao.singleproject.feiyong;

public interface OnSearchListener {
    public void OnSearch(String searchKey);
}
