package com.welmeto.sgq.business.model;

import com.welmeto.sgq.entities.AnalyzeType;
import com.welmeto.sgq.entities.ProductStatus;

import java.util.Collection;

/**
 * The filters of a product search; a blank or empty filter is not applied. A null status asks
 * for products without status.
 */
public class ProductSearchModel {

    protected String name;

    protected String code;

    protected String category;

    protected String latinName;

    protected Collection<ProductStatus> productStatus;

    protected Collection<AnalyzeType> analyzeTypes;

    protected boolean analyzeTypeOrOperator;

    protected boolean archived;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLatinName() {
        return latinName;
    }

    public void setLatinName(String latinName) {
        this.latinName = latinName;
    }

    public Collection<ProductStatus> getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(Collection<ProductStatus> productStatus) {
        this.productStatus = productStatus;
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

    /** @return true to include archived products */
    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }
}
