/*
 * Contract for an analyze type: a name, a duration as an int number of days, and the category it
 * belongs to. The category link is what the category usage count in AnalyzeCategoryDAOImpl
 * compares against.
 */
package com.welmeto.sgq.entities;

import org.nuiton.topia.persistence.TopiaEntity;

public interface AnalyzeType extends TopiaEntity {

	public static final String PROPERTY_NAME = "name";

	public static final String PROPERTY_DURATION_DAYS = "durationDays";

	public static final String PROPERTY_ANALYZE_CATEGORY = "analyzeCategory";

	public void setName(final String name);

	public String getName();

	public void setDurationDays(final int durationDays);

	public int getDurationDays();

	public void setAnalyzeCategory(final AnalyzeCategory analyzeCategory);

	public AnalyzeCategory getAnalyzeCategory();
}
