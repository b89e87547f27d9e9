/*
 * Persistent production record holding a date, a double quantity, a presentation, a source zone, a
 * destination zone and a correction presentation. Each field is read and written only through
 * accessors that call the base class's pre and post hooks around the access, keyed by the
 * PROPERTY_ constants of Production. accept reports all six properties to an EntityVisitor, in
 * declaration order, between start and end. The DAO finders and queries name the properties with
 * the same constants.
 */
package com.welmeto.sgq.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntity;
import org.nuiton.topia.persistence.TopiaEntityAbstract;

public abstract class ProductionAbstract extends TopiaEntityAbstract implements Production {

	/**
	 * The reference fields start null and quantity starts at 0.0 until they are set.
	 */
	protected Date date;
	protected double quantity;
	protected Presentation presentation;
	protected Zone destination;
	protected Zone source;
    /**
     * source and destination are separate Zone references, and correction is a second Presentation
     * besides presentation. Each has its own property name, so hooks and visitors can tell them
     * apart.
     */
    protected Presentation correction;

	/**
	 * Visits every property of this entity.
	 */
	public void accept(EntityVisitor visitor) throws TopiaException {
		visitor.start(this);
		// quantity is reported with double.class, and autoboxing turns the primitive into a Double
		// for the visitor.
		visitor.visit(this, PROPERTY_DATE,
				Date.class, date);
		visitor.visit(this, PROPERTY_QUANTITY,
				double.class, quantity);
		visitor.visit(this, PROPERTY_PRESENTATION,
				Presentation.class, presentation);
		visitor.visit(this, PROPERTY_DESTINATION,
				Zone.class, destination);
		visitor.visit(this, PROPERTY_SOURCE,
				Zone.class, source);
		visitor.visit(this, PROPERTY_CORRECTION,
				Presentation.class, correction);
		visitor.end(this);
	}

	/** serialVersionUID. */
	private static final long serialVersionUID = 7148681982299418680L;

	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Production#setDate(java.util.Date)
	 */
	@Override
	public void setDate(Date date) {
		// Capturing the old value first lets both hooks see the previous and the new date. The
		// Date object is stored as given, so later changes the caller makes to it show in this
		// entity.
		Date oldValue = this.date;
		fireOnPreWrite(PROPERTY_DATE, oldValue, date);
		this.date = date;
		fireOnPostWrite(PROPERTY_DATE, oldValue, date);
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Production#getDate()
	 */
	@Override
	public Date getDate() {
		// result is taken after the pre-read hook, so whatever that hook leaves in the field is
		// what gets returned.
		fireOnPreRead(PROPERTY_DATE, this.date);
		Date result = this.date;
		fireOnPostRead(PROPERTY_DATE, this.date);
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Production#setQuantity(double)
	 */
	@Override
	public void setQuantity(double quantity) {
		// For the primitive quantity, the old and new values are boxed when they are passed to the
		// hooks.
		double oldValue = this.quantity;
		fireOnPreWrite(PROPERTY_QUANTITY, oldValue, quantity);
		this.quantity = quantity;
		fireOnPostWrite(PROPERTY_QUANTITY, oldValue, quantity);
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Production#getQuantity()
	 */
	@Override
	public double getQuantity() {
		// Same hook pattern as the other getters, with the double boxed for the hooks.
		fireOnPreRead(PROPERTY_QUANTITY, this.quantity);
		double result = this.quantity;
		fireOnPostRead(PROPERTY_QUANTITY, this.quantity);
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Production#setPresentation(com.welmeto.sgq.entities.Presentation)
	 */
	@Override
	public void setPresentation(Presentation presentation) {
		Presentation oldValue = this.presentation;
		fireOnPreWrite(PROPERTY_PRESENTATION, oldValue, presentation);
		this.presentation = presentation;
		fireOnPostWrite(PROPERTY_PRESENTATION, oldValue, presentation);
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Production#getPresentation()
	 */
	@Override
	public Presentation getPresentation() {
		fireOnPreRead(PROPERTY_PRESENTATION, this.presentation);
		Presentation result = this.presentation;
		fireOnPostRead(PROPERTY_PRESENTATION, this.presentation);
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Production#setDestination(com.welmeto.sgq.entities.Zone)
	 */
	@Override
	public void setDestination(Zone destination) {
		Zone oldValue = this.destination;
		fireOnPreWrite(PROPERTY_DESTINATION, oldValue, destination);
		this.destination = destination;
		fireOnPostWrite(PROPERTY_DESTINATION, oldValue, destination);
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Production#getDestination()
	 */
	@Override
	public Zone getDestination() {
		fireOnPreRead(PROPERTY_DESTINATION, this.destination);
		Zone result = this.destination;
		fireOnPostRead(PROPERTY_DESTINATION, this.destination);
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Production#setSource(com.welmeto.sgq.entities.Zone)
	 */
	@Override
	public void setSource(Zone source) {
		Zone oldValue = this.source;
		fireOnPreWrite(PROPERTY_SOURCE, oldValue, source);
		this.source = source;
		fireOnPostWrite(PROPERTY_SOURCE, oldValue, source);
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Production#getSource()
	 */
	@Override
	public Zone getSource() {
		fireOnPreRead(PROPERTY_SOURCE, this.source);
		Zone result = this.source;
		fireOnPostRead(PROPERTY_SOURCE, this.source);
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Production#setCorrection(com.welmeto.sgq.entities.Presentation)
	 */
	@Override
	public void setCorrection(Presentation correction) {
		Presentation oldValue = this.correction;
		fireOnPreWrite(PROPERTY_CORRECTION, oldValue, correction);
		this.correction = correction;
		fireOnPostWrite(PROPERTY_CORRECTION, oldValue, correction);
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.Production#getCorrection()
	 */
	@Override
	public Presentation getCorrection() {
		fireOnPreRead(PROPERTY_CORRECTION, this.correction);
		Presentation result = this.correction;
		fireOnPostRead(PROPERTY_CORRECTION, this.correction);
		return result;
	}
	
	@Override
	public List<TopiaEntity> getAggregate() throws TopiaException {
		// tmp starts empty, so the loop never runs and an empty list comes back. The loop's shape
		// would add each entity and then its own aggregate, depth first.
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
		// Works like getAggregate but skips null entries and follows getComposite; with tmp empty,
		// the result is empty too.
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
