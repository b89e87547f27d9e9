/*
 * Contract for a stored analyze file: a name and a binary blob of content, linked to both a batch
 * analyze and a batch. Each PROPERTY_ constant names the matching getter/setter pair for
 * property-based lookups and visitors.
 */
package com.welmeto.sgq.entities;

import java.sql.Blob;

import org.nuiton.topia.persistence.TopiaEntity;

public interface AnalyzeFile extends TopiaEntity {

	public static final String PROPERTY_NAME = "name";

	public static final String PROPERTY_DATA = "data";

	public static final String PROPERTY_BATCH_ANALYZE = "batchAnalyze";

	public static final String PROPERTY_BATCH = "batch";

	public void setName(final String name);

	public String getName();

	public void setData(final Blob data);

	public Blob getData();

	public void setBatchAnalyze(BatchAnalyze batchAnalyze);

	public BatchAnalyze getBatchAnalyze();

	public void setBatch(Batch batch);

	public Batch getBatch();
}
