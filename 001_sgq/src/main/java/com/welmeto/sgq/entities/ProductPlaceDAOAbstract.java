/*
 * Base DAO for ProductPlace entities. It names the entity class and the enum entry, and turns each
 * of the three properties into a single-result finder and a list finder that delegate to
 * findByProperty and findAllByProperty.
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

public abstract class ProductPlaceDAOAbstract<E extends ProductPlace> extends TopiaDAOImpl<E> {

    @SuppressWarnings("unchecked")
	public Class<E> getEntityClass() {
		// The cast is unchecked because E is erased at runtime; it holds because E is bound to
		// ProductPlace.
		return (Class<E>) ProductPlace.class;
	}

	@Override
	public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
		return SGQDAOHelper.SGQEntityEnum.ProductPlace;
	}

	public E findByPresentationCode(PresentationCode v)
			throws TopiaException {
		// The property strings must stay identical to the names used in ProductPlaceAbstract's
		// accessors and visitor.
		E result = findByProperty(
				"presentationCode", v);
		return result;
	}

	public List<E> findAllByPresentationCode(PresentationCode v)
			throws TopiaException {
		List<E> result = findAllByProperty(
				"presentationCode", v);
		return result;
	}

	public E findByProduct(Product v)
			throws TopiaException {
		E result = findByProperty(
				"product", v);
		return result;
	}

	public List<E> findAllByProduct(Product v)
			throws TopiaException {
		List<E> result = findAllByProperty(
				"product", v);
		return result;
	}

	public E findByPlace(Place v)
			throws TopiaException {
		E result = findByProperty(
				"place", v);
		return result;
	}

	public List<E> findAllByPlace(Place v)
			throws TopiaException {
		List<E> result = findAllByProperty(
				"place", v);
		return result;
	}

	@Override
	public <U extends TopiaEntity> List<U> findUsages(Class<U> type, E entity)
			throws TopiaException {
		// Returns a new empty list whatever type or entity is passed, so callers see no usages of
		// a ProductPlace.
		List<U> result = new ArrayList<U>();
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> findAllUsages(E entity)
			throws TopiaException {
		// An empty map, in step with findUsages.
		Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> result
				= new HashMap<Class<? extends TopiaEntity>, List<? extends TopiaEntity>>();
		return result;
	}
	
} //ProductPlaceDAOAbstract
