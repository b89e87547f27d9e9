/*
 * Concrete analyze file entity class; all fields and accessors come from its parent.
 */
package com.welmeto.sgq.entities;

public class AnalyzeFileImpl extends AnalyzeFileAbstract {

	/** serialVersionUID. */
	private static final long serialVersionUID = 3558798516433662260L;
}
