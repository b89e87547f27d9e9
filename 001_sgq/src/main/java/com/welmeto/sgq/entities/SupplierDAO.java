/*
 * Fixes the DAO's entity type to Supplier, inheriting every query.
 */
package com.welmeto.sgq.entities;

public class SupplierDAO extends SupplierDAOImpl<Supplier> {
}
