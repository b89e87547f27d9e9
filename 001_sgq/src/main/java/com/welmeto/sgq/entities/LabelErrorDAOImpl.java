/*
 * HQL queries over label errors, split into two sets. Open errors, with modified and deleted both
 * false, are counted, listed per source zone, or searched for distinct batches. Processed errors,
 * with either flag true, go through one protected builder that adds optional date bounds and then
 * counts, lists all, or pages, depending on its offset and limit. The public wrappers fix those
 * arguments, and the builder's return type changes with them.
 */
package com.welmeto.sgq.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.nuiton.topia.TopiaException;

public class LabelErrorDAOImpl<E extends LabelError> extends LabelErrorDAOAbstract<E> {

    /**
     * Counts open errors across all zones; findUnique yields a Number, which is converted to long.
     */
    public long findLabelErrorsCount() throws TopiaException {
        String request = "select count(L) from " + LabelError.class.getName() +
                " L WHERE L." + LabelError.PROPERTY_MODIFIED + " = false" +
                " AND L." + LabelError.PROPERTY_DELETED + " = false";
        Number result = (Number) context.findUnique(request);
        return result.longValue();
    }

    /**
     * Lists the open errors for one zone, ordered by line text.
     */
    public List<LabelError> findLabelErrorsBySource(Zone source) throws TopiaException {
        String request = "from " + LabelError.class.getName() + " where " + LabelError.PROPERTY_SOURCE + " = :zone" +
                " AND " + LabelError.PROPERTY_MODIFIED + " = false" +
                " AND " + LabelError.PROPERTY_DELETED + " = false" +
                " order by " + LabelError.PROPERTY_LINE;
        List<LabelError> result = context.findAll(request, "zone", source);
        return result;
    }

    /**
     * Lists processed errors in the date range, oldest label date first. Offset 0 with limit -1
     * selects the findAll branch, so no paging is applied.
     */
    public List<LabelError> findAllLabelErrors(Date beginDate, Date endDate) throws TopiaException {
        String orderBy = " order by L.labelDate";
        List<LabelError> result = (List<LabelError>)findLabelErrors("", orderBy, beginDate, endDate, 0, -1);
        return result;
    }

    public List<LabelError> findLabelErrors(Date beginDate, Date endDate, int offset, int limit) throws TopiaException {
        String orderBy = " order by L.labelDate";
        List<LabelError> result = (List<LabelError>)findLabelErrors("", orderBy, beginDate, endDate, offset, limit);
        return result;
    }

    /**
     * Offset -1 routes the call to the single-result branch, and the empty orderBy keeps ORDER BY
     * out of the count query.
     */
    public long findLabelErrorsCount(Date beginDate, Date endDate) throws TopiaException {
        String select = "SELECT count(L) ";
        Number count = (Number)findLabelErrors(select, "", beginDate, endDate, -1, -1);
        return count.longValue();
    }

    /**
     * Both dates are inclusive bounds, and either may be null to leave that side open; props holds
     * the name and then the value for each bound. Example: offset 20 with limit 10 asks for first
     * index 20 and last index 29. The result is a Number when offset is -1 and a List otherwise.
     */
    protected Object findLabelErrors(String select, String orderBy, Date beginDate, Date endDate, int offset, int limit) throws TopiaException {
        String request = select + "from " + LabelError.class.getName() + " L where (L." + LabelError.PROPERTY_MODIFIED + " = true OR L." + LabelError.PROPERTY_DELETED + " = true)";
        List<Object> props = new ArrayList<>();

        if (beginDate != null) {
            request += " AND :beginDate <= L.labelDate";
            props.add("beginDate");
            props.add(beginDate);
        }

        if (endDate != null) {
            request += " AND L.labelDate <= :endDate";
            props.add("endDate");
            props.add(endDate);
        }

        request += orderBy;

        // offset -1: single result (count); limit -1: no paging
        Object result;
        if (offset == -1) {
            result = context.findUnique(request, props.toArray());
        } else if (limit == -1) {
            result = context.findAll(request, props.toArray());
        } else {
            result = context.find(request, offset, offset + limit - 1, props.toArray());
        }

        return result;
    }

    /**
     * Distinct batches referenced by open errors; errors without a batch are left out.
     */
    public List<Batch> getBatchWithLabelAfterExpiration() throws TopiaException {
        String request = "SELECT DISTINCT " + LabelError.PROPERTY_AFTER_BATCH_EXPIRATION + " from "  + LabelError.class.getName() +
                " where " + LabelError.PROPERTY_AFTER_BATCH_EXPIRATION + " != null" +
                " AND " + LabelError.PROPERTY_MODIFIED + " = false" +
                " AND " + LabelError.PROPERTY_DELETED + " = false";
        List<Batch> result = context.findAll(request);
        return result;
    }

}
