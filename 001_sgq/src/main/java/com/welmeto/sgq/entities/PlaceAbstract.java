/*
 * Stores a place's code, name, zone and linked ProductPlace, firing Topia pre and post events on
 * every read and write of the three exposed properties. productProductPlace has no accessor in
 * this class, but accept visits it and getComposite returns it, so the place treats it as owned.
 * getAggregate always returns an empty list.
 */
package com.welmeto.sgq.entities;

import java.util.ArrayList;
import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntity;
import org.nuiton.topia.persistence.TopiaEntityAbstract;

public abstract class PlaceAbstract extends TopiaEntityAbstract implements Place {

    protected String code;

    protected String name;

    /**
     * A null value means no linked ProductPlace; getComposite then returns an empty list.
     */
    protected ProductPlace productProductPlace;

    protected Zone zone;

    private static final long serialVersionUID = 3978476380288857652L;

    @Override
    public void accept(EntityVisitor visitor) throws TopiaException {
        visitor.start(this);
        visitor.visit(this, "code", String.class, code);
        visitor.visit(this, "name", String.class, name);
        visitor.visit(this, "productProductPlace", ProductPlace.class, productProductPlace);
        visitor.visit(this, "zone", Zone.class, zone);
        visitor.end(this);
    }

    @Override
    public void setCode(String code) {
        String oldValue = this.code;
        fireOnPreWrite(PROPERTY_CODE, oldValue, code);
        this.code = code;
        fireOnPostWrite(PROPERTY_CODE, oldValue, code);
    }

    @Override
    public String getCode() {
        fireOnPreRead(PROPERTY_CODE, this.code);
        String result = this.code;
        fireOnPostRead(PROPERTY_CODE, this.code);
        return result;
    }

    @Override
    public void setName(String name) {
        String oldValue = this.name;
        fireOnPreWrite(PROPERTY_NAME, oldValue, name);
        this.name = name;
        fireOnPostWrite(PROPERTY_NAME, oldValue, name);
    }

    @Override
    public String getName() {
        fireOnPreRead(PROPERTY_NAME, this.name);
        String result = this.name;
        fireOnPostRead(PROPERTY_NAME, this.name);
        return result;
    }

    @Override
    public void setZone(Zone zone) {
        Zone oldValue = this.zone;
        fireOnPreWrite(PROPERTY_ZONE, oldValue, zone);
        this.zone = zone;
        fireOnPostWrite(PROPERTY_ZONE, oldValue, zone);
    }

    @Override
    public Zone getZone() {
        fireOnPreRead(PROPERTY_ZONE, this.zone);
        Zone result = this.zone;
        fireOnPostRead(PROPERTY_ZONE, this.zone);
        return result;
    }

    @Override
    public List<TopiaEntity> getAggregate() throws TopiaException {
        List<TopiaEntity> tmp = new ArrayList<>();
        List<TopiaEntity> result = new ArrayList<>();
        for (TopiaEntity entity : tmp) {
            result.add(entity);
            result.addAll(entity.getAggregate());
        }
        return result;
    }

    @Override
    public List<TopiaEntity> getComposite() throws TopiaException {
        List<TopiaEntity> tmp = new ArrayList<>();
        if (productProductPlace != null) {
            tmp.add(productProductPlace);
        }
        List<TopiaEntity> result = new ArrayList<>();
        for (TopiaEntity entity : tmp) {
            if (entity != null) {
                result.add(entity);
                result.addAll(entity.getComposite());
            }
        }
        return result;
    }

}
