/*
 * Adds a query for the latest production date among records whose source is a given zone.
 */
package com.welmeto.sgq.entities;

import java.util.Date;

import org.nuiton.topia.TopiaException;

public class ProductionDAOImpl<E extends Production> extends ProductionDAOAbstract<E> {

    public Date findMaxDateForZone(Zone zone) throws TopiaException {
        String query = "select max(date) from " + Production.class.getName() + 
            " where " + Production.PROPERTY_SOURCE + " = :zone";
        // max over no matching rows yields null, so the caller gets null when the zone has never
        // been a source.
        Date result = (Date) context.findUnique(query, "zone", zone);
        return result;
    }
}
