/*
 * Persistent state of a client for the ToPIA layer: two string fields that are read or written
 * only through the accessors here, and an accept method that hands both to an EntityVisitor, code
 * first, between start and end.
 */
package com.welmeto.sgq.entities;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntityAbstract;

/**
 * A client, with its code and name.
 * Every accessor notifies the entity listeners around the field access.
 */
public abstract class ClientAbstract extends TopiaEntityAbstract implements Client {

    /**
     * The key that ClientDAOAbstract.findByCode searches on.
     */
    protected String code;

    protected String name;

    private static final long serialVersionUID = 5589852712753375834L;

    /**
     * Visits the raw fields rather than calling the getters, so a visit fires no read events.
     */
    @Override
    public void accept(EntityVisitor visitor) throws TopiaException {
        visitor.start(this);
        visitor.visit(this, PROPERTY_CODE, String.class, code);
        visitor.visit(this, PROPERTY_NAME, String.class, name);
        visitor.end(this);
    }

    @Override
    public void setCode(String code) {
        // The old value is kept before the write so both listener calls get the same before and
        // after pair.
        String oldValue = this.code;
        fireOnPreWrite(PROPERTY_CODE, oldValue, code);
        this.code = code;
        fireOnPostWrite(PROPERTY_CODE, oldValue, code);
    }

    @Override
    public String getCode() {
        fireOnPreRead(PROPERTY_CODE, this.code);
        // The value is taken between the two read events, so listeners on either side see the
        // value that is returned.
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
}
