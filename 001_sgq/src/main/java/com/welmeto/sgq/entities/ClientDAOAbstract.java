/*
 * DAO for clients, tied to the Client type and its SGQDAOHelper enum entry. Its delete first
 * detaches the batches that name the client as dedicated client, then runs the inherited deletion,
 * and findByCode looks up a single client by code.
 */
package com.welmeto.sgq.entities;

import com.welmeto.sgq.SGQDAOHelper;

import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.TopiaDAOImpl;

public abstract class ClientDAOAbstract<E extends Client> extends TopiaDAOImpl<E> {

    @SuppressWarnings("unchecked")
    public Class<E> getEntityClass() {
        return (Class<E>) Client.class;
    }

    @Override
    public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
        return SGQDAOHelper.SGQEntityEnum.Client;
    }

    /**
     * Batches dedicated to this client are kept and lose their dedicated client before the
     * deletion.
     */
    @Override
    public void delete(E entity) throws TopiaException {
        List<Batch> list = getContext().getDAO(Batch.class).findAllByProperties(
                Batch.PROPERTY_DEDICATED_CLIENT, entity);
        for (Batch item : list) {
            // The equals test re-checks each batch the query found before clearing it, so only
            // batches that still point at this client lose it.
            if (entity.equals(item.getDedicatedClient())) {
                item.setDedicatedClient(null);
            }
        }
        super.delete(entity);
    }

    public E findByCode(String value) throws TopiaException {
        E result = findByProperty(Client.PROPERTY_CODE, value);
        return result;
    }

} //ClientDAOAbstract
