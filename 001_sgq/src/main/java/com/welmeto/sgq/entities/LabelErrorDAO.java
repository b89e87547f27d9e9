/*
 * Concrete DAO for LabelError, fixing the generic type to the interface.
 */
package com.welmeto.sgq.entities;

public class LabelErrorDAO extends LabelErrorDAOImpl<LabelError>{
}
