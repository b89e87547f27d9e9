/*
 * Binds the generic BatchAnalyze DAO implementation to the BatchAnalyze entity type.
 */
package com.welmeto.sgq.entities;

public class BatchAnalyzeDAO extends BatchAnalyzeDAOImpl<BatchAnalyze>{
}
