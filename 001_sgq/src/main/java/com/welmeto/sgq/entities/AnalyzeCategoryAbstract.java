/*
 * Holds the name of an analyze category as a ToPIA entity. Its getter and setter fire the entity's
 * pre- and post-events around each field access, and accept hands the raw field to a visitor.
 */
package com.welmeto.sgq.entities;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntityAbstract;

/**
 * A category grouping analyze types.
 * Every accessor notifies the entity listeners around the field access.
 */
public abstract class AnalyzeCategoryAbstract extends TopiaEntityAbstract implements AnalyzeCategory {

    protected String name;

    private static final long serialVersionUID = 7109813574996889618L;

    @Override
    public void accept(EntityVisitor visitor) throws TopiaException {
        visitor.start(this);
        // The visitor receives the field itself, so visiting fires no read events.
        visitor.visit(this, PROPERTY_NAME, String.class, name);
        visitor.end(this);
    }

    @Override
    public void setName(String name) {
        String oldValue = this.name;
        // The pre-write event fires before the assignment and the post-write event after it, and
        // both get the old and new values, so listeners can compare them.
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
