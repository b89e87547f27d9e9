/*
 * Holds the state of a label error and sends each read and write through the Topia entity
 * listeners. Every setter fires a pre-write event with the old and new values, stores the value,
 * then fires a post-write event. Every getter fires a pre-read and a post-read event around the
 * read. accept walks all eight fields in a fixed order for a visitor. getAggregate and
 * getComposite start from empty lists, so this entity reports no aggregated or composed children.
 * LabelErrorImpl supplies the concrete class.
 */
package com.welmeto.sgq.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntity;
import org.nuiton.topia.persistence.TopiaEntityAbstract;

public abstract class LabelErrorAbstract extends TopiaEntityAbstract implements LabelError {

    /**
     * Text of the label line in error; LabelErrorDAOImpl sorts open errors by this value.
     */
    protected String line;

    protected String message;

    protected Date labelDate;

    /**
     * modified and deleted together mark an error as handled. The DAO queries treat an error with
     * both flags false as open, and one with either flag true as processed.
     */
    protected boolean modified;

    protected boolean deleted;

    protected String comment;

    /**
     * Zone the error belongs to; the DAO uses it to list open errors per zone.
     */
    protected Zone source;

    /**
     * Optional Batch reference; the DAO lists the distinct non-null values found among open
     * errors.
     */
    protected Batch afterBatchExpiration;

    private static final long serialVersionUID = 3545521897136796721L;

    @Override
    public void accept(EntityVisitor visitor) throws TopiaException {
        visitor.start(this);
        visitor.visit(this, "line", String.class, line);
        visitor.visit(this, "message", String.class, message);
        visitor.visit(this, "labelDate", Date.class, labelDate);
        visitor.visit(this, "modified", boolean.class, modified);
        visitor.visit(this, "deleted", boolean.class, deleted);
        visitor.visit(this, "comment", String.class, comment);
        visitor.visit(this, "source", Zone.class, source);
        visitor.visit(this, "afterBatchExpiration", Batch.class, afterBatchExpiration);
        visitor.end(this);
    }

    @Override
    public void setLine(String line) {
        String oldValue = this.line;
        fireOnPreWrite(PROPERTY_LINE, oldValue, line);
        this.line = line;
        fireOnPostWrite(PROPERTY_LINE, oldValue, line);
    }

    @Override
    public String getLine() {
        fireOnPreRead(PROPERTY_LINE, this.line);
        String result = this.line;
        fireOnPostRead(PROPERTY_LINE, this.line);
        return result;
    }

    @Override
    public void setMessage(String message) {
        String oldValue = this.message;
        fireOnPreWrite(PROPERTY_MESSAGE, oldValue, message);
        this.message = message;
        fireOnPostWrite(PROPERTY_MESSAGE, oldValue, message);
    }

    @Override
    public String getMessage() {
        fireOnPreRead(PROPERTY_MESSAGE, this.message);
        String result = this.message;
        fireOnPostRead(PROPERTY_MESSAGE, this.message);
        return result;
    }

    @Override
    public void setLabelDate(Date labelDate) {
        Date oldValue = this.labelDate;
        fireOnPreWrite(PROPERTY_LABEL_DATE, oldValue, labelDate);
        this.labelDate = labelDate;
        fireOnPostWrite(PROPERTY_LABEL_DATE, oldValue, labelDate);
    }

    @Override
    public Date getLabelDate() {
        fireOnPreRead(PROPERTY_LABEL_DATE, this.labelDate);
        Date result = this.labelDate;
        fireOnPostRead(PROPERTY_LABEL_DATE, this.labelDate);
        return result;
    }

    @Override
    public void setModified(boolean modified) {
        boolean oldValue = this.modified;
        fireOnPreWrite(PROPERTY_MODIFIED, oldValue, modified);
        this.modified = modified;
        fireOnPostWrite(PROPERTY_MODIFIED, oldValue, modified);
    }

    @Override
    public boolean isModified() {
        fireOnPreRead(PROPERTY_MODIFIED, this.modified);
        boolean result = this.modified;
        fireOnPostRead(PROPERTY_MODIFIED, this.modified);
        return result;
    }

    @Override
    public boolean getModified() {
        fireOnPreRead(PROPERTY_MODIFIED, this.modified);
        boolean result = this.modified;
        fireOnPostRead(PROPERTY_MODIFIED, this.modified);
        return result;
    }

    @Override
    public void setDeleted(boolean deleted) {
        boolean oldValue = this.deleted;
        fireOnPreWrite(PROPERTY_DELETED, oldValue, deleted);
        this.deleted = deleted;
        fireOnPostWrite(PROPERTY_DELETED, oldValue, deleted);
    }

    @Override
    public boolean isDeleted() {
        fireOnPreRead(PROPERTY_DELETED, this.deleted);
        boolean result = this.deleted;
        fireOnPostRead(PROPERTY_DELETED, this.deleted);
        return result;
    }

    @Override
    public boolean getDeleted() {
        fireOnPreRead(PROPERTY_DELETED, this.deleted);
        boolean result = this.deleted;
        fireOnPostRead(PROPERTY_DELETED, this.deleted);
        return result;
    }

    @Override
    public void setComment(String comment) {
        String oldValue = this.comment;
        fireOnPreWrite(PROPERTY_COMMENT, oldValue, comment);
        this.comment = comment;
        fireOnPostWrite(PROPERTY_COMMENT, oldValue, comment);
    }

    @Override
    public String getComment() {
        fireOnPreRead(PROPERTY_COMMENT, this.comment);
        String result = this.comment;
        fireOnPostRead(PROPERTY_COMMENT, this.comment);
        return result;
    }

    @Override
    public void setSource(Zone source) {
        Zone oldValue = this.source;
        fireOnPreWrite(PROPERTY_SOURCE, oldValue, source);
        this.source = source;
        fireOnPostWrite(PROPERTY_SOURCE, oldValue, source);
    }

    @Override
    public Zone getSource() {
        fireOnPreRead(PROPERTY_SOURCE, this.source);
        Zone result = this.source;
        fireOnPostRead(PROPERTY_SOURCE, this.source);
        return result;
    }

    @Override
    public void setAfterBatchExpiration(Batch afterBatchExpiration) {
        Batch oldValue = this.afterBatchExpiration;
        fireOnPreWrite(PROPERTY_AFTER_BATCH_EXPIRATION, oldValue, afterBatchExpiration);
        this.afterBatchExpiration = afterBatchExpiration;
        fireOnPostWrite(PROPERTY_AFTER_BATCH_EXPIRATION, oldValue, afterBatchExpiration);
    }

    @Override
    public Batch getAfterBatchExpiration() {
        fireOnPreRead(PROPERTY_AFTER_BATCH_EXPIRATION, this.afterBatchExpiration);
        Batch result = this.afterBatchExpiration;
        fireOnPostRead(PROPERTY_AFTER_BATCH_EXPIRATION, this.afterBatchExpiration);
        return result;
    }


    @Override
    public List<TopiaEntity> getAggregate() throws TopiaException {
        List<TopiaEntity> tmp = new ArrayList<>();
        List<TopiaEntity> result = new ArrayList<>();
        for (TopiaEntity entity : tmp) {
            result.add(entity);
            result.addAll(entity.getAggregate());
        }
        return result;
    }

    @Override
    public List<TopiaEntity> getComposite() throws TopiaException {
        List<TopiaEntity> tmp = new ArrayList<>();
        List<TopiaEntity> result = new ArrayList<>();
        for (TopiaEntity entity : tmp) {
            if (entity != null) {
                result.add(entity);
                result.addAll(entity.getComposite());
            }
        }
        return result;
    }

}
