package com.welmeto.sgq.entities;

/**
 * Concrete entity; fields and accessors come from PresentationAbstract.
 */
public class PresentationImpl extends PresentationAbstract {

    /** serialVersionUID. */
    private static final long serialVersionUID = 3470581763130189615L;
} //PresentationImpl
