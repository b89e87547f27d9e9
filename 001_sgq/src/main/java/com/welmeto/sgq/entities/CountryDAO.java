package com.welmeto.sgq.entities;

/**
 * Concrete DAO bound to the Country type; all behaviour is inherited.
 */
public class CountryDAO extends CountryDAOImpl<Country> {
}
