/*
 * Concrete SgqConfiguration entity built on SgqConfigurationAbstract.
 */
package com.welmeto.sgq.entities;

public class SgqConfigurationImpl extends SgqConfigurationAbstract {

	/** serialVersionUID. */
	private static final long serialVersionUID = 7076343810818913633L;
} //SgqConfigurationImpl
