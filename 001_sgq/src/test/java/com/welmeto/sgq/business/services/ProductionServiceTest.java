/*
 * Exercises ProductionService's label import on files built from rows of comma-separated,
 * letter-tagged fields. Each test writes rows with row or correction, imports them under a file
 * name, then checks presentation quantities, the productions or expeditions created, the import
 * logs and the stored label errors. Rejected rows become label errors, which later tests replay,
 * delete and read back as history and CSV. The setup gives every test batches 10 and 11 of product
 * MEN11, holding 100 and 50 in their __ presentations.
 */
package com.welmeto.sgq.business.services;

import com.welmeto.sgq.AbstractSgqTest;
import com.welmeto.sgq.business.SgqBusinessException;
import com.welmeto.sgq.business.model.ImportLog;
import com.welmeto.sgq.entities.Batch;
import com.welmeto.sgq.entities.Expedition;
import com.welmeto.sgq.entities.LabelError;
import com.welmeto.sgq.entities.Presentation;
import com.welmeto.sgq.entities.PresentationCode;
import com.welmeto.sgq.entities.Product;
import com.welmeto.sgq.entities.Production;
import com.welmeto.sgq.entities.Zone;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProductionServiceTest extends AbstractSgqTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected ProductionService service;

    protected Product mint;

    /** Batch 10 of mint: 100 in its original presentation. */
    protected Batch batch10;

    /** Batch 11 of mint: 50 in its original presentation. */
    protected Batch batch11;

    /**
     * Committed before any import, so each test starts from stored data.
     */
    @Before
    public void createBatches() throws Exception {
        service = newService(ProductionService.class);
        mint = product("MEN11", "Menthe");
        batch10 = batch(10, mint, 100);
        batch11 = batch(11, mint, 50);
        dao.commit();
    }

    /**
     * Each argument becomes one line of a UTF-8 temporary file, which the TemporaryFolder rule
     * removes after the test.
     */
    protected File labels(String... rows) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList(rows), StandardCharsets.UTF_8);
        return file;
    }

    /**
     * The tags D, B, C, P, L and Q precede the date, a 0, the client, the presentation letter
     * joined to the product code, the batch and the quantity; the double prints with a decimal
     * point, so 4 becomes Q,4.0.
     */
    protected static String row(String yyyyMMdd, int client, String product, int batch, double quantity) {
        return "D," + yyyyMMdd + ",B,0,C," + client + ",P," + product + ",L," + batch + ",Q," + quantity;
    }

    /**
     * Appends an R field naming a second batch; in these tests it is that second batch whose stock
     * changes.
     */
    protected static String correction(String yyyyMMdd, int client, String product, int batch, double quantity, int correctionBatch) {
        return row(yyyyMMdd, client, product, batch, quantity) + ",R," + correctionBatch;
    }

    protected double quantity(Batch batch, PresentationCode code) throws Exception {
        return dao.getPresentationDAO().findByNaturalId(batch, code).getQuantity();
    }

    @Test
    public void importProductions() throws Exception {
        List<ImportLog> logs = service.importLabelsFile("FIF_HIST.txt", labels(
                row("20250301", 99999, "MMEN11", 10, 30),
                row("20250302", 99998, "PMEN11", 10, 5)));

        // One log per row; a log's code is the row's date written day/month/year.
        Assert.assertEquals(2, logs.size());
        Assert.assertEquals("01/03/2025", logs.get(0).getCode());
        Assert.assertFalse(logs.get(1).isError());
        // 100 - 30 - 5 = 65: both rows draw on __, creating M with 30 and P with 5. The trailing 0
        // is the delta, so the values must match exactly.
        Assert.assertEquals("the original gives 30 then 5", 65, quantity(batch10, PresentationCode.__), 0);
        Assert.assertEquals(30, quantity(batch10, PresentationCode.M), 0);
        Assert.assertEquals(5, quantity(batch10, PresentationCode.P), 0);
        // Ordered by date, so index 0 holds the first row's production and index 1 the second's.
        List<Production> productions = dao.getProductionDAO().findAllWithOrder(Production.PROPERTY_DATE);
        Assert.assertEquals(Zone.ZE, productions.get(0).getDestination());
        Assert.assertEquals(Zone.ZP, productions.get(1).getDestination());
        Assert.assertEquals(Zone.ZE, productions.get(1).getSource());
        // This FIF file's date is recorded under Zone.ZE even though the second row went to
        // Zone.ZP, whose date stays null.
        Assert.assertEquals(date("02/03/2025"), service.getLastImportDate(Zone.ZE));
        Assert.assertNull(service.getLastImportDate(Zone.ZP));
    }

    @Test
    public void productionTakesFromOriginalOnlyWhatThePresentationLacks() throws Exception {
        presentation(batch10, PresentationCode.M, 3);
        presentation(batch11, PresentationCode.M, 10);
        dao.commit();
        service.importLabelsFile("FIC_HIST.txt", labels(
                row("20250301", 99998, "MMEN11", 10, 5),
                row("20250301", 99998, "MMEN11", 11, 4)));

        // 5 is asked of an M holding 3: the missing 2 come from __ (100 - 2 = 98) and M reaches 5.
        // On batch 11, M already holds 10, more than the 4 asked, so nothing moves.
        Assert.assertEquals("5 asked, 3 in stock", 98, quantity(batch10, PresentationCode.__), 0);
        Assert.assertEquals(5, quantity(batch10, PresentationCode.M), 0);
        Assert.assertEquals("enough in stock", 50, quantity(batch11, PresentationCode.__), 0);
        Assert.assertEquals(10, quantity(batch11, PresentationCode.M), 0);
    }

    @Test
    public void importExpeditions() throws Exception {
        presentation(batch10, PresentationCode.M, 3);
        dao.commit();
        // The name is in lower case and is still accepted.
        List<ImportLog> logs = service.importLabelsFile("fic_hist.txt", labels(
                row("20250305", 12345, "MMEN11", 10, 5),
                row("20250301", 99997, "MMEN11", 10, 1),
                row("20250306", 12345, "MMEN11", 10, 2)));

        Assert.assertFalse(logs.get(0).isError());
        // Rows apply in file order, not date order: the 5 takes M's 3 plus 2 from __, then 1 and 2
        // come from __, so 100 - 2 - 1 - 2 = 95 and M ends at 0.
        Assert.assertEquals("3 from the presentation, then 2, 1 and 2 from the original", 95, quantity(batch10, PresentationCode.__), 0);
        Assert.assertEquals(0, quantity(batch10, PresentationCode.M), 0);
        // Dmesd is taken from the first row, the earliest expedition not going to Zone.ZC,
        // although the second row is older.
        Assert.assertEquals("the earliest expedition but to ZC", date("05/03/2025"), batch10.getDmesd());
        List<Expedition> expeditions = dao.getExpeditionDAO().findAllWithOrder(Expedition.PROPERTY_DATE);
        Assert.assertEquals(Zone.ZC, expeditions.get(0).getDestination());
        Assert.assertEquals(Zone.ZP, expeditions.get(1).getDestination());
        Assert.assertEquals("12345", expeditions.get(1).getClient());
        // A FIC file records its last import date under Zone.ZP.
        Assert.assertEquals(date("06/03/2025"), service.getLastImportDate(Zone.ZP));
    }

    @Test
    public void correctionsGiveStockBack() throws Exception {
        presentation(batch11, PresentationCode.M, 7);
        presentation(batch11, PresentationCode.P, 2);
        dao.commit();
        service.importLabelsFile("FIF_HIST.txt", labels(
                correction("20250301", 99999, "MMEN11", 10, 7, 11),
                correction("20250301", 99998, "PMEN11", 10, 3, 11),
                correction("20250302", 12345, "DMEN11", 10, 4, 11)));

        // The M correction of 7 empties batch 11's M, which held exactly 7, back into __: 50 + 7 =
        // 57.
        Assert.assertEquals("7 back from the presentation", 57, quantity(batch11, PresentationCode.__), 0);
        Assert.assertEquals(0, quantity(batch11, PresentationCode.M), 0);
        Assert.assertEquals("3 is not the presentation's 2: nothing back, then the expedition's 4 (D is P)",
                6, quantity(batch11, PresentationCode.P), 0);
        // The earliest production is the M row; its correction record points at batch 11, the R
        // batch.
        Production production = dao.getProductionDAO().findAllWithOrder(Production.PROPERTY_DATE).get(0);
        Assert.assertEquals(batch11, production.getCorrection().getBatch());
    }

    @Test
    public void correctionsCreateEachMissingPresentationOnce() throws Exception {
        // Batch 12 has a __ presentation holding 0; batch 14 has no presentation at all.
        Batch batch12 = batch(12, mint, 0);
        Batch batch14 = dao.getBatchDAO().createByNaturalId(14);
        batch14.setProduct(mint);
        dao.commit();
        List<ImportLog> logs = service.importLabelsFile("FIF_HIST.txt", labels(
                correction("20250301", 99999, "MMEN11", 10, 2, 12),
                correction("20250301", 99999, "MMEN11", 10, 3, 12),
                correction("20250301", 99999, "MMEN11", 10, 1, 14),
                correction("20250301", 99999, "MMEN11", 10, 1, 14),
                correction("20250302", 12345, "PMEN11", 10, 4, 11),
                correction("20250302", 12345, "PMEN11", 10, 1, 11)));

        Assert.assertEquals(6, logs.size());
        // Batch 14's two rows of 1: its __ is created once and ends at 1 + 1 = 2.
        Assert.assertEquals("a batch without original gets one", 2, quantity(batch14, PresentationCode.__), 0);
        // Batch 12's rows of 2 and 3 move 5 into __ and out of an M created for them, which falls
        // to -5.
        Assert.assertEquals(5, quantity(batch12, PresentationCode.__), 0);
        Assert.assertEquals(-5, quantity(batch12, PresentationCode.M), 0);
        // The two later-day rows for client 12345 add 4 + 1 = 5 to a P created for batch 11.
        Assert.assertEquals(5, quantity(batch11, PresentationCode.P), 0);
        // Only __ and M exist: the second M row reused the presentation the first one created.
        Assert.assertEquals(2, dao.getPresentationDAO().findAllByBatch(batch12).size());
    }

    @Test
    public void refusedFiles() throws Exception {
        // A file name other than the accepted label files is refused, and the message names the
        // file.
        try {
            service.importLabelsFile("OTHER.txt", labels(row("20250301", 99999, "MMEN11", 10, 1)));
            Assert.fail("file name");
        } catch (SgqBusinessException ex) {
            Assert.assertTrue(ex.getMessage().contains("OTHER.txt"));
        }
        try {
            // Renaming the L tag to X makes the row's tags read DBCPXQ, which the message quotes.
            service.importLabelsFile("FIF_HIST.txt", labels(row("20250301", 99999, "MMEN11", 10, 1).replace("L,", "X,")));
            Assert.fail("column letters");
        } catch (SgqBusinessException ex) {
            Assert.assertTrue(ex.getMessage().contains("DBCPXQ"));
        }
        // Neither refused file produced any production.
        Assert.assertEquals(0, dao.getProductionDAO().count());
    }

    @Test
    public void rejectedRowsBecomeLabelErrors() throws Exception {
        Product saffron = product("SAF11", "Safran");
        Batch saffronBatch = batch(20, saffron, 10);
        // Batch 21 is marked invalid and batch 22 expires before the rows' date, so each row below
        // trips one check in turn.
        batch(21, mint, 10).setInvalid(true);
        batch(22, mint, 10).setExpiredDate(date("01/02/2025"));
        dao.commit();
        // Today's date as yyyyMMdd, for a row the import must hold back.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        List<ImportLog> logs = service.importLabelsFile("FIF_HIST.txt", labels(
                row("20250301", 99999, "MMEN11", 99, 1),
                correction("20250301", 99999, "MMEN11", 10, 1, 98),
                correction("20250301", 99999, "MMEN11", 10, 1, 10),
                row("20250301", 99999, "MMEN11", 21, 1),
                row("20250301", 99999, "MMEN11", 22, 1),
                row("20250301", 99999, "RMEN11", 10, 1),
                row("20250301", 99999, "MTIL12", 10, 1),
                row("20250301", 99999, "MSAF00", 20, 1),
                row(today, 99999, "MMEN11", 10, 1)));

        // Nine rows give nine logs but only seven label errors: the saffron row passes, and
        // today's row is logged as an error without being stored.
        Assert.assertEquals(9, logs.size());
        List<LabelError> errors = service.getLabelErrorsForZone(Zone.ZE);
        Assert.assertEquals(7, errors.size());
        Assert.assertEquals(7, service.getLabelErrorCount());
        String[] expected = {
            "Impossible de trouver le lot 99",
            "Impossible de trouver le lot 98",
            "Correction sur un lot identique au lot corrigé : 10",
            "Le lot 21 a été marqué comme ignoré",
            "La date de l'étiquette (01/03/2025) porte après la date d'expiration du lot 22 (01/02/2025).",
            "Lot 10 : Code de présentation inconnu RMEN11",
            "Lot 10 : Le code produit TIL12 ne correspond pas au code produit attendu pour ce lot MEN11"};
        // Logs come back in row order, so log i is matched to expected message i by prefix.
        for (int i = 0; i < expected.length; i++) {
            Assert.assertTrue(logs.get(i).isError());
            Assert.assertTrue(logs.get(i).getMessage(), logs.get(i).getMessage().startsWith(expected[i]));
        }
        // MSAF00 on batch 20 is accepted and puts 1 into the saffron batch's M.
        Assert.assertFalse("SAF00 stands for SAF11", logs.get(7).isError());
        Assert.assertEquals(1, quantity(saffronBatch, PresentationCode.M), 0);
        Assert.assertTrue("today's row waits", logs.get(8).isError());
        // Every stored error keeps its raw line; only the batch 22 row links to that batch as an
        // after-expiration batch.
        for (LabelError error : errors) {
            Assert.assertTrue(error.getLine().startsWith("D,20250301,B,0,C,99999,P,"));
            Assert.assertEquals(error.getLine().contains(",L,22,") ? batch(22) : null, error.getAfterBatchExpiration());
        }
        // Batch 22 is the only batch reported with a label dated after its expiration.
        Assert.assertEquals(Collections.singletonList(batch(22)), service.getBatchWithLabelAfterExpiration());

        // a later import skips the rows before the last imported day
        logs = service.importLabelsFile("FIF_HIST.txt", labels(
                row("20250301", 99999, "MMEN11", 99, 1),
                row("20250302", 99999, "MMEN11", 10, 1)));
        // The earlier-day row is skipped and logs nothing; today's held-back row did not advance
        // the last imported day, or the later row would have been skipped too.
        Assert.assertEquals(1, logs.size());
        Assert.assertEquals("02/03/2025", logs.get(0).getCode());
    }

    /**
     * Looks up a batch by number; this overloads the base class's batch(int, Product, double),
     * which creates one.
     */
    protected Batch batch(int number) throws Exception {
        return dao.getBatchDAO().findByNumber(number);
    }

    /**
     * Imports one FIC row for unknown batch 99 and returns the first pending Zone.ZP error, which
     * is that row's error only while no other pending ZP error exists.
     */
    protected LabelError unknownBatchError(String yyyyMMdd) throws Exception {
        service.importLabelsFile("FIC_HIST.txt", labels(row(yyyyMMdd, 12345, "MMEN11", 99, 4)));
        return service.getLabelErrorsForZone(Zone.ZP).get(0);
    }

    @Test
    public void replayError() throws Exception {
        LabelError error = unknownBatchError("20250301");
        try {
            // A comment made only of a space counts as missing.
            service.replayError(error.getTopiaId(), error.getLine(), " ");
            Assert.fail("comment");
        } catch (SgqBusinessException ex) {
            Assert.assertEquals("Comment is mandatory", ex.getMessage());
        }

        // Replaying with batch 98 fails again: the error takes the new message and stays
        // unmodified.
        ImportLog log = service.replayError(error.getTopiaId(), error.getLine().replace(",L,99,", ",L,98,"), "lot 98 ?");
        Assert.assertTrue(log.isError());
        Assert.assertEquals("Impossible de trouver le lot 98", error.getMessage());
        Assert.assertFalse(error.isModified());

        // With batch 10 the row imports: 100 - 4 = 96 on __, Dmesd takes the label's date, and the
        // error is marked modified, so no pending error remains.
        log = service.replayError(error.getTopiaId(), error.getLine().replace(",L,98,", ",L,10,"), "lot 10");
        Assert.assertFalse(log.isError());
        Assert.assertTrue(error.isModified());
        Assert.assertEquals("lot 10", error.getComment());
        Assert.assertEquals(date("01/03/2025"), error.getLabelDate());
        Assert.assertEquals(96, quantity(batch10, PresentationCode.__), 0);
        Assert.assertEquals(date("01/03/2025"), batch10.getDmesd());
        Assert.assertEquals(0, service.getLabelErrorCount());

        try {
            // A modified error cannot be replayed, and neither can the deleted one below.
            service.replayError(error.getTopiaId(), error.getLine(), "again");
            Assert.fail("modified");
        } catch (SgqBusinessException ex) {
            Assert.assertEquals("Line already modified", ex.getMessage());
        }
        // A later-day row, so the import does not skip it.
        LabelError deleted = unknownBatchError("20250310");
        service.deleteError(deleted.getTopiaId(), "doublon");
        try {
            service.replayError(deleted.getTopiaId(), deleted.getLine(), "again");
            Assert.fail("deleted");
        } catch (SgqBusinessException ex) {
            Assert.assertEquals("Line already deleted", ex.getMessage());
        }
    }

    @Test
    public void expeditionShortOfStockOnABatchWithoutOriginal() throws Exception {
        Batch batch13 = dao.getBatchDAO().createByNaturalId(13);
        batch13.setProduct(mint);
        presentation(batch13, PresentationCode.M, 2);
        dao.commit();
        // Batch 13 has an M of 2 and no __: an expedition of 5 is still accepted, and M stops at
        // 0.
        List<ImportLog> logs = service.importLabelsFile("FIC_HIST.txt", labels(row("20250301", 12345, "MMEN11", 13, 5)));
        Assert.assertFalse(logs.get(0).isError());
        Assert.assertEquals(0, quantity(batch13, PresentationCode.M), 0);

        // A second expedition, replayed onto batch 13 whose M is now empty, is accepted too,
        // making two expeditions.
        LabelError error = unknownBatchError("20250302");
        ImportLog log = service.replayError(error.getTopiaId(), error.getLine().replace(",L,99,", ",L,13,"), "lot 13");
        Assert.assertFalse(log.isError());
        Assert.assertEquals(2, dao.getExpeditionDAO().count());
    }

    @Test
    public void deleteError() throws Exception {
        LabelError error = unknownBatchError("20250301");
        try {
            // An empty comment is refused and the error stays pending.
            service.deleteError(error.getTopiaId(), "");
            Assert.fail("comment");
        } catch (SgqBusinessException ex) {
            Assert.assertEquals("Comment is mandatory", ex.getMessage());
        }
        Assert.assertEquals(1, service.getLabelErrorCount());
        // Deleting marks the error deleted, records the comment and the label date, and removes it
        // from the pending count and from the zone list.
        service.deleteError(error.getTopiaId(), "lot inconnu");
        Assert.assertTrue(error.isDeleted());
        Assert.assertEquals("lot inconnu", error.getComment());
        Assert.assertEquals(date("01/03/2025"), error.getLabelDate());
        Assert.assertEquals(0, service.getLabelErrorCount());
        Assert.assertEquals(Collections.emptyList(), service.getLabelErrorsForZone(Zone.ZP));
    }

    @Test
    public void history() throws Exception {
        // Three unknown-batch FIC errors on three days; the first two are deleted, then a FIF
        // error on a fourth day is deleted as well, leaving the third day's error pending.
        service.importLabelsFile("FIC_HIST.txt", labels(
                row("20250301", 12345, "MMEN11", 99, 4),
                row("20250302", 12345, "MMEN11", 98, 4),
                row("20250303", 12345, "MMEN11", 97, 4)));
        List<LabelError> errors = service.getLabelErrorsForZone(Zone.ZP);
        service.deleteError(errors.get(0).getTopiaId(), "un");
        service.deleteError(errors.get(1).getTopiaId(), "deux");
        service.importLabelsFile("FIF_HIST.txt", labels(row("20250304", 99999, "MMEN11", 96, 4)));
        service.deleteError(service.getLabelErrorsForZone(Zone.ZE).get(0).getTopiaId(), "trois");

        // From the second day on, the deleted errors are those of the second and fourth days, for
        // a total of 2, and the pending third is not counted. Asking for one result from the start
        // returns the second day's error.
        Pair<List<LabelError>, Long> page = service.getHistory(date("02/03/2025"), null, 0, 1);
        Assert.assertEquals(Long.valueOf(2), page.getRight());
        Assert.assertEquals(Collections.singletonList(errors.get(1)), page.getLeft());
        // With no bounds the three deleted errors count; an upper bound at the first day keeps
        // just one.
        Assert.assertEquals(Long.valueOf(3), service.getHistory(null, null, 0, 10).getRight());
        Assert.assertEquals(1, service.getHistory(null, date("01/03/2025"), 0, 10).getLeft().size());

        // The CSV holds a header, then one line per deleted error in date order, each field
        // double-quoted and separated by semicolons, starting with the source file name.
        InputStream csv = service.getHistoryAsCsv(null, date("04/03/2025"));
        List<String> lines = IOUtils.readLines(csv, "UTF-8");
        csv.close();
        Assert.assertEquals(Arrays.asList(
                "\"Source\";\"Date\";\"Données\";\"État\";\"Commentaire\"",
                "\"FIC_HIST.txt\";\"01/03/2025\";\"" + errors.get(0).getLine() + "\";\"Supprimé\";\"un\"",
                "\"FIC_HIST.txt\";\"02/03/2025\";\"" + errors.get(1).getLine() + "\";\"Supprimé\";\"deux\"",
                "\"FIF_HIST.txt\";\"04/03/2025\";\"D,20250304,B,0,C,99999,P,MMEN11,L,96,Q,4.0\";\"Supprimé\";\"trois\""), lines);
    }
}
