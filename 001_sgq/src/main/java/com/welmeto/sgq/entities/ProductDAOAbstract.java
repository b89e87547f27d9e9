/*
 * Binds the generic DAO to the product entity and adds finders that pass each property name
 * constant to the base class lookups. delete first detaches every batch that references the
 * product, then lets the base class remove it. findUsages and findAllUsages look only at batches,
 * so usage reports cover that single referencing type.
 */
package com.welmeto.sgq.entities;

import com.welmeto.sgq.SGQDAOHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.TopiaDAOImpl;
import org.nuiton.topia.persistence.TopiaEntity;

/**
 *
 * ProductDAOAbstract
 *
 */
public abstract class ProductDAOAbstract<E extends Product> extends TopiaDAOImpl<E> {

    /**
     * The cast is unchecked because Product.class is a Class of Product while E may be a subtype.
     */
    public Class<E> getEntityClass() {
        return (Class<E>)Product.class;
    }

    @Override
    public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
         return SGQDAOHelper.SGQEntityEnum.Product;
    }

    /**
     * Batches are loaded by their product property and each matching one has its product set to
     * null before super.delete runs, so the product is no longer referenced when it is removed.
     */
    @Override
    public void delete(E entity)  throws TopiaException {
        List<Batch> list = this.getContext().getDAO(Batch.class).findAllByProperties(
                  Batch.PROPERTY_PRODUCT, entity);
        for (Batch item : list) {
            if (entity.equals(item.getProduct())) {
                item.setProduct(null);
            }
        }

        super.delete(entity);
    }

    /**
     * Each findBy method returns one entity for the property value and each findAllBy method
     * returns every match, both through the base class property lookups.
     */
    public E findByCode(String value) throws TopiaException {
        E result = findByProperty(Product.PROPERTY_CODE, value);
        return result;
    }

    public List<E> findAllByCode(String value) throws TopiaException {
        List<E> result = findAllByProperty(Product.PROPERTY_CODE, value);
        return result;
    }

    public E findByName(String value) throws TopiaException {
        E result = findByProperty(Product.PROPERTY_NAME, value);
        return result;
    }

    public List<E> findAllByName(String value) throws TopiaException {
        List<E> result = findAllByProperty(Product.PROPERTY_NAME, value);
        return result;
    }

    public E findByCategory(String value) throws TopiaException {
        E result = findByProperty(Product.PROPERTY_CATEGORY, value);
        return result;
    }

    public List<E> findAllByCategory(String value) throws TopiaException {
        List<E> result = findAllByProperty(Product.PROPERTY_CATEGORY, value);
        return result;
    }

    public E findByLatinName(String value) throws TopiaException {
        E result = findByProperty(Product.PROPERTY_LATIN_NAME, value);
        return result;
    }

    public List<E> findAllByLatinName(String value) throws TopiaException {
        List<E> result = findAllByProperty(Product.PROPERTY_LATIN_NAME, value);
        return result;
    }

    public E findByFamily(String value) throws TopiaException {
        E result = findByProperty(Product.PROPERTY_FAMILY, value);
        return result;
    }

    public List<E> findAllByFamily(String value) throws TopiaException {
        List<E> result = findAllByProperty(Product.PROPERTY_FAMILY, value);
        return result;
    }

    /**
     * Boolean values are passed to the same property lookup as strings, so this matches products
     * whose flag equals the argument.
     */
    public E findByBotanicControl(boolean value) throws TopiaException {
        E result = findByProperty(Product.PROPERTY_BOTANIC_CONTROL, value);
        return result;
    }

    public List<E> findAllByBotanicControl(boolean value) throws TopiaException {
        List<E> result = findAllByProperty(Product.PROPERTY_BOTANIC_CONTROL, value);
        return result;
    }

    public E findByIdentificationControl(boolean value) throws TopiaException {
        E result = findByProperty(Product.PROPERTY_IDENTIFICATION_CONTROL, value);
        return result;
    }

    public List<E> findAllByIdentificationControl(boolean value) throws TopiaException {
        List<E> result = findAllByProperty(Product.PROPERTY_IDENTIFICATION_CONTROL, value);
        return result;
    }

    public E findByComment(String value) throws TopiaException {
        E result = findByProperty(Product.PROPERTY_COMMENT, value);
        return result;
    }

    public List<E> findAllByComment(String value) throws TopiaException {
        List<E> result = findAllByProperty(Product.PROPERTY_COMMENT, value);
        return result;
    }

    public E findByArchived(boolean value) throws TopiaException {
        E result = findByProperty(Product.PROPERTY_ARCHIVED, value);
        return result;
    }

    public List<E> findAllByArchived(boolean value) throws TopiaException {
        List<E> result = findAllByProperty(Product.PROPERTY_ARCHIVED, value);
        return result;
    }

    /**
     * Matches products whose productStatus collection contains the given value, as opposed to
     * equality on a scalar property.
     */
    public E findContainsProductStatus(ProductStatus value) throws TopiaException {
        E result = findContains(Product.PROPERTY_PRODUCT_STATUS, value);
        return result;
    }

    public List<E> findAllContainsProductStatus(ProductStatus value) throws TopiaException {
        List<E> result = findAllContains(Product.PROPERTY_PRODUCT_STATUS, value);
        return result;
    }

    public E findContainsAnalyzeType(AnalyzeType value) throws TopiaException {
        E result = findContains(Product.PROPERTY_ANALYZE_TYPE, value);
        return result;
    }

    public List<E> findAllContainsAnalyzeType(AnalyzeType value) throws TopiaException {
        List<E> result = findAllContains(Product.PROPERTY_ANALYZE_TYPE, value);
        return result;
    }

    /**
     * Only Batch is handled; the DAO is cast to BatchDAO to use findAllByProduct, and any other
     * type returns an empty list.
     */
    @Override
    public <U extends TopiaEntity> List<U> findUsages(Class<U> type,
              E entity) throws TopiaException {
        List<U> result = new ArrayList<U>();
        if (type == Batch.class) {
            BatchDAO dao = (BatchDAO)this.getContext().getDAO(Batch.class);            
            List<Batch> tmp = dao.findAllByProduct(entity);
            result.addAll((List<? extends U>)tmp);
        }
        return result;
    }

    /**
     * The map is sized for one entry since only batches are checked; the Batch key is added only
     * when the list is non-empty, so an unused product gives an empty map.
     */
    @Override
    public Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> findAllUsages(
              E entity) throws TopiaException {   
        Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> result =
              new HashMap<Class<? extends TopiaEntity>, List<? extends TopiaEntity>>(
              1);
        List<? extends TopiaEntity> list = findUsages(Batch.class, entity);
        if (!list.isEmpty()) {
            result.put(Batch.class, list);
        }
        return result;
    }



} //ProductDAOAbstract
