package com.melraro.base.utils;

/**
 * Holder for the view animations of the contact screens. AddressListScreen creates one but runs
 * its header slide itself with ObjectAnimator, so nothing is needed here yet.
 */
public class UtilsAnimation {

	public UtilsAnimation() {
	}
}
