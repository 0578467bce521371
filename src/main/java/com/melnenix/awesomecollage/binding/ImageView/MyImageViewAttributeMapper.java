/*
 * Implements RoboBinding's ViewBinding for ImageView with an empty mapBindingAttributes, so
 * registering it adds no custom attribute mappings.
 */
package com.melnenix.awesomecollage.binding.ImageView;

import android.widget.ImageView;

import org.robobinding.viewattribute.BindingAttributeMappings;
import org.robobinding.viewattribute.ViewBinding;

/**
 * RoboBinding mapping for ImageView (registered in UILApplication.initBinderFactory). It adds no
 * attributes of its own: ImageView keeps RoboBinding's built-in ones.
 */
public class MyImageViewAttributeMapper implements ViewBinding<ImageView> {

	@Override
	public void mapBindingAttributes(BindingAttributeMappings<ImageView> mappings) {
	}
}
