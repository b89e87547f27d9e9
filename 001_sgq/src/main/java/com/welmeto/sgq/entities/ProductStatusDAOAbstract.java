/*
 * DAO for product statuses. Its delete strips the status from every product whose status
 * collection holds it, then deletes the status through the inherited code; findByName looks up a
 * status by its name.
 */
package com.welmeto.sgq.entities;

import com.welmeto.sgq.SGQDAOHelper;

import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.TopiaDAOImpl;

public abstract class ProductStatusDAOAbstract<E extends ProductStatus> extends TopiaDAOImpl<E> {

    @SuppressWarnings("unchecked")
    public Class<E> getEntityClass() {
        return (Class<E>) ProductStatus.class;
    }

    @Override
    public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
        return SGQDAOHelper.SGQEntityEnum.ProductStatus;
    }

    /**
     * The status is removed from the products holding it, which keep their other statuses,
     * before the deletion.
     */
    @Override
    public void delete(E entity) throws TopiaException {
        // findAllContains matches products whose many-valued status collection includes this
        // entity, rather than comparing a single field.
        List<Product> list = getContext().getDAO(Product.class).findAllContains(
                Product.PROPERTY_PRODUCT_STATUS, entity);
        for (Product item : list) {
            item.removeProductStatus(entity);
        }
        // Runs after the loop, so no product still lists the status when it is deleted.
        super.delete(entity);
    }

    public E findByName(String value) throws TopiaException {
        E result = findByProperty(ProductStatus.PROPERTY_NAME, value);
        return result;
    }

} //ProductStatusDAOAbstract
