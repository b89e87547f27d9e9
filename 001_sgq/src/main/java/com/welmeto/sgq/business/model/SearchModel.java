/*
 * Carries the filters of a batch search as a mutable bean with no logic of its own. A search reads
 * the filters it needs from here. dateType chooses which batch date beginDate and endDate bound,
 * expired chooses which batches to keep by expiry, and analyzeTypeOrOperator chooses how the
 * analyze types combine.
 */
package com.welmeto.sgq.business.model;

import com.welmeto.sgq.entities.AnalyzeType;
import com.welmeto.sgq.entities.Country;
import com.welmeto.sgq.entities.ProductStatus;
import com.welmeto.sgq.entities.SynthesisMention;

import java.util.Collection;
import java.util.Date;

/**
 * The filters of a batch search; a blank or empty filter is not applied.
 */
public class SearchModel {

    /** The batch date that the begin and end dates bound. */
    public enum DateType {
        /**
         * The constants name batch dates and are used as they stand. The setter takes any of them,
         * or null.
         */
        DLUO, EXPIRED_DATE, ENTRY_DATE, DMES, DMESD, DPMES
    }

    /** Which batches to keep by expiry. */
    public enum ExpiredType {
        /**
         * ALL applies no expiry filter, while EXPIRED and NON_EXPIRED keep one side of it.
         */
        ALL, EXPIRED, NON_EXPIRED
    }

    /** A batch number, or a part of a product's name or code. */
    protected String query;

    protected String client;

    protected String supplier;

    protected Country origin;

    protected Collection<ProductStatus> productStatus;

    protected Collection<String> productCategories;

    protected Collection<AnalyzeType> analyzeTypes;

    /**
     * This defaults to false, so a fresh model requires every listed analyze type.
     */
    protected boolean analyzeTypeOrOperator;

    protected SynthesisMention synthesisMention;

    protected DateType dateType;

    /**
     * Both bounds belong to the date picked by dateType, and either bound may stay null.
     */
    protected Date beginDate;

    protected Date endDate;

    /**
     * This is the only field with a non-null default, so a new model does not filter on expiry
     * until a caller sets it.
     */
    protected ExpiredType expired = ExpiredType.ALL;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public Country getOrigin() {
        return origin;
    }

    public void setOrigin(Country origin) {
        this.origin = origin;
    }

    public Collection<ProductStatus> getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(Collection<ProductStatus> productStatus) {
        this.productStatus = productStatus;
    }

    public Collection<String> getProductCategories() {
        return productCategories;
    }

    public void setProductCategories(Collection<String> productCategories) {
        this.productCategories = productCategories;
    }

    public Collection<AnalyzeType> getAnalyzeTypes() {
        return analyzeTypes;
    }

    public void setAnalyzeTypes(Collection<AnalyzeType> analyzeTypes) {
        this.analyzeTypes = analyzeTypes;
    }

    /** @return true to match any of the analyze types, false to require them all */
    public boolean isAnalyzeTypeOrOperator() {
        return analyzeTypeOrOperator;
    }

    public void setAnalyzeTypeOrOperator(boolean analyzeTypeOrOperator) {
        this.analyzeTypeOrOperator = analyzeTypeOrOperator;
    }

    public SynthesisMention getSynthesisMention() {
        return synthesisMention;
    }

    public void setSynthesisMention(SynthesisMention synthesisMention) {
        this.synthesisMention = synthesisMention;
    }

    public DateType getDateType() {
        return dateType;
    }

    public void setDateType(DateType dateType) {
        this.dateType = dateType;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public ExpiredType getExpired() {
        return expired;
    }

    public void setExpired(ExpiredType expired) {
        // Null is accepted here and replaces the ALL default.
        this.expired = expired;
    }
}
