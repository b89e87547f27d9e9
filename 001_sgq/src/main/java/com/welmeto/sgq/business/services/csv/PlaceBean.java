/*
 * Holds one parsed row of the place file. PlaceImportModel fills its fields through the property
 * names code, name, zone, product and presentationCode, so those names and these accessors must
 * stay in step.
 */
package com.welmeto.sgq.business.services.csv;

import com.welmeto.sgq.entities.PresentationCode;
import com.welmeto.sgq.entities.Product;
import com.welmeto.sgq.entities.Zone;

/**
 * One row of the place file: a place, and the product and presentation stored there.
 */
public class PlaceBean {

    protected String code;

    protected String name;

    protected Zone zone;

    /**
     * This product is not read from the file as an object: it is resolved from the row's product
     * code against the map of known products given to the import model.
     */
    protected Product product;

    protected PresentationCode presentationCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Zone getZone() {
        return zone;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public PresentationCode getPresentationCode() {
        return presentationCode;
    }

    public void setPresentationCode(PresentationCode presentationCode) {
        this.presentationCode = presentationCode;
    }
}
