/*
 * The DAO base for analyze categories. Its delete first detaches the category from every analyze
 * type that refers to it, so those types survive with no category, and then removes the category
 * itself.
 */
package com.welmeto.sgq.entities;

import com.welmeto.sgq.SGQDAOHelper;

import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.TopiaDAOImpl;

public abstract class AnalyzeCategoryDAOAbstract<E extends AnalyzeCategory> extends TopiaDAOImpl<E> {

    @SuppressWarnings("unchecked")
    public Class<E> getEntityClass() {
        return (Class<E>) AnalyzeCategory.class;
    }

    @Override
    public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
        return SGQDAOHelper.SGQEntityEnum.AnalyzeCategory;
    }

    /**
     * Analyze types of this category are kept and lose their category before the deletion.
     */
    @Override
    public void delete(E entity) throws TopiaException {
        // This finds the analyze types whose category property equals the entity being deleted.
        List<AnalyzeType> list = getContext().getDAO(AnalyzeType.class).findAllByProperties(
                AnalyzeType.PROPERTY_ANALYZE_CATEGORY, entity);
        for (AnalyzeType item : list) {
            // The category is cleared only on types that still point to this entity, which also
            // skips a type whose category has already changed.
            if (entity.equals(item.getAnalyzeCategory())) {
                item.setAnalyzeCategory(null);
            }
        }
        // The superclass deletion runs only after every referencing type has been detached.
        super.delete(entity);
    }

    public E findByName(String value) throws TopiaException {
        E result = findByProperty(AnalyzeCategory.PROPERTY_NAME, value);
        return result;
    }

} //AnalyzeCategoryDAOAbstract
