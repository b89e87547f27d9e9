/*
 * Persistent supplier holding a code, a name and a laboratory flag. Each field is read and written
 * only through accessors that call the base class's pre and post hooks around the access, keyed by
 * the PROPERTY_ constants of Supplier. accept reports the three properties to an EntityVisitor
 * between start and end.
 */
package com.welmeto.sgq.entities;

import java.util.ArrayList;
import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntity;
import org.nuiton.topia.persistence.TopiaEntityAbstract;

public abstract class SupplierAbstract extends TopiaEntityAbstract implements Supplier {

	protected String code;
	protected String name;
    /**
     * laboratory is a primitive, so it is false until set, and SupplierDAOImpl's lab query selects
     * only rows where it is true.
     */
    protected boolean laboratory;

	/**
	 * Visits every property of this entity.
	 */
	public void accept(EntityVisitor visitor) throws TopiaException {
		visitor.start(this);
		visitor.visit(this, PROPERTY_CODE,
				String.class, code);
		visitor.visit(this, PROPERTY_NAME,
				String.class, name);
		visitor.visit(this, PROPERTY_LABORATORY,
                boolean.class, laboratory);
		visitor.end(this);
	}

	/** serialVersionUID. */
	private static final long serialVersionUID = 3834875785159663970L;

	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Supplier#setCode(java.lang.String)
	 */
	@Override
	public void setCode(String code) {
		String oldValue = this.code;
		fireOnPreWrite(PROPERTY_CODE, oldValue, code);
		this.code = code;
		fireOnPostWrite(PROPERTY_CODE, oldValue, code);
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Supplier#getCode()
	 */
	@Override
	public String getCode() {
		fireOnPreRead(PROPERTY_CODE, this.code);
		String result = this.code;
		fireOnPostRead(PROPERTY_CODE, this.code);
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Supplier#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		String oldValue = this.name;
		fireOnPreWrite(PROPERTY_NAME, oldValue, name);
		this.name = name;
		fireOnPostWrite(PROPERTY_NAME, oldValue, name);
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Supplier#getName()
	 */
	@Override
	public String getName() {
		fireOnPreRead(PROPERTY_NAME, this.name);
		String result = this.name;
		fireOnPostRead(PROPERTY_NAME, this.name);
		return result;
	}

	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Supplier#setLaboratory(boolean)
	 */
	@Override
	public void setLaboratory(boolean laboratory) {
	    // The old flag is read before assignment so both hooks get the previous and the new value,
	    // boxed to Boolean.
	    boolean oldValue = this.laboratory;
	    fireOnPreWrite(PROPERTY_LABORATORY, oldValue, laboratory);
        this.laboratory = laboratory;
        fireOnPostWrite(PROPERTY_LABORATORY, oldValue, laboratory);
    }

	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Supplier#isLaboratory()
	 */
	@Override
	public boolean isLaboratory() {
	    // isLaboratory and getLaboratory run the same hooks and return the same field. Either can
	    // be used, and a change to one must be mirrored in the other.
	    fireOnPreRead(PROPERTY_LABORATORY, this.laboratory);
        boolean result = this.laboratory;
        fireOnPostRead(PROPERTY_LABORATORY, this.laboratory);
        return result;
	}
	
	@Override
	public boolean getLaboratory() {
        fireOnPreRead(PROPERTY_LABORATORY, this.laboratory);
        boolean result = this.laboratory;
        fireOnPostRead(PROPERTY_LABORATORY, this.laboratory);
        return result;
    }
	
	@Override
	public List<TopiaEntity> getAggregate() throws TopiaException {
		// tmp starts empty, so the loop never runs and an empty list is returned.
		List<TopiaEntity> tmp = new ArrayList<TopiaEntity>();
		
		List<TopiaEntity> result = new ArrayList<TopiaEntity>();
		for (TopiaEntity entity : tmp) {
			result.add(entity);
			result.addAll(entity.getAggregate());
		}
		return result;
	}
	
	@Override
	public List<TopiaEntity> getComposite() throws TopiaException {
		// Same shape as getAggregate but skips nulls and recurses through getComposite; here too
		// the result is empty.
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
