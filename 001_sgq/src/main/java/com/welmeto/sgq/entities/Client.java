package com.welmeto.sgq.entities;

import org.nuiton.topia.persistence.TopiaEntity;

/**
 * A client.
 *
 */
public interface Client extends TopiaEntity {

	/** constant for property code. */
    public static final String PROPERTY_CODE = "code";

    /** constant for property name. */
    public static final String PROPERTY_NAME = "name";

    /**
     * Code and name are matched by the client filter of BatchDAOImpl through these property
     * constants.
     */
    public void setCode(String code);
    public String getCode();

    public void setName(String name);
    public String getName();
}
