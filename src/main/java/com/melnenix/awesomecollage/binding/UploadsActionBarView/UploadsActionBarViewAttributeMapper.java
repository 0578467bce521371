/*
 * Implements RoboBinding's ViewBinding for UploadsActionBarView with an empty
 * mapBindingAttributes, so registering it adds no custom attributes for that view.
 */
package com.melnenix.awesomecollage.binding.UploadsActionBarView;

import uk.co.senab.photup.view.UploadsActionBarView;

import org.robobinding.viewattribute.BindingAttributeMappings;
import org.robobinding.viewattribute.ViewBinding;

/**
 * RoboBinding mapping for UploadsActionBarView (registered in UILApplication.initBinderFactory). It adds no
 * attributes of its own: UploadsActionBarView keeps RoboBinding's built-in ones.
 */
public class UploadsActionBarViewAttributeMapper implements ViewBinding<UploadsActionBarView> {

	@Override
	public void mapBindingAttributes(BindingAttributeMappings<UploadsActionBarView> mappings) {
	}
}
