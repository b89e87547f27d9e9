/*
 * Concrete DAO for Place, fixing the generic type to the interface.
 */
package com.welmeto.sgq.entities;

public class PlaceDAO extends com.welmeto.sgq.entities.PlaceDAOImpl<Place> {
}
