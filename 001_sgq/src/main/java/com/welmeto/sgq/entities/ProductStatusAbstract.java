/*
 * Persistent state of a product status. Its one name field is read and written only through its
 * accessors and is also the key ProductStatusDAOAbstract.findByName searches on; accept hands it
 * to an EntityVisitor between start and end.
 */
package com.welmeto.sgq.entities;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntityAbstract;

/**
 * A product status, known by its name.
 * Every accessor notifies the entity listeners around the field access.
 */
public abstract class ProductStatusAbstract extends TopiaEntityAbstract implements ProductStatus {

    protected String name;

    private static final long serialVersionUID = 1104848168878911312L;

    /**
     * Reads the field directly, so a visit fires no read events.
     */
    @Override
    public void accept(EntityVisitor visitor) throws TopiaException {
        visitor.start(this);
        visitor.visit(this, PROPERTY_NAME, String.class, name);
        visitor.end(this);
    }

    @Override
    public void setName(String name) {
        // Captured before the write so both events report the same old value.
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
