/*
 * Entity contract for a product status that holds only a name.
 */
package com.welmeto.sgq.entities;

import org.nuiton.topia.persistence.TopiaEntity;

public interface ProductStatus extends TopiaEntity {

    java.lang.String PROPERTY_NAME = "name";
    
	void setName(String name);

	String getName();

} //ProductStatus
