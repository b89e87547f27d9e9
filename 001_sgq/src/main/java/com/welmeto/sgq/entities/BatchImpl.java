package com.welmeto.sgq.entities;

/**
 * Batch implementation.
 *
 */
public class BatchImpl extends BatchAbstract {
	/** serialVersionUID. */
	private static final long serialVersionUID = 3472333806758082617L;
}
