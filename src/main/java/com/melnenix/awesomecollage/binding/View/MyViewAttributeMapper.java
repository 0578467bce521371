/*
 * Implements RoboBinding's ViewBinding for View with an empty mapBindingAttributes, so registering
 * it adds no custom attribute mappings.
 */
package com.melnenix.awesomecollage.binding.View;

import android.view.View;

import org.robobinding.viewattribute.BindingAttributeMappings;
import org.robobinding.viewattribute.ViewBinding;

/**
 * RoboBinding mapping for View (registered in UILApplication.initBinderFactory). It adds no
 * attributes of its own: View keeps RoboBinding's built-in ones.
 */
public class MyViewAttributeMapper implements ViewBinding<View> {

	@Override
	public void mapBindingAttributes(BindingAttributeMappings<View> mappings) {
	}
}
