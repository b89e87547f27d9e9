/*
 * Contract for a batch entity: an int number and a long order number, a series of dates, a
 * quantity and a package count, text fields, an invalid flag, and links to a supplier, a product,
 * a dedicated client and an origin country. Each PROPERTY_ constant is the property name behind
 * one getter/setter pair. It plays the role the AnalyzeFile constants play in that DAO's property
 * lookups and visitor. The entity classes supply the storage.
 */
package com.welmeto.sgq.entities;

import java.util.Date;

import org.nuiton.topia.persistence.TopiaEntity;

public interface Batch extends TopiaEntity {

	/**
	 * Constant values must stay equal to the property names, since queries and visitors look
	 * properties up by these strings.
	 */
	public static final String PROPERTY_NUMBER = "number";

	public static final String PROPERTY_ORDER_NUMBER = "orderNumber";

	public static final String PROPERTY_ENTRY_DATE = "entryDate";

	public static final String PROPERTY_DMES = "dmes";

	public static final String PROPERTY_DMESD = "dmesd";

	public static final String PROPERTY_DPMES = "dpmes";

	public static final String PROPERTY_DLUO = "dluo";

	public static final String PROPERTY_EXPIRED_DATE = "expiredDate";

	public static final String PROPERTY_QUANTITY = "quantity";

	public static final String PROPERTY_PACKAGE_COUNT = "packageCount";

	public static final String PROPERTY_SAMPLE_CODE = "sampleCode";

	public static final String PROPERTY_COMMENT = "comment";

	public static final String PROPERTY_IMPORT_HASH = "importHash";

	public static final String PROPERTY_INVALID = "invalid";

	public static final String PROPERTY_SUPPLIER = "supplier";

	public static final String PROPERTY_PRODUCT = "product";

	public static final String PROPERTY_DEDICATED_CLIENT = "dedicatedClient";

	public static final String PROPERTY_ORIGIN = "origin";

	public void setNumber(final int number);

	public int getNumber();

	public void setOrderNumber(final long orderNumber);

	public long getOrderNumber();

	public void setEntryDate(final Date entryDate);

	public Date getEntryDate();

	public void setDmes(final Date dmes);

	public Date getDmes();

	public void setDmesd(final Date dmesd);

	public Date getDmesd();

	public void setDpmes(final Date dpmes);

	public Date getDpmes();

	public void setDluo(final Date dluo);

	public Date getDluo();

	public void setExpiredDate(final Date expiredDate);

	public Date getExpiredDate();

	/**
	 * Quantity is a double, unlike the int package count, so fractional amounts fit.
	 */
	public void setQuantity(final double quantity);

	public double getQuantity();

	public void setPackageCount(final int packageCount);

	public int getPackageCount();

	public void setSampleCode(final String sampleCode);

	public String getSampleCode();

	public void setComment(final String comment);

	public String getComment();

	public void setImportHash(final String importHash);

	public String getImportHash();

	/**
	 * Two readers, isInvalid and getInvalid, are declared for the one boolean, so implementations
	 * must provide both.
	 */
	public void setInvalid(final boolean invalid);

	public boolean isInvalid();

	public boolean getInvalid();

	/**
	 * The four setters below take the related entities themselves, matching the relation-based
	 * lookups used for other entities.
	 */
	public void setSupplier(final Supplier supplier);

	public Supplier getSupplier();

	public void setProduct(final Product product);

	public Product getProduct();

	public void setDedicatedClient(final Client dedicatedClient);

	public Client getDedicatedClient();

	public void setOrigin(final Country origin);

	public Country getOrigin();
}
