/*
 * Data access for Expedition entities on top of the Topia generic DAO. getEntityClass and
 * getTopiaEntityEnum tell the base class which mapped type it serves. Each find pair looks up
 * records by one property name: the single form returns one match and the findAll form returns
 * every match. The usage lookups report no dependent entities. ExpeditionDAOImpl extends this
 * class with its hand-written queries.
 */
package com.welmeto.sgq.entities;

import com.welmeto.sgq.SGQDAOHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.TopiaEntity;

public abstract class ExpeditionDAOAbstract <E extends Expedition> extends org.nuiton.topia.persistence.TopiaDAOImpl<E> {

    /**
     * Unchecked cast: Expedition.class is returned for every E, so a subclass typed on a narrower
     * E still reports the interface type.
     */
    @SuppressWarnings({"unchecked"})
    public Class<E> getEntityClass() {
        return (Class<E>) Expedition.class;
    }

    @Override
    public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
        return SGQDAOHelper.SGQEntityEnum.Expedition;
    }

    /**
     * Property names are passed here as string literals and must match the mapped property names
     * of Expedition; a misspelling only shows up when the query runs.
     */
    public E findByDate(Date value) throws TopiaException {
        E result = this.findByProperty("date", value);
        return result;
    }

    public List<E> findAllByDate(Date value) throws TopiaException {
        List<E> result = this.findAllByProperty("date", value);
        return result;
    }

    /**
     * quantity is a double, so the lookup matches the stored value exactly; a computed quantity
     * that differs in its last digit finds nothing.
     */
    public E findByQuantity(double value) throws TopiaException {
        E result = this.findByProperty("quantity", value);
        return result;
    }

    public List<E> findAllByQuantity(double value) throws TopiaException {
        List<E> result = this.findAllByProperty("quantity", value);
        return result;
    }

    public E findByClient(String value) throws TopiaException {
        E result = this.findByProperty("client", value);
        return result;
    }

    public List<E> findAllByClient(String value) throws TopiaException {
        List<E> result = this.findAllByProperty("client", value);
        return result;
    }

    /**
     * presentation and correction both hold a Presentation, but the two pairs query different
     * properties, so the same Presentation can be searched under either role.
     */
    public E findByPresentation(Presentation value) throws TopiaException {
        E result = this.findByProperty("presentation", value);
        return result;
    }

    public List<E> findAllByPresentation(Presentation value) throws TopiaException {
        List<E> result = this.findAllByProperty("presentation", value);
        return result;
    }

    /**
     * source and destination are likewise two separate Zone references, each with its own pair of
     * lookups.
     */
    public E findBySource(Zone value) throws TopiaException {
        E result = this.findByProperty("source", value);
        return result;
    }

    public List<E> findAllBySource(Zone value) throws TopiaException {
        List<E> result = this.findAllByProperty("source", value);
        return result;
    }

    public E findByDestination(Zone value) throws TopiaException {
        E result = this.findByProperty("destination", value);
        return result;
    }

    public List<E> findAllByDestination(Zone value) throws TopiaException {
        List<E> result = this.findAllByProperty("destination", value);
        return result;
    }

    public E findByCorrection(Presentation value) throws TopiaException {
        E result = this.findByProperty("correction", value);
        return result;
    }

    public List<E> findAllByCorrection(Presentation value) throws TopiaException {
        List<E> result = this.findAllByProperty("correction", value);
        return result;
    }

    /**
     * Returns a new empty list for any type and entity, so nothing is reported as depending on an
     * Expedition.
     */
    @Override
    public <U extends TopiaEntity> List<U> findUsages(Class<U> type, E entity) throws TopiaException {

        // no entity containment nor collection in this entity type

        List<U> result = new ArrayList<>();
        return result;
    }

    /**
     * Same answer in map form: a new empty map on each call.
     */
    @Override
    public Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> findAllUsages(E entity) throws TopiaException {

        // no entity containment nor collection in this entity type

        Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> result = new HashMap<>();
        return result;
    }
}
