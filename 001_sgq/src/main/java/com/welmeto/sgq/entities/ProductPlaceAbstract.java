/*
 * Persistent entity that ties a presentation code, a product and a place together. Every read and
 * write of the three references goes through the accessors, which call the base class's pre and
 * post read or write hooks around the field access. accept reports the same three properties to an
 * EntityVisitor between start and end. The property name strings here must match those the
 * ProductPlace DAO classes query on.
 */
package com.welmeto.sgq.entities;

import java.util.ArrayList;
import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntity;
import org.nuiton.topia.persistence.TopiaEntityAbstract;

public abstract class ProductPlaceAbstract extends TopiaEntityAbstract implements ProductPlace {

	protected PresentationCode presentationCode;
	protected Product product;
	protected Place place;

	/**
	 * Visits every property of this entity.
	 */
	public void accept(EntityVisitor visitor) throws TopiaException {
		// start and end bracket the visits, so a visitor can treat the calls between them as one
		// entity. The properties are always visited in the order presentationCode, product, place.
		visitor.start(this);
		visitor.visit(this, "presentationCode",
				PresentationCode.class, presentationCode);
		visitor.visit(this, "product",
				Product.class, product);
		visitor.visit(this, "place",
				Place.class, place);
		visitor.end(this);
	}

	/** serialVersionUID. */
	private static final long serialVersionUID = 3486174670333753188L;

	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.ProductPlace#setPresentationCode(com.welmeto.sgq.entities.PresentationCode)
	 */
	@Override
	public void setPresentationCode(PresentationCode presentationCode) {
		// The old value is saved before assignment so both hooks get the previous and the new
		// value. Writing the same value again still fires both hooks, since nothing compares the
		// two.
		PresentationCode oldValue = this.presentationCode;
		fireOnPreWrite("presentationCode", oldValue, presentationCode);
		this.presentationCode = presentationCode;
		fireOnPostWrite("presentationCode", oldValue, presentationCode);
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.ProductPlace#getPresentationCode()
	 */
	@Override
	public PresentationCode getPresentationCode() {
		// result is read after the pre-read hook, so whatever that hook leaves in the field is
		// what the caller gets.
		fireOnPreRead("presentationCode", this.presentationCode);
		PresentationCode result = this.presentationCode;
		fireOnPostRead("presentationCode", this.presentationCode);
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.ProductPlace#setProduct(com.welmeto.sgq.entities.Product)
	 */
	@Override
	public void setProduct(Product product) {
		Product oldValue = this.product;
		fireOnPreWrite("product", oldValue, product);
		this.product = product;
		fireOnPostWrite("product", oldValue, product);
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.ProductPlace#getProduct()
	 */
	@Override
	public Product getProduct() {
		fireOnPreRead("product", this.product);
		Product result = this.product;
		fireOnPostRead("product", this.product);
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.ProductPlace#setPlace(com.welmeto.sgq.entities.Place)
	 */
	@Override
	public void setPlace(Place place) {
		Place oldValue = this.place;
		fireOnPreWrite("place", oldValue, place);
		this.place = place;
		fireOnPostWrite("place", oldValue, place);
	}
	
	/* (non-Javadoc)
	 * @see com.welmeto.sgq.entities.ProductPlace#getPlace()
	 */
	@Override
	public Place getPlace() {
		fireOnPreRead("place", this.place);
		Place result = this.place;
		fireOnPostRead("place", this.place);
		return result;
	}
	
	@Override
	public List<TopiaEntity> getAggregate() throws TopiaException {
		// tmp starts empty and nothing is added to it, so the loop never runs and an empty list is
		// returned. For entries in tmp, the loop would add each entity followed by its own
		// aggregate, depth first.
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
