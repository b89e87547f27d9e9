/*
 * DAO for places. Its delete clears the place from product places and from presentation inventory
 * lists before the inherited deletion. The code serves as the lookup key in findByCode and as the
 * value createByNaturalId sets at creation.
 */
package com.welmeto.sgq.entities;

import com.welmeto.sgq.SGQDAOHelper;

import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.TopiaDAOImpl;

public abstract class PlaceDAOAbstract<E extends Place> extends TopiaDAOImpl<E> {

    @SuppressWarnings("unchecked")
    public Class<E> getEntityClass() {
        return (Class<E>) Place.class;
    }

    @Override
    public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
        return SGQDAOHelper.SGQEntityEnum.Place;
    }

    /**
     * Product places lose this place, and presentations inventoried there no longer list it,
     * before the deletion.
     */
    @Override
    public void delete(E entity) throws TopiaException {
        // Queries product places by their single place property; the equals test below re-checks
        // each result before it is cleared.
        List<ProductPlace> list = getContext().getDAO(ProductPlace.class).findAllByProperties(
                ProductPlace.PROPERTY_PLACE, entity);
        for (ProductPlace item : list) {
            if (entity.equals(item.getPlace())) {
                item.setPlace(null);
            }
        }
        // findAllContains looks inside each presentation's collection of inventory places, unlike
        // the single-valued query above.
        List<Presentation> presentations = getContext().getDAO(Presentation.class).findAllContains(
                Presentation.PROPERTY_INVENTORY_PLACES, entity);
        for (Presentation item : presentations) {
            item.removeInventoryPlaces(entity);
        }
        super.delete(entity);
    }

    public E findByCode(String value) throws TopiaException {
        E result = findByProperty(Place.PROPERTY_CODE, value);
        return result;
    }

    /** @return the created {@link Place} for unicity constraint on {@link Place#getCode()}. */
    public E createByNaturalId(String code) throws TopiaException {
        // Passes the code as a property and value pair to the inherited create, so the new place
        // has its code from the start.
        return create(Place.PROPERTY_CODE, code);
    }

} //PlaceDAOAbstract
