/*
 * Holds an analyze type: its name, its duration in days and its optional category. Each getter and
 * setter fires the entity's pre- and post-events around the field access, with the old value
 * captured before a write. accept hands all three raw fields to a visitor in declaration order.
 */
package com.welmeto.sgq.entities;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntityAbstract;

/**
 * An analyze type, its duration in days and its category.
 * Every accessor notifies the entity listeners around the field access.
 */
public abstract class AnalyzeTypeAbstract extends TopiaEntityAbstract implements AnalyzeType {

    protected String name;

    /**
     * Being an int, this defaults to 0 and can never be null, and the setter does not restrict its
     * range.
     */
    protected int durationDays;

    protected AnalyzeCategory analyzeCategory;

    private static final long serialVersionUID = 8625292155079717546L;

    @Override
    public void accept(EntityVisitor visitor) throws TopiaException {
        visitor.start(this);
        visitor.visit(this, PROPERTY_NAME, String.class, name);
        // The duration is passed with int.class, and the primitive value is autoboxed for the
        // call.
        visitor.visit(this, PROPERTY_DURATION_DAYS, int.class, durationDays);
        visitor.visit(this, PROPERTY_ANALYZE_CATEGORY, AnalyzeCategory.class, analyzeCategory);
        visitor.end(this);
    }

    @Override
    public void setName(String name) {
        String oldValue = this.name;
        // oldValue is read before the write so that both events report the value being replaced.
        fireOnPreWrite(PROPERTY_NAME, oldValue, name);
        this.name = name;
        fireOnPostWrite(PROPERTY_NAME, oldValue, name);
    }

    @Override
    public String getName() {
        // Read events fire around a read too, and they get the current field value.
        fireOnPreRead(PROPERTY_NAME, this.name);
        String result = this.name;
        fireOnPostRead(PROPERTY_NAME, this.name);
        return result;
    }

    @Override
    public void setDurationDays(int durationDays) {
        // For the duration, old and new values are ints autoboxed for the events: going from 30 to
        // 45 reports 30 and 45 to both the pre- and post-write events.
        int oldValue = this.durationDays;
        fireOnPreWrite(PROPERTY_DURATION_DAYS, oldValue, durationDays);
        this.durationDays = durationDays;
        fireOnPostWrite(PROPERTY_DURATION_DAYS, oldValue, durationDays);
    }

    @Override
    public int getDurationDays() {
        fireOnPreRead(PROPERTY_DURATION_DAYS, this.durationDays);
        int result = this.durationDays;
        fireOnPostRead(PROPERTY_DURATION_DAYS, this.durationDays);
        return result;
    }

    @Override
    public void setAnalyzeCategory(AnalyzeCategory analyzeCategory) {
        AnalyzeCategory oldValue = this.analyzeCategory;
        fireOnPreWrite(PROPERTY_ANALYZE_CATEGORY, oldValue, analyzeCategory);
        // Null is allowed here; AnalyzeCategory deletion sets it to null.
        this.analyzeCategory = analyzeCategory;
        fireOnPostWrite(PROPERTY_ANALYZE_CATEGORY, oldValue, analyzeCategory);
    }

    @Override
    public AnalyzeCategory getAnalyzeCategory() {
        fireOnPreRead(PROPERTY_ANALYZE_CATEGORY, this.analyzeCategory);
        AnalyzeCategory result = this.analyzeCategory;
        fireOnPostRead(PROPERTY_ANALYZE_CATEGORY, this.analyzeCategory);
        return result;
    }
}
