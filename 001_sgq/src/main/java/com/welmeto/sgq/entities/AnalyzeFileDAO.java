/*
 * Concrete analyze file DAO, fixing the entity type parameter to AnalyzeFile.
 */
package com.welmeto.sgq.entities;

public class AnalyzeFileDAO extends AnalyzeFileDAOImpl<AnalyzeFile> {

}
