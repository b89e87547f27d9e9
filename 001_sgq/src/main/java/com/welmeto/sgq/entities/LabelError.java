/*
 * Contract for a label error entity: a text line, a message, a label date, modified and deleted
 * flags, a comment, a source Zone and an optional Batch. The PROPERTY_ constants name the
 * persisted properties that the DAO queries and the change events use. Both boolean flags offer an
 * is reader and a get reader.
 */
package com.welmeto.sgq.entities;

import java.util.Date;

import org.nuiton.topia.persistence.TopiaEntity;

public interface LabelError extends TopiaEntity {

    String PROPERTY_LINE = "line";

    String PROPERTY_MESSAGE = "message";

    String PROPERTY_LABEL_DATE = "labelDate";

    String PROPERTY_MODIFIED = "modified";

    String PROPERTY_DELETED = "deleted";

    String PROPERTY_COMMENT = "comment";

    String PROPERTY_SOURCE = "source";

    String PROPERTY_AFTER_BATCH_EXPIRATION = "afterBatchExpiration";

    void setLine(String line);

    String getLine();

    void setMessage(String message);

    String getMessage();

    void setLabelDate(Date labelDate);

    Date getLabelDate();

    void setModified(boolean modified);

    boolean isModified();

    boolean getModified();

    void setDeleted(boolean deleted);

    boolean isDeleted();

    boolean getDeleted();

    void setComment(String comment);

    String getComment();

    void setSource(Zone source);

    Zone getSource();

    void setAfterBatchExpiration(Batch afterBatchExpiration);

    Batch getAfterBatchExpiration();

}
