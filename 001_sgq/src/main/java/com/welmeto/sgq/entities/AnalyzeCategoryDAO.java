/*
 * Concrete analyze category DAO, fixing the entity type parameter to AnalyzeCategory.
 */
package com.welmeto.sgq.entities;

public class AnalyzeCategoryDAO extends AnalyzeCategoryDAOImpl<AnalyzeCategory> {

}
