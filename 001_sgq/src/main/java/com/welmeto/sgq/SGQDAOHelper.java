/*
 * Hands out the typed DAOs of one ToPIA transaction and commits that transaction, so every DAO
 * taken from one helper reads and writes in the same unit of work. Each DAO getter asks the
 * transaction for a DAO by passing the entity contract and the DAO class. The nested enum
 * describes the seventeen persistent entities: their contract, the name of their implementation
 * class and their natural id properties. getImplementationClassesAsString joins those
 * implementation names for the persistence settings. An implementation class is loaded from its
 * name on first use, and changing the name drops the cached class.
 */
package com.welmeto.sgq;

import com.welmeto.sgq.entities.AnalyzeCategoryDAO;
import com.welmeto.sgq.entities.AnalyzeTypeDAO;
import com.welmeto.sgq.entities.BatchDAO;
import com.welmeto.sgq.entities.ClientDAO;
import com.welmeto.sgq.entities.ExpeditionDAO;
import com.welmeto.sgq.entities.LabelErrorDAO;
import com.welmeto.sgq.entities.PlaceDAO;
import com.welmeto.sgq.entities.PresentationDAO;
import com.welmeto.sgq.entities.ProductDAO;
import com.welmeto.sgq.entities.ProductPlaceDAO;
import com.welmeto.sgq.entities.ProductStatusDAO;
import com.welmeto.sgq.entities.ProductionDAO;
import com.welmeto.sgq.entities.SupplierDAO;

import org.nuiton.topia.TopiaContext;
import org.nuiton.topia.TopiaException;
import org.nuiton.topia.framework.TopiaContextImplementor;
import org.nuiton.topia.persistence.TopiaEntity;
import org.nuiton.topia.persistence.TopiaEntityEnum;

/**
 * The DAOs of one ToPIA transaction, and the list of the model's entities.
 */
public class SGQDAOHelper {

    protected final TopiaContextImplementor transaction;

    public SGQDAOHelper(TopiaContext transaction) {
        // The cast throws ClassCastException right here if the context is not a
        // TopiaContextImplementor, not later at the first DAO lookup.
        this.transaction = (TopiaContextImplementor) transaction;
    }

    public void commit() throws TopiaException {
        // Commits the whole transaction, so changes made through any DAO of this helper are
        // committed together.
        transaction.commitTransaction();
    }

    public AnalyzeCategoryDAO getAnalyzeCategoryDAO() throws TopiaException {
        // The DAO comes from this helper's transaction, so entities it loads or changes belong to
        // that transaction until commit.
        return transaction.getDAO(com.welmeto.sgq.entities.AnalyzeCategory.class, AnalyzeCategoryDAO.class);
    }

    public AnalyzeTypeDAO getAnalyzeTypeDAO() throws TopiaException {
        return transaction.getDAO(com.welmeto.sgq.entities.AnalyzeType.class, AnalyzeTypeDAO.class);
    }

    public BatchDAO getBatchDAO() throws TopiaException {
        return transaction.getDAO(com.welmeto.sgq.entities.Batch.class, BatchDAO.class);
    }

    public ClientDAO getClientDAO() throws TopiaException {
        return transaction.getDAO(com.welmeto.sgq.entities.Client.class, ClientDAO.class);
    }

    public ExpeditionDAO getExpeditionDAO() throws TopiaException {
        return transaction.getDAO(com.welmeto.sgq.entities.Expedition.class, ExpeditionDAO.class);
    }

    public LabelErrorDAO getLabelErrorDAO() throws TopiaException {
        return transaction.getDAO(com.welmeto.sgq.entities.LabelError.class, LabelErrorDAO.class);
    }

    public PlaceDAO getPlaceDAO() throws TopiaException {
        return transaction.getDAO(com.welmeto.sgq.entities.Place.class, PlaceDAO.class);
    }

    public PresentationDAO getPresentationDAO() throws TopiaException {
        return transaction.getDAO(com.welmeto.sgq.entities.Presentation.class, PresentationDAO.class);
    }

    public ProductDAO getProductDAO() throws TopiaException {
        return transaction.getDAO(com.welmeto.sgq.entities.Product.class, ProductDAO.class);
    }

    public ProductPlaceDAO getProductPlaceDAO() throws TopiaException {
        return transaction.getDAO(com.welmeto.sgq.entities.ProductPlace.class, ProductPlaceDAO.class);
    }

    public ProductStatusDAO getProductStatusDAO() throws TopiaException {
        return transaction.getDAO(com.welmeto.sgq.entities.ProductStatus.class, ProductStatusDAO.class);
    }

    public ProductionDAO getProductionDAO() throws TopiaException {
        return transaction.getDAO(com.welmeto.sgq.entities.Production.class, ProductionDAO.class);
    }

    public SupplierDAO getSupplierDAO() throws TopiaException {
        return transaction.getDAO(com.welmeto.sgq.entities.Supplier.class, SupplierDAO.class);
    }

    /**
     * The implementation classes, comma separated, as ToPIA reads them from
     * topia.persistence.classes; Hibernate loads each one's XxxImpl.hbm.xml.
     */
    public static String getImplementationClassesAsString() {
        // The names come in the enum's declaration order. Each one is preceded by a comma, and the
        // first comma is dropped at the end: two constants give ",a.XImpl,a.YImpl", which becomes
        // "a.XImpl,a.YImpl".
        StringBuilder buffer = new StringBuilder();
        for (SGQEntityEnum constant : SGQEntityEnum.values()) {
            buffer.append(',').append(constant.getImplementationFQN());
        }
        return buffer.substring(1);
    }

    /**
     * One constant per entity: its contract, its implementation and its natural id.
     */
    public enum SGQEntityEnum implements TopiaEntityEnum {
        /**
         * A constant built without natural id arguments gets an empty array, so isUseNaturalIds
         * returns false for it.
         */
        AnalyzeCategory(com.welmeto.sgq.entities.AnalyzeCategory.class),
        AnalyzeFile(com.welmeto.sgq.entities.AnalyzeFile.class),
        AnalyzeType(com.welmeto.sgq.entities.AnalyzeType.class),
        Batch(com.welmeto.sgq.entities.Batch.class, "number"),
        BatchAnalyze(com.welmeto.sgq.entities.BatchAnalyze.class),
        Client(com.welmeto.sgq.entities.Client.class),
        Country(com.welmeto.sgq.entities.Country.class),
        Expedition(com.welmeto.sgq.entities.Expedition.class),
        LabelError(com.welmeto.sgq.entities.LabelError.class),
        Place(com.welmeto.sgq.entities.Place.class, "code"),
        /**
         * Presentation's natural id is the pair of its batch and its presentation code, not a
         * single property.
         */
        Presentation(com.welmeto.sgq.entities.Presentation.class, "batch", "presentationCode"),
        Product(com.welmeto.sgq.entities.Product.class),
        ProductPlace(com.welmeto.sgq.entities.ProductPlace.class),
        ProductStatus(com.welmeto.sgq.entities.ProductStatus.class),
        Production(com.welmeto.sgq.entities.Production.class),
        SgqConfiguration(com.welmeto.sgq.entities.SgqConfiguration.class),
        Supplier(com.welmeto.sgq.entities.Supplier.class, "code");

        protected final Class<? extends TopiaEntity> contract;

        /**
         * This field is not final, because setImplementationFQN may replace the default name.
         */
        protected String implementationFQN;

        /**
         * The cached class stays null until the first getImplementation call, and becomes null
         * again after each setImplementationFQN call.
         */
        protected Class<? extends TopiaEntity> implementation;

        protected final String[] naturalIds;

        SGQEntityEnum(Class<? extends TopiaEntity> contract, String... naturalIds) {
            this.contract = contract;
            this.naturalIds = naturalIds;
            // The default implementation name is the contract's name plus "Impl":
            // com.welmeto.sgq.entities.Batch gives com.welmeto.sgq.entities.BatchImpl.
            implementationFQN = contract.getName() + "Impl";
        }

        @Override
        public Class<? extends TopiaEntity> getContract() {
            return contract;
        }

        @Override
        public String getImplementationFQN() {
            return implementationFQN;
        }

        @Override
        public void setImplementationFQN(String implementationFQN) {
            this.implementationFQN = implementationFQN;
            // Dropping the cached class makes the next getImplementation load the class for the
            // new name instead of returning the old one.
            implementation = null;
        }

        /** Loaded on first use from the implementation's name. */
        @SuppressWarnings("unchecked")
        @Override
        public Class<? extends TopiaEntity> getImplementation() {
            if (implementation == null) {
                try {
                    implementation = (Class<? extends TopiaEntity>) Class.forName(implementationFQN);
                } catch (ClassNotFoundException e) {
                    // A missing class surfaces as an unchecked IllegalStateException that keeps
                    // the ClassNotFoundException as its cause.
                    throw new IllegalStateException("Can't find implementation " + implementationFQN, e);
                }
            }
            return implementation;
        }

        @Override
        public String[] getNaturalIds() {
            return naturalIds;
        }

        @Override
        public boolean isUseNaturalIds() {
            // True for Batch, Place, Presentation and Supplier, the only constants given natural
            // ids.
            return naturalIds.length > 0;
        }

        /** No property is declared not null beyond the natural ids. */
        @Override
        public String[] getNotNulls() {
            return new String[0];
        }

        @Override
        public boolean isUseNotNulls() {
            return false;
        }

        @Override
        public boolean accept(Class<? extends TopiaEntity> klass) {
            // Accepts the contract itself and any class that implements or extends it.
            return contract.isAssignableFrom(klass);
        }
    }
}
