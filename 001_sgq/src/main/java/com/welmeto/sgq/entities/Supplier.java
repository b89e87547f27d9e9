/*
 * Entity contract for a supplier with a code, a name and a laboratory flag, which can be read
 * through both isLaboratory and getLaboratory.
 */
package com.welmeto.sgq.entities;

import org.nuiton.topia.persistence.TopiaEntity;

public interface Supplier extends TopiaEntity {

	/** Code du fournisseur. */
    java.lang.String PROPERTY_CODE = "code";
	/** Nom du fournisseur. */
    java.lang.String PROPERTY_NAME = "name";
    java.lang.String PROPERTY_LABORATORY = "laboratory";
    
	void setCode(String code);

	String getCode();

	void setName(String name);

	String getName();

	void setLaboratory(boolean laboratory);

	boolean isLaboratory();
	boolean getLaboratory();

} //Supplier
