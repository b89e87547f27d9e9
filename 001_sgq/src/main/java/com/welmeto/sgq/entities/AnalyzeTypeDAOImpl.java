/*
 * Adds a query returning every analyze type with a usage count built from two correlated
 * subqueries in one HQL statement. Rows come back as type/count pairs and are copied into an
 * insertion-ordered map.
 */
package com.welmeto.sgq.entities;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.nuiton.topia.TopiaException;

public class AnalyzeTypeDAOImpl<E extends AnalyzeType> extends AnalyzeTypeDAOAbstract<E>{

    /**
     * Find all analyze types with their usage counts, the sum of :
     * <ol>
     *   <li>the number of batch analyzes referencing them</li>
     *   <li>the number of products referencing them</li>
     * </ol>
     */
    public Map<E, Long> findAllWithUsageCount() throws TopiaException {
        String analyzeTypeAlias = "T";
        // The second subquery tests membership in each product's analyzeType collection, so a
        // product counts once per type it lists. A type used by 2 batch analyzes and 3 products
        // maps to 5, and an unused one to 0. Rows sort by category name, then type name.
        String query =
              "SELECT " + analyzeTypeAlias
            + ", " + " ("
                + "select count(*) from " + BatchAnalyze.class.getName() + " B"
                +  " "
                + " where " + analyzeTypeAlias + " = B." + "analyzeType"
              + ")"
              + " + "
              + " (select count(*) from " + Product.class.getName() + " P"
                +  " "
                + " where " + analyzeTypeAlias + " in elements (P." + "analyzeType" + ")"
                + ")"
              + " from " + AnalyzeType.class.getName() + " " + analyzeTypeAlias
              + " order by " + analyzeTypeAlias + "." + AnalyzeType.PROPERTY_ANALYZE_CATEGORY + "." + AnalyzeCategory.PROPERTY_NAME + ", " + AnalyzeType.PROPERTY_NAME;

        @SuppressWarnings("unchecked")
        List<Object[]> results = (List<Object[]>)context.findAll(query);

        // Insertion order keeps the category-then-name sort from the query.
        Map<E, Long> categories = new LinkedHashMap<>();
        for (Object[] result : results) {
            @SuppressWarnings("unchecked")
            E type = (E) result[0];
            // The summed count is read through Number so any numeric result class the query
            // returns is accepted.
            long count = ((Number)result[1]).longValue();
            categories.put(type, count);
        }

        return categories;
    }
}
