/*
 * Concrete LabelError entity; its state and accessors come from LabelErrorAbstract.
 */
package com.welmeto.sgq.entities;

public class LabelErrorImpl extends LabelErrorAbstract {

    private static final long serialVersionUID = 7292515708216555574L;

}
