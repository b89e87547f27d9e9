/*
 * Adds a bulk delete of every ProductPlace row, and a query for the links whose product is a
 * presentation's product and whose place lies in a given zone.
 */
package com.welmeto.sgq.entities;

import java.util.List;

import org.nuiton.topia.TopiaException;

public class ProductPlaceDAOImpl<E extends ProductPlace> extends ProductPlaceDAOAbstract<E> {
	
    public void deleteAll() throws TopiaException {
        String query = "delete from " + ProductPlace.class.getName();
        context.execute(query);
    }
    
    public List<ProductPlace> findByPresentationAndZone(Presentation presentation, Zone zone) throws TopiaException {
        String query = "from " + ProductPlace.class.getName() + " where " +
        		"product" + " = :product" +
        		" and " + "place" + "." + "zone" + " = :zone";
        // presentation and its batch must be non-null, because the product is reached through both
        // before the query runs.
        List<ProductPlace> productPlaces = context.findAll(query, 
                "product", presentation.getBatch().getProduct(), "zone", zone);
        return productPlaces;
    }

} //ProductPlaceDAOImpl
