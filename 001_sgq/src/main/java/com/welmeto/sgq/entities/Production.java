/*
 * Entity contract for a production record: a date, a quantity, a presentation, source and
 * destination zones, and a correction presentation.
 */
package com.welmeto.sgq.entities;

import java.util.Date;

import org.nuiton.topia.persistence.TopiaEntity;

public interface Production extends TopiaEntity {

    /**
     * These names are shared by the accessors, the visitor and the DAO queries, so renaming one
     * means changing every use of it.
     */
    java.lang.String PROPERTY_DATE = "date";
    java.lang.String PROPERTY_QUANTITY = "quantity";
    java.lang.String PROPERTY_PRESENTATION = "presentation";
    java.lang.String PROPERTY_DESTINATION = "destination";
    java.lang.String PROPERTY_SOURCE = "source";
    java.lang.String PROPERTY_CORRECTION = "correction";
    
	void setDate(Date date);
	Date getDate();
	void setQuantity(double quantity);
	double getQuantity();
	void setPresentation(Presentation presentation);
	Presentation getPresentation();
	void setDestination(Zone zone);
	Zone getDestination();
	void setSource(Zone zone);
	Zone getSource();
	void setCorrection(Presentation presentation);
	Presentation getCorrection();

} //Production
