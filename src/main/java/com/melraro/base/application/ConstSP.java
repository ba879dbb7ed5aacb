package com.melraro.base.application;

/**
 * Account types sent to the hospital and doctor dictionary services.
 */
public class ConstSP {

	/**
	 * accountType of the hospital, office and doctor calendar queries.
	 */
	public static final String TYPE_BLHMLC = "blhmlc";
}
