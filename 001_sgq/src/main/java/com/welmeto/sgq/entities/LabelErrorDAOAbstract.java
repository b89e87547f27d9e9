/*
 * Generic Topia DAO for LabelError. It names the entity class and the enum entry the base DAO
 * works with, and offers one single-result lookup and one list lookup per persisted property. It
 * reports no usages. Every lookup takes its property name from the LabelError PROPERTY_ constants,
 * so a rename made there keeps these queries in step. LabelErrorDAOImpl adds the hand-written
 * queries on top of this class.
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

public abstract class LabelErrorDAOAbstract <E extends LabelError> extends org.nuiton.topia.persistence.TopiaDAOImpl<E> {

    /**
     * Unchecked cast of the interface class to Class<E>; the same Class object is returned for
     * every E.
     */
    @SuppressWarnings({"unchecked"})
    public Class<E> getEntityClass() {
        return (Class<E>) LabelError.class;
    }

    @Override
    public SGQDAOHelper.SGQEntityEnum getTopiaEntityEnum() {
        return SGQDAOHelper.SGQEntityEnum.LabelError;
    }

    /**
     * Each pair delegates to the base class with the interface constant instead of a literal, so
     * the property name always comes from LabelError.
     */
    public E findByLine(String value) throws TopiaException {
        E result = this.findByProperty(LabelError.PROPERTY_LINE, value);
        return result;
    }

    public List<E> findAllByLine(String value) throws TopiaException {
        List<E> result = this.findAllByProperty(LabelError.PROPERTY_LINE, value);
        return result;
    }

    public E findByMessage(String value) throws TopiaException {
        E result = this.findByProperty(LabelError.PROPERTY_MESSAGE, value);
        return result;
    }

    public List<E> findAllByMessage(String value) throws TopiaException {
        List<E> result = this.findAllByProperty(LabelError.PROPERTY_MESSAGE, value);
        return result;
    }

    public E findByLabelDate(Date value) throws TopiaException {
        E result = this.findByProperty(LabelError.PROPERTY_LABEL_DATE, value);
        return result;
    }

    public List<E> findAllByLabelDate(Date value) throws TopiaException {
        List<E> result = this.findAllByProperty(LabelError.PROPERTY_LABEL_DATE, value);
        return result;
    }

    /**
     * Boolean lookup: findAllByModified(false) returns every error not yet marked modified,
     * deleted ones included. The hand-written queries, by contrast, test both flags.
     */
    public E findByModified(boolean value) throws TopiaException {
        E result = this.findByProperty(LabelError.PROPERTY_MODIFIED, value);
        return result;
    }

    public List<E> findAllByModified(boolean value) throws TopiaException {
        List<E> result = this.findAllByProperty(LabelError.PROPERTY_MODIFIED, value);
        return result;
    }

    public E findByDeleted(boolean value) throws TopiaException {
        E result = this.findByProperty(LabelError.PROPERTY_DELETED, value);
        return result;
    }

    public List<E> findAllByDeleted(boolean value) throws TopiaException {
        List<E> result = this.findAllByProperty(LabelError.PROPERTY_DELETED, value);
        return result;
    }

    public E findByComment(String value) throws TopiaException {
        E result = this.findByProperty(LabelError.PROPERTY_COMMENT, value);
        return result;
    }

    public List<E> findAllByComment(String value) throws TopiaException {
        List<E> result = this.findAllByProperty(LabelError.PROPERTY_COMMENT, value);
        return result;
    }

    public E findBySource(Zone value) throws TopiaException {
        E result = this.findByProperty(LabelError.PROPERTY_SOURCE, value);
        return result;
    }

    public List<E> findAllBySource(Zone value) throws TopiaException {
        List<E> result = this.findAllByProperty(LabelError.PROPERTY_SOURCE, value);
        return result;
    }

    /**
     * findAllByAfterBatchExpiration(batch) returns only the errors tied to that batch, whatever
     * their modified and deleted flags.
     */
    public E findByAfterBatchExpiration(Batch value) throws TopiaException {
        E result = this.findByProperty(LabelError.PROPERTY_AFTER_BATCH_EXPIRATION, value);
        return result;
    }

    public List<E> findAllByAfterBatchExpiration(Batch value) throws TopiaException {
        List<E> result = this.findAllByProperty(LabelError.PROPERTY_AFTER_BATCH_EXPIRATION, value);
        return result;
    }

    /**
     * Always a new empty list, whatever type is asked for, so no other entity is reported as
     * referring to a LabelError.
     */
    @Override
    public <U extends TopiaEntity> List<U> findUsages(Class<U> type, E entity) throws TopiaException {

        // no entity containment nor collection in this entity type

        List<U> result = new ArrayList<>();
        return result;
    }

    /**
     * Map form of the same answer: a new empty map on each call.
     */
    @Override
    public Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> findAllUsages(E entity) throws TopiaException {

        // no entity containment nor collection in this entity type

        Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> result = new HashMap<>();
        return result;
    }
}
