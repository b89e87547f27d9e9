/*
 * Adds a query that returns only suppliers whose laboratory flag is true, sorted by name in
 * ascending order.
 */
package com.welmeto.sgq.entities;

import java.util.List;

import org.nuiton.topia.TopiaException;

public class SupplierDAOImpl<E extends Supplier> extends SupplierDAOAbstract<E> {
    
    public List<Supplier> findAllOnlyLabs() throws TopiaException {
        String query = "from " + Supplier.class.getName() + " where " 
                + Supplier.PROPERTY_LABORATORY + " = true order by " + Supplier.PROPERTY_NAME + " ASC";
        return context.findAll(query);
    }

}
