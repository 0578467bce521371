/*
 * Holds the menu-item listener for subclass adapters; the listener stays null until
 * setDialogMenuItemListener is called.
 */
package com.melnenix.adapter;

import android.widget.BaseAdapter;

import com.melnenix.util.IDialogMenuItemListener;

/**
 * Base of the adapters shown in a SettingDialogMenu: a row tap is reported to the menu's
 * listener.
 */
public abstract class SetBaseAdatper extends BaseAdapter {

	protected IDialogMenuItemListener dialogMenuItemListener;

	public void setDialogMenuItemListener(IDialogMenuItemListener dialogMenuItemListener) {
		this.dialogMenuItemListener = dialogMenuItemListener;
	}
}
