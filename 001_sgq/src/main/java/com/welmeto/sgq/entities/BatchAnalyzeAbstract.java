/*
 * Stores the fields declared by BatchAnalyze and implements its accessors in the same way as
 * BatchAbstract. Each setter keeps the old value, fires the pre-write hook, assigns and fires the
 * post-write hook, and each getter reads the field between the pre-read and post-read hooks.
 * accept reports every field to an EntityVisitor in declaration order. The batch field points to a
 * Batch, but nothing here adds this analysis to that batch, so the link exists only on this side.
 */
package com.welmeto.sgq.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntity;
import org.nuiton.topia.persistence.TopiaEntityAbstract;

public abstract class BatchAnalyzeAbstract extends TopiaEntityAbstract implements BatchAnalyze {

    /**
     * Dates start as null and are stored by reference: the setter keeps the caller's Date object
     * and the getter returns it unchanged, so mutating it afterwards bypasses the write hooks.
     */
    protected Date creationDate;

    protected Date sentDate;

    protected Date receiptLimitDate;

    protected Date receiptDate;

    /**
     * Free text, null until set and stored as given.
     */
    protected String synthesis;

    protected AnalyzeType analyzeType;

    /**
     * The analysed batch; setBatch only changes this reference and leaves the Batch object
     * untouched.
     */
    protected Batch batch;

    /**
     * Separate from the batch's own supplier field; nothing here copies or checks one against the
     * other, so they can differ.
     */
    protected Supplier supplier;

    protected SynthesisMention synthesisMention;

    /**
     * Fixed serialization version for this class, independent of the one in BatchAbstract.
     */
    private static final long serialVersionUID = 4120853450092668260L;

    /**
     * Visits every field in declaration order with its property name, declared type and raw value.
     * Fields are read directly, so no read hook fires, and a field added to this class has to be
     * added here to reach visitors.
     */
    public void accept(EntityVisitor visitor) throws TopiaException {
        visitor.start(this);
        visitor.visit(this, "creationDate", Date.class, creationDate);
        visitor.visit(this, "sentDate", Date.class, sentDate);
        visitor.visit(this, "receiptLimitDate", Date.class, receiptLimitDate);
        visitor.visit(this, "receiptDate", Date.class, receiptDate);
        visitor.visit(this, "synthesis", String.class, synthesis);
        visitor.visit(this, "analyzeType", AnalyzeType.class, analyzeType);
        visitor.visit(this, "batch", Batch.class, batch);
        visitor.visit(this, "supplier", Supplier.class, supplier);
        visitor.visit(this, "synthesisMention", SynthesisMention.class, synthesisMention);
        visitor.end(this);
    }

    /**
     * The old value is captured before the pre-write hook, so both hooks receive the previous and
     * the new date, and the pre-write hook still sees the old field value.
     */
    @Override
    public void setCreationDate(Date creationDate) {
        Date oldValue = this.creationDate;
        fireOnPreWrite("creationDate", oldValue, creationDate);
        this.creationDate = creationDate;
        fireOnPostWrite("creationDate", oldValue, creationDate);
    }

    /**
     * The returned value is read after the pre-read hook, so whatever that hook leaves in the
     * field is what the caller receives.
     */
    @Override
    public Date getCreationDate() {
        fireOnPreRead("creationDate", this.creationDate);
        Date result = this.creationDate;
        fireOnPostRead("creationDate", this.creationDate);
        return result;
    }

    @Override
    public void setSentDate(Date sentDate) {
        Date oldValue = this.sentDate;
        fireOnPreWrite("sentDate", oldValue, sentDate);
        this.sentDate = sentDate;
        fireOnPostWrite("sentDate", oldValue, sentDate);
    }

    @Override
    public Date getSentDate() {
        fireOnPreRead("sentDate", this.sentDate);
        Date result = this.sentDate;
        fireOnPostRead("sentDate", this.sentDate);
        return result;
    }

    @Override
    public void setReceiptLimitDate(Date receiptLimitDate) {
        Date oldValue = this.receiptLimitDate;
        fireOnPreWrite("receiptLimitDate", oldValue, receiptLimitDate);
        this.receiptLimitDate = receiptLimitDate;
        fireOnPostWrite("receiptLimitDate", oldValue, receiptLimitDate);
    }

    @Override
    public Date getReceiptLimitDate() {
        fireOnPreRead("receiptLimitDate", this.receiptLimitDate);
        Date result = this.receiptLimitDate;
        fireOnPostRead("receiptLimitDate", this.receiptLimitDate);
        return result;
    }

    @Override
    public void setReceiptDate(Date receiptDate) {
        Date oldValue = this.receiptDate;
        fireOnPreWrite("receiptDate", oldValue, receiptDate);
        this.receiptDate = receiptDate;
        fireOnPostWrite("receiptDate", oldValue, receiptDate);
    }

    @Override
    public Date getReceiptDate() {
        fireOnPreRead("receiptDate", this.receiptDate);
        Date result = this.receiptDate;
        fireOnPostRead("receiptDate", this.receiptDate);
        return result;
    }

    @Override
    public void setSynthesis(String synthesis) {
        String oldValue = this.synthesis;
        fireOnPreWrite("synthesis", oldValue, synthesis);
        this.synthesis = synthesis;
        fireOnPostWrite("synthesis", oldValue, synthesis);
    }

    @Override
    public String getSynthesis() {
        fireOnPreRead("synthesis", this.synthesis);
        String result = this.synthesis;
        fireOnPostRead("synthesis", this.synthesis);
        return result;
    }

    @Override
    public void setAnalyzeType(AnalyzeType analyzeType) {
        AnalyzeType oldValue = this.analyzeType;
        fireOnPreWrite("analyzeType", oldValue, analyzeType);
        this.analyzeType = analyzeType;
        fireOnPostWrite("analyzeType", oldValue, analyzeType);
    }

    @Override
    public AnalyzeType getAnalyzeType() {
        fireOnPreRead("analyzeType", this.analyzeType);
        AnalyzeType result = this.analyzeType;
        fireOnPostRead("analyzeType", this.analyzeType);
        return result;
    }

    /**
     * The same old and new Batch references go to both write hooks; neither batch is modified by
     * this setter.
     */
    @Override
    public void setBatch(Batch batch) {
        Batch oldValue = this.batch;
        fireOnPreWrite("batch", oldValue, batch);
        this.batch = batch;
        fireOnPostWrite("batch", oldValue, batch);
    }

    @Override
    public Batch getBatch() {
        fireOnPreRead("batch", this.batch);
        Batch result = this.batch;
        fireOnPostRead("batch", this.batch);
        return result;
    }

    @Override
    public void setSupplier(Supplier supplier) {
        Supplier oldValue = this.supplier;
        fireOnPreWrite("supplier", oldValue, supplier);
        this.supplier = supplier;
        fireOnPostWrite("supplier", oldValue, supplier);
    }

    @Override
    public Supplier getSupplier() {
        fireOnPreRead("supplier", this.supplier);
        Supplier result = this.supplier;
        fireOnPostRead("supplier", this.supplier);
        return result;
    }

    @Override
    public void setSynthesisMention(SynthesisMention synthesisMention) {
        SynthesisMention oldValue = this.synthesisMention;
        fireOnPreWrite("synthesisMention", oldValue, synthesisMention);
        this.synthesisMention = synthesisMention;
        fireOnPostWrite("synthesisMention", oldValue, synthesisMention);
    }

    @Override
    public SynthesisMention getSynthesisMention() {
        fireOnPreRead("synthesisMention", this.synthesisMention);
        SynthesisMention result = this.synthesisMention;
        fireOnPostRead("synthesisMention", this.synthesisMention);
        return result;
    }

    /**
     * tmp has no entries, so the loop body never runs and a new empty list is returned on each
     * call; an entity in tmp would be followed by its own aggregate.
     */
    @Override
    public List<TopiaEntity> getAggregate() throws TopiaException {
        List<TopiaEntity> tmp = new ArrayList<TopiaEntity>();
        List<TopiaEntity> result = new ArrayList<TopiaEntity>();
        for (TopiaEntity entity : tmp) {
            result.add(entity);
            result.addAll(entity.getAggregate());
        }
        return result;
    }

    /**
     * Like getAggregate but recursing through getComposite and skipping null entries; with tmp
     * empty, the result is again a new empty list.
     */
    @Override
    public List<TopiaEntity> getComposite() throws TopiaException {
        List<TopiaEntity> tmp = new ArrayList<TopiaEntity>();
        List<TopiaEntity> result = new ArrayList<TopiaEntity>();
        for (TopiaEntity entity : tmp) {
            if (entity != null) {
                result.add(entity);
                result.addAll(entity.getComposite());
            }
        }
        return result;
    }

}
