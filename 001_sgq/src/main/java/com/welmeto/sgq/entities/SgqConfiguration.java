/*
 * Entity contract for a configuration entry that pairs a string key with a string value.
 */
package com.welmeto.sgq.entities;

import org.nuiton.topia.persistence.TopiaEntity;

public interface SgqConfiguration extends TopiaEntity {

    /** Key. */
    java.lang.String PROPERTY_KEY = "key";
	/** Valeur. */
    java.lang.String PROPERTY_VALUE = "value";
    
	void setKey(String key);
	String getKey();
	void setValue(String value);
	String getValue();

} //SgqConfiguration
