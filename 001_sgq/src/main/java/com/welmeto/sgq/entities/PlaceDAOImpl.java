/*
 * Hand-written HQL for places: a bulk delete, a listing by optional zone, and a count of
 * presentations whose inventory places include a given place.
 */
package com.welmeto.sgq.entities;

import java.util.List;

import org.nuiton.topia.TopiaException;

public class PlaceDAOImpl<E extends Place> extends PlaceDAOAbstract<E>  {

    /**
     * Removes every Place row with one HQL delete statement.
     */
    public void deleteAll() throws TopiaException {
        String sql = "delete from " + Place.class.getName();
        context.execute(sql);
    }

    /**
     * A null zone drops the WHERE clause and returns all places; in either case, rows are sorted
     * by zone, then by code.
     */
    public List<Place> findAllForZone(Zone zone) throws TopiaException {
        String request = "from " + Place.class.getName();
        if (zone != null) {
            request += " WHERE zone = :zone";
        }
        request += " ORDER BY zone ASC, code ASC";
        List<Place> result;
        if (zone != null) {
            result = context.findAll(request, "zone", zone);
        } else {
            result = context.findAll(request);
        }
        return result;
    }

    /**
     * Counts the Presentation rows whose inventoryPlaces collection contains the given place.
     */
    public long getProductInventoredIntoPlace(Place place) throws TopiaException {
        String request = "SELECT count(*) from "  + Presentation.class.getName() +
                " where :place in elements(" + "inventoryPlaces" + ")";
        Number result = (Number) context.findUnique(request, "place", place);
        return result.longValue();
    }

}
