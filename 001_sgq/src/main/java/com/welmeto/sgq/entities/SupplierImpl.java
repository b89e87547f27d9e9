package com.welmeto.sgq.entities;

/**
 * Concrete Supplier entity built entirely on SupplierAbstract.
 */
public class SupplierImpl extends SupplierAbstract {

	/** serialVersionUID. */
	private static final long serialVersionUID = 3775205271085082163L;
} //SupplierImpl
