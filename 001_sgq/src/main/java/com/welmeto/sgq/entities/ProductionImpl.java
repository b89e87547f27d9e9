/*
 * Concrete Production entity; everything comes from ProductionAbstract.
 */
package com.welmeto.sgq.entities;

public class ProductionImpl extends ProductionAbstract {

	/** serialVersionUID. */
	private static final long serialVersionUID = 7149804597328492343L;
} //ProductionImpl
