/*
 * Contract for a product entity: string identity and description fields, three boolean flags, and
 * two many-valued links, one to product statuses and one to analyze types. The PROPERTY_ constants
 * are the names that DAO queries use, such as the findAllContains on PROPERTY_PRODUCT_STATUS in
 * ProductStatusDAOAbstract.delete.
 */
package com.welmeto.sgq.entities;

import java.util.Collection;

import org.nuiton.topia.persistence.TopiaEntity;

/**
 * A plant product, identified by its code, with its statuses and the analyze types it requires.
 */
public interface Product extends TopiaEntity {

    String PROPERTY_CODE = "code";

    String PROPERTY_NAME = "name";

    String PROPERTY_CATEGORY = "category";

    String PROPERTY_LATIN_NAME = "latinName";

    String PROPERTY_FAMILY = "family";

    String PROPERTY_BOTANIC_CONTROL = "botanicControl";

    String PROPERTY_IDENTIFICATION_CONTROL = "identificationControl";

    String PROPERTY_COMMENT = "comment";

    String PROPERTY_ARCHIVED = "archived";

    /**
     * Names the status collection; ProductStatusDAOAbstract.delete searches it to find the
     * products that hold a status being deleted.
     */
    String PROPERTY_PRODUCT_STATUS = "productStatus";

    String PROPERTY_ANALYZE_TYPE = "analyzeType";

    void setCode(String code);

    String getCode();

    void setName(String name);

    String getName();

    void setCategory(String category);

    String getCategory();

    void setLatinName(String latinName);

    String getLatinName();

    void setFamily(String family);

    String getFamily();

    void setBotanicControl(boolean botanicControl);

    boolean isBotanicControl();

    boolean getBotanicControl();

    void setIdentificationControl(boolean identificationControl);

    boolean isIdentificationControl();

    boolean getIdentificationControl();

    void setComment(String comment);

    String getComment();

    void setArchived(boolean archived);

    boolean isArchived();

    boolean getArchived();

    /**
     * Each collection comes with add, addAll, set, remove, clear, lookup by topiaId, size and
     * emptiness methods; removeProductStatus is what a status deletion calls on each product that
     * holds the status.
     */
    void addProductStatus(ProductStatus productStatus);

    void addAllProductStatus(Collection<ProductStatus> productStatus);

    void setProductStatus(Collection<ProductStatus> productStatus);

    void removeProductStatus(ProductStatus productStatus);

    void clearProductStatus();

    Collection<ProductStatus> getProductStatus();

    /**
     * Finds one of this product's statuses by its ToPIA id rather than by its name.
     */
    ProductStatus getProductStatusByTopiaId(String topiaId);

    int sizeProductStatus();

    boolean isProductStatusEmpty();

    /**
     * The same set of collection methods as for product statuses, here for the analyze types the
     * product requires.
     */
    void addAnalyzeType(AnalyzeType analyzeType);

    void addAllAnalyzeType(Collection<AnalyzeType> analyzeType);

    void setAnalyzeType(Collection<AnalyzeType> analyzeType);

    void removeAnalyzeType(AnalyzeType analyzeType);

    void clearAnalyzeType();

    Collection<AnalyzeType> getAnalyzeType();

    AnalyzeType getAnalyzeTypeByTopiaId(String topiaId);

    int sizeAnalyzeType();

    boolean isAnalyzeTypeEmpty();

} //Product
