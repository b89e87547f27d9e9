/*
 * Contract for a place with a code, a name and a Zone. productProductPlace has a property name
 * here but no accessor.
 */
package com.welmeto.sgq.entities;

import org.nuiton.topia.persistence.TopiaEntity;

public interface Place extends TopiaEntity {

    String PROPERTY_CODE = "code";

    String PROPERTY_NAME = "name";

    String PROPERTY_PRODUCT_PRODUCT_PLACE = "productProductPlace";

    String PROPERTY_ZONE = "zone";

    void setCode(String code);

    String getCode();

    void setName(String name);

    String getName();

    void setZone(Zone zone);

    Zone getZone();

}
