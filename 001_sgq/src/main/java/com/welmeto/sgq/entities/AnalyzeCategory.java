/*
 * Contract for a persisted analyze category that carries only a name, on top of the standard
 * persistence entity methods.
 */
package com.welmeto.sgq.entities;

import org.nuiton.topia.persistence.TopiaEntity;

public interface AnalyzeCategory extends TopiaEntity {

	public static final String PROPERTY_NAME = "name";

	public void setName(final String name);

	public String getName();
}
