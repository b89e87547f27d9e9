/*
 * Fixes the DAO's entity type to ProductStatus, adding nothing.
 */
package com.welmeto.sgq.entities;

public class ProductStatusDAO extends ProductStatusDAOImpl<ProductStatus> {
}
