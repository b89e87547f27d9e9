/*
 * Holds a product's persisted fields and routes every field access through the pre- and post-read
 * and write events of the base entity class. Each scalar setter captures the old value, fires the
 * pre-write event, assigns, then fires the post-write event; each getter reads the field between
 * the pre-read and post-read events. The two collections start as null, are created on the first
 * add, and are changed only through the add, set, remove and clear methods, each of which fires a
 * matching event pair. accept reports every field to a visitor, and getComposite gathers the
 * linked product place together with that entity's own composites.
 */
package com.welmeto.sgq.entities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntity;
import org.nuiton.topia.persistence.TopiaEntityAbstract;
import org.nuiton.topia.persistence.util.TopiaEntityHelper;

/**
 * Abstract base for the product entity; the concrete ProductImpl only adds a serial version UID,
 * so all field storage and event firing lives here.
 */
public abstract class ProductAbstract extends TopiaEntityAbstract implements Product {

    /** serialVersionUID */
    private static final long serialVersionUID = 3546919190825886769L;

    protected String code;

    protected String name;

    protected String category;

    protected String latinName;

    protected String family;

    protected boolean botanicControl;

    protected boolean identificationControl;

    protected String comment;

    protected boolean archived;

    /**
     * Stays null until the first add or a set call; sizeProductStatus and isProductStatusEmpty
     * treat null as an empty collection.
     */
    protected Collection<ProductStatus> productStatus;

    protected Collection<AnalyzeType> analyzeType;

    /**
     * The only reference reported by getComposite, so it is the one entity that composite
     * traversal descends into from a product.
     */
    protected ProductPlace placeProductPlace;


    /**
     * Calls start, then one visit per field in declaration order with the field's declared type
     * (collections also pass their element type), then end; a new field is invisible to visitors
     * unless a visit call is added here.
     */
    public void accept(EntityVisitor visitor) throws TopiaException {
        visitor.start(this);
    
        visitor.visit(this, "code", String.class, code);
            
        visitor.visit(this, "name", String.class, name);
            
        visitor.visit(this, "category", String.class, category);
            
        visitor.visit(this, "latinName", String.class, latinName);
            
        visitor.visit(this, "family", String.class, family);
            
        visitor.visit(this, "botanicControl", boolean.class, botanicControl);
            
        visitor.visit(this, "identificationControl", boolean.class, identificationControl);
            
        visitor.visit(this, "comment", String.class, comment);
            
        visitor.visit(this, "archived", boolean.class, archived);
            
        visitor.visit(this, "productStatus", Collection.class, ProductStatus.class, productStatus);
        
        visitor.visit(this, "analyzeType", Collection.class, AnalyzeType.class, analyzeType);
        
        visitor.visit(this, "placeProductPlace", ProductPlace.class, placeProductPlace);
        
        visitor.end(this);
    }

    /**
     * The old value is read before the assignment so both events carry the same old and new pair;
     * every scalar setter below repeats this order.
     */
    public void setCode(String code) {
        String oldValue = this.code;
        fireOnPreWrite("code", oldValue, code);
        this.code = code;
        fireOnPostWrite("code", oldValue, code);
    }

    /**
     * The result is taken after the pre-read event fires, so it reflects any change made to the
     * field during that event; the other getters follow the same order.
     */
    public String getCode() {
        fireOnPreRead("code", this.code);
        String result = this.code;
        fireOnPostRead("code",  this.code);
        return result;
    }

    public void setName(String name) {
        String oldValue = this.name;
        fireOnPreWrite("name", oldValue, name);
        this.name = name;
        fireOnPostWrite("name", oldValue, name);
    }

    public String getName() {
        fireOnPreRead("name", this.name);
        String result = this.name;
        fireOnPostRead("name",  this.name);
        return result;
    }

    public void setCategory(String category) {
        String oldValue = this.category;
        fireOnPreWrite("category", oldValue, category);
        this.category = category;
        fireOnPostWrite("category", oldValue, category);
    }

    public String getCategory() {
        fireOnPreRead("category", this.category);
        String result = this.category;
        fireOnPostRead("category",  this.category);
        return result;
    }

    public void setLatinName(String latinName) {
        String oldValue = this.latinName;
        fireOnPreWrite("latinName", oldValue, latinName);
        this.latinName = latinName;
        fireOnPostWrite("latinName", oldValue, latinName);
    }

    public String getLatinName() {
        fireOnPreRead("latinName", this.latinName);
        String result = this.latinName;
        fireOnPostRead("latinName",  this.latinName);
        return result;
    }

    public void setFamily(String family) {
        String oldValue = this.family;
        fireOnPreWrite("family", oldValue, family);
        this.family = family;
        fireOnPostWrite("family", oldValue, family);
    }

    public String getFamily() {
        fireOnPreRead("family", this.family);
        String result = this.family;
        fireOnPostRead("family",  this.family);
        return result;
    }

    public void setBotanicControl(boolean botanicControl) {
        boolean oldValue = this.botanicControl;
        fireOnPreWrite("botanicControl", oldValue, botanicControl);
        this.botanicControl = botanicControl;
        fireOnPostWrite("botanicControl", oldValue, botanicControl);
    }

    public boolean isBotanicControl() {
        fireOnPreRead("botanicControl", this.botanicControl);
        boolean result = this.botanicControl;
        fireOnPostRead("botanicControl",  this.botanicControl);
        return result;
    }

    /**
     * Has the same body as isBotanicControl, so both the is and get forms of the boolean accessor
     * return the value and fire the same events.
     */
    public boolean getBotanicControl() {
        fireOnPreRead("botanicControl", this.botanicControl);
        boolean result = this.botanicControl;
        fireOnPostRead("botanicControl",  this.botanicControl);
        return result;
    }

    public void setIdentificationControl(boolean identificationControl) {
        boolean oldValue = this.identificationControl;
        fireOnPreWrite("identificationControl", oldValue, identificationControl);
        this.identificationControl = identificationControl;
        fireOnPostWrite("identificationControl", oldValue, identificationControl);
    }

    public boolean isIdentificationControl() {
        fireOnPreRead("identificationControl", this.identificationControl);
        boolean result = this.identificationControl;
        fireOnPostRead("identificationControl",  this.identificationControl);
        return result;
    }

    public boolean getIdentificationControl() {
        fireOnPreRead("identificationControl", this.identificationControl);
        boolean result = this.identificationControl;
        fireOnPostRead("identificationControl",  this.identificationControl);
        return result;
    }

    public void setComment(String comment) {
        String oldValue = this.comment;
        fireOnPreWrite("comment", oldValue, comment);
        this.comment = comment;
        fireOnPostWrite("comment", oldValue, comment);
    }

    public String getComment() {
        fireOnPreRead("comment", this.comment);
        String result = this.comment;
        fireOnPostRead("comment",  this.comment);
        return result;
    }

    public void setArchived(boolean archived) {
        boolean oldValue = this.archived;
        fireOnPreWrite("archived", oldValue, archived);
        this.archived = archived;
        fireOnPostWrite("archived", oldValue, archived);
    }

    public boolean isArchived() {
        fireOnPreRead("archived", this.archived);
        boolean result = this.archived;
        fireOnPostRead("archived",  this.archived);
        return result;
    }

    public boolean getArchived() {
        fireOnPreRead("archived", this.archived);
        boolean result = this.archived;
        fireOnPostRead("archived",  this.archived);
        return result;
    }

    /**
     * The pre-write event fires before the list is created, with null as old value; the post-write
     * event gets the size after adding, e.g. 1 for the first element. ArrayList keeps duplicates
     * and null, so the same status can be added twice.
     */
    public void addProductStatus(ProductStatus productStatus) {
        fireOnPreWrite("productStatus", null, productStatus);
        if (this.productStatus == null) {
            this.productStatus = new ArrayList<ProductStatus>();
        }
        this.productStatus.add(productStatus);
        fireOnPostWrite("productStatus", this.productStatus.size(), null, productStatus);
    }

    /**
     * A null argument is ignored; otherwise each item goes through addProductStatus, so listeners
     * get one event pair per element rather than one for the whole batch.
     */
    public void addAllProductStatus(Collection<ProductStatus> productStatus) {
        if (productStatus == null) {
            return;
        }
        for (ProductStatus item : productStatus) {
            addProductStatus(item);
        }
    }

    /**
     * The old contents are copied so listeners keep them, but the caller's collection itself
     * becomes the field, so later changes the caller makes to it change this product.
     */
    public void setProductStatus(Collection<ProductStatus> productStatus) {
        Collection<ProductStatus> oldValue = null;
        if (this.productStatus != null) {
            oldValue = new ArrayList<ProductStatus>(this.productStatus);
        }
        fireOnPreWrite("productStatus", oldValue, productStatus);
        this.productStatus = productStatus;
        fireOnPostWrite("productStatus", oldValue, productStatus);
    }

    /**
     * The pre-write event fires before the outcome is known; if the list is null or lacks the
     * element an IllegalArgumentException follows. On success the post-write index is the size
     * before removal, e.g. 3 elements become 2 and 3 is reported.
     */
    public void removeProductStatus(ProductStatus productStatus) {
        fireOnPreWrite("productStatus", productStatus, null);
        if (this.productStatus != null &&
              this.productStatus.remove(productStatus)) {
            fireOnPostWrite("productStatus", this.productStatus.size() + 1, productStatus, null);
        } else {
            throw new IllegalArgumentException("List does not contain given element");
        }
    }

    /**
     * A null collection returns without events; the old contents are copied because the list is
     * cleared in place, so the new-value argument is that same list, now empty.
     */
    public void clearProductStatus() {
        if (productStatus == null) {
            return;
        }
        Collection<ProductStatus> oldValue = new ArrayList<ProductStatus>(productStatus);
        fireOnPreWrite("productStatus", oldValue, productStatus);
        productStatus.clear();
        fireOnPostWrite("productStatus", oldValue, productStatus);
    }

    /**
     * Returns the live collection, which may be null, and fires no read events, unlike the scalar
     * getters.
     */
    public Collection<ProductStatus> getProductStatus() {
        return productStatus;
    }

    /**
     * Searches the current collection for the element whose topia id matches, using the library
     * helper.
     */
    public ProductStatus getProductStatusByTopiaId(String topiaId) {
        return TopiaEntityHelper.getEntityByTopiaId(productStatus, topiaId);
    }

    public int sizeProductStatus() {
        if (productStatus == null) {
            return 0;
        }
        return productStatus.size();
    }

    public boolean isProductStatusEmpty() {
        int size = sizeProductStatus();
        return size == 0;
    }

    /**
     * Same lazy creation and event order as addProductStatus, applied to the analyze type
     * collection.
     */
    public void addAnalyzeType(AnalyzeType analyzeType) {
        fireOnPreWrite("analyzeType", null, analyzeType);
        if (this.analyzeType == null) {
            this.analyzeType = new ArrayList<AnalyzeType>();
        }
        this.analyzeType.add(analyzeType);
        fireOnPostWrite("analyzeType", this.analyzeType.size(), null, analyzeType);
    }

    public void addAllAnalyzeType(Collection<AnalyzeType> analyzeType) {
        if (analyzeType == null) {
            return;
        }
        for (AnalyzeType item : analyzeType) {
            addAnalyzeType(item);
        }
    }

    public void setAnalyzeType(Collection<AnalyzeType> analyzeType) {
        Collection<AnalyzeType> oldValue = null;
        if (this.analyzeType != null) {
            oldValue = new ArrayList<AnalyzeType>(this.analyzeType);
        }
        fireOnPreWrite("analyzeType", oldValue, analyzeType);
        this.analyzeType = analyzeType;
        fireOnPostWrite("analyzeType", oldValue, analyzeType);
    }

    /**
     * Same rules as removeProductStatus: missing element or null list throws
     * IllegalArgumentException, and the reported index is the size before removal.
     */
    public void removeAnalyzeType(AnalyzeType analyzeType) {
        fireOnPreWrite("analyzeType", analyzeType, null);
        if (this.analyzeType != null &&
              this.analyzeType.remove(analyzeType)) {
            fireOnPostWrite("analyzeType", this.analyzeType.size() + 1, analyzeType, null);
        } else {
            throw new IllegalArgumentException("List does not contain given element");
        }
    }

    public void clearAnalyzeType() {
        if (analyzeType == null) {
            return;
        }
        Collection<AnalyzeType> oldValue = new ArrayList<AnalyzeType>(analyzeType);
        fireOnPreWrite("analyzeType", oldValue, analyzeType);
        analyzeType.clear();
        fireOnPostWrite("analyzeType", oldValue, analyzeType);
    }

    public Collection<AnalyzeType> getAnalyzeType() {
        return analyzeType;
    }

    public AnalyzeType getAnalyzeTypeByTopiaId(String topiaId) {
        return TopiaEntityHelper.getEntityByTopiaId(analyzeType, topiaId);
    }

    public int sizeAnalyzeType() {
        if (analyzeType == null) {
            return 0;
        }
        return analyzeType.size();
    }

    public boolean isAnalyzeTypeEmpty() {
        int size = sizeAnalyzeType();
        return size == 0;
    }


    /**
     * tmp is created empty and nothing is added, so the loop does not run and the returned list is
     * empty.
     */
    public List<TopiaEntity> getAggregate() throws TopiaException{
        List<TopiaEntity> tmp = new ArrayList<TopiaEntity>();

        List<TopiaEntity> result = new ArrayList<TopiaEntity>();

        for(TopiaEntity entity : tmp){
            result.add(entity);
            result.addAll(entity.getAggregate());
        }

        return result;
    }

    /**
     * Returns the product place, if set, followed by its own composites, giving a depth-first
     * list; a null place yields an empty list.
     */
    public List<TopiaEntity> getComposite() throws TopiaException{
        List<TopiaEntity> tmp = new ArrayList<TopiaEntity>();

        // add all components
        if(placeProductPlace != null){
            tmp.add(placeProductPlace);
        }
          
        // add components's components 

        List<TopiaEntity> result = new ArrayList<TopiaEntity>();

        for(TopiaEntity entity : tmp){
            if(entity != null) {
                result.add(entity);
                result.addAll(entity.getComposite());
            }
        }

        return result;
    }

}
