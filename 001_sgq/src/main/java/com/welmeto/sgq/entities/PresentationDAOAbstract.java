/*
 * Provides data access for presentations: lookups by each property or by the pair of batch and
 * presentation code, creation from that pair, and a deletion that first detaches the expeditions
 * and productions referring to the entity. Usage queries report which productions and expeditions
 * point at a presentation through either their presentation or their correction property. Every
 * lookup and creation delegates to the inherited generic property queries, keyed by the property
 * names declared on Presentation.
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

public abstract class PresentationDAOAbstract<E extends Presentation> extends TopiaDAOImpl<E> {

    public Class<E> getEntityClass() {
        // The cast through the raw Class type is needed because Presentation.class is typed for
        // Presentation, not for the type parameter E; callers get the interface class even when E
        // is a subtype.
        return (Class<E>) (Class) Presentation.class;
    }

    @Override
    public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
        return SGQDAOHelper.SGQEntityEnum.Presentation;
    }

    @Override
    public void delete(E entity) throws TopiaException {
        // Each of the four queries finds rows referring to the entity through one property and
        // sets that property to null, so no expedition or production keeps pointing at the deleted
        // presentation; the equals check confirms the match before clearing.
        List<Expedition> list = getContext().getDAO(Expedition.class).findAllByProperties("presentation", entity);
        for (Expedition item : list) {
            if (entity.equals(item.getPresentation())) {
                item.setPresentation(null);
            }
        }
        List<Production> list1 = getContext().getDAO(Production.class).findAllByProperties("presentation", entity);
        for (Production item : list1) {
            if (entity.equals(item.getPresentation())) {
                item.setPresentation(null);
            }
        }
        List<Production> list2 = getContext().getDAO(Production.class).findAllByProperties("correction", entity);
        for (Production item : list2) {
            if (entity.equals(item.getCorrection())) {
                item.setCorrection(null);
            }
        }
        List<Expedition> list3 = getContext().getDAO(Expedition.class).findAllByProperties("correction", entity);
        for (Expedition item : list3) {
            if (entity.equals(item.getCorrection())) {
                item.setCorrection(null);
            }
        }
        // The superclass deletion runs only after all four kinds of reference have been cleared.
        super.delete(entity);
    }

    public E findByNaturalId(Batch batch, PresentationCode presentationCode) throws TopiaException {
        // Queries on both properties at once, batch and presentation code, which the entity
        // documents as what identifies a presentation.
        return findByProperties(Presentation.PROPERTY_BATCH, batch, Presentation.PROPERTY_PRESENTATION_CODE, presentationCode);
    }

    public boolean existByNaturalId(Batch batch, PresentationCode presentationCode) throws TopiaException {
        return existByProperties(Presentation.PROPERTY_BATCH, batch, Presentation.PROPERTY_PRESENTATION_CODE, presentationCode);
    }

    @Deprecated
    public E create(Batch batch, PresentationCode presentationCode) throws TopiaException {
        // Sets the same two properties as createByNaturalId and createByNotNull.
        return create(Presentation.PROPERTY_BATCH, batch, Presentation.PROPERTY_PRESENTATION_CODE, presentationCode);
    }

    public E createByNaturalId(Batch batch, PresentationCode presentationCode) throws TopiaException {
        return create(Presentation.PROPERTY_BATCH, batch, Presentation.PROPERTY_PRESENTATION_CODE, presentationCode);
    }

    public E createByNotNull(Batch batch, PresentationCode presentationCode) throws TopiaException {
        return create(Presentation.PROPERTY_BATCH, batch, Presentation.PROPERTY_PRESENTATION_CODE, presentationCode);
    }

    public E findByQuantity(double quantity) throws TopiaException {
        // Single-result finders return one entity matching the value, while the findAll variants
        // return every match; each property below has such a pair.
        E result = findByProperty(Presentation.PROPERTY_QUANTITY, quantity);
        return result;
    }

    public List<E> findAllByQuantity(double quantity) throws TopiaException {
        List<E> result = findAllByProperty(Presentation.PROPERTY_QUANTITY, quantity);
        return result;
    }

    public E findByDmesd(Date dmesd) throws TopiaException {
        E result = findByProperty(Presentation.PROPERTY_DMESD, dmesd);
        return result;
    }

    public List<E> findAllByDmesd(Date dmesd) throws TopiaException {
        List<E> result = findAllByProperty(Presentation.PROPERTY_DMESD, dmesd);
        return result;
    }

    public E findByOriginal(boolean original) throws TopiaException {
        E result = findByProperty(Presentation.PROPERTY_ORIGINAL, original);
        return result;
    }

    public List<E> findAllByOriginal(boolean original) throws TopiaException {
        List<E> result = findAllByProperty(Presentation.PROPERTY_ORIGINAL, original);
        return result;
    }

    public E findByBatch(Batch batch) throws TopiaException {
        E result = findByProperty(Presentation.PROPERTY_BATCH, batch);
        return result;
    }

    public List<E> findAllByBatch(Batch batch) throws TopiaException {
        List<E> result = findAllByProperty(Presentation.PROPERTY_BATCH, batch);
        return result;
    }

    public E findByPresentationCode(PresentationCode presentationCode) throws TopiaException {
        E result = findByProperty(Presentation.PROPERTY_PRESENTATION_CODE, presentationCode);
        return result;
    }

    public List<E> findAllByPresentationCode(PresentationCode presentationCode) throws TopiaException {
        List<E> result = findAllByProperty(Presentation.PROPERTY_PRESENTATION_CODE, presentationCode);
        return result;
    }

    public E findContainsInventoryPlaces(Place inventoryPlace) throws TopiaException {
        // Matches presentations whose inventoryPlaces collection contains the given place.
        E result = findContains(Presentation.PROPERTY_INVENTORY_PLACES, inventoryPlace);
        return result;
    }

    public List<E> findAllContainsInventoryPlaces(Place inventoryPlace) throws TopiaException {
        List<E> result = findAllContains(Presentation.PROPERTY_INVENTORY_PLACES, inventoryPlace);
        return result;
    }

    @Override
    public <U extends TopiaEntity> List<U> findUsages(Class<U> type, E entity) throws TopiaException {
        List result = new ArrayList();
        // A production can use a presentation through two properties, so two queries run and their
        // results are appended; a production holding it in both appears twice.
        if (type == Production.class) {
            ProductionDAO dao = (ProductionDAO)getContext().getDAO(Production.class);
            List tmp = dao.findAllByPresentation(entity);
            result.addAll(tmp);
        }
        if (type == Production.class) {
            ProductionDAO dao = (ProductionDAO)getContext().getDAO(Production.class);
            List tmp = dao.findAllByCorrection(entity);
            result.addAll(tmp);
        }
        // Expeditions are checked the same way; any type other than Production or Expedition gets
        // an empty list.
        if (type == Expedition.class) {
            ExpeditionDAO dao = (ExpeditionDAO)getContext().getDAO(Expedition.class);
            List tmp = dao.findAllByPresentation(entity);
            result.addAll(tmp);
        }
        if (type == Expedition.class) {
            ExpeditionDAO dao = (ExpeditionDAO)getContext().getDAO(Expedition.class);
            List tmp = dao.findAllByCorrection(entity);
            result.addAll(tmp);
        }
        return (List<U>)result;
    }

    @Override
    public Map<Class<? extends TopiaEntity>,List<? extends TopiaEntity>> findAllUsages(E entity) throws TopiaException {
        // Only types with at least one usage get an entry, so an unused presentation yields an
        // empty map.
        Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> result = new HashMap<Class<? extends TopiaEntity>, List<? extends TopiaEntity>>(2);
        List<? extends TopiaEntity> list;
        list = findUsages(Production.class, entity);
        if (!list.isEmpty()) {
            result.put(Production.class, list);
        }
        list = findUsages(Expedition.class, entity);
        if (!list.isEmpty()) {
            result.put(Expedition.class, list);
        }
        return result;
    }
}
