/*
 * Persistent link entity joining a product, a place and a presentation code; the property
 * constants name these fields in query strings such as isUsedByAnyBatch.
 */
package com.welmeto.sgq.entities;

import org.nuiton.topia.persistence.TopiaEntity;

public interface ProductPlace extends TopiaEntity {

    String PROPERTY_PRESENTATION_CODE = "presentationCode";

    String PROPERTY_PRODUCT = "product";

    String PROPERTY_PLACE = "place";

    void setPresentationCode(PresentationCode presentationCode);

    PresentationCode getPresentationCode();

    void setProduct(Product product);

    Product getProduct();

    void setPlace(Place place);

    Place getPlace();

} //ProductPlace
