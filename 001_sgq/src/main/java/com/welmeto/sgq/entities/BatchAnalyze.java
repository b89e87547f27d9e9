/*
 * Declares the contract for an analysis record tied to a batch: four dates, a synthesis text, and
 * links to an analysis type, a batch, a supplier and a synthesis mention, each through a getter
 * and setter pair.
 */
package com.welmeto.sgq.entities;

import java.util.Date;

import org.nuiton.topia.persistence.TopiaEntity;

public interface BatchAnalyze extends TopiaEntity{

    /**
     * Property names as strings. The abstract implementation uses the same literals in its hooks
     * and visitor calls, so these must stay in step with them.
     */
    String PROPERTY_CREATION_DATE = "creationDate";
    String PROPERTY_SENT_DATE = "sentDate";
    String PROPERTY_RECEIPT_LIMIT_DATE = "receiptLimitDate";
    String PROPERTY_RECEIPT_DATE = "receiptDate";
    String PROPERTY_SYNTHESIS = "synthesis";
    String PROPERTY_ANALYZE_TYPE = "analyzeType";
    String PROPERTY_BATCH = "batch";
    String PROPERTY_SUPPLIER = "supplier";
    String PROPERTY_SYNTHESIS_MENTION = "synthesisMention";

    public void setCreationDate(Date creationDate);

    public Date getCreationDate();

    public void setSentDate(Date sentDate);

    public Date getSentDate();

    public void setReceiptLimitDate(Date receiptLimitDate);

    public Date getReceiptLimitDate();

    public void setReceiptDate(Date receiptDate);

    public Date getReceiptDate();

    public void setSynthesis(String synthesis);

    public String getSynthesis();

    public void setAnalyzeType(AnalyzeType analyzeType);

    public AnalyzeType getAnalyzeType();

    public void setBatch(Batch batch);

    public Batch getBatch();

    public void setSupplier(Supplier supplier);

    public Supplier getSupplier();

    public void setSynthesisMention(SynthesisMention synthesisMention);

    public SynthesisMention getSynthesisMention();

}
