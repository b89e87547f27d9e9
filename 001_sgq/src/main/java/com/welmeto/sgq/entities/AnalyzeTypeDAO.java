/*
 * Concrete analyze type DAO, fixing the entity type parameter to AnalyzeType.
 */
package com.welmeto.sgq.entities;

public class AnalyzeTypeDAO extends AnalyzeTypeDAOImpl<AnalyzeType> {

}
