/*
 * Two overloads share one name, and the type of the second argument, an int index or a String
 * text, picks which one is called.
 */
package com.melnenix.util;

/**
 * Click callbacks of a dialog menu list (LocalAdapter / SettingDialogMenu). what is the menu id the
 * adapter was built with; a click reports the row index first, then the row text.
 */
public interface IDialogMenuItemListener {

	void onItemClickListener(int what, int index);

	void onItemClickListener(int what, String msg);
}
