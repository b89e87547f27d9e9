/*
 * Base DAO for Production entities. It names the entity class and the enum entry. For each of the
 * six properties it offers a single-result finder over findByProperty and a list finder over
 * findAllByProperty, both keyed by the Production constants.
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

public abstract class ProductionDAOAbstract<E extends Production> extends TopiaDAOImpl<E> {

    @SuppressWarnings("unchecked")
	public Class<E> getEntityClass() {
		// Unchecked cast of Production.class to Class<E>; it holds because E is bound to
		// Production.
		return (Class<E>) Production.class;
	}

	@Override
	public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
		return SGQDAOHelper.SGQEntityEnum.Production;
	}

	public E findByDate(Date v)
			throws TopiaException {
		E result = findByProperty(
				Production.PROPERTY_DATE, v);
		return result;
	}

	public List<E> findAllByDate(Date v)
			throws TopiaException {
		List<E> result = findAllByProperty(
				Production.PROPERTY_DATE, v);
		return result;
	}

	/**
	 * The double argument is boxed to Double when it is passed as the property value.
	 */
	public E findByQuantity(double v)
			throws TopiaException {
		E result = findByProperty(
				Production.PROPERTY_QUANTITY, v);
		return result;
	}

	public List<E> findAllByQuantity(double v)
			throws TopiaException {
		List<E> result = findAllByProperty(
				Production.PROPERTY_QUANTITY, v);
		return result;
	}

	public E findByPresentation(Presentation v)
			throws TopiaException {
		E result = findByProperty(
				Production.PROPERTY_PRESENTATION, v);
		return result;
	}

	public List<E> findAllByPresentation(Presentation v)
			throws TopiaException {
		List<E> result = findAllByProperty(
				Production.PROPERTY_PRESENTATION, v);
		return result;
	}

	/**
	 * The destination and source finders both take a Zone but query different properties, so a
	 * zone used only as a source is not found by findByDestination.
	 */
	public E findByDestination(Zone v)
			throws TopiaException {
		E result = findByProperty(
				Production.PROPERTY_DESTINATION, v);
		return result;
	}

	public List<E> findAllByDestination(Zone v)
			throws TopiaException {
		List<E> result = findAllByProperty(
				Production.PROPERTY_DESTINATION, v);
		return result;
	}

	public E findBySource(Zone v)
			throws TopiaException {
		E result = findByProperty(
				Production.PROPERTY_SOURCE, v);
		return result;
	}

	public List<E> findAllBySource(Zone v)
			throws TopiaException {
		List<E> result = findAllByProperty(
				Production.PROPERTY_SOURCE, v);
		return result;
	}

    /**
     * correction is queried separately from presentation, so findByPresentation does not return
     * records whose correction is the given presentation.
     */
    public E findByCorrection(Presentation v)
            throws TopiaException {
        E result = findByProperty(
                Production.PROPERTY_CORRECTION, v);
        return result;
    }

    public List<E> findAllByCorrection(Presentation v)
            throws TopiaException {
        List<E> result = findAllByProperty(
                Production.PROPERTY_CORRECTION, v);
        return result;
    }

	@Override
	public <U extends TopiaEntity> List<U> findUsages(Class<U> type, E entity)
			throws TopiaException {
		// Always a new empty list, whatever type and entity are passed.
		List<U> result = new ArrayList<U>();
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> findAllUsages(E entity)
			throws TopiaException {
		// Likewise, always a new empty map.
		Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> result
				= new HashMap<Class<? extends TopiaEntity>, List<? extends TopiaEntity>>();
		return result;
	}
	
} //ProductionDAOAbstract
