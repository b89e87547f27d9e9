/*
 * Concrete ProductPlace entity; all state and behaviour come from ProductPlaceAbstract.
 */
package com.welmeto.sgq.entities;

public class ProductPlaceImpl extends ProductPlaceAbstract {

	/** serialVersionUID. */
	private static final long serialVersionUID = 4135764833581805622L;
} //ProductPlaceImpl
