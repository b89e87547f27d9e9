package com.welmeto.sgq.entities;

import org.nuiton.topia.persistence.TopiaEntity;

/**
 * A country, the origin of a batch.
 */
public interface Country extends TopiaEntity {

    String PROPERTY_NAME = "name";

    void setName(String name);

    String getName();

} //Country
