package com.welmeto.sgq.entities;

/**
 * Client implementation.
 *
 */
public class ClientImpl extends ClientAbstract {
	/** serialVersionUID. */
	private static final long serialVersionUID = 7378643529283745331L;
}
