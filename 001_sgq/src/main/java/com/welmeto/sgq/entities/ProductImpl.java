package com.welmeto.sgq.entities;

/**
 * Concrete entity class; adds nothing to ProductAbstract.
 */
public class ProductImpl extends ProductAbstract {

  /** Implantation serial version UID */
  private static final long serialVersionUID = 4049688470668719153L;

}
