/*
 * Fixes the DAO's entity type to Production, inheriting every finder.
 */
package com.welmeto.sgq.entities;

public class ProductionDAO extends ProductionDAOImpl<Production> {
}
