/*
 * Implements RoboBinding's ViewBinding for ViewGroup with an empty mapBindingAttributes, so
 * registering it adds no custom attribute mappings.
 */
package com.melnenix.awesomecollage.binding.ViewGroup;

import android.view.ViewGroup;

import org.robobinding.viewattribute.BindingAttributeMappings;
import org.robobinding.viewattribute.ViewBinding;

/**
 * RoboBinding mapping for ViewGroup (registered in UILApplication.initBinderFactory). It adds no
 * attributes of its own: ViewGroup keeps RoboBinding's built-in ones.
 */
public class ViewGroupBinding implements ViewBinding<ViewGroup> {

	@Override
	public void mapBindingAttributes(BindingAttributeMappings<ViewGroup> mappings) {
	}
}
