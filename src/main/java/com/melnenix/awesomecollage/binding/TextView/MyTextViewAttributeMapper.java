/*
 * Implements RoboBinding's ViewBinding for TextView with an empty mapBindingAttributes, so
 * registering it adds no custom attribute mappings.
 */
package com.melnenix.awesomecollage.binding.TextView;

import android.widget.TextView;

import org.robobinding.viewattribute.BindingAttributeMappings;
import org.robobinding.viewattribute.ViewBinding;

/**
 * RoboBinding mapping for TextView (registered in UILApplication.initBinderFactory). It adds no
 * attributes of its own: TextView keeps RoboBinding's built-in ones.
 */
public class MyTextViewAttributeMapper implements ViewBinding<TextView> {

	@Override
	public void mapBindingAttributes(BindingAttributeMappings<TextView> mappings) {
	}
}
