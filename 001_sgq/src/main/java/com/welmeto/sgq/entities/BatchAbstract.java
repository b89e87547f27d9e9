/*
 * Holds the stored state of a batch in protected fields and exposes each field through a getter
 * and setter pair. Each setter keeps the old value, fires the pre-write hook, assigns, then fires
 * the post-write hook. Each getter reads the field between the pre-read and post-read hooks.
 * accept walks every field through an EntityVisitor. getAggregate and getComposite return lists
 * built from a local list that starts empty. The class is abstract, so instances come from a
 * concrete subclass.
 */
package com.welmeto.sgq.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.nuiton.topia.TopiaException;
import org.nuiton.topia.persistence.EntityVisitor;
import org.nuiton.topia.persistence.TopiaEntity;
import org.nuiton.topia.persistence.TopiaEntityAbstract;

/**
 * Un lot de matière première reçu d'un fournisseur, lié à un article et à un client dédié.
 * Les lots sont identifiés par un numéro et portent leurs dates d'entrée, de mise en stock et d'expiration.
 *
 * @see Product
 * @see Client
 *
 */
public abstract class BatchAbstract extends TopiaEntityAbstract implements Batch {

    /**
     * Primitive int, so a batch whose number was never set reads as 0 rather than null.
     */
    protected int number;

    /**
     * Primitive long like number; it defaults to 0 when never assigned.
     */
    protected long orderNumber;

    /**
     * Each Date field starts as null. The setter stores the caller's Date object itself and the
     * getter hands back that same object, so changing it outside this entity changes the stored
     * value without firing any hook.
     */
    protected Date entryDate;

    protected Date dmes;

    protected Date dmesd;

    protected Date dpmes;

    protected Date dluo;

    protected Date expiredDate;

    /**
     * Primitive double, 0.0 until set; no range check is applied, so negative quantities are
     * stored as given.
     */
    protected double quantity;

    /**
     * Primitive int, 0 until set, stored without any check against quantity.
     */
    protected int packageCount;

    /**
     * String fields start as null and are stored as given, including empty strings.
     */
    protected String sampleCode;

    protected String comment;

    protected String importHash;

    /**
     * Defaults to false; both isInvalid and getInvalid read it through the same hooks.
     */
    protected boolean invalid;

    /**
     * Links to other entities are held as direct references and stay null until set; the setters
     * change only this side of each link.
     */
    protected Supplier supplier;

    protected Product product;

    protected Client dedicatedClient;

    protected Country origin;

    /**
     * Fixed serialization version, so serialized forms stay readable across builds as long as it
     * is left unchanged.
     */
    private static final long serialVersionUID = 7234243577027901745L;

    /**
     * Reports this batch to the visitor: start first, then one visit call per field with its
     * property name, declared type and current value, then end. Primitive fields are passed with
     * int.class, long.class, double.class or boolean.class and their values boxed. The fields are
     * read directly, so no read hook fires during a visit, and a new field must be added here to
     * be seen by visitors.
     */
    public void accept(EntityVisitor visitor) throws TopiaException {
        visitor.start(this);
        visitor.visit(this, "number", int.class, number);
        visitor.visit(this, "orderNumber", long.class, orderNumber);
        visitor.visit(this, "entryDate", Date.class, entryDate);
        visitor.visit(this, "dmes", Date.class, dmes);
        visitor.visit(this, "dmesd", Date.class, dmesd);
        visitor.visit(this, "dpmes", Date.class, dpmes);
        visitor.visit(this, "dluo", Date.class, dluo);
        visitor.visit(this, "expiredDate", Date.class, expiredDate);
        visitor.visit(this, "quantity", double.class, quantity);
        visitor.visit(this, "packageCount", int.class, packageCount);
        visitor.visit(this, "sampleCode", String.class, sampleCode);
        visitor.visit(this, "comment", String.class, comment);
        visitor.visit(this, "importHash", String.class, importHash);
        visitor.visit(this, "invalid", boolean.class, invalid);
        visitor.visit(this, "supplier", Supplier.class, supplier);
        visitor.visit(this, "product", Product.class, product);
        visitor.visit(this, "dedicatedClient", Client.class, dedicatedClient);
        visitor.visit(this, "origin", Country.class, origin);
        visitor.end(this);
    }

    /**
     * Every setter follows this order: keep the old value, fire the pre-write hook while the field
     * still holds it, assign, then fire the post-write hook with the same old and new values. The
     * property name string must match the one used in accept and in the getter, or hooks and
     * visitors will report different names for one field.
     */
    @Override
    public void setNumber(int number) {
        int oldValue = this.number;
        fireOnPreWrite("number", oldValue, number);
        this.number = number;
        fireOnPostWrite("number", oldValue, number);
    }

    /**
     * Every getter fires the pre-read hook, copies the field, then fires the post-read hook and
     * returns the copy. The caller gets the value held after the pre-read hook has run, and a
     * change made by the post-read hook is not returned.
     */
    @Override
    public int getNumber() {
        fireOnPreRead("number", this.number);
        int result = this.number;
        fireOnPostRead("number", this.number);
        return result;
    }

    @Override
    public void setOrderNumber(long orderNumber) {
        long oldValue = this.orderNumber;
        fireOnPreWrite("orderNumber", oldValue, orderNumber);
        this.orderNumber = orderNumber;
        fireOnPostWrite("orderNumber", oldValue, orderNumber);
    }

    @Override
    public long getOrderNumber() {
        fireOnPreRead("orderNumber", this.orderNumber);
        long result = this.orderNumber;
        fireOnPostRead("orderNumber", this.orderNumber);
        return result;
    }

    @Override
    public void setEntryDate(Date entryDate) {
        Date oldValue = this.entryDate;
        fireOnPreWrite("entryDate", oldValue, entryDate);
        this.entryDate = entryDate;
        fireOnPostWrite("entryDate", oldValue, entryDate);
    }

    @Override
    public Date getEntryDate() {
        fireOnPreRead("entryDate", this.entryDate);
        Date result = this.entryDate;
        fireOnPostRead("entryDate", this.entryDate);
        return result;
    }

    @Override
    public void setDmes(Date dmes) {
        Date oldValue = this.dmes;
        fireOnPreWrite("dmes", oldValue, dmes);
        this.dmes = dmes;
        fireOnPostWrite("dmes", oldValue, dmes);
    }

    @Override
    public Date getDmes() {
        fireOnPreRead("dmes", this.dmes);
        Date result = this.dmes;
        fireOnPostRead("dmes", this.dmes);
        return result;
    }

    @Override
    public void setDmesd(Date dmesd) {
        Date oldValue = this.dmesd;
        fireOnPreWrite("dmesd", oldValue, dmesd);
        this.dmesd = dmesd;
        fireOnPostWrite("dmesd", oldValue, dmesd);
    }

    @Override
    public Date getDmesd() {
        fireOnPreRead("dmesd", this.dmesd);
        Date result = this.dmesd;
        fireOnPostRead("dmesd", this.dmesd);
        return result;
    }

    @Override
    public void setDpmes(Date dpmes) {
        Date oldValue = this.dpmes;
        fireOnPreWrite("dpmes", oldValue, dpmes);
        this.dpmes = dpmes;
        fireOnPostWrite("dpmes", oldValue, dpmes);
    }

    @Override
    public Date getDpmes() {
        fireOnPreRead("dpmes", this.dpmes);
        Date result = this.dpmes;
        fireOnPostRead("dpmes", this.dpmes);
        return result;
    }

    @Override
    public void setDluo(Date dluo) {
        Date oldValue = this.dluo;
        fireOnPreWrite("dluo", oldValue, dluo);
        this.dluo = dluo;
        fireOnPostWrite("dluo", oldValue, dluo);
    }

    @Override
    public Date getDluo() {
        fireOnPreRead("dluo", this.dluo);
        Date result = this.dluo;
        fireOnPostRead("dluo", this.dluo);
        return result;
    }

    @Override
    public void setExpiredDate(Date expiredDate) {
        Date oldValue = this.expiredDate;
        fireOnPreWrite("expiredDate", oldValue, expiredDate);
        this.expiredDate = expiredDate;
        fireOnPostWrite("expiredDate", oldValue, expiredDate);
    }

    @Override
    public Date getExpiredDate() {
        fireOnPreRead("expiredDate", this.expiredDate);
        Date result = this.expiredDate;
        fireOnPostRead("expiredDate", this.expiredDate);
        return result;
    }

    @Override
    public void setQuantity(double quantity) {
        double oldValue = this.quantity;
        fireOnPreWrite("quantity", oldValue, quantity);
        this.quantity = quantity;
        fireOnPostWrite("quantity", oldValue, quantity);
    }

    @Override
    public double getQuantity() {
        fireOnPreRead("quantity", this.quantity);
        double result = this.quantity;
        fireOnPostRead("quantity", this.quantity);
        return result;
    }

    @Override
    public void setPackageCount(int packageCount) {
        int oldValue = this.packageCount;
        fireOnPreWrite("packageCount", oldValue, packageCount);
        this.packageCount = packageCount;
        fireOnPostWrite("packageCount", oldValue, packageCount);
    }

    @Override
    public int getPackageCount() {
        fireOnPreRead("packageCount", this.packageCount);
        int result = this.packageCount;
        fireOnPostRead("packageCount", this.packageCount);
        return result;
    }

    @Override
    public void setSampleCode(String sampleCode) {
        String oldValue = this.sampleCode;
        fireOnPreWrite("sampleCode", oldValue, sampleCode);
        this.sampleCode = sampleCode;
        fireOnPostWrite("sampleCode", oldValue, sampleCode);
    }

    @Override
    public String getSampleCode() {
        fireOnPreRead("sampleCode", this.sampleCode);
        String result = this.sampleCode;
        fireOnPostRead("sampleCode", this.sampleCode);
        return result;
    }

    @Override
    public void setComment(String comment) {
        String oldValue = this.comment;
        fireOnPreWrite("comment", oldValue, comment);
        this.comment = comment;
        fireOnPostWrite("comment", oldValue, comment);
    }

    @Override
    public String getComment() {
        fireOnPreRead("comment", this.comment);
        String result = this.comment;
        fireOnPostRead("comment", this.comment);
        return result;
    }

    @Override
    public void setImportHash(String importHash) {
        String oldValue = this.importHash;
        fireOnPreWrite("importHash", oldValue, importHash);
        this.importHash = importHash;
        fireOnPostWrite("importHash", oldValue, importHash);
    }

    @Override
    public String getImportHash() {
        fireOnPreRead("importHash", this.importHash);
        String result = this.importHash;
        fireOnPostRead("importHash", this.importHash);
        return result;
    }

    @Override
    public void setInvalid(boolean invalid) {
        boolean oldValue = this.invalid;
        fireOnPreWrite("invalid", oldValue, invalid);
        this.invalid = invalid;
        fireOnPostWrite("invalid", oldValue, invalid);
    }

    /**
     * isInvalid and the getInvalid below do the same thing: each fires both read hooks around one
     * read of the flag and returns it.
     */
    @Override
    public boolean isInvalid() {
        fireOnPreRead("invalid", this.invalid);
        boolean result = this.invalid;
        fireOnPostRead("invalid", this.invalid);
        return result;
    }

    @Override
    public boolean getInvalid() {
        fireOnPreRead("invalid", this.invalid);
        boolean result = this.invalid;
        fireOnPostRead("invalid", this.invalid);
        return result;
    }

    /**
     * As with the other relations, only this batch's reference changes; the old and new supplier
     * objects are passed to the hooks but not modified here.
     */
    @Override
    public void setSupplier(Supplier supplier) {
        Supplier oldValue = this.supplier;
        fireOnPreWrite("supplier", oldValue, supplier);
        this.supplier = supplier;
        fireOnPostWrite("supplier", oldValue, supplier);
    }

    @Override
    public Supplier getSupplier() {
        fireOnPreRead("supplier", this.supplier);
        Supplier result = this.supplier;
        fireOnPostRead("supplier", this.supplier);
        return result;
    }

    @Override
    public void setProduct(Product product) {
        Product oldValue = this.product;
        fireOnPreWrite("product", oldValue, product);
        this.product = product;
        fireOnPostWrite("product", oldValue, product);
    }

    @Override
    public Product getProduct() {
        fireOnPreRead("product", this.product);
        Product result = this.product;
        fireOnPostRead("product", this.product);
        return result;
    }

    @Override
    public void setDedicatedClient(Client dedicatedClient) {
        Client oldValue = this.dedicatedClient;
        fireOnPreWrite("dedicatedClient", oldValue, dedicatedClient);
        this.dedicatedClient = dedicatedClient;
        fireOnPostWrite("dedicatedClient", oldValue, dedicatedClient);
    }

    @Override
    public Client getDedicatedClient() {
        fireOnPreRead("dedicatedClient", this.dedicatedClient);
        Client result = this.dedicatedClient;
        fireOnPostRead("dedicatedClient", this.dedicatedClient);
        return result;
    }

    @Override
    public void setOrigin(Country origin) {
        Country oldValue = this.origin;
        fireOnPreWrite("origin", oldValue, origin);
        this.origin = origin;
        fireOnPostWrite("origin", oldValue, origin);
    }

    @Override
    public Country getOrigin() {
        fireOnPreRead("origin", this.origin);
        Country result = this.origin;
        fireOnPostRead("origin", this.origin);
        return result;
    }

    /**
     * Builds the result from tmp, which holds no entries when the loop starts, so each call
     * returns a new empty list. For any entity in tmp, the loop would add it and then its own
     * aggregate, giving a parent-first order.
     */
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

    /**
     * Same walk as getAggregate but through getComposite, with null entries skipped together with
     * anything below them. tmp is also empty here, so the result is a new empty list.
     */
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
