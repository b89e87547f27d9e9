package com.welmeto.sgq.entities;

/**
 * Concrete entity; fields and accessors come from PlaceAbstract.
 */
public class PlaceImpl extends PlaceAbstract {

    /** serialVersionUID. */
    private static final long serialVersionUID = 6208475515181122055L;
} //PlaceImpl
