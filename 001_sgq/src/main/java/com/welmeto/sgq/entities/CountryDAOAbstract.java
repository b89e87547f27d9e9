/*
 * DAO for countries. Besides binding the Country type and its enum entry, it overrides delete:
 * batches whose origin is the country are found and have that origin cleared, and only then is the
 * country deleted by the inherited code.
 */
package com.welmeto.sgq.entities;

import com.welmeto.sgq.SGQDAOHelper;

import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.TopiaDAOImpl;

public abstract class CountryDAOAbstract<E extends Country> extends TopiaDAOImpl<E> {

    @SuppressWarnings("unchecked")
    public Class<E> getEntityClass() {
        return (Class<E>) Country.class;
    }

    @Override
    public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
        return SGQDAOHelper.SGQEntityEnum.Country;
    }

    /**
     * Batches from this country are kept and lose their origin before the deletion.
     */
    @Override
    public void delete(E entity) throws TopiaException {
        List<Batch> list = getContext().getDAO(Batch.class).findAllByProperties(
                Batch.PROPERTY_ORIGIN, entity);
        for (Batch item : list) {
            if (entity.equals(item.getOrigin())) {
                item.setOrigin(null);
            }
        }
        // Runs after the loop, so no batch still refers to the country when it is deleted.
        super.delete(entity);
    }

} //CountryDAOAbstract
