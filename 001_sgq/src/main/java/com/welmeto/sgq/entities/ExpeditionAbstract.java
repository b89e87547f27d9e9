/*
 * Holds the persistent state of one expedition, the movement of a quantity from a presentation
 * between zones. It also carries an optional correction presentation that the batch queries
 * subtract from sales. Every setter captures the old value, fires a pre-write event, assigns, then
 * fires a post-write event with the old and new values. Every getter reads the field between
 * pre-read and post-read events, so listeners see each access in order. accept hands a visitor the
 * seven properties in a fixed order between start and end.
 */
package com.welmeto.sgq.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntity;
import org.nuiton.topia.persistence.TopiaEntityAbstract;

/**
 * Expedition abstract.
 *
 */
public abstract class ExpeditionAbstract extends TopiaEntityAbstract implements Expedition {

	private static final long serialVersionUID = 4123098476893582904L;

	protected Date date;

	/**
	 * A primitive double, so it reads 0 until it is set and can never be null.
	 */
	protected double quantity;

	protected String client;

	/**
	 * The link through which the batch queries tie expedited quantities to a batch, via
	 * presentation.batch.
	 */
	protected Presentation presentation;

	protected Zone source;

	protected Zone destination;

	/**
	 * When set, the quantity counts against this presentation's batch as a correction and is
	 * subtracted from that batch's expedited total.
	 */
	protected Presentation correction;

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(EntityVisitor visitor) throws TopiaException {
        visitor.start(this);
        visitor.visit(this, PROPERTY_DATE, Date.class, date);
        // Double.TYPE describes the primitive double field for the visitor, not the boxed Double
        // class.
        visitor.visit(this, PROPERTY_QUANTITY, Double.TYPE, quantity);
        visitor.visit(this, PROPERTY_CLIENT, String.class, client);
        visitor.visit(this, PROPERTY_PRESENTATION, Presentation.class, presentation);
        visitor.visit(this, PROPERTY_SOURCE, Zone.class, source);
        visitor.visit(this, PROPERTY_DESTINATION, Zone.class, destination);
        visitor.visit(this, PROPERTY_CORRECTION, Presentation.class, correction);
        visitor.end(this);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDate(Date date) {
		// The old value is captured before the assignment so that both events report the previous
		// value; the pre-write event fires while the field still holds it.
		Date oldValue = this.date;
		fireOnPreWrite(PROPERTY_DATE, oldValue, date);
		this.date = date;
		fireOnPostWrite(PROPERTY_DATE, oldValue, date);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Date getDate() {
		fireOnPreRead(PROPERTY_DATE, this.date);
		// The value is copied before the post-read event fires, so the method returns what the
		// field held at read time.
		Date result = this.date;
		fireOnPostRead(PROPERTY_DATE, this.date);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setQuantity(double quantity) {
		// Follows the same capture, pre-write, assign and post-write order as every other setter
		// here.
		double oldValue = this.quantity;
		fireOnPreWrite(PROPERTY_QUANTITY, oldValue, quantity);
		this.quantity = quantity;
		fireOnPostWrite(PROPERTY_QUANTITY, oldValue, quantity);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getQuantity() {
		fireOnPreRead(PROPERTY_QUANTITY, this.quantity);
		double result = this.quantity;
		fireOnPostRead(PROPERTY_QUANTITY, this.quantity);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setClient(String client) {
		String oldValue = this.client;
		fireOnPreWrite(PROPERTY_CLIENT, oldValue, client);
		this.client = client;
		fireOnPostWrite(PROPERTY_CLIENT, oldValue, client);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getClient() {
		fireOnPreRead(PROPERTY_CLIENT, this.client);
		String result = this.client;
		fireOnPostRead(PROPERTY_CLIENT, this.client);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPresentation(Presentation presentation) {
		Presentation oldValue = this.presentation;
		fireOnPreWrite(PROPERTY_PRESENTATION, oldValue, presentation);
		this.presentation = presentation;
		fireOnPostWrite(PROPERTY_PRESENTATION, oldValue, presentation);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Presentation getPresentation() {
		fireOnPreRead(PROPERTY_PRESENTATION, this.presentation);
		Presentation result = this.presentation;
		fireOnPostRead(PROPERTY_PRESENTATION, this.presentation);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSource(Zone source) {
		Zone oldValue = this.source;
		fireOnPreWrite(PROPERTY_SOURCE, oldValue, source);
		this.source = source;
		fireOnPostWrite(PROPERTY_SOURCE, oldValue, source);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Zone getSource() {
		fireOnPreRead(PROPERTY_SOURCE, this.source);
		Zone result = this.source;
		fireOnPostRead(PROPERTY_SOURCE, this.source);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDestination(Zone destination) {
		Zone oldValue = this.destination;
		fireOnPreWrite(PROPERTY_DESTINATION, oldValue, destination);
		this.destination = destination;
		fireOnPostWrite(PROPERTY_DESTINATION, oldValue, destination);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Zone getDestination() {
		fireOnPreRead(PROPERTY_DESTINATION, this.destination);
		Zone result = this.destination;
		fireOnPostRead(PROPERTY_DESTINATION, this.destination);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCorrection(Presentation correction) {
		// Changing the correction moves which batch this quantity is subtracted from in the batch
		// queries.
		Presentation oldValue = this.correction;
		fireOnPreWrite(PROPERTY_CORRECTION, oldValue, correction);
		this.correction = correction;
		fireOnPostWrite(PROPERTY_CORRECTION, oldValue, correction);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Presentation getCorrection() {
		fireOnPreRead(PROPERTY_CORRECTION, this.correction);
		Presentation result = this.correction;
		fireOnPostRead(PROPERTY_CORRECTION, this.correction);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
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
	 * {@inheritDoc}
	 */
	@Override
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
