package com.welmeto.sgq.entities;

/**
 * Adds no queries; lookups come from the abstract DAO.
 */
public class BatchAnalyzeDAOImpl<E extends BatchAnalyze> extends BatchAnalyzeDAOAbstract<E> {

}
