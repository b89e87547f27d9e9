/*
 * Gives subclasses a per-test setup: openDatabase runs before each test and closeDatabase after,
 * and config, root, transaction and dao are shared through protected fields. The entity helpers
 * create but do not commit, so a subclass calls dao.commit() once its data is built. newService
 * and daoOf work on the same transaction, so services and assertions see the same state.
 */
package com.welmeto.sgq;

import com.welmeto.sgq.business.SgqService;
import com.welmeto.sgq.entities.Batch;
import com.welmeto.sgq.entities.Presentation;
import com.welmeto.sgq.entities.PresentationCode;
import com.welmeto.sgq.entities.Product;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.nuiton.topia.TopiaContext;
import org.nuiton.topia.framework.TopiaContextImplementor;
import org.nuiton.topia.persistence.TopiaDAO;
import org.nuiton.topia.persistence.TopiaEntity;

/**
 * Opens each test on a new in-memory database, the way the program opens its own, with one
 * transaction and its DAOs.
 */
public abstract class AbstractSgqTest {

    /**
     * Counts the databases opened in this JVM; each test's number makes a new database name, so no
     * test sees another test's data.
     */
    private static int databases;

    protected SgqConfig config;

    protected TopiaContext root;

    protected TopiaContext transaction;

    protected SGQDAOHelper dao;

    @Before
    public void openDatabase() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after its last connection
        // closes; the property is set before SgqConfig and the root context are created.
        System.setProperty("hibernate.connection.url", "jdbc:h2:mem:sgq" + (++databases) + ";DB_CLOSE_DELAY=-1");
        config = new SgqConfig();
        root = SgqService.openRootContext(config);
        transaction = root.beginTransaction();
        dao = new SGQDAOHelper(transaction);
    }

    @After
    public void closeDatabase() throws Exception {
        // The transaction is closed before the root context it came from.
        transaction.closeContext();
        root.closeContext();
        // System properties are JVM-wide, so clearing this one stops the URL from outliving the
        // test.
        System.clearProperty("hibernate.connection.url");
    }

    protected <S extends SgqService> S newService(Class<S> serviceClass) {
        return SgqService.newService(serviceClass, config, transaction);
    }

    /** The DAO of an entity that no getter of SGQDAOHelper serves. */
    protected <E extends TopiaEntity> TopiaDAO<E> daoOf(Class<E> entityClass) throws Exception {
        return ((TopiaContextImplementor) transaction).getDAO(entityClass);
    }

    protected static Date date(String ddMMyyyy) throws ParseException {
        return new SimpleDateFormat("dd/MM/yyyy").parse(ddMMyyyy);
    }

    protected Product product(String code, String name) throws Exception {
        Product product = dao.getProductDAO().create(Product.PROPERTY_CODE, code);
        product.setName(name);
        return product;
    }

    /** A batch of the product, holding its whole quantity in its original presentation. */
    protected Batch batch(int number, Product product, double quantity) throws Exception {
        Batch batch = dao.getBatchDAO().createByNaturalId(number);
        batch.setProduct(product);
        batch.setQuantity(quantity);
        // For example, batch(10, mint, 100) gives quantity 100 and a __ presentation of 100 marked
        // original, which the import tests draw stock from.
        presentation(batch, PresentationCode.__, quantity).setOriginal(true);
        return batch;
    }

    protected Presentation presentation(Batch batch, PresentationCode code, double quantity) throws Exception {
        Presentation presentation = dao.getPresentationDAO().createByNaturalId(batch, code);
        presentation.setQuantity(quantity);
        return presentation;
    }
}
