/*
 * Concrete analyze type entity class; all state and behaviour come from its parent.
 */
package com.welmeto.sgq.entities;

public class AnalyzeTypeImpl extends AnalyzeTypeAbstract {

	/** serialVersionUID. */
	private static final long serialVersionUID = 3474308533967206707L;
}
