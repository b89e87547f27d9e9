package com.welmeto.sgq.business.model;

import com.welmeto.sgq.entities.Batch;

import java.util.Date;

/**
 * A batch with its stock in presentations, its net sold quantity and its first expedition date.
 */
public class BatchModel {

    protected Batch batch;

    protected double presentationQuantity;

    protected double saleQuantity;

    protected Date dmes;

    public BatchModel(Batch batch, double presentationQuantity, double saleQuantity, Date dmes) {
        this.batch = batch;
        this.presentationQuantity = presentationQuantity;
        this.saleQuantity = saleQuantity;
        this.dmes = dmes;
    }

    public Batch getBatch() {
        return batch;
    }

    public double getPresentationQuantity() {
        return presentationQuantity;
    }

    public double getSaleQuantity() {
        return saleQuantity;
    }

    /** @return the first expedition date, null when the batch was never shipped */
    public Date getDmes() {
        return dmes;
    }
}
