/*
 * Stores one configuration setting as two strings, a key and its value, in a ToPIA entity. Callers
 * change them only through the setters, so listeners see each change, and accept hands the key and
 * then the value to an EntityVisitor between start and end.
 */
package com.welmeto.sgq.entities;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntityAbstract;

/**
 * A configuration entry, a key and its value.
 * Every accessor notifies the entity listeners around the field access.
 */
public abstract class SgqConfigurationAbstract extends TopiaEntityAbstract implements SgqConfiguration {

    protected String key;

    protected String value;

    private static final long serialVersionUID = 4775076655730237777L;

    /**
     * Uses the fields directly, so a visit fires no read events.
     */
    @Override
    public void accept(EntityVisitor visitor) throws TopiaException {
        visitor.start(this);
        visitor.visit(this, PROPERTY_KEY, String.class, key);
        visitor.visit(this, PROPERTY_VALUE, String.class, value);
        visitor.end(this);
    }

    @Override
    public void setKey(String key) {
        // The previous key is kept before the write so the pre and post events carry the same old
        // value.
        String oldValue = this.key;
        fireOnPreWrite(PROPERTY_KEY, oldValue, key);
        this.key = key;
        fireOnPostWrite(PROPERTY_KEY, oldValue, key);
    }

    @Override
    public String getKey() {
        fireOnPreRead(PROPERTY_KEY, this.key);
        String result = this.key;
        fireOnPostRead(PROPERTY_KEY, this.key);
        return result;
    }

    @Override
    public void setValue(String value) {
        // Same order for the value: old value first, then the pre event, the write and the post
        // event.
        String oldValue = this.value;
        fireOnPreWrite(PROPERTY_VALUE, oldValue, value);
        this.value = value;
        fireOnPostWrite(PROPERTY_VALUE, oldValue, value);
    }

    @Override
    public String getValue() {
        fireOnPreRead(PROPERTY_VALUE, this.value);
        String result = this.value;
        fireOnPostRead(PROPERTY_VALUE, this.value);
        return result;
    }
}
