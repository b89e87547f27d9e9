/*
 * The DAO base for analyze types. Its delete keeps the batch analyzes and the products that refer
 * to the type: it clears the type on each batch analyze, removes the type from each product's
 * analyze type collection, and only then removes the type itself.
 */
package com.welmeto.sgq.entities;

import com.welmeto.sgq.SGQDAOHelper;

import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.TopiaDAOImpl;

public abstract class AnalyzeTypeDAOAbstract<E extends AnalyzeType> extends TopiaDAOImpl<E> {

    @SuppressWarnings("unchecked")
    public Class<E> getEntityClass() {
        return (Class<E>) AnalyzeType.class;
    }

    @Override
    public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
        return SGQDAOHelper.SGQEntityEnum.AnalyzeType;
    }

    /**
     * Batch analyzes of this type are kept and lose their type, and the type is removed from the
     * products that require it, before the deletion.
     */
    @Override
    public void delete(E entity) throws TopiaException {
        // This finds the batch analyzes whose analyze type property equals the entity being
        // deleted.
        List<BatchAnalyze> list = getContext().getDAO(BatchAnalyze.class).findAllByProperties(
                BatchAnalyze.PROPERTY_ANALYZE_TYPE, entity);
        for (BatchAnalyze item : list) {
            // The type is cleared only where it is still this entity.
            if (entity.equals(item.getAnalyzeType())) {
                item.setAnalyzeType(null);
            }
        }
        // findAllContains finds the products whose analyze type collection holds this entity,
        // because on a product the type sits in a collection, not in a single property.
        List<Product> products = getContext().getDAO(Product.class).findAllContains(
                Product.PROPERTY_ANALYZE_TYPE, entity);
        for (Product item : products) {
            item.removeAnalyzeType(entity);
        }
        // The superclass deletion runs only after the batch analyzes and the products have been
        // detached from the type.
        super.delete(entity);
    }

    public E findByName(String value) throws TopiaException {
        E result = findByProperty(AnalyzeType.PROPERTY_NAME, value);
        return result;
    }

} //AnalyzeTypeDAOAbstract
