/*
 * Exercises ReferentialService, which handles clients, suppliers, places, products, analysis types
 * and categories and product statuses, against the database prepared by AbstractSgqTest. Each test
 * seeds rows through dao and commits, calls the service, then calls
 * transaction.rollbackTransaction() before reading back. The assertions therefore only see what
 * the service itself committed. CSV imports read temporary files written by csv(), and their
 * per-row ImportLog results are checked by position. The helpers codes() and counts() turn
 * entities and count maps into plain strings so that lists and maps can be compared with
 * assertEquals.
 */
package com.welmeto.sgq.business.services;

import com.welmeto.sgq.AbstractSgqTest;
import com.welmeto.sgq.business.SgqBusinessException;
import com.welmeto.sgq.business.model.ImportLog;
import com.welmeto.sgq.business.model.ProductSearchModel;
import com.welmeto.sgq.entities.AnalyzeCategory;
import com.welmeto.sgq.entities.AnalyzeCategoryImpl;
import com.welmeto.sgq.entities.AnalyzeType;
import com.welmeto.sgq.entities.AnalyzeTypeImpl;
import com.welmeto.sgq.entities.Batch;
import com.welmeto.sgq.entities.BatchAnalyze;
import com.welmeto.sgq.entities.Client;
import com.welmeto.sgq.entities.ClientImpl;
import com.welmeto.sgq.entities.Place;
import com.welmeto.sgq.entities.PresentationCode;
import com.welmeto.sgq.entities.Product;
import com.welmeto.sgq.entities.ProductImpl;
import com.welmeto.sgq.entities.ProductPlace;
import com.welmeto.sgq.entities.ProductStatus;
import com.welmeto.sgq.entities.Supplier;
import com.welmeto.sgq.entities.Zone;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.nuiton.topia.persistence.TopiaEntity;

public class ReferentialServiceTest extends AbstractSgqTest {

    /**
     * JUnit creates a new directory before each test and removes it afterwards, so the CSV files
     * of one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Rebuilt before every test by createService through newService, so no service state carries
     * over between tests.
     */
    protected ReferentialService service;

    @Before
    public void createService() {
        service = newService(ReferentialService.class);
    }

    /**
     * Writes each argument as one line of a new temporary file. UTF-8 is used so that accented
     * values such as 'Pharmacie Léon' reach the service intact. Cells are separated by ';' and the
     * first row or rows are headers.
     */
    protected File csv(String... rows) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList(rows), StandardCharsets.UTF_8);
        return file;
    }

    /**
     * Maps each entity, in iteration order, to the string that identifies it: the code for
     * clients, suppliers, places and products, and the name for analysis types and categories.
     * Anything else falls to the last branch and is cast to ProductStatus, so another entity type
     * throws ClassCastException.
     */
    protected static List<String> codes(Collection<? extends TopiaEntity> entities) {
        List<String> result = new ArrayList<String>();
        for (TopiaEntity entity : entities) {
            result.add(entity instanceof Client ? ((Client) entity).getCode()
                    : entity instanceof Supplier ? ((Supplier) entity).getCode()
                    : entity instanceof Place ? ((Place) entity).getCode()
                    : entity instanceof Product ? ((Product) entity).getCode()
                    : entity instanceof AnalyzeType ? ((AnalyzeType) entity).getName()
                    : entity instanceof AnalyzeCategory ? ((AnalyzeCategory) entity).getName()
                    : ((ProductStatus) entity).getName());
        }
        return result;
    }

    /**
     * Rekeys a count map by the codes() string of each entity. The LinkedHashMap follows the order
     * of the service's map, although Map.equals in the assertions ignores order.
     */
    protected static Map<String, Long> counts(Map<? extends TopiaEntity, Long> counts) {
        Map<String, Long> result = new LinkedHashMap<String, Long>();
        for (Map.Entry<? extends TopiaEntity, Long> entry : counts.entrySet()) {
            result.put(codes(Collections.singletonList(entry.getKey())).get(0), entry.getValue());
        }
        return result;
    }

    @Test
    public void importClients() throws Exception {
        // C2 is committed beforehand, so the first data row is an update and the second a
        // creation, each producing its own log in row order.
        dao.getClientDAO().create(Client.PROPERTY_CODE, "C2", Client.PROPERTY_NAME, "Ancien nom");
        dao.commit();
        List<ImportLog<Client>> logs = service.importClients(csv("Code;Nom", "C2;Pharmacie Léon", "C1;Herboristerie Dupont"));
        Assert.assertEquals(2, logs.size());
        Assert.assertEquals("Mise à jour du client", logs.get(0).getMessage());
        Assert.assertEquals("Creation d'un nouveau client", logs.get(1).getMessage());
        Assert.assertEquals(2, logs.get(1).getLine());
        Assert.assertEquals("Pharmacie Léon", dao.getClientDAO().findByCode("C2").getName());

        // A row with an empty code is logged as an error. The rollback then shows that C3, though
        // valid, was not committed, so one faulty row keeps the whole client import from being
        // saved. The two clients of the first import remain.
        logs = service.importClients(csv("Code;Nom", "C3;Nouveau", ";Sans code"));
        Assert.assertTrue(logs.get(1).isError());
        Assert.assertTrue(logs.get(1).getMessage(), logs.get(1).getMessage().contains("Code vide"));
        transaction.rollbackTransaction();
        Assert.assertNull("nothing committed", dao.getClientDAO().findByCode("C3"));
        Assert.assertEquals(2, service.getClientsCount());
    }

    @Test
    public void clients() throws Exception {
        // Created out of order so that the paging assertion proves the service sorts by code.
        for (String code : new String[] {"C3", "C1", "C2"}) {
            dao.getClientDAO().create(Client.PROPERTY_CODE, code);
        }
        dao.commit();
        Assert.assertEquals(3, service.getClientsCount());
        // With C1, C2 and C3 in code order, the first argument skips one and the second keeps two,
        // giving C2 and C3.
        Assert.assertEquals(Arrays.asList("C2", "C3"), codes(service.getClients(1, 2)));

        Client client = new ClientImpl();
        client.setCode("C4");
        // Saving a new client assigns its topiaId, which findClientById then resolves.
        service.saveClient(client);
        Assert.assertNotNull(client.getTopiaId());
        Client found = service.findClientById(client.getTopiaId());
        found.setName("Renommé");
        service.saveClient(found);
        // The rename survives the rollback, so saveClient commits on its own.
        transaction.rollbackTransaction();
        Assert.assertEquals("Renommé", service.findClientById(client.getTopiaId()).getName());
    }

    @Test
    public void importSuppliers() throws Exception {
        dao.getSupplierDAO().create(Supplier.PROPERTY_CODE, "F2");
        dao.commit();
        // F1 and F3 are new and F2 already exists. The Laboratoire column accepts 'Oui' and
        // lower-case 'non', while 'Peut-être' is neither and makes that row an error carrying the
        // code F3.
        List<ImportLog<Supplier>> logs = service.importSuppliers(csv("Code;Nom;Laboratoire",
                "F1;Laboratoire Nord;Oui", "F2;Négoce Sud;non", "F3;Douteux;Peut-être"));
        Assert.assertEquals(3, logs.size());
        Assert.assertEquals("Mise à jour du fournisseur : F2", logs.get(1).getMessage());
        Assert.assertTrue(logs.get(2).isError());
        Assert.assertEquals("F3", logs.get(2).getCode());
        // Unlike the client import, the valid rows F1 and F2 stay committed despite the error on
        // F3.
        transaction.rollbackTransaction();
        Assert.assertEquals("valid rows committed", 2, service.getSuppliersCount());
        Assert.assertEquals("Négoce Sud", dao.getSupplierDAO().findByCode("F2").getName());
        // Only F1 had 'Oui' in Laboratoire, so it is the sole laboratory. getSuppliers(1, 5) skips
        // F1 in code order and returns only F2.
        Assert.assertEquals(Collections.singletonList("F1"), codes(service.getAllSupplierOnlyLabs()));
        Assert.assertEquals(Collections.singletonList("F2"), codes(service.getSuppliers(1, 5)));
        Supplier f1 = dao.getSupplierDAO().findByCode("F1");
        Assert.assertEquals(f1, service.getSupplierById(f1.getTopiaId()));
    }

    @Test
    public void importPlaces() throws Exception {
        // Setup: A1 already exists in zone ZC. OLD is linked to mint through a ProductPlace but is
        // absent from the file. INV is absent too, but holds inventory for a presentation of batch
        // 1.
        Product mint = product("MEN11", "Menthe");
        product("TIL12", "Tilleul");
        Place kept = dao.getPlaceDAO().createByNaturalId("A1");
        kept.setZone(Zone.ZC);
        Place dropped = dao.getPlaceDAO().createByNaturalId("OLD");
        dropped.setZone(Zone.ZE);
        Place inventoried = dao.getPlaceDAO().createByNaturalId("INV");
        inventoried.setZone(Zone.ZP);
        presentation(batch(1, mint, 1), PresentationCode.M, 1).addInventoryPlaces(inventoried);
        dao.getProductPlaceDAO().create(ProductPlace.PROPERTY_PLACE, dropped, ProductPlace.PROPERTY_PRODUCT, mint);
        dao.commit();

        // Rows: A1 twice, attaching MEN11 and then TIL12 with '.' as presentation; B2 new in ZP;
        // then three faulty rows: C3 with unknown zone ZX, C4 with unknown product XXX99 and C5
        // with presentation R.
        List<ImportLog<Place>> logs = service.importPlaces(csv("Code;Nom;Zone;Produit;Présentation",
                "A1;Allée 1;ZE;MEN11;M",
                "A1;Allée 1;ZE;TIL12;.",
                "B2;Box 2;ZP;MEN11;P",
                "C3;Mauvais;ZX;MEN11;M",
                "C4;Mauvais;ZE;XXX99;M",
                "C5;Mauvais;ZE;MEN11;R"));

        Assert.assertNull("an existing place is updated quietly", logs.get(0).getMessage());
        Assert.assertTrue(logs.get(2).getMessage().startsWith("L'emplacement B2 a été créé"));
        // Logs 3 to 5 are the errors for C3, C4 and C5.
        for (int i = 3; i < 6; i++) {
            Assert.assertTrue(logs.get(i).isError());
        }
        Assert.assertTrue(logs.get(4).getMessage(), logs.get(4).getMessage().contains("Produit inconnu 'XXX99'"));
        // A seventh log, beyond the six rows, reports that INV, missing from the file, could not
        // be removed because an inventory uses it. OLD, also missing but only linked to a product,
        // disappears without an error.
        ImportLog<Place> notDeleted = logs.get(6);
        Assert.assertTrue(notDeleted.isError());
        Assert.assertEquals("INV", notDeleted.getCode());
        Assert.assertEquals(7, logs.size());

        // OLD is gone and A1 moved from ZC to ZE, so the sorted places are A1 (ZE), then B2 and
        // INV (both ZP) by code.
        Assert.assertEquals("by zone, then code", Arrays.asList("A1", "B2", "INV"), codes(service.getPlaces()));
        Assert.assertEquals(Arrays.asList("A1"), codes(service.getPlaces(Zone.ZE)));
        Assert.assertEquals(3, service.getPlacesCount());
        Assert.assertEquals(Zone.ZE, service.getPlaceById(kept.getTopiaId()).getZone());
        // A1 carries its two product links. With B2's one link that makes three, OLD's link having
        // been deleted with it.
        List<ProductPlace> links = dao.getProductPlaceDAO().findAllByPlace(kept);
        Assert.assertEquals(2, links.size());
        Assert.assertEquals(3, dao.getProductPlaceDAO().count());
    }

    /**
     * First header row, giving the kind of each of the 13 columns below it: empty for plain
     * fields, 'statut' for product statuses, 'analyse' for analysis categories and 'contrôle' for
     * control flags. The last two columns are plain again.
     */
    protected static final String PRODUCT_KINDS = ";;;;;statut;statut;analyse;analyse;contrôle;contrôle;;";

    /**
     * Second header row. The import refuses the file when these names differ, as
     * importProductsRefusesWrongHeaders shows.
     */
    protected static final String PRODUCT_HEADERS = "Code Produit;Nom Produit;Catégorie;Désignation Latine;Famille"
            + ";Bio;Kasher;Contaminants;Microbiologie;Botanique;Identification;Commentaire qualité;Lieu d'analyse Nord";

    @Test
    public void importProducts() throws Exception {
        // The blank line between the two products is skipped. For mint, 'Oui' and 'Oui avec
        // limite' both add a status, and the Contaminants cell is split on the comma and trimmed
        // into Pesticides and Métaux. Each analysis header names the category of the types in its
        // cell, as Germes under Microbiologie shows. Lime gets no status from 'Non' and an empty
        // cell.
        service.importProducts(csv(PRODUCT_KINDS, PRODUCT_HEADERS,
                "MEN11;Menthe;Feuilles;Mentha piperita;Lamiacées;Oui;Oui avec limite;Pesticides , Métaux;Germes;Oui;Non;Bien sécher;Labo",
                "",
                "TIL12;Tilleul;Fleurs;Tilia;Malvacées;Non;;Métaux;;non;Oui;;"));

        transaction.rollbackTransaction();
        Product mint = dao.getProductDAO().findByCode("MEN11");
        Assert.assertEquals("Mentha piperita", mint.getLatinName());
        Assert.assertEquals(new HashSet<String>(Arrays.asList("Bio", "Kasher")), new HashSet<String>(codes(mint.getProductStatus())));
        Assert.assertEquals(new HashSet<String>(Arrays.asList("Pesticides", "Métaux", "Germes")), new HashSet<String>(codes(mint.getAnalyzeType())));
        AnalyzeType germs = dao.getAnalyzeTypeDAO().findByName("Germes");
        Assert.assertEquals("Microbiologie", germs.getAnalyzeCategory().getName());
        // Germes is created by the import and receives a duration of 30 days.
        Assert.assertEquals(30, germs.getDurationDays());
        Assert.assertTrue(mint.isBotanicControl());
        Assert.assertFalse(mint.isIdentificationControl());
        // A plain 'Oui' leaves no trace in the comment, while the qualified Kasher value is copied
        // as 'Kasher : …'. The quality comment follows its header and a dashed line, and the
        // 'Labo' value of the last column does not appear.
        Assert.assertEquals("Kasher : Oui avec limite\nCommentaire qualité\n-----------\nBien sécher\n", mint.getComment());

        Product lime = dao.getProductDAO().findByCode("TIL12");
        Assert.assertTrue(lime.isProductStatusEmpty());
        // Lime's only type, Métaux, is found among mint's types by id. The import therefore reuses
        // the type created for the first row instead of creating a second one.
        Assert.assertEquals("a type found by name is shared", mint.getAnalyzeTypeByTopiaId(
                lime.getAnalyzeType().iterator().next().getTopiaId()), lime.getAnalyzeType().iterator().next());
        Assert.assertTrue(lime.isIdentificationControl());
        // With no quality comment and no qualified status, the comment is an empty string rather
        // than null.
        Assert.assertEquals("", lime.getComment());
        // Distinct categories of the imported products, in name order.
        Assert.assertEquals(Arrays.asList("Feuilles", "Fleurs"), service.findAllProductCategories());
    }

    @Test
    public void importProductsRefusesWrongHeaders() throws Exception {
        try {
            // Only 'Famille' is renamed, yet the file is rejected, the message names the
            // unexpected header, and no product is saved.
            service.importProducts(csv(PRODUCT_KINDS, PRODUCT_HEADERS.replace("Famille", "Familles"), "MEN11;Menthe;;;"));
            Assert.fail();
        } catch (SgqBusinessException ex) {
            Assert.assertTrue(ex.getMessage().contains("Familles"));
        }
        Assert.assertEquals(0, service.getProductsCount());
    }

    /** Mint (organic, pesticides), lime tree (no status, metals) and archived sage. */
    protected ProductStatus productsToSearch() throws Exception {
        // Shared seed for the search, CSV and status tests. It returns the organic status so
        // callers can filter on it, and commits so that the service sees the rows.
        ProductStatus organic = dao.getProductStatusDAO().create(ProductStatus.PROPERTY_NAME, "Bio");
        AnalyzeType pesticides = dao.getAnalyzeTypeDAO().create(AnalyzeType.PROPERTY_NAME, "Pesticides");
        AnalyzeType metals = dao.getAnalyzeTypeDAO().create(AnalyzeType.PROPERTY_NAME, "Métaux");
        Product mint = product("MEN11", "Menthe poivrée");
        mint.setCategory("Feuilles");
        mint.setLatinName("Mentha piperita");
        mint.addProductStatus(organic);
        mint.addAnalyzeType(pesticides);
        mint.setBotanicControl(true);
        mint.setIdentificationControl(true);
        Product lime = product("TIL12", "Tilleul");
        lime.setCategory("Fleurs");
        lime.addAnalyzeType(metals);
        Product sage = product("SAU11", "Sauge");
        sage.setArchived(true);
        sage.addProductStatus(organic);
        dao.commit();
        return organic;
    }

    protected List<String> search(ProductSearchModel search) {
        // Asks for the first ten matches and checks that the reported total equals the number of
        // rows returned. This holds only while a search yields ten or fewer products.
        List<String> result = codes(service.getProducts(search, 0, 10).getLeft());
        Assert.assertEquals(Long.valueOf(result.size()), service.getProducts(search, 0, 10).getRight());
        return result;
    }

    @Test
    public void searchProducts() throws Exception {
        ProductStatus organic = productsToSearch();
        ProductSearchModel search = new ProductSearchModel();
        // Sage is archived and so hidden by default. setArchived(true) brings it back, in code
        // order.
        Assert.assertEquals("archived left out", Arrays.asList("MEN11", "TIL12"), search(search));
        Assert.assertEquals(Collections.singletonList("TIL12"), codes(service.getProducts(search, 1, 1).getLeft()));
        // getProductsCount ignores the archived flag and counts all three.
        Assert.assertEquals(3, service.getProductsCount());
        search.setArchived(true);
        Assert.assertEquals(Arrays.asList("MEN11", "SAU11", "TIL12"), search(search));

        search = new ProductSearchModel();
        // 'POIVREE' matches 'Menthe poivrée', so name search ignores case and accents. The code
        // and category searches below also match lower-case fragments.
        search.setName("POIVREE");
        Assert.assertEquals(Collections.singletonList("MEN11"), search(search));
        search = new ProductSearchModel();
        search.setCode("til");
        Assert.assertEquals(Collections.singletonList("TIL12"), search(search));
        search = new ProductSearchModel();
        search.setCategory("feuille");
        // Category and latin-name fragments are set together, and only mint matches both.
        search.setLatinName("mentha");
        Assert.assertEquals(Collections.singletonList("MEN11"), search(search));

        search = new ProductSearchModel();
        search.setProductStatus(Collections.singletonList(organic));
        Assert.assertEquals(Collections.singletonList("MEN11"), search(search));
        // A list holding null selects products without any status: lime, but not archived sage.
        search.setProductStatus(Collections.<ProductStatus>singletonList(null));
        Assert.assertEquals("no status", Collections.singletonList("TIL12"), search(search));

        search = new ProductSearchModel();
        search.setAnalyzeTypes(Arrays.asList(dao.getAnalyzeTypeDAO().findByName("Pesticides"), dao.getAnalyzeTypeDAO().findByName("Métaux")));
        // With OR, a product needs any one of the types: mint has Pesticides and lime has Métaux.
        // With AND, it needs all of them, which neither product has.
        search.setAnalyzeTypeOrOperator(true);
        Assert.assertEquals(Arrays.asList("MEN11", "TIL12"), search(search));
        search.setAnalyzeTypeOrOperator(false);
        Assert.assertEquals(Collections.emptyList(), search(search));
    }

    @Test
    public void productsAsCsv() throws Exception {
        productsToSearch();
        // Export of a default search, so archived sage is left out.
        InputStream csv = service.getProductsAsCsv(new ProductSearchModel());
        List<String> lines = IOUtils.readLines(csv, "UTF-8");
        csv.close();
        // Text cells are quoted and separated by ';'. A null field, such as mint's family, is left
        // empty, while empty status and control lists are written as "". Controls are joined with
        // ', '.
        Assert.assertEquals(Arrays.asList(
                "\"Code\";\"Nom\";\"Catégorie\";\"Nom latin\";\"Famille\";\"Statuts\";\"Analyses\";\"Contrôle\";\"Commentaire\"",
                "\"MEN11\";\"Menthe poivrée\";\"Feuilles\";\"Mentha piperita\";;\"Bio\";\"Pesticides\";\"Botanique, Identification\";",
                "\"TIL12\";\"Tilleul\";\"Fleurs\";;;\"\";\"Métaux\";\"\";"), lines);
    }

    @Test
    public void saveProduct() throws Exception {
        product("MEN11", "Menthe");
        dao.commit();
        Product product = new ProductImpl();
        // A blank code is refused. Then 'men11' is refused as 'MEN11', so codes are upper-cased
        // before the uniqueness check. 'MENTHE' clashes with 'Menthe', so names are compared
        // without case.
        product.setCode(" ");
        assertRefused(product, "code vide");
        product.setCode("men11");
        assertRefused(product, "code déjà utilisé MEN11");
        product.setCode("til12");
        product.setName("MENTHE");
        assertRefused(product, "nom déjà utilisé MENTHE");

        product.setName("Tilleul");
        // The status is given by name; 'Bio' does not exist yet and is created and attached. The
        // code is stored upper-cased as TIL12.
        service.saveProduct(product, "Bio");
        transaction.rollbackTransaction();
        Product saved = service.getProductById(product.getTopiaId());
        Assert.assertEquals("TIL12", saved.getCode());
        Assert.assertEquals(Collections.singletonList("Bio"), codes(saved.getProductStatus()));

        // Renaming the saved product to mint's name is accepted, because the name check does not
        // apply to an update. Saving again with 'Kasher' creates that status too.
        saved.setName("Menthe");
        service.saveProduct(saved, "Bio");
        service.saveProduct(saved, "Kasher");
        Assert.assertEquals("an update checks no name", "Menthe", service.getProductById(saved.getTopiaId()).getName());
        Assert.assertEquals(Arrays.asList("Bio", "Kasher"), codes(service.findAllProductStatus()));
    }

    /**
     * Saves with no status name and expects an SgqBusinessException whose message contains the
     * given text. Assert.fail throws AssertionError, which the catch does not take, so an accepted
     * save fails the test.
     */
    protected void assertRefused(Product product, String message) {
        try {
            service.saveProduct(product, null);
            Assert.fail(message);
        } catch (SgqBusinessException ex) {
            Assert.assertTrue(ex.getMessage(), ex.getMessage().contains(message));
        }
    }

    @Test
    public void deleteAndArchiveProducts() throws Exception {
        Product mint = product("MEN11", "Menthe");
        Product lime = product("TIL12", "Tilleul");
        Product sage = product("SAU11", "Sauge");
        // The assertions treat lime's batch as expired, while sage's batch has no expiry date;
        // this decides what can be archived.
        Batch expired = batch(1, lime, 10);
        expired.setExpiredDate(date("01/01/2025"));
        batch(2, sage, 10);
        dao.commit();

        // A product with no batch can be deleted, while one with a batch cannot. Archiving needs
        // expired batches only, so lime qualifies and sage does not.
        Assert.assertTrue(service.canBeDeleteProduct(mint));
        Assert.assertFalse(service.canBeDeleteProduct(lime));
        Assert.assertTrue("expired batches only", service.canBeArchivedProduct(lime));
        Assert.assertFalse(service.canBeArchivedProduct(sage));

        // Archive and unarchive each commit by themselves, as the reads after each rollback show.
        service.archiveProduct(lime);
        transaction.rollbackTransaction();
        lime = service.getProductById(lime.getTopiaId());
        Assert.assertTrue(lime.isArchived());
        service.unArchiveProduct(lime);
        transaction.rollbackTransaction();
        lime = service.getProductById(lime.getTopiaId());
        Assert.assertFalse(lime.isArchived());

        // Deletion goes through even though lime has a batch: the product disappears and batch 1
        // remains with a null product.
        service.deleteProduct(lime);
        transaction.rollbackTransaction();
        Assert.assertNull(service.getProductById(lime.getTopiaId()));
        Assert.assertNull(dao.getBatchDAO().findByNumber(1).getProduct());
    }

    @Test
    public void analyzeTypesAndCategories() throws Exception {
        // Categories are saved first so that the types below can reference them.
        AnalyzeCategory chemistry = new AnalyzeCategoryImpl();
        chemistry.setName("Chimie");
        service.saveAnalyzeCategory(chemistry);
        AnalyzeCategory biology = new AnalyzeCategoryImpl();
        biology.setName("Biologie");
        service.saveAnalyzeCategory(biology);
        AnalyzeType pesticides = newType("Pesticides", chemistry);
        AnalyzeType metals = newType("Métaux", chemistry);
        AnalyzeType germs = newType("Germes", biology);
        Product mint = product("MEN11", "Menthe");
        mint.addAnalyzeType(pesticides);
        mint.addAnalyzeType(germs);
        Batch batch = batch(1, mint, 1);
        // Pesticides is linked to mint and to a batch analysis, Germes only to mint, and Métaux to
        // nothing.
        daoOf(BatchAnalyze.class).create(BatchAnalyze.PROPERTY_BATCH, batch, BatchAnalyze.PROPERTY_ANALYZE_TYPE, pesticides);
        dao.commit();

        Assert.assertEquals(Arrays.asList("Germes", "Métaux", "Pesticides"), codes(service.findAllAnalyzeTypes()));
        Map<String, Long> expected = new LinkedHashMap<String, Long>();
        expected.put("Germes", 1L);
        expected.put("Métaux", 0L);
        expected.put("Pesticides", 2L);
        // Type counts add product links and batch analyses: Pesticides 1 + 1 = 2, Germes 1, Métaux
        // 0. Category counts are the number of types: Chimie 2 and Biologie 1.
        Assert.assertEquals(expected, counts(service.findAllAnalyzeTypesWithCount()));
        expected.clear();
        expected.put("Biologie", 1L);
        expected.put("Chimie", 2L);
        Assert.assertEquals(expected, counts(service.findAllAnalyzeCategoriesWithCount()));
        Assert.assertEquals(Arrays.asList("Biologie", "Chimie"), codes(service.findAllAnalyzeCategories()));

        metals.setDurationDays(15);
        service.saveAnalyzeType(metals);
        // Deleting Pesticides also unlinks it from mint. Deleting Biologie leaves Germes in place
        // with a null category.
        service.deleteAnalyzeType(pesticides);
        service.deleteAnalyzeCategory(biology);
        transaction.rollbackTransaction();
        Assert.assertEquals(15, service.findAnalyzeTypeById(metals.getTopiaId()).getDurationDays());
        Assert.assertNull(service.findAnalyzeTypeById(pesticides.getTopiaId()));
        Assert.assertEquals(Collections.singletonList("Germes"), codes(service.getProductById(mint.getTopiaId()).getAnalyzeType()));
        Assert.assertNull(service.findAnalyzeCategoryById(biology.getTopiaId()));
        Assert.assertNull(service.findAnalyzeTypeById(germs.getTopiaId()).getAnalyzeCategory());
        Assert.assertEquals(chemistry, service.findAnalyzeCategoryById(chemistry.getTopiaId()));
    }

    /**
     * Creates a type through the service so that it has an id before products and batch analyses
     * refer to it.
     */
    protected AnalyzeType newType(String name, AnalyzeCategory category) {
        AnalyzeType type = new AnalyzeTypeImpl();
        type.setName(name);
        type.setAnalyzeCategory(category);
        service.saveAnalyzeType(type);
        return type;
    }

    @Test
    public void productStatuses() throws Exception {
        ProductStatus organic = productsToSearch();
        // Kasher goes only on mint. Bio was put on mint and on archived sage, so its count of 2
        // includes archived products.
        ProductStatus kosher = dao.getProductStatusDAO().create(ProductStatus.PROPERTY_NAME, "Kasher");
        Product mint = dao.getProductDAO().findByCode("MEN11");
        mint.addProductStatus(kosher);
        dao.commit();
        Map<String, Long> expected = new LinkedHashMap<String, Long>();
        expected.put("Bio", 2L);
        expected.put("Kasher", 1L);
        Assert.assertEquals(expected, counts(service.findAllProductStatusWithCount()));
        Assert.assertEquals(kosher, service.getProductStatusById(kosher.getTopiaId()));

        // Deleting Bio removes it from mint's statuses, while Kasher stays.
        service.deleteProductStatus(organic);
        transaction.rollbackTransaction();
        Assert.assertEquals(Collections.singletonList("Kasher"), codes(service.findAllProductStatus()));
        Assert.assertEquals(Collections.singletonList("Kasher"), codes(service.getProductById(mint.getTopiaId()).getProductStatus()));
    }
}
