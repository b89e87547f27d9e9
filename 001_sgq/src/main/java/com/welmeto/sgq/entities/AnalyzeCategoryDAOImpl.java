/*
 * Adds one category query, beyond the generated lookups, that returns every category paired with
 * how many analyze types point to it. The query result is read as rows and copied into an
 * insertion-ordered map.
 */
package com.welmeto.sgq.entities;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.nuiton.topia.TopiaException;

public class AnalyzeCategoryDAOImpl<E extends AnalyzeCategory> extends AnalyzeCategoryDAOAbstract<E>{

    /**
     * Find all analyze categories, ordered by name, with the number of
     * analyze types belonging to each of them.
     */
    public Map<E, Long> findAllWithUsageCount() throws TopiaException {
        // The alias names the outer category row, and the subquery compares it to T's category, so
        // each count is scoped to that one category.
        String analyzeCategoryAlias = "C";
        // count(*) over no matching types gives 0, so a category with no types still appears with
        // 0. A category used by three types maps to 3.
        String query =
              "SELECT " + analyzeCategoryAlias
            + ", " + " ("
                + "select count(*) from " + AnalyzeType.class.getName() + " T"
                +  " "
                + " where " + analyzeCategoryAlias + " = T." + AnalyzeType.PROPERTY_ANALYZE_CATEGORY
              + ")"
              + " from " + AnalyzeCategory.class.getName() + " " + analyzeCategoryAlias
              + " order by "+ AnalyzeCategory.PROPERTY_NAME;

        @SuppressWarnings("unchecked")
        List<Object[]> results = (List<Object[]>)context.findAll(query);

        // LinkedHashMap keeps the by-name order from the query; a HashMap would lose it.
        Map<E, Long> categories = new LinkedHashMap<>();
        for (Object[] result : results) {
            @SuppressWarnings("unchecked")
            E category = (E) result[0];
            // Read through Number so the count works whatever numeric class the persistence layer
            // returns it as.
            long count = ((Number)result[1]).longValue();
            categories.put(category, count);
        }

        return categories;
    }
}
