/*
 * DAO for suppliers. Its delete detaches the supplier from batches and from batch analyzes, using
 * two separate queries with the same clear-if-equal loop, before the inherited deletion. The
 * supplier code is both the findByCode key and the value createByNaturalId sets at creation.
 */
package com.welmeto.sgq.entities;

import com.welmeto.sgq.SGQDAOHelper;

import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.TopiaDAOImpl;

public abstract class SupplierDAOAbstract<E extends Supplier> extends TopiaDAOImpl<E> {

    @SuppressWarnings("unchecked")
    public Class<E> getEntityClass() {
        return (Class<E>) Supplier.class;
    }

    @Override
    public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
        return SGQDAOHelper.SGQEntityEnum.Supplier;
    }

    /**
     * Batches and batch analyzes of this supplier are kept and lose their supplier before the
     * deletion.
     */
    @Override
    public void delete(E entity) throws TopiaException {
        List<Batch> list = getContext().getDAO(Batch.class).findAllByProperties(
                Batch.PROPERTY_SUPPLIER, entity);
        for (Batch item : list) {
            // The equals test re-checks each match before clearing it, so only references to this
            // supplier are set to null.
            if (entity.equals(item.getSupplier())) {
                item.setSupplier(null);
            }
        }
        // Batch analyzes carry a supplier field of their own, so clearing the batches above does
        // not reach them.
        List<BatchAnalyze> analyzes = getContext().getDAO(BatchAnalyze.class).findAllByProperties(
                BatchAnalyze.PROPERTY_SUPPLIER, entity);
        for (BatchAnalyze item : analyzes) {
            if (entity.equals(item.getSupplier())) {
                item.setSupplier(null);
            }
        }
        super.delete(entity);
    }

    public E findByCode(String value) throws TopiaException {
        E result = findByProperty(Supplier.PROPERTY_CODE, value);
        return result;
    }

    /** @return the created {@link Supplier} for unicity constraint on {@link Supplier#getCode()}. */
    public E createByNaturalId(String code) throws TopiaException {
        // The new supplier gets its code at creation through the inherited create that takes a
        // property and a value.
        return create(Supplier.PROPERTY_CODE, code);
    }

} //SupplierDAOAbstract
