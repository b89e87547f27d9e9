/*
 * Checks BatchDAO queries against the database prepared by AbstractSgqTest. The search tests share
 * the batches built by searchData and go through numbers(), which compares findAllModel with
 * findAllCount so that the list and the count of each search stay in step. The BatchModel rows
 * also carry computed presentation and sale quantities and the first shipment date. The numbering,
 * alert and deletion tests each build their own batches, commit them, then query the DAO.
 */
package com.welmeto.sgq.entities;

import com.welmeto.sgq.AbstractSgqTest;
import com.welmeto.sgq.business.model.BatchModel;
import com.welmeto.sgq.business.model.SearchModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.nuiton.topia.persistence.TopiaEntity;

public class BatchDAOTest extends AbstractSgqTest {

    /**
     * Assigned by searchData, or at the start of each test that does not call it.
     */
    protected BatchDAO batchDAO;

    /**
     * This and the following fields are filled by searchData so that assertions can compare
     * results with the seeded batches, country, status and analysis types.
     */
    protected Batch mint;

    protected Batch lime;

    protected Country italy;

    protected ProductStatus organic;

    protected AnalyzeType pesticides;

    protected AnalyzeType metals;

    /**
     * Batch 10 of mint, from France, for a dedicated client and supplier, shipped twice; batch 11
     * of lime tree, from Italy, expired; batch 12, invalid.
     */
    protected void searchData() throws Exception {
        batchDAO = dao.getBatchDAO();
        Country france = daoOf(Country.class).create(Country.PROPERTY_NAME, "France");
        italy = daoOf(Country.class).create(Country.PROPERTY_NAME, "Italie");
        organic = dao.getProductStatusDAO().create(ProductStatus.PROPERTY_NAME, "Bio");
        pesticides = dao.getAnalyzeTypeDAO().create(AnalyzeType.PROPERTY_NAME, "Pesticides");
        metals = dao.getAnalyzeTypeDAO().create(AnalyzeType.PROPERTY_NAME, "Métaux");

        Product mintProduct = product("MEN11", "Menthe poivrée");
        mintProduct.setCategory("Feuilles");
        mintProduct.addProductStatus(organic);
        mint = batch(10, mintProduct, 100);
        mint.setOrigin(france);
        mint.setEntryDate(date("01/02/2025"));
        mint.setDedicatedClient(dao.getClientDAO().create(Client.PROPERTY_CODE, "C001", Client.PROPERTY_NAME, "Herboristerie Dupont"));
        mint.setSupplier(dao.getSupplierDAO().create(Supplier.PROPERTY_CODE, "F001", Supplier.PROPERTY_NAME, "Établissements Martin"));
        // The M cut of 20 adds to the quantity given to batch(), which gives the 120 asserted
        // later. The two expeditions on it are 30 and 10.
        Presentation cut = presentation(mint, PresentationCode.M, 20);
        expedition(cut, 30, date("05/03/2025"), null);
        expedition(cut, 10, date("20/03/2025"), null);
        // Batch 13 shares mint's product, so product-based searches find it alongside batch 10.
        // Its expedition of 5 names cut as its correction.
        expedition(presentation(batch(13, mintProduct, 0), PresentationCode.M, 0), 5, date("21/03/2025"), cut);
        analyze(mint, pesticides, SynthesisMention.CONFORM);

        Product lime = product("TIL12", "Tilleul");
        lime.setCategory("Fleurs");
        this.lime = batch(11, lime, 50);
        this.lime.setOrigin(italy);
        this.lime.setEntryDate(date("15/02/2025"));
        // The assertions treat this expiry date as passed, which makes 11 the expired batch.
        this.lime.setExpiredDate(date("01/06/2025"));
        analyze(this.lime, metals, SynthesisMention.NOT_ACCEPTABLE);

        // Batch 12 is invalid and appears in none of the searches.
        batch(12, lime, 10).setInvalid(true);
        dao.commit();
    }

    /**
     * Creates an expedition. A non-null correction names the presentation whose sales this
     * quantity reduces.
     */
    protected Expedition expedition(Presentation presentation, double quantity, java.util.Date date, Presentation correction) throws Exception {
        return dao.getExpeditionDAO().create(Expedition.PROPERTY_PRESENTATION, presentation,
                Expedition.PROPERTY_QUANTITY, quantity, Expedition.PROPERTY_DATE, date,
                Expedition.PROPERTY_CORRECTION, correction);
    }

    /**
     * Creates a batch analysis. The alert tests pass null type and mention for an analysis that is
     * merely pending.
     */
    protected BatchAnalyze analyze(Batch batch, AnalyzeType type, SynthesisMention mention) throws Exception {
        return daoOf(BatchAnalyze.class).create(BatchAnalyze.PROPERTY_BATCH, batch,
                BatchAnalyze.PROPERTY_ANALYZE_TYPE, type, BatchAnalyze.PROPERTY_SYNTHESIS_MENTION, mention);
    }

    /** The numbers of the batches found, checking that the count agrees. */
    protected List<Integer> numbers(SearchModel search) throws Exception {
        // Keeps numbers in the order findAllModel returns them. The count check fails if the list
        // query and the count query disagree on a filter.
        List<Integer> result = new ArrayList<Integer>();
        for (BatchModel model : batchDAO.findAllModel(search)) {
            result.add(model.getBatch().getNumber());
        }
        Assert.assertEquals(result.size(), batchDAO.findAllCount(search));
        return result;
    }

    @Test
    public void searchComputesQuantitiesAndSkipsInvalidBatches() throws Exception {
        searchData();
        SearchModel search = new SearchModel();
        // Results come in number order, and invalid batch 12 is dropped.
        Assert.assertEquals(Arrays.asList(10, 11, 13), numbers(search));

        BatchModel model = batchDAO.findAllModel(search, 0, 1).get(0);
        Assert.assertEquals(120, model.getPresentationQuantity(), 0);
        // 30 + 10 shipped, less 5 corrected back from batch 13
        Assert.assertEquals(35, model.getSaleQuantity(), 0);
        // The earliest expedition date of batch 10, 05/03, rather than 20/03.
        Assert.assertEquals(date("05/03/2025"), model.getDmes());
        // Offset 1 with up to five rows gives everything after batch 10.
        Assert.assertEquals(Arrays.asList(11, 13), numbersOf(batchDAO.findAllModel(search, 1, 5)));

        // Lime was never shipped, so its presentation quantity is what batch() gave it, its sales
        // are zero and it has no first shipment date.
        BatchModel byId = batchDAO.findModelByTopiaId(lime.getTopiaId());
        Assert.assertEquals(lime, byId.getBatch());
        Assert.assertEquals(50, byId.getPresentationQuantity(), 0);
        Assert.assertEquals(0, byId.getSaleQuantity(), 0);
        Assert.assertNull(byId.getDmes());
        // An id matching no batch gives null rather than an exception.
        Assert.assertNull(batchDAO.findModelByTopiaId("com.welmeto.sgq.entities.Batch#0#0"));
    }

    protected static List<Integer> numbersOf(List<BatchModel> models) {
        List<Integer> result = new ArrayList<Integer>();
        for (BatchModel model : models) {
            result.add(model.getBatch().getNumber());
        }
        return result;
    }

    @Test
    public void searchByTextIgnoresCaseAndAccents() throws Exception {
        searchData();
        SearchModel search = new SearchModel();
        // '11' matches the number of batch 11 and the code MEN11 of batches 10 and 13.
        search.setQuery("11");
        Assert.assertEquals("number or product code", Arrays.asList(10, 11, 13), numbers(search));
        search.setQuery("POIVREE");
        Assert.assertEquals(Arrays.asList(10, 13), numbers(search));

        search = new SearchModel();
        // Client and supplier filters match name fragments regardless of case and accents;
        // 'etablissements' finds 'Établissements Martin'.
        search.setClient("dupont");
        Assert.assertEquals(Collections.singletonList(10), numbers(search));
        search.setClient(null);
        search.setSupplier("etablissements");
        Assert.assertEquals(Collections.singletonList(10), numbers(search));
        search.setSupplier(null);
        search.setOrigin(italy);
        Assert.assertEquals(Collections.singletonList(11), numbers(search));
    }

    @Test
    public void searchByProductStatusCategoryAndAnalyzes() throws Exception {
        searchData();
        SearchModel search = new SearchModel();
        // The status filter follows the batch's product, so batch 13 matches with 10. A null entry
        // selects batches whose product has no status.
        search.setProductStatus(Collections.singletonList(organic));
        Assert.assertEquals(Arrays.asList(10, 13), numbers(search));
        search.setProductStatus(Collections.<ProductStatus>singletonList(null));
        Assert.assertEquals("no status", Collections.singletonList(11), numbers(search));

        search = new SearchModel();
        // Any listed category matches. 'Racines' has no product and does not stop 11 from
        // matching.
        search.setProductCategories(Arrays.asList("Fleurs", "Racines"));
        Assert.assertEquals(Collections.singletonList(11), numbers(search));

        search = new SearchModel();
        search.setAnalyzeTypes(Arrays.asList(pesticides, metals));
        // OR needs one of the types among the batch's analyses, and AND needs both. The mention
        // then keeps analyses with that result, and it also works with no type selected.
        search.setAnalyzeTypeOrOperator(true);
        Assert.assertEquals(Arrays.asList(10, 11), numbers(search));
        search.setAnalyzeTypeOrOperator(false);
        Assert.assertEquals(Collections.emptyList(), numbers(search));
        search.setAnalyzeTypeOrOperator(true);
        search.setSynthesisMention(SynthesisMention.CONFORM);
        Assert.assertEquals(Collections.singletonList(10), numbers(search));
        search.setAnalyzeTypes(null);
        search.setSynthesisMention(SynthesisMention.NOT_ACCEPTABLE);
        Assert.assertEquals("mention alone", Collections.singletonList(11), numbers(search));
    }

    @Test
    public void searchByDateAndExpiry() throws Exception {
        searchData();
        SearchModel search = new SearchModel();
        // Entry dates are 01/02 for batch 10 and 15/02 for batch 11. Batch 13 has none and never
        // matches.
        search.setDateType(SearchModel.DateType.ENTRY_DATE);
        search.setBeginDate(date("01/02/2025"));
        search.setEndDate(date("14/02/2025"));
        Assert.assertEquals(Collections.singletonList(10), numbers(search));
        search.setEndDate(date("15/02/2025"));
        Assert.assertEquals("the end day is included", Arrays.asList(10, 11), numbers(search));

        // First shipment dates are 05/03 for batch 10 and 21/03 for batch 13, so from 06/03 only
        // 13 remains.
        search.setDateType(SearchModel.DateType.DMES);
        search.setBeginDate(date("06/03/2025"));
        search.setEndDate(null);
        Assert.assertEquals("first expedition, never shipped excluded", Collections.singletonList(13), numbers(search));

        search = new SearchModel();
        // Batches without an expiry date count as non-expired.
        search.setExpired(SearchModel.ExpiredType.EXPIRED);
        Assert.assertEquals(Collections.singletonList(11), numbers(search));
        search.setExpired(SearchModel.ExpiredType.NON_EXPIRED);
        Assert.assertEquals(Arrays.asList(10, 13), numbers(search));
    }

    @Test
    public void numbering() throws Exception {
        batchDAO = dao.getBatchDAO();
        Assert.assertNull(batchDAO.getMaxEntryDate());
        Product product = product("MEN11", "Menthe");
        for (int number : new int[] {1, 2, 3, 7, 950}) {
            // The entry day is number % 9 + 1: 1→02/01, 2→03/01, 3→04/01, 7→08/01 and 950 (950 % 9
            // = 5)→06/01. The latest is therefore 08/01, from batch 7.
            batch(number, product, 1).setEntryDate(date("0" + (number % 9 + 1) + "/01/2025"));
        }
        batch(5, product, 1).setInvalid(true);
        batch(40, product, 1).setExpiredDate(date("01/01/2025"));
        dao.commit();

        // Five batches operate: 1, 2, 3, 7 and 950, leaving out invalid 5 and expired 40.
        Assert.assertEquals(5, batchDAO.countOperating());
        Assert.assertEquals("40 is expired, 950 above the range", 7, batchDAO.getLastBatchNumber(900));
        Assert.assertEquals("no batch at or below the range", 0, batchDAO.getLastBatchNumber(0));
        // The taken numbers are 1, 2, 3, 5, 7, 40 and 950. From 0 the result is the gap 4, but
        // from 3 it is 6, one past invalid 5. A range holding no batch gives its lower bound, 500.
        Assert.assertEquals(4, batchDAO.getNextRangeIdBetween(0, 100));
        Assert.assertEquals("5 is taken even though invalid", 6, batchDAO.getNextRangeIdBetween(3, 100));
        Assert.assertEquals("no number inside the range", 500, batchDAO.getNextRangeIdBetween(500, 900));
        List<Integer> between = new ArrayList<Integer>();
        // Sorted before comparing because the query order is not asserted. Invalid 5 and batch 40
        // are not returned.
        for (Batch batch : batchDAO.findAllBetweenNumbers(2, 40)) {
            between.add(batch.getNumber());
        }
        Collections.sort(between);
        Assert.assertEquals(Arrays.asList(2, 3, 7), between);
        Assert.assertEquals(date("08/01/2025"), batchDAO.getMaxEntryDate());
    }

    @Test
    public void alerts() throws Exception {
        batchDAO = dao.getBatchDAO();
        Product product = product("MEN11", "Menthe");
        Supplier trader = dao.getSupplierDAO().create(Supplier.PROPERTY_CODE, "F1");
        Supplier laboratory = dao.getSupplierDAO().create(Supplier.PROPERTY_CODE, "L1", Supplier.PROPERTY_LABORATORY, true);

        // shipped with a pending analysis, and more shipped than received: 110 - 5 > 100
        Batch shipped = batch(1, product, 100);
        Presentation shippedCut = presentation(shipped, PresentationCode.M, 0);
        expedition(shippedCut, 110, date("01/03/2025"), null);
        // A null type and mention with no receipt date leave this analysis pending.
        analyze(shipped, null, null);
        // produced with a pending analysis
        Batch produced = batch(2, product, 100);
        // A production on a presentation of batch 2 makes it the batch with input and a pending
        // analysis.
        dao.getProductionDAO().create(Production.PROPERTY_PRESENTATION, presentation(produced, PresentationCode.P, 10));
        analyze(produced, null, null);
        Batch corrected = batch(3, product, 0);
        corrected.setQuantity(10);
        // This expedition names shippedCut as its correction, so it lowers the sales of batch 1.
        expedition(presentation(corrected, PresentationCode.M, 0), 5, date("02/03/2025"), shippedCut);
        // dedicated to a client and emptied below zero
        Batch dedicated = batch(4, product, -2);
        dedicated.setDedicatedClient(dao.getClientDAO().create(Client.PROPERTY_CODE, "C1"));
        dedicated.setQuantity(10);
        // analyzes sent but not received, to a trader and to a laboratory
        BatchAnalyze toTrader = analyze(batch(5, product, 10), null, null);
        toTrader.setSentDate(date("01/03/2025"));
        toTrader.setSupplier(trader);
        // Both analyses are sent and not received. Only the one sent to the supplier that is not a
        // laboratory leads to a bulletin request.
        BatchAnalyze toLaboratory = analyze(batch(6, product, 10), null, null);
        toLaboratory.setSentDate(date("01/03/2025"));
        toLaboratory.setSupplier(laboratory);
        // received analyzes do not count, nor do expired batches
        Batch expired = batch(7, product, 0);
        expired.setExpiredDate(date("01/01/2025"));
        expedition(presentation(expired, PresentationCode.M, 0), 1, date("01/12/2024"), null);
        analyze(expired, null, null);
        Batch received = batch(8, product, 0);
        received.setQuantity(10);
        analyze(received, null, null).setReceiptDate(date("01/03/2025"));
        expedition(presentation(received, PresentationCode.M, 0), 1, date("01/03/2025"), null);
        dao.commit();

        // Batch 1 and expired batch 7 are listed. Batch 8 is left out because its analysis has a
        // receipt date.
        Assert.assertEquals(Arrays.asList(1, 7), numbersOfBatches(batchDAO.getBatchWithOutputAndPendingAnalysis()));
        Assert.assertEquals(Collections.singletonList(produced), batchDAO.getBatchWithInputAndPendingAnalysis());
        Assert.assertEquals(Collections.singletonList(shipped), batchDAO.getBatchWithMoreSellThanStock());
        Assert.assertEquals(Collections.singletonList(dedicated), batchDAO.getDedicatedClientExpiredBatch());
        // Batches 3 and 8 are reported as having no stock, and expired batch 7 is not.
        Assert.assertEquals(Arrays.asList(3, 8), numbersOfBatches(batchDAO.getBatchWithNoStock()));
        Assert.assertEquals(Collections.singletonList(toTrader.getBatch()), batchDAO.getBatchWithBulletinToAsk());
    }

    protected static List<Integer> numbersOfBatches(List<Batch> batches) {
        List<Integer> result = new ArrayList<Integer>();
        for (Batch batch : batches) {
            result.add(batch.getNumber());
        }
        return result;
    }

    @Test
    public void deleteUnlinksUsages() throws Exception {
        batchDAO = dao.getBatchDAO();
        Product product = product("MEN11", "Menthe");
        Batch batch = batch(1, product, 10);
        // Each batch has a default presentation with code __, found here by its natural id.
        Presentation original = dao.getPresentationDAO().findByNaturalId(batch, PresentationCode.__);
        Presentation other = presentation(batch(2, product, 0), PresentationCode.M, 0);
        BatchAnalyze analyze = analyze(batch, null, null);
        AnalyzeFile file = daoOf(AnalyzeFile.class).create(AnalyzeFile.PROPERTY_BATCH, batch, AnalyzeFile.PROPERTY_BATCH_ANALYZE, analyze);
        LabelError error = dao.getLabelErrorDAO().create(LabelError.PROPERTY_AFTER_BATCH_EXPIRATION, batch);
        // The expedition and the production both reference original, as presentation and as
        // correction, so deleting it must unlink them.
        Expedition expedition = expedition(original, 1, date("01/03/2025"), other);
        Production production = dao.getProductionDAO().create(Production.PROPERTY_PRESENTATION, other, Production.PROPERTY_CORRECTION, original);
        dao.commit();

        // Usages are grouped by the class of the referencing entity.
        Map<Class<? extends TopiaEntity>, List<? extends TopiaEntity>> usages = batchDAO.findAllUsages(batch);
        Assert.assertEquals(Collections.singletonList(original), usages.get(Presentation.class));
        Assert.assertEquals(Collections.singletonList(analyze), usages.get(BatchAnalyze.class));
        Assert.assertEquals(Collections.singletonList(file), usages.get(AnalyzeFile.class));
        Assert.assertEquals(Collections.singletonList(error), usages.get(LabelError.class));
        usages = dao.getPresentationDAO().findAllUsages(original);
        Assert.assertEquals(Collections.singletonList(expedition), usages.get(Expedition.class));
        Assert.assertEquals(Collections.singletonList(production), usages.get(Production.class));
        // The product is used only by its batches, 1 and 2.
        Assert.assertEquals(Collections.singletonList(Batch.class), new ArrayList<Object>(dao.getProductDAO().findAllUsages(product).keySet()));

        // Deletes the presentation, then the batch, then the product. Each delete nulls the
        // references to the deleted entity rather than removing the referencing rows.
        dao.getPresentationDAO().delete(original);
        batchDAO.delete(batch);
        dao.getProductDAO().delete(product);
        dao.commit();

        Assert.assertNull(batchDAO.findByNumber(1));
        Assert.assertNull(expedition.getPresentation());
        Assert.assertNull(production.getCorrection());
        Assert.assertNull(analyze.getBatch());
        Assert.assertNull(file.getBatch());
        Assert.assertNull(error.getAfterBatchExpiration());
        // Batch 2 survives with no product and keeps its own presentation.
        Assert.assertNull(batchDAO.findByNumber(2).getProduct());
        Assert.assertTrue(batchDAO.findAllUsages(batchDAO.findByNumber(2)).containsKey(Presentation.class));
    }
}
