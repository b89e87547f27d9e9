/*
 * Holds the state of an analyze file, which is a name, a data blob and links to a batch analyze
 * and a batch. Each setter and getter wraps the plain field access in pre and post notifications
 * from the base class, so listeners see each read and change. accept hands the four properties to
 * a visitor in a fixed order between start and end. The aggregate and composite lists gather no
 * child entities.
 */
package com.welmeto.sgq.entities;

import java.sql.Blob;
import java.util.ArrayList;
import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntity;
import org.nuiton.topia.persistence.TopiaEntityAbstract;

public abstract class AnalyzeFileAbstract extends TopiaEntityAbstract
		implements AnalyzeFile {

	protected String name;

	protected java.sql.Blob data;

	protected BatchAnalyze batchAnalyze;

	protected Batch batch;

	/** serialVersionUID. */
	private static final long serialVersionUID = 4121412929849603122L;

	/**
	 * The visitor gets the name, data, batch analyze and batch, in that order, with their declared
	 * types. A visitor that relies on position must follow that order.
	 */
	@Override
	public void accept(EntityVisitor visitor) throws TopiaException {
		visitor.start(this);
		visitor.visit(this, PROPERTY_NAME, String.class, name);
		visitor.visit(this, PROPERTY_DATA, java.sql.Blob.class, data);
		visitor.visit(this, PROPERTY_BATCH_ANALYZE, BatchAnalyze.class,
				batchAnalyze);
		visitor.visit(this, PROPERTY_BATCH, Batch.class, batch);
		visitor.end(this);
	}

	/**
	 * The old value is kept before assignment so both notifications get the same before/after
	 * pair. A pre-write listener still sees the unchanged field. The other three setters follow
	 * this pattern.
	 */
	public void setName(String name) {
		String oldValue = this.name;
		fireOnPreWrite(PROPERTY_NAME, oldValue, name);
		this.name = name;
		fireOnPostWrite(PROPERTY_NAME, oldValue, name);
	}

	/**
	 * The value is taken after the pre-read notification, so the caller gets the field as it
	 * stands once that listener has run.
	 */
	public String getName() {
		fireOnPreRead(PROPERTY_NAME, name);
		String result = name;
		fireOnPostRead(PROPERTY_NAME, name);
		return result;
	}

	public void setData(Blob data) {
		java.sql.Blob oldValue = this.data;
		fireOnPreWrite(PROPERTY_DATA, oldValue, data);
		this.data = data;
		fireOnPostWrite(PROPERTY_DATA, oldValue, data);
	}

	public java.sql.Blob getData() {
		fireOnPreRead(PROPERTY_DATA, data);
		java.sql.Blob result = data;
		fireOnPostRead(PROPERTY_DATA, data);
		return result;
	}

	public void setBatchAnalyze(BatchAnalyze batchAnalyze) {
		BatchAnalyze oldValue = this.batchAnalyze;
		fireOnPreWrite(PROPERTY_BATCH_ANALYZE, oldValue, batchAnalyze);
		this.batchAnalyze = batchAnalyze;
		fireOnPostWrite(PROPERTY_BATCH_ANALYZE, oldValue, batchAnalyze);
	}

	public BatchAnalyze getBatchAnalyze() {
		fireOnPreRead(PROPERTY_BATCH_ANALYZE, batchAnalyze);
		BatchAnalyze result = batchAnalyze;
		fireOnPostRead(PROPERTY_BATCH_ANALYZE, batchAnalyze);
		return result;
	}

	public void setBatch(Batch batch) {
		Batch oldValue = this.batch;
		fireOnPreWrite(PROPERTY_BATCH, oldValue, batch);
		this.batch = batch;
		fireOnPostWrite(PROPERTY_BATCH, oldValue, batch);
	}

	public Batch getBatch() {
		fireOnPreRead(PROPERTY_BATCH, batch);
		Batch result = batch;
		fireOnPostRead(PROPERTY_BATCH, batch);
		return result;
	}

	/**
	 * tmp starts empty and nothing is added, so the loop never runs and the result is always an
	 * empty list.
	 */
	public List<TopiaEntity> getAggregate() throws TopiaException {
		List<TopiaEntity> tmp = new ArrayList<TopiaEntity>();
		List<TopiaEntity> result = new ArrayList<TopiaEntity>();
		for (TopiaEntity entity : tmp) {
			result.add(entity);
			result.addAll(entity.getAggregate());
		}
		return result;
	}

	/**
	 * Same shape as getAggregate. The null check would skip unset references, but tmp is empty, so
	 * an empty list is returned.
	 */
	public List<TopiaEntity> getComposite() throws TopiaException {
		List<TopiaEntity> tmp = new ArrayList<TopiaEntity>();
		List<TopiaEntity> result = new ArrayList<TopiaEntity>();
		for (TopiaEntity entity : tmp) {
			if (entity != null) {
				result.add(entity);
				result.addAll(entity.getComposite());
			}
		}
		return result;
	}
}
