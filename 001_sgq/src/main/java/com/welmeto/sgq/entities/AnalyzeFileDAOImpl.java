/*
 * Extension point between the generated analyze file DAO base and the concrete DAO; it adds no
 * queries.
 */
package com.welmeto.sgq.entities;

public class AnalyzeFileDAOImpl<E extends AnalyzeFile>
		extends AnalyzeFileDAOAbstract<E> {

}
