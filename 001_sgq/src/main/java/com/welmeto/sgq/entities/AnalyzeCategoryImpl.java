/*
 * Concrete analyze category entity class; all state and behaviour come from its parent.
 */
package com.welmeto.sgq.entities;

public class AnalyzeCategoryImpl extends AnalyzeCategoryAbstract {

	/** serialVersionUID. */
	private static final long serialVersionUID = 3906088052274311480L;
}
