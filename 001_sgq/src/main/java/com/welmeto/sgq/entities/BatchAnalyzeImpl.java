/*
 * A concrete BatchAnalyze entity that adds only a serialization version id.
 */
package com.welmeto.sgq.entities;

public class BatchAnalyzeImpl extends BatchAnalyzeAbstract {

    private static final long serialVersionUID = 3918753136933877602L;

}
