package com.welmeto.sgq.entities;

/**
 * Concrete entity; fields and accessors come from CountryAbstract.
 */
public class CountryImpl extends CountryAbstract {

    /** serialVersionUID. */
    private static final long serialVersionUID = 8978702534889744279L;
} //CountryImpl
