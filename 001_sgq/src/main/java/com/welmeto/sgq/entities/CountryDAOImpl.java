package com.welmeto.sgq.entities;

/**
 * Adds no queries; lookups come from the abstract DAO.
 */
public class CountryDAOImpl<E extends Country> extends CountryDAOAbstract<E> {

}
