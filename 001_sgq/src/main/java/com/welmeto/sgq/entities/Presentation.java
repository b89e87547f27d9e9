package com.welmeto.sgq.entities;

import java.util.Collection;
import java.util.Date;

import org.nuiton.topia.persistence.TopiaEntity;

/**
 * Presentation of a batch, identified by its batch and presentation code.
 */
public interface Presentation extends TopiaEntity {
		
	/**
	 * Quantity of the presentation
	 */
	String PROPERTY_QUANTITY = "quantity";

	/**
	 * Dmesd date of the presentation
	 */
	String PROPERTY_DMESD = "dmesd";

	/**
	 * Original flag of the presentation
	 */
	String PROPERTY_ORIGINAL = "original";

	/**
	 * the Batch to which belongs this Presentation
	 */
	String PROPERTY_BATCH = "batch";

	/**
	 * The code associated to the presentation
	 */
	String PROPERTY_PRESENTATION_CODE = "presentationCode";

	/**
	 * Inventory places of the presentation
	 */
	String PROPERTY_INVENTORY_PLACES = "inventoryPlaces";

	/**
	 * Quantity of the presentation
	 * 
	 * @param quantity
	 *            the new quantity value
	 */
	void setQuantity(double quantity);

	/**
	 * Quantity of the presentation
	 * 
	 * @return the quantity value
	 */
	double getQuantity();

	/**
	 * Dmesd date of the presentation
	 * 
	 * @param dmesd
	 *            the new dmesd value
	 */
	void setDmesd(Date dmesd);

	/**
	 * Dmesd date of the presentation
	 * 
	 * @return the dmesd value
	 */
	Date getDmesd();

	/**
	 * Original flag of the presentation
	 * 
	 * @param original
	 *            the new original value
	 */
	void setOriginal(boolean original);

	/**
	 * Original flag of the presentation
	 * 
	 * @return the original value
	 */
	boolean isOriginal();

	/**
	 * Original flag of the presentation
	 * 
	 * @return the original value
	 */
	boolean getOriginal();

	/**
	 * the Batch to which belongs this Presentation
	 * 
	 * @param batch
	 *            the new batch value
	 */
	void setBatch(Batch batch);

	/**
	 * the Batch to which belongs this Presentation
	 * 
	 * @return the batch value
	 */
	Batch getBatch();

	/**
	 * The code associated to the presentation
	 * 
	 * @param presentationCode
	 *            the new presentationCode value
	 */
	void setPresentationCode(PresentationCode presentationCode);

	/**
	 * The code associated to the presentation
	 * 
	 * @return the presentationCode value
	 */
	PresentationCode getPresentationCode();

	/**
	 * Add to collection property "inventoryPlaces" the value "inventoryPlaces"
	 * 
	 * @param inventoryPlaces
	 *            add the value inventoryPlaces.
	 */
	void addInventoryPlaces(Place inventoryPlaces);

	/**
	 * Add a collection of values inventoryPlaces to the collection property "inventoryPlaces"
	 * 
	 * @param inventoryPlaces
	 *            the list of value to add to the collection property "inventoryPlaces"
	 */
	void addAllInventoryPlaces(Collection<Place> inventoryPlaces);

	/**
	 * Set all collection of values inventoryPlaces to the collection property "inventoryPlaces"
	 * 
	 * @param inventoryPlaces
	 *            the new list of value to set to the collection property "inventoryPlaces"
	 * 
	 */
	void setInventoryPlaces(Collection<Place> inventoryPlaces);

	/**
	 * Removes from collection property "inventoryPlaces" the value "inventoryPlaces"
	 * 
	 * @param inventoryPlaces
	 *            remove the value inventoryPlaces.
	 */
	void removeInventoryPlaces(Place inventoryPlaces);

	/** Remove all values of collection properties "inventoryPlaces" */
	void clearInventoryPlaces();

	/**
	 * Inventory places of the presentation
	 * 
	 * @return the inventoryPlaces value
	 */
	Collection<Place> getInventoryPlaces();

	/**
	 * Return the unique element (from the collection property "inventoryPlaces") having the attribute "topiaId" of value
	 * topiaId.
	 * 
	 * @param topiaId
	 *            the expected topiaId of the element to return.
	 * @return The unique element having the attribute topiaId or null
	 */
	Place getInventoryPlacesByTopiaId(String topiaId);

	/**
	 * Return the number of values inside the collection property "inventoryPlaces".
	 * 
	 * @return the number of elements inside the collection property "inventoryPlaces"
	 */
	int sizeInventoryPlaces();

	/** Return true if the property "inventoryPlaces" is empty, false otherwise. */
	boolean isInventoryPlacesEmpty();

}
