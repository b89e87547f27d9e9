/*
 * Data access base for analyze files. It ties the generic DAO to the AnalyzeFile class and its
 * enum entry. For each of the four properties it offers a single-result and a list lookup, each
 * passing that property's constant and the given value to the inherited property finders. The
 * usage lookups return fresh empty collections.
 */
package com.welmeto.sgq.entities;

import com.welmeto.sgq.SGQDAOHelper;

import java.sql.Blob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.TopiaDAOImpl;
import org.nuiton.topia.persistence.TopiaEntity;

public abstract class AnalyzeFileDAOAbstract<E extends AnalyzeFile>
		extends TopiaDAOImpl<E> {

	/**
	 * The cast goes through Class<?> because Class<AnalyzeFile> cannot be cast straight to
	 * Class<E>. It is unchecked, which is why the warning is suppressed.
	 */
	@SuppressWarnings(value="unchecked")
	@Override
	public Class<E> getEntityClass() {
		return (Class<E>) (Class<?>) AnalyzeFile.class;
	}

	@Override
	public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
		return SGQDAOHelper.SGQEntityEnum.AnalyzeFile;
	}

	/**
	 * Single-result form of findAllByName. Each find/findAll pair below differs only in the
	 * property constant it passes.
	 */
	public E findByName(String value) throws TopiaException {
		E result = findByProperty(AnalyzeFile.PROPERTY_NAME, value);
		return result;
	}

	public List<E> findAllByName(String value) throws TopiaException {
		List<E> result = findAllByProperty(AnalyzeFile.PROPERTY_NAME, value);
		return result;
	}

	public E findByData(java.sql.Blob value) throws TopiaException {
		E result = findByProperty(AnalyzeFile.PROPERTY_DATA, value);
		return result;
	}

	public List<E> findAllByData(java.sql.Blob value) throws TopiaException {
		List<E> result = findAllByProperty(AnalyzeFile.PROPERTY_DATA, value);
		return result;
	}

	/**
	 * Lookups by relation take the related entity itself, not an identifier.
	 */
	public E findByBatchAnalyze(BatchAnalyze value) throws TopiaException {
		E result = findByProperty(AnalyzeFile.PROPERTY_BATCH_ANALYZE, value);
		return result;
	}

	public List<E> findAllByBatchAnalyze(BatchAnalyze value)
			throws TopiaException {
		List<E> result = findAllByProperty(AnalyzeFile.PROPERTY_BATCH_ANALYZE,
				value);
		return result;
	}

	public E findByBatch(Batch value) throws TopiaException {
		E result = findByProperty(AnalyzeFile.PROPERTY_BATCH, value);
		return result;
	}

	public List<E> findAllByBatch(Batch value) throws TopiaException {
		List<E> result = findAllByProperty(AnalyzeFile.PROPERTY_BATCH, value);
		return result;
	}

	/**
	 * Ignores both arguments and returns a new empty list on each call.
	 */
	public <U extends TopiaEntity> List<U> findUsages(Class<U> type, E entity) 	throws TopiaException {
		List<U> usages = new ArrayList<U>();
		return usages;
	}

	/**
	 * Likewise returns a new empty map, so callers see no usages of any type.
	 */
	public Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> findAllUsages(E entity) throws TopiaException {
		Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> usages = new HashMap<Class<? extends TopiaEntity>, List<? extends TopiaEntity>>();
		return usages;
	}
}
