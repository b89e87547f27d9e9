/*
 * Concrete ProductStatus entity built entirely on ProductStatusAbstract.
 */
package com.welmeto.sgq.entities;

public class ProductStatusImpl extends ProductStatusAbstract {

	/** serialVersionUID. */
	private static final long serialVersionUID = 3487021087290045488L;
} //ProductStatusImpl
