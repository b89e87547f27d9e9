package com.welmeto.sgq.entities;

/**
 * Adds no queries; lookups come from the abstract DAO.
 */
public class PresentationDAOImpl<E extends Presentation> extends PresentationDAOAbstract<E> {

}
