/*
 * Fixes the DAO's entity type to ProductPlace, inheriting all queries unchanged.
 */
package com.welmeto.sgq.entities;

public class ProductPlaceDAO extends ProductPlaceDAOImpl<ProductPlace> {
}
