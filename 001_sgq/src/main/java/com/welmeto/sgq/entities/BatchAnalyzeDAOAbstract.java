/*
 * Data access for BatchAnalyze entities, built on TopiaDAOImpl. Each finder passes a fixed
 * property name and the given value to the inherited findByProperty or findAllByProperty. Deletion
 * first clears the batchAnalyze link on every AnalyzeFile that points at the entity, then hands
 * off to the base delete. The usage queries report only AnalyzeFile records that reference a given
 * BatchAnalyze, with findAllUsages built on findUsages.
 */
package com.welmeto.sgq.entities;

import com.welmeto.sgq.SGQDAOHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.TopiaDAOImpl;
import org.nuiton.topia.persistence.TopiaEntity;

public abstract class BatchAnalyzeDAOAbstract<E extends BatchAnalyze> extends TopiaDAOImpl<E> {

    public Class<E> getEntityClass() {
        // BatchAnalyze.class is a Class<BatchAnalyze>, not a Class<E>, so it is cast through the
        // raw Class type; the cast is unchecked.
        return (Class<E>) (Class) BatchAnalyze.class;
    }

    @Override
    public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
        return SGQDAOHelper.SGQEntityEnum.BatchAnalyze;
    }

    @Override
    public void delete(E o) throws TopiaException {    
        // Fetches the AnalyzeFile records whose batchAnalyze property equals o; the empty array is
        // passed as the remaining argument.
        List<AnalyzeFile> list = getContext().getDAO(AnalyzeFile.class).findAllByProperties("batchAnalyze", o, new Object[0]);
        for (AnalyzeFile element : list) {
            // The equality check confirms each record still points at o before its link is
            // cleared, so no AnalyzeFile keeps a reference to the deleted entity.
            if (o.equals(element.getBatchAnalyze())) {
                element.setBatchAnalyze(null);
            }
        }
        // The base delete runs only after every link has been cleared.
        super.delete(o);
    }

    /**
     * The findBy variants return a single entity for an exact value, while the findAllBy variants
     * return every entity with that value.
     */
    public E findByCreationDate(Date v) throws TopiaException {
        E result = findByProperty("creationDate", v);
        return result;
    }

    public List<E> findAllByCreationDate(Date v) throws TopiaException {
        List<E> result = findAllByProperty("creationDate", v);
        return result;
    }

    public E findBySentDate(Date v) throws TopiaException {
        E result = findByProperty("sentDate", v);
        return result;
    }

    public List<E> findAllBySentDate(Date v) throws TopiaException {
        List<E> result = findAllByProperty("sentDate", v);
        return result;
    }

    public E findByReceiptLimitDate(Date v) throws TopiaException {
        E result = findByProperty("receiptLimitDate", v);
        return result;
    }

    public List<E> findAllByReceiptLimitDate(Date v) throws TopiaException {
        List<E> result = findAllByProperty("receiptLimitDate", v);
        return result;
    }

    public E findByReceiptDate(Date v) throws TopiaException {
        E result = findByProperty("receiptDate", v);
        return result;
    }

    public List<E> findAllByReceiptDate(Date v) throws TopiaException {
        List<E> result = findAllByProperty("receiptDate", v);
        return result;
    }

    public E findBySynthesis(String v) throws TopiaException {
        E result = findByProperty("synthesis", v);
        return result;
    }

    public List<E> findAllBySynthesis(String v) throws TopiaException {
        List<E> result = findAllByProperty("synthesis", v);
        return result;
    }

    public E findByAnalyzeType(AnalyzeType v) throws TopiaException {
        E result = findByProperty("analyzeType", v);
        return result;
    }

    public List<E> findAllByAnalyzeType(AnalyzeType v) throws TopiaException {
        List<E> result = findAllByProperty("analyzeType", v);
        return result;
    }

    public E findByBatch(Batch v) throws TopiaException {
        E result = findByProperty("batch", v);
        return result;
    }

    public List<E> findAllByBatch(Batch v) throws TopiaException {
        List<E> result = findAllByProperty("batch", v);
        return result;
    }

    public E findBySupplier(Supplier v) throws TopiaException {
        E result = findByProperty("supplier", v);
        return result;
    }

    public List<E> findAllBySupplier(Supplier v) throws TopiaException {
        List<E> result = findAllByProperty("supplier", v);
        return result;
    }

    public E findBySynthesisMention(SynthesisMention v) throws TopiaException {
        E result = findByProperty("synthesisMention", v);
        return result;
    }

    public List<E> findAllBySynthesisMention(SynthesisMention v) throws TopiaException {
        List<E> result = findAllByProperty("synthesisMention", v);
        return result;
    }

    @Override
    public <U extends TopiaEntity> List<U> findUsages(Class<U> type, E value) throws TopiaException {
        // Starts empty, so any type other than AnalyzeFile gets an empty list back.
        List<?> result = new ArrayList<U>();
        
        if(type == AnalyzeFile.class) {
           AnalyzeFileDAO dao = (AnalyzeFileDAO)getContext().getDAO(AnalyzeFile.class);
           // Raw types let the AnalyzeFile list be added to the wildcard-typed result; the cast to
           // List<U> at the return is unchecked.
           List tmp = dao.findAllByBatchAnalyze(value);
           result.addAll(tmp);
        }
        return (List<U>) result;
    }

    @Override
    public Map<Class<? extends TopiaEntity>,List<? extends TopiaEntity>> findAllUsages(E value) throws TopiaException {
        // Capacity is 1 because AnalyzeFile is the only type that can be put in the map.
        Map<Class<? extends TopiaEntity>,List<? extends TopiaEntity>> result = new HashMap<Class<? extends TopiaEntity>,List<? extends TopiaEntity>>(1);
        List<? extends TopiaEntity> list = null;
        

        list = findUsages(AnalyzeFile.class, value);
        // Types with no referencing records are left out, so a value with no usages yields an
        // empty map.
        if (!list.isEmpty()) {
            result.put(AnalyzeFile.class, list);
        }
        return result;
    }

}
