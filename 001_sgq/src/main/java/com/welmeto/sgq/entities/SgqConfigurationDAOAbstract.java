/*
 * Base DAO for configuration entries. It names the entity class and the enum entry, and gives
 * single and list finders on key and on value that delegate to findByProperty and
 * findAllByProperty.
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

public abstract class SgqConfigurationDAOAbstract<E extends SgqConfiguration> extends TopiaDAOImpl<E> {

    @SuppressWarnings("unchecked")
	public Class<E> getEntityClass() {
		return (Class<E>) SgqConfiguration.class;
	}

	@Override
	public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
		return SGQDAOHelper.SGQEntityEnum.SgqConfiguration;
	}

	/**
	 * Nothing here stops several entries from sharing a key; findAllByKey returns all of them.
	 */
	public E findByKey(String v)
			throws TopiaException {
		E result = findByProperty(
				SgqConfiguration.PROPERTY_KEY, v);
		return result;
	}

	public List<E> findAllByKey(String v)
			throws TopiaException {
		List<E> result = findAllByProperty(
				SgqConfiguration.PROPERTY_KEY, v);
		return result;
	}

	/**
	 * Value lookups go the other way, from a stored value back to its entry.
	 */
	public E findByValue(String v)
			throws TopiaException {
		E result = findByProperty(
				SgqConfiguration.PROPERTY_VALUE, v);
		return result;
	}

	public List<E> findAllByValue(String v)
			throws TopiaException {
		List<E> result = findAllByProperty(
				SgqConfiguration.PROPERTY_VALUE, v);
		return result;
	}

	@Override
	public <U extends TopiaEntity> List<U> findUsages(Class<U> type, E entity)
			throws TopiaException {
		// A new empty list for any type and entity; findAllUsages below likewise gives an empty
		// map.
		List<U> result = new ArrayList<U>();
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> findAllUsages(E entity)
			throws TopiaException {
		Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> result
				= new HashMap<Class<? extends TopiaEntity>, List<? extends TopiaEntity>>();
		return result;
	}
	
} //SgqConfigurationDAOAbstract
