/*
 * Data access for Batch entities on the ToPIA persistence layer: it names the entity class and
 * enum constant, detaches referencing entities before deleting a batch, and offers lookups by each
 * stored property through the inherited findByProperty and findAllByProperty helpers. The delete
 * method and findUsages walk the same four referencing types: BatchAnalyze, Presentation and
 * AnalyzeFile through their batch property, and LabelError through afterBatchExpiration.
 * findAllUsages builds on findUsages, calling it once per type and keeping only non-empty results,
 * so a change to the set of referencing types has to be made in all three places.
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

/**
 * Generic over E extends Batch so that a concrete DAO can be typed to Batch or a subtype while
 * sharing these queries.
 */
public abstract class BatchDAOAbstract<E extends Batch> extends TopiaDAOImpl<E> {
    
    /**
     * Returns the entity type.
     *
     * @return the typed entity class (ie Batch.class for instance)
     */
    public Class<E> getEntityClass() {
        // The unchecked cast returns Batch.class whatever E is bound to.
        return (Class<E>)Batch.class;
    }


    /**
     * The enum constant is how the SGQ helper identifies this entity kind.
     */
    @Override
    public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
        return SGQDAOHelper.SGQEntityEnum.Batch;
    }

    /**
     * Each usage's reference is set to null before the batch itself is deleted, so that no entity
     * still points at it when it is removed.
     */
    @Override
    public void delete(E entity) throws TopiaException {
        // unlink usages from Batch
        List<BatchAnalyze> usages0 = getContext().getDAO(BatchAnalyze.class).findAllByProperties("batch", entity);
        for (BatchAnalyze usage : usages0) {
            // The property query already filters on the batch, and the equals test re-checks it so
            // only a reference that still equals the deleted entity is cleared.
            if (entity.equals(usage.getBatch()))
                usage.setBatch(null);
        }
        
        List<Presentation> usages1 = getContext().getDAO(Presentation.class).findAllByProperties("batch", entity);
        for (Presentation usage : usages1) {
            if (entity.equals(usage.getBatch()))
                usage.setBatch(null);
        }
        
        List<AnalyzeFile> usages2 = getContext().getDAO(AnalyzeFile.class).findAllByProperties("batch", entity);
        for (AnalyzeFile usage : usages2) {
            if (entity.equals(usage.getBatch()))
                usage.setBatch(null);
        }
        
        // LabelError refers to a batch through afterBatchExpiration rather than batch, so both the
        // query and the setter use that property.
        List<LabelError> usages3 = getContext().getDAO(LabelError.class).findAllByProperties("afterBatchExpiration", entity);
        for (LabelError usage : usages3) {
            if (entity.equals(usage.getAfterBatchExpiration()))
                usage.setAfterBatchExpiration(null);
        }
        
        // Runs only after all four loops have cleared their references; a TopiaException from any
        // lookup stops the method before this call.
        super.delete(entity);
    }
        
    /** @return {@link E} or null if none found for unicity constraint on {@link Batch#number} property. */
    public E findByNaturalId(int number) throws TopiaException {
        // Uses findByProperties on the number property, which the doc comment treats as unique;
        // returns null when no batch has that number.
        return findByProperties("number", number);
    }
    /** @return true if any {@link Batch} exist for unicity constraint on {@link Batch#number} property. */
    public boolean existByNaturalId(int number) throws TopiaException {
        // Same criterion as findByNaturalId but answers only whether a match exists.
        return existByProperties("number", number);
    }
    /** @return the created {@link Batch} for any required properties*/
    @Deprecated
    public E create(int number) throws TopiaException {
        // The deprecated create, createByNaturalId and createByNotNull share one body and each
        // produce a batch with only number set.
        return create("number", number);
    }
    /** @return the created {@link Batch} for unicity constraint on {@link Batch#number} property.*/
    public E createByNaturalId(int number) throws TopiaException {
        return create("number", number);
    }
    /** @return the created {@link Batch} for not null constraint on {@link Batch#number} property.*/
    public E createByNotNull(int number) throws TopiaException {
        return create("number", number);
    }
    
    // findBy of properties
    public E findByNumber(int value) throws TopiaException {
        // Each single-result finder delegates to findByProperty with the property name as a
        // string, so the string must match the mapped property name; a mismatch only surfaces when
        // the query runs.
        E result = findByProperty("number", value);
        return result;
    }

    public List<E> findAllByNumber(int value) throws TopiaException {
        // Each findAll variant returns every batch whose property equals the value, as a list that
        // may be empty.
        List<E> result = findAllByProperty("number", value);
        return result;
    }

    public E findByOrderNumber(long value) throws TopiaException {
        // orderNumber is queried as a long, unlike number, which is an int.
        E result = findByProperty("orderNumber", value);
        return result;
    }

    public List<E> findAllByOrderNumber(long value) throws TopiaException {
        List<E> result = findAllByProperty("orderNumber", value);
        return result;
    }

    public E findByEntryDate(Date value) throws TopiaException {
        // Date properties are matched by equality against the stored value, so a lookup needs the
        // exact stored instant.
        E result = findByProperty("entryDate", value);
        return result;
    }

    public List<E> findAllByEntryDate(Date value) throws TopiaException {
        List<E> result = findAllByProperty("entryDate", value);
        return result;
    }

    public E findByDmes(Date value) throws TopiaException {
        E result = findByProperty("dmes", value);
        return result;
    }

    public List<E> findAllByDmes(Date value) throws TopiaException {
        List<E> result = findAllByProperty("dmes", value);
        return result;
    }

    public E findByDmesd(Date value) throws TopiaException {
        E result = findByProperty("dmesd", value);
        return result;
    }

    public List<E> findAllByDmesd(Date value) throws TopiaException {
        List<E> result = findAllByProperty("dmesd", value);
        return result;
    }

    public E findByDpmes(Date value) throws TopiaException {
        E result = findByProperty("dpmes", value);
        return result;
    }

    public List<E> findAllByDpmes(Date value) throws TopiaException {
        List<E> result = findAllByProperty("dpmes", value);
        return result;
    }

    public E findByDluo(Date value) throws TopiaException {
        E result = findByProperty("dluo", value);
        return result;
    }

    public List<E> findAllByDluo(Date value) throws TopiaException {
        List<E> result = findAllByProperty("dluo", value);
        return result;
    }

    public E findByExpiredDate(Date value) throws TopiaException {
        E result = findByProperty("expiredDate", value);
        return result;
    }

    public List<E> findAllByExpiredDate(Date value) throws TopiaException {
        List<E> result = findAllByProperty("expiredDate", value);
        return result;
    }

    public E findByQuantity(double value) throws TopiaException {
        // Matching on a double is exact equality, so a computed quantity that differs in its last
        // bits finds nothing.
        E result = findByProperty("quantity", value);
        return result;
    }

    public List<E> findAllByQuantity(double value) throws TopiaException {
        List<E> result = findAllByProperty("quantity", value);
        return result;
    }

    public E findByPackageCount(int value) throws TopiaException {
        E result = findByProperty("packageCount", value);
        return result;
    }

    public List<E> findAllByPackageCount(int value) throws TopiaException {
        List<E> result = findAllByProperty("packageCount", value);
        return result;
    }

    public E findBySampleCode(String value) throws TopiaException {
        E result = findByProperty("sampleCode", value);
        return result;
    }

    public List<E> findAllBySampleCode(String value) throws TopiaException {
        List<E> result = findAllByProperty("sampleCode", value);
        return result;
    }

    public E findByComment(String value) throws TopiaException {
        E result = findByProperty("comment", value);
        return result;
    }

    public List<E> findAllByComment(String value) throws TopiaException {
        List<E> result = findAllByProperty("comment", value);
        return result;
    }

    public E findByImportHash(String value) throws TopiaException {
        E result = findByProperty("importHash", value);
        return result;
    }

    public List<E> findAllByImportHash(String value) throws TopiaException {
        List<E> result = findAllByProperty("importHash", value);
        return result;
    }

    public E findByInvalid(boolean value) throws TopiaException {
        // With a boolean there are only two possible values, so the single-result form returns one
        // batch among possibly many.
        E result = findByProperty("invalid", value);
        return result;
    }

    public List<E> findAllByInvalid(boolean value) throws TopiaException {
        List<E> result = findAllByProperty("invalid", value);
        return result;
    }

    public E findBySupplier(Supplier value) throws TopiaException {
        // Entity-valued properties such as supplier, product, dedicatedClient and origin are
        // matched against the associated entity passed in.
        E result = findByProperty("supplier", value);
        return result;
    }

    public List<E> findAllBySupplier(Supplier value) throws TopiaException {
        List<E> result = findAllByProperty("supplier", value);
        return result;
    }

    public E findByProduct(Product value) throws TopiaException {
        E result = findByProperty("product", value);
        return result;
    }

    public List<E> findAllByProduct(Product value) throws TopiaException {
        List<E> result = findAllByProperty("product", value);
        return result;
    }

    public E findByDedicatedClient(Client value) throws TopiaException {
        E result = findByProperty("dedicatedClient", value);
        return result;
    }

    public List<E> findAllByDedicatedClient(Client value) throws TopiaException {
        List<E> result = findAllByProperty("dedicatedClient", value);
        return result;
    }

    public E findByOrigin(Country value) throws TopiaException {
        E result = findByProperty("origin", value);
        return result;
    }

    public List<E> findAllByOrigin(Country value) throws TopiaException {
        List<E> result = findAllByProperty("origin", value);
        return result;
    }

    /**
    * Find all {@link TopiaEntity} of the given {@code type} that use the given {@code entity}.
    *
    * If you what to find presentations that uses a given batch.
    * Do: <pre>
    * batchDAO.<b>findUsages</b>(Presentation.class, batch);
    * </pre>
    *
    * @param type     the type of the {@link TopiaEntity} you are looking for usages
    * @param entity   the entity to find usages for
    * @param <U>      a generic type
    * @return the list of usages
    * @throws TopiaException if any pb while finding usages
    */
    @Override
    public <U extends TopiaEntity> List<U> findUsages(Class<U> type, E entity) throws TopiaException {
        // Types are compared with ==, so only the four exact classes below are served; any other
        // class, including a subclass, returns this empty list.
        List<U> result = new ArrayList<U>();
		if (type == Presentation.class) {
            PresentationDAO dao = (PresentationDAO)getContext().getDAO(Presentation.class);
            // The referencing DAO returns a raw List, so addAll copies it into the typed result
            // without a compile-time check.
            List tmp = dao.findAllByBatch(entity);
            result.addAll(tmp);
        }
        
		if (type == AnalyzeFile.class) {
            AnalyzeFileDAO dao = (AnalyzeFileDAO)getContext().getDAO(AnalyzeFile.class);
            List tmp = dao.findAllByBatch(entity);
            result.addAll(tmp);
        }
        
		if (type == BatchAnalyze.class) {
            BatchAnalyzeDAO dao = (BatchAnalyzeDAO)getContext().getDAO(BatchAnalyze.class);
            List tmp = dao.findAllByBatch(entity);
            result.addAll(tmp);
        }
        
		if (type == LabelError.class) {
            LabelErrorDAO dao = (LabelErrorDAO)getContext().getDAO(LabelError.class);
            // Uses the LabelError finder for afterBatchExpiration, mirroring the property cleared
            // in delete.
            List tmp = dao.findAllByAfterBatchExpiration(entity);
            result.addAll(tmp);
        }
        
        // At most one branch matches a given type, so the result holds the usages of that type
        // only.
        return result;
    }

    /**
    * Find all usages of a given {@code entity}.
    *
    * @param entity the entity to search
    * @return the map of {@link List} of usages of themself {@link TopiaEntity} type.
    * @throws TopiaException if any pb while doing find usages.
    */
    @Override
    public Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> findAllUsages(E entity) throws TopiaException {
        // Capacity 4 matches the four referencing types queried below.
        Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> result = new HashMap<Class<? extends TopiaEntity>, List<? extends TopiaEntity>>(4);
        List<? extends TopiaEntity> list = findUsages(Presentation.class, entity);
        // Types with no usages are left out, so an empty map means nothing references the batch;
        // for example a batch used by two Presentations and nothing else yields one entry,
        // Presentation mapped to a list of two.
        if (!list.isEmpty()) {
            result.put(Presentation.class, list);
        }
        list = findUsages(AnalyzeFile.class, entity);
        if (!list.isEmpty()) {
            result.put(AnalyzeFile.class, list);
        }
        list = findUsages(BatchAnalyze.class, entity);
        if (!list.isEmpty()) {
            result.put(BatchAnalyze.class, list);
        }
        list = findUsages(LabelError.class, entity);
        if (!list.isEmpty()) {
            result.put(LabelError.class, list);
        }
        // Each list in the map comes straight from findUsages, so the key class always matches the
        // element type of its list.
        return result;
    }

} // BatchDAOAbstract
