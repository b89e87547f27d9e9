/*
 * Adds a query that pairs each product status with its product count.
 */
package com.welmeto.sgq.entities;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.nuiton.topia.TopiaException;

public class ProductStatusDAOImpl<E extends ProductStatus> extends ProductStatusDAOAbstract<E> {

    public Map<ProductStatus, Long> findAllWithProductCount() throws TopiaException {
        // The subquery counts the products whose productStatus collection contains PS, so a status
        // that no product carries still appears, with a count of 0.
        String query = "SELECT PS, " +
                " (select count(*) from " + Product.class.getName() + " P" +
                "  where PS in elements (P." + "productStatus" + ")" +
                ")" +
                " from " + ProductStatus.class.getName() + " PS" +
                " order by " + ProductStatus.PROPERTY_NAME;
        List<Object[]> results = context.findAll(query);
        Map<ProductStatus, Long> statuses = new LinkedHashMap<ProductStatus, Long>();
        for (Object[] result : results) {
            // Each row is [status, count]. Going through Number turns any numeric count into a
            // long, and the LinkedHashMap keeps the by-name order, so rows (A,2),(B,0) give {A=2,
            // B=0}.
            statuses.put((ProductStatus) result[0], ((Number) result[1]).longValue());
        }
        return statuses;
    }
}
