package com.welmeto.sgq.entities;

import java.util.Date;

import org.nuiton.topia.persistence.TopiaEntity;

/**
 * An expedition
 *
 */
public interface Expedition extends TopiaEntity {

	/** constant for property date. */
    public static final String PROPERTY_DATE = "date";

    /** constant for property quantity. */
    public static final String PROPERTY_QUANTITY = "quantity";

    /** constant for property client. */
    public static final String PROPERTY_CLIENT = "client";

    /** constant for property presentation. */
    public static final String PROPERTY_PRESENTATION = "presentation";

    /** constant for property source. */
    public static final String PROPERTY_SOURCE = "source";

    /** constant for property destination. */
    public static final String PROPERTY_DESTINATION = "destination";

    /** constant for property correction. */
    public static final String PROPERTY_CORRECTION = "correction";

    /**
     * In BatchDAOImpl, the earliest date among a batch's expeditions is used as its DMES value.
     */
    public void setDate(Date date);
	public Date getDate();

	public void setQuantity(double quantity);
	public double getQuantity();

	public void setClient(String client);
	public String getClient();

	public void setPresentation(Presentation presentation);
	public Presentation getPresentation();

	public void setSource(Zone source);
	public Zone getSource();

	public void setDestination(Zone destination);
	public Zone getDestination();

	/**
	 * In BatchDAOImpl, quantities of expeditions whose correction belongs to a batch are
	 * subtracted from that batch's shipped total.
	 */
	public void setCorrection(Presentation correction);
	public Presentation getCorrection();
}
