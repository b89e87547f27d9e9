/*
 * Holds the state of a presentation and routes each scalar setter and getter through paired
 * events. Each scalar setter saves the old value, fires a pre-write event, stores the new value
 * and fires a post-write event. Each scalar getter wraps the field read in pre-read and post-read
 * events. The inventoryPlaces collection is created lazily on the first add, and its add, remove,
 * set and clear methods fire write events carrying single elements or snapshots of the previous
 * contents. Reading the collection, its size or an element by id fires no events.
 */
package com.welmeto.sgq.entities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntity;
import org.nuiton.topia.persistence.TopiaEntityAbstract;
import org.nuiton.topia.persistence.util.TopiaEntityHelper;

/**
 * Base implementation of {@link Presentation}, firing read and write events on property access.
 */
public abstract class PresentationAbstract extends TopiaEntityAbstract implements Presentation {

    /**
     * Quantity of the presentation
     *
     */
    protected double quantity;

    /**
     * Dmesd date of the presentation
     *
     */
    protected Date dmesd;

    /**
     * Original flag of the presentation
     *
     */
    protected boolean original;

    /**
     *  the Batch to which belongs this Presentation
     *
     */
    protected Batch batch;

    /**
     *  The code associated to the presentation
     *
     */
    protected PresentationCode presentationCode;

    /**
     * Inventory places of the presentation
     *
     */
    protected Collection<Place> inventoryPlaces;

    /**
     * Calls start, then visit once per property in field order, then end; the collection is
     * reported with both its container type and its element type Place, so a new property needs
     * its own visit call here.
     */
    public void accept(EntityVisitor visitor) throws TopiaException {
        visitor.start(this);
        visitor.visit(this, "quantity", double.class, quantity);
        visitor.visit(this, "dmesd", Date.class, dmesd);
        visitor.visit(this, "original", boolean.class, original);
        visitor.visit(this, "batch", Batch.class, batch);
        visitor.visit(this, "presentationCode", PresentationCode.class, presentationCode);
        visitor.visit(this, "inventoryPlaces", Collection.class, Place.class, inventoryPlaces);
        visitor.end(this);
    }

    private static final long serialVersionUID = 7005457395135558704L;

    @Override
    public void setQuantity(double quantity) {
        // The old value is captured before the field changes so both events carry the same before
        // and after pair, for example 2.0 and 5.0 when 2.0 is replaced by 5.0; every scalar setter
        // below follows this order.
        double oldValue=this.quantity;
        fireOnPreWrite(PROPERTY_QUANTITY, oldValue, quantity);
        this.quantity = quantity;
        fireOnPostWrite(PROPERTY_QUANTITY, oldValue, quantity);
    }

    @Override
    public double getQuantity() {
        // Events fire on both sides of the field access, and the value returned is the one read
        // between them; each scalar getter repeats this.
        fireOnPreRead(PROPERTY_QUANTITY, this.quantity);
        double result= this.quantity;
        fireOnPostRead(PROPERTY_QUANTITY, this.quantity);
        return result;
    }

    @Override
    public void setDmesd(Date dmesd) {
        Date oldValue=this.dmesd;
        fireOnPreWrite(PROPERTY_DMESD, oldValue, dmesd);
        this.dmesd = dmesd;
        fireOnPostWrite(PROPERTY_DMESD, oldValue, dmesd);
    }

    @Override
    public Date getDmesd() {
        fireOnPreRead(PROPERTY_DMESD, this.dmesd);
        Date result= this.dmesd;
        fireOnPostRead(PROPERTY_DMESD, this.dmesd);
        return result;
    }

    @Override
    public void setOriginal(boolean original) {
        boolean oldValue=this.original;
        fireOnPreWrite(PROPERTY_ORIGINAL, oldValue, original);
        this.original = original;
        fireOnPostWrite(PROPERTY_ORIGINAL, oldValue, original);
    }

    @Override
    public boolean isOriginal() {
        fireOnPreRead(PROPERTY_ORIGINAL, this.original);
        boolean result= this.original;
        fireOnPostRead(PROPERTY_ORIGINAL, this.original);
        return result;
    }

    /**
     * Gives the same result and fires the same events as isOriginal; both accessors are declared
     * by Presentation.
     */
    @Override
    public boolean getOriginal() {
        fireOnPreRead(PROPERTY_ORIGINAL, this.original);
        boolean result= this.original;
        fireOnPostRead(PROPERTY_ORIGINAL, this.original);
        return result;
    }

    @Override
    public void setBatch(Batch batch) {
        Batch oldValue=this.batch;
        fireOnPreWrite(PROPERTY_BATCH, oldValue, batch);
        this.batch = batch;
        fireOnPostWrite(PROPERTY_BATCH, oldValue, batch);
    }

    @Override
    public Batch getBatch() {
        fireOnPreRead(PROPERTY_BATCH, this.batch);
        Batch result= this.batch;
        fireOnPostRead(PROPERTY_BATCH, this.batch);
        return result;
    }

    @Override
    public void setPresentationCode(PresentationCode presentationCode) {
        PresentationCode oldValue=this.presentationCode;
        fireOnPreWrite(PROPERTY_PRESENTATION_CODE, oldValue, presentationCode);
        this.presentationCode = presentationCode;
        fireOnPostWrite(PROPERTY_PRESENTATION_CODE, oldValue, presentationCode);
    }

    @Override
    public PresentationCode getPresentationCode() {
        fireOnPreRead(PROPERTY_PRESENTATION_CODE, this.presentationCode);
        PresentationCode result= this.presentationCode;
        fireOnPostRead(PROPERTY_PRESENTATION_CODE, this.presentationCode);
        return result;
    }

    @Override
    public void addInventoryPlaces(Place inventoryPlaces) {
        // The pre-write event carries a null old value and the added element, and it fires before
        // the collection is created, so the first add raises it too.
        fireOnPreWrite(PROPERTY_INVENTORY_PLACES, null, inventoryPlaces);
        // The collection starts null and becomes an ArrayList on the first add, so duplicates are
        // kept and insertion order is preserved.
        if (this.inventoryPlaces == null) {
            this.inventoryPlaces = new ArrayList<Place>();
        }
        this.inventoryPlaces.add(inventoryPlaces);
        // The post-write event also carries the size after adding, e.g. 3 when a third place is
        // added.
        fireOnPostWrite(PROPERTY_INVENTORY_PLACES, this.inventoryPlaces.size(), null, inventoryPlaces);
    }

    @Override
    public void addAllInventoryPlaces(Collection<Place> inventoryPlaces) {
        // A null argument returns without events, and an empty collection fires none either.
        if (inventoryPlaces == null) {
            return;
        }
        // Each element goes through addInventoryPlaces, so adding two places fires two pre-write
        // and two post-write events rather than one pair for the batch.
        for (Place item : inventoryPlaces) {
            addInventoryPlaces(item);
        }
    }

    @Override
    public void setInventoryPlaces(Collection<Place> inventoryPlaces) {
        Collection<Place> oldValue = null;
        if (this.inventoryPlaces != null) {
            // The previous contents are copied so listeners still see them after the field is
            // replaced; a null field gives a null old value.
            oldValue = new ArrayList<Place>(this.inventoryPlaces);
        }
        fireOnPreWrite(PROPERTY_INVENTORY_PLACES, oldValue, inventoryPlaces);
        // The given collection itself is stored, so later changes made through the caller's
        // reference alter this entity without events; null puts the property back to its
        // never-filled state.
        this.inventoryPlaces = inventoryPlaces;
        fireOnPostWrite(PROPERTY_INVENTORY_PLACES, oldValue, inventoryPlaces);
    }

    @Override
    public void removeInventoryPlaces(Place inventoryPlaces) {
        // The pre-write event fires before the membership check, so it is raised even when the
        // call then throws.
        fireOnPreWrite(PROPERTY_INVENTORY_PLACES, inventoryPlaces, null);
        if (this.inventoryPlaces !=null && this.inventoryPlaces.remove(inventoryPlaces)) {
            // Collection.remove drops only the first equal element; size plus one is the count
            // before removal, e.g. 3 when one of three places is removed and 2 remain.
            fireOnPostWrite(PROPERTY_INVENTORY_PLACES, this.inventoryPlaces.size() +1, inventoryPlaces, null);
            return;
        }
        // Removing from a null collection, or removing a place it does not hold, throws instead of
        // returning quietly.
        throw new IllegalArgumentException("List does not contain given element");
    }

    @Override
    public void clearInventoryPlaces() {
        // A null collection returns without events, unlike removeInventoryPlaces, which throws in
        // that case.
        if (inventoryPlaces == null) {
            return;
        }
        // clear works in place, so the old contents must be copied first; the post-write event
        // then receives the same, now empty, collection as its new value.
        Collection<Place> oldValue = new ArrayList<Place>(inventoryPlaces);
        fireOnPreWrite(PROPERTY_INVENTORY_PLACES, oldValue, inventoryPlaces);
        inventoryPlaces.clear();
        fireOnPostWrite(PROPERTY_INVENTORY_PLACES, oldValue, inventoryPlaces);
    }

    @Override
    public Collection<Place> getInventoryPlaces() {
        // Returns the stored collection itself, or null if nothing was ever added or set, and
        // fires no read events; changes made through it fire no write events.
        return inventoryPlaces;
    }

    @Override
    public Place getInventoryPlacesByTopiaId(String topiaId) {
        return TopiaEntityHelper.getEntityByTopiaId(inventoryPlaces, topiaId);
    }

    @Override
    public int sizeInventoryPlaces() {
        // A null collection counts as zero, so isInventoryPlacesEmpty is true both before the
        // first add and after a clear.
        if (inventoryPlaces == null) {
            return 0;
        }
        return inventoryPlaces.size();
    }

    @Override
    public boolean isInventoryPlacesEmpty() {
        int size = sizeInventoryPlaces();
        return size == 0;
    }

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
