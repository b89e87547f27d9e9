/*
 * Concrete Expedition entity; its state and accessors come from ExpeditionAbstract.
 */
package com.welmeto.sgq.entities;

public class ExpeditionImpl extends ExpeditionAbstract {

    private static final long serialVersionUID = 3919085181724603236L;

}
