/*
 * Imports label CSV files into production and expedition records, moving stock quantities between
 * a batch's presentations, and manages the LabelError rows left by lines that could not be
 * imported. importLabelsFile picks the source zone from the file name and asks getLastImportDate
 * where to start. It skips lines outside that date window, validates each remaining line against
 * batches, presentation codes (getPresentationCode) and product codes (checkBatchProduct), applies
 * the stock moves, and commits once at the end. Rejected lines are stored joined with
 * ERROR_REPLAY_SEPARATOR, so replayError can split an edited copy and push it through
 * importSingleLine, which repeats the same checks and moves for a single line. The remaining
 * methods count, page, export as CSV or soft-delete those LabelError rows.
 */
package com.welmeto.sgq.business.services;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.welmeto.sgq.business.SgqBusinessException;
import com.welmeto.sgq.business.SgqService;
import com.welmeto.sgq.business.SgqUtils;
import com.welmeto.sgq.business.model.ImportLog;
import com.welmeto.sgq.entities.Batch;
import com.welmeto.sgq.entities.BatchDAO;
import com.welmeto.sgq.entities.Expedition;
import com.welmeto.sgq.entities.ExpeditionDAO;
import com.welmeto.sgq.entities.LabelError;
import com.welmeto.sgq.entities.LabelErrorDAO;
import com.welmeto.sgq.entities.Presentation;
import com.welmeto.sgq.entities.PresentationCode;
import com.welmeto.sgq.entities.PresentationDAO;
import com.welmeto.sgq.entities.Production;
import com.welmeto.sgq.entities.ProductionDAO;
import com.welmeto.sgq.entities.Zone;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;
import org.nuiton.topia.TopiaException;

/**
 * Works through the inherited daoHelper and config; each method that touches a DAO catches
 * TopiaException and rethrows it as SgqBusinessException, so callers see only that exception type
 * for persistence failures.
 */
public class ProductionService extends SgqService {

    private static final Log log = LogFactory.getLog(ProductionService.class);
    
    /**
     * Joins the cells of a rejected line when it is stored in a LabelError, and splits the
     * replayed line in replayError and getLabelErrorDate; both sides must use this same character
     * or a stored line would no longer split back into its alternating label/value cells.
     */
    protected static final char ERROR_REPLAY_SEPARATOR = ',';
    
    /**
     * Parses the yyyyMMdd date cell in importLabelsFile and getLabelErrorDate; importSingleLine
     * builds its own format with the same pattern instead of using this one.
     */
    protected final DateFormat LABEL_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    /**
     * From given zone, return the last import date. This is the biggest date
     * between last expedition and last production date.
     * Will return null if no data is found.
     * 
     * @param zone
     * @return 
     */
    public Date getLastImportDate(Zone zone) {

        // Starts from the expedition maximum and is replaced by the production maximum only when
        // that one is later or the expedition maximum is missing. Example: expedition maximum on
        // day 10 and production maximum on day 12 gives day 12; if both queries return null the
        // result stays null.
        Date result = null;

        try {

            ExpeditionDAO expeditionDAO = daoHelper.getExpeditionDAO();
            ProductionDAO productionDAO = daoHelper.getProductionDAO();

            result = expeditionDAO.findMaxDateForZone(zone);
            Date productionMaxDate = productionDAO.findMaxDateForZone(zone);
            if (productionMaxDate != null && (result == null || result.before(productionMaxDate))) {
                result = productionMaxDate;
            }
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get configuration", ex);
        }

        return result;
    }

    /**
     * Import a label file. This file content production or expeditions.
     * 
     * All invalid lines (no production nor expedition created) are logged into
     * LabelError created and stored in database.
     * 
     * @param fileFilename
     * @param file
     */
    public List<ImportLog> importLabelsFile(String fileFilename, File file) {

        if (log.isInfoEnabled()) {
            log.info("Importing labels file : " + file);
        }

        // The uploaded name decides the source zone by case-insensitive match: the configured
        // production file name gives Zone.ZE, the expedition name gives Zone.ZP, and any other
        // name aborts before the file is opened.
        String productionFileName = config.getLabelProductionFilename();

        Zone sourceZone = null;
        Date lastImport = null;

        // get source origin zone from file name
        if (productionFileName.equalsIgnoreCase(fileFilename)) {
            sourceZone = Zone.ZE;
            lastImport = getLastImportDate(Zone.ZE);

        } else {
            // Read only when the production name did not match, so both configured names can
            // appear in the rejection message.
            String expeditionFileName = config.getLabelExpeditionFilename();

            if (expeditionFileName.equalsIgnoreCase(fileFilename)) {
                sourceZone = Zone.ZP;
                lastImport = getLastImportDate(Zone.ZP);

            } else {

                // no matter the file origin, we won't import it
                throw new SgqBusinessException(
                        I18n.t("Nom de fichier '%s' invalide ! (Autorisé %s ou %s)",
                                fileFilename,
                                productionFileName,
                                expeditionFileName));
            }
        }

        // The import window starts at midnight of the day after the last stored record. With no
        // stored data the epoch is used, so every past line qualifies. If the latest record is on
        // day D, lines dated D or earlier are skipped by the check further down, so sending the
        // same file twice only imports days not stored yet.
        Date importFrom = lastImport;
        if (importFrom == null) {
            importFrom = new Date(0);
        }
        importFrom = DateUtils.addDays(importFrom, 1);
        importFrom = DateUtils.truncate(importFrom, Calendar.DAY_OF_MONTH);
        // Midnight of the current day; lines dated today or later are reported as ignored instead
        // of being imported, so the current day's labels are not stored.
        Date today = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
        // One ImportLog per row that passed the lower date bound, in file order; the list is
        // returned whatever each row's outcome was.
        List<ImportLog> importLogs = new ArrayList<ImportLog>();

        CSVReader reader = null;
        try {

            reader = new CSVReader(new FileReader(file));

            // Formats the line date into the ImportLog code as day/month/year.
            DateFormat dfOut = new SimpleDateFormat("dd/MM/yyyy");

            PresentationDAO presentationDAO = daoHelper.getPresentationDAO();
            BatchDAO batchDAO = daoHelper.getBatchDAO();
            ExpeditionDAO expeditionDAO = daoHelper.getExpeditionDAO();
            ProductionDAO productionDAO = daoHelper.getProductionDAO();
            LabelErrorDAO labelErrorDAO = daoHelper.getLabelErrorDAO();

            // cache for presentation by batch
            Map<Batch, List<Presentation>> batchPresentations = new HashMap<Batch, List<Presentation>>();

            // cache for batch : storing batch number
            Map<Integer, Batch> batchCache = new HashMap<Integer, Batch>();

            // Only on a first import (no stored production or expedition for the zone) are both
            // maps preloaded from every presentation; otherwise they are filled lazily below as
            // rows reference batches. A batch with no presentation at all is not preloaded and is
            // found later through batchDAO.findByNumber.
            if (lastImport == null) {  // fill-in cache for faster import
                if (log.isDebugEnabled()) {
                    log.debug("Populating cache for first import");
                }
                List<Presentation> allPresentations = presentationDAO.findAll();
                for (Presentation presentation : allPresentations) {
                    Batch batch = presentation.getBatch();
                    // batchCache is keyed by batch number, while batchPresentations is keyed by
                    // the Batch object itself, so its lookups rely on Batch.equals and hashCode.
                    batchCache.put(batch.getNumber(), batch);

                    List<Presentation> batchPresentation = batchPresentations.get(batch);
                    if (batchPresentation == null) {
                        batchPresentation = new ArrayList<Presentation>();
                        batchPresentations.put(batch, batchPresentation);
                    }
                    batchPresentation.add(presentation);
                }
            }

            // Counts only rows of more than one cell, so ImportLog line numbers skip rows ignored
            // below and do not always match physical file lines.
            int line = 0;
            String[] csvdata = null;
            while ((csvdata = reader.readNext()) != null) {

                // A row of zero or one cell holds no label/value pair; it is ignored without an
                // ImportLog and without advancing the counter.
                if (csvdata.length <= 1) {
                    continue;
                }

                line++;

                // Cells alternate label, value, label, value; concatenating the labels at even
                // indexes must give DBCPLQ (12 cells) or DBCPLQR (14 cells, with a correction
                // batch). Any other layout throws and aborts the whole file, since the commit at
                // the end is then never reached.
                String columns = "";
                for (int i = 0; i < csvdata.length; i += 2) {
                    columns += csvdata[i];
                }
                if (!("DBCPLQ".equals(columns) || "DBCPLQR".equals(columns))) {
                    throw new SgqBusinessException(
                            I18n.t("Nom de colonne invalides; trouvé : %s, attendu : %s ou %s", columns, "DBCPLQ", "DBCPLQR"));

                }

                // get labeled date (date d'affichage sur l'etiquette)
                String dateyyyyMMdd = csvdata[1];

                // get client code
                String clientId = csvdata[5];

                // get produit
                String productId = csvdata[7];

                // get id of batch
                String batchId = csvdata[9];

                // get quantity
                String quantityStr = csvdata[11];

                // The value at index 13 exists only in the seven-label layout; a blank value there
                // is treated like no correction further down. The value at index 3 is not read.
                String batchCorrectionId = null;

                if (csvdata.length >= 14) {

                    batchCorrectionId = csvdata[13];

                }

                // parse date as yyyyMMdd
                Date lineDate = LABEL_DATE_FORMAT.parse(dateyyyyMMdd);

                // An unparseable date throws ParseException, which ends the whole import. A date
                // before importFrom is skipped silently and gets no ImportLog.
                if (lineDate.before(importFrom)) {

                    // skip all date older than last import date
                    if (log.isDebugEnabled()) {
                        log.debug(I18n.t("Skipping date %s, before %s", lineDate.toString(), importFrom.toString()));
                    }
                    continue;
                }

                // create log for imported line
                ImportLog importLog = new ImportLog();
                // The log is added to the list before any check, so every later continue leaves it
                // in the result, either marked as error or carrying the message set in the
                // production or expedition branch.
                importLog.setLine(line);
                importLog.setCode(dfOut.format(lineDate));
                importLogs.add(importLog);

                // Lines dated today or later are reported as errors, but unlike the failures below
                // no LabelError is stored for them.
                if (!lineDate.before(today)) {

                    // skip all dates for current day
                    if (log.isDebugEnabled()) {
                        log.debug(I18n.t("Skipping date of current day %s", lineDate.toString()));
                    }
                    importLog.setError(true);
                    importLog.setMessage(I18n.t("Ligne ignorée (date du jour)"));
                    continue;
                }

                // A non-numeric batch cell throws NumberFormatException, as do non-numeric
                // correction, quantity or client cells further down; it is not caught by this
                // method, so the commit at the end is not reached.
                int sourceBatchNumber = Integer.parseInt(batchId);

                // get batch with id from cache
                Batch sourceBatch = batchCache.get(sourceBatchNumber);
                // On a cache miss the DAO is asked; a batch it finds is put back into the cache
                // just below, so later rows with the same number skip the query.
                if (sourceBatch == null) {
                    sourceBatch = batchDAO.findByNumber(sourceBatchNumber);
                }

                // Each rejection from here on follows one pattern: mark the ImportLog as error,
                // store a LabelError holding the raw row joined with ERROR_REPLAY_SEPARATOR, the
                // message and the source zone, then go to the next row. replayError later works
                // from that stored row.
                if (sourceBatch == null) {

                    // unable to found batch, error, create LabelError instance for said line
                    importLog.setError(true);
                    importLog.setMessage(
                            I18n.t("Impossible de trouver le lot %s", batchId));
                    labelErrorDAO.create(
                            "line", StringUtils.join(csvdata, ERROR_REPLAY_SEPARATOR),
                            "message", importLog.getMessage(),
                            "source", sourceZone);
                    continue;
                } else {
                    batchCache.put(sourceBatchNumber, sourceBatch);
                }

                // Stays null when the row has no usable correction cell; every correction-side
                // check and stock move below is guarded on it.
                Batch correctionBatch = null;

                if (StringUtils.isNotBlank(batchCorrectionId)) {
                    int destBatchNumber = Integer.parseInt(batchCorrectionId);

                    // get destination batch from cache
                    correctionBatch = batchCache.get(destBatchNumber);
                    if (correctionBatch == null) {
                        correctionBatch = batchDAO.findByNumber(
                                destBatchNumber);
                    }

                    if (correctionBatch == null) {

                        // unable to found batch, error, create LabelError instance for said line
                        importLog.setError(true);
                        importLog.setMessage(
                                I18n.t("Impossible de trouver le lot %s", batchCorrectionId));
                        labelErrorDAO.create(
                                "line", StringUtils.join(csvdata, ERROR_REPLAY_SEPARATOR),
                                "message", importLog.getMessage(),
                                "source", sourceZone);
                        continue;

                    } else {
                        batchCache.put(destBatchNumber, correctionBatch);
                    }

                    // Compared with Batch.equals after both numbers are resolved, so a row whose
                    // correction cell repeats the source batch number is rejected here.
                    if (sourceBatch.equals(correctionBatch)) {

                        // can't move lot from / to lot source
                        importLog.setError(true);
                        importLog.setMessage(
                                I18n.t("Correction sur un lot identique au lot corrigé : %s", batchCorrectionId));
                        labelErrorDAO.create(
                                "line", StringUtils.join(csvdata, ERROR_REPLAY_SEPARATOR),
                                "message", importLog.getMessage(),
                                "source", sourceZone);
                        continue;
                    }

                }

                // Checks run in a fixed order: invalid flag, expiry, presentation code, then
                // product code, with the source batch before the correction batch in each pair.
                // The stored message therefore names only the first rule that fails.
                if (sourceBatch.isInvalid()) {

                    // skip invalid batch
                    importLog.setError(true);
                    importLog.setMessage(
                            I18n.t("Le lot %d a été marqué comme ignoré. Impossible d'enregistrer une étiquette sur ce lot.",
                                    sourceBatch.getNumber()));
                    labelErrorDAO.create(
                            "line", StringUtils.join(csvdata, ERROR_REPLAY_SEPARATOR),
                            "message", importLog.getMessage(),
                            "source", sourceZone);
                    continue;
                }
                if (correctionBatch != null && correctionBatch.isInvalid()) {

                    // skip invalid batch
                    importLog.setError(true);
                    importLog.setMessage(
                            I18n.t("Le lot %d a été marqué comme ignoré. Impossible d'enregistrer une étiquette sur ce lot.",
                                    correctionBatch.getNumber()));
                    labelErrorDAO.create(
                            "line", StringUtils.join(csvdata, ERROR_REPLAY_SEPARATOR),
                            "message", importLog.getMessage(),
                            "source", sourceZone);
                    continue;
                }

                // check if batch is not expired
                if (sourceBatch.getExpiredDate() != null && lineDate.after(sourceBatch.getExpiredDate())) {
                    // A label dated on the expiry day itself still passes, since only a date
                    // strictly after it is rejected. These are the only LabelErrors in this class
                    // that also record a batch, under afterBatchExpiration.
                    importLog.setError(true);
                    importLog.setMessage(
                            I18n.t("La date de l'étiquette (%1$td/%1$tm/%1$tY) porte après la date d'expiration du lot %2$d (%3$td/%3$tm/%3$tY).",
                                    lineDate,
                                    sourceBatch.getNumber(),
                                    sourceBatch.getExpiredDate()));
                    labelErrorDAO.create(
                            "line", StringUtils.join(csvdata, ERROR_REPLAY_SEPARATOR),
                            "message", importLog.getMessage(),
                            "source", sourceZone,
                            "afterBatchExpiration", sourceBatch);
                    continue;
                }
                if (correctionBatch != null
                        && correctionBatch.getExpiredDate() != null
                        && lineDate.after(correctionBatch.getExpiredDate())) {
                    importLog.setError(true);
                    importLog.setMessage(
                            I18n.t("La date de l'étiquette (%1$td/%1$tm/%1$tY) porte après la date d'expiration du lot %2$d (%3$td/%3$tm/%3$tY).",
                                    lineDate,
                                    correctionBatch.getNumber(),
                                    correctionBatch.getExpiredDate()));
                    labelErrorDAO.create(
                            "line", StringUtils.join(csvdata, ERROR_REPLAY_SEPARATOR),
                            "message", importLog.getMessage(),
                            "source", sourceZone,
                            "afterBatchExpiration", correctionBatch);
                    continue;
                }

                // check presentation code
                PresentationCode presentationCode = getPresentationCode(productId);
                // getPresentationCode keys on the first character of the product cell, so a
                // product starting with a character it does not know is rejected here.
                if (presentationCode == null) {

                    // unknown presentation code
                    importLog.setError(true);
                    importLog.setMessage(
                            I18n.t("Lot %d : Code de présentation inconnu %s", sourceBatch.getNumber(), productId));
                    labelErrorDAO.create(
                            "line", StringUtils.join(csvdata, ERROR_REPLAY_SEPARATOR),
                            "message", importLog.getMessage(),
                            "source", sourceZone);
                    continue;
                }

                // The equivalent code replaces the one read for everything below: the F/T test,
                // the presentation lookups and any presentation created.
                if (presentationCode.getEquivalence() != null) {

                    // special case for some presentation code, use equivalence code
                    presentationCode = presentationCode.getEquivalence();

                }

                // Quantity may be fractional. The client is compared as an integer with the
                // clients of Zone.ZE, Zone.ZP and Zone.ZC, while the expedition stores the raw
                // cell text.
                double quantity = Double.parseDouble(quantityStr);
                int client = Integer.parseInt(clientId);

                // cas spécifiques
                // NC[1]01 force à T
                if (!((presentationCode == PresentationCode.F || presentationCode == PresentationCode.T)
                        && (productId.charAt(1) == '0'))) {
                    // Turns the product cell into the code compared with the batch product.
                    // Normally the leading presentation character is dropped, so a six-character
                    // cell gives five characters. When the code is F or T and the second character
                    // is '0', the first two characters are replaced by the presentation code's own
                    // character, which for a six-character cell also gives five.
                    productId = productId.substring(1);
                } else {
                    productId = presentationCode.getCode() + productId.substring(2);
                }

                // The source batch is checked before the correction batch; importSingleLine checks
                // them in the opposite order, so a row failing both names a different batch there.
                if (!checkBatchProduct(sourceBatch, productId, lineDate)) {

                    // code du lot ne correspond pas au code produit
                    if (log.isErrorEnabled()) {
                        log.error(I18n.t("Lot %d : Le code produit %s ne correspond pas au code produit attendu pour ce lot %s",
                                sourceBatch.getNumber(),
                                productId,
                                sourceBatch.getProduct().getCode()));
                    }
                    importLog.setError(true);
                    importLog.setMessage(I18n.t("Lot %d : Le code produit %s ne correspond pas au code produit attendu pour ce lot %s",
                            sourceBatch.getNumber(),
                            productId,
                            sourceBatch.getProduct().getCode()));
                    labelErrorDAO.create(
                            "line", StringUtils.join(csvdata, ERROR_REPLAY_SEPARATOR),
                            "message", importLog.getMessage(),
                            "source", sourceZone);
                    continue;
                }
                if (correctionBatch != null && !checkBatchProduct(correctionBatch, productId, lineDate)) {

                    // code du lot ne correspond pas au code produit
                    if (log.isErrorEnabled()) {
                        log.error(I18n.t("Lot %d : Le code produit %s ne correspond pas au code produit attendu pour ce lot %s",
                                correctionBatch.getNumber(),
                                productId,
                                correctionBatch.getProduct().getCode()));
                    }
                    importLog.setError(true);
                    importLog.setMessage(I18n.t("Lot %d : Le code produit %s ne correspond pas au code produit attendu pour ce lot %s",
                            correctionBatch.getNumber(),
                            productId,
                            correctionBatch.getProduct().getCode()));
                    labelErrorDAO.create(
                            "line", StringUtils.join(csvdata, ERROR_REPLAY_SEPARATOR),
                            "message", importLog.getMessage(),
                            "source", sourceZone);
                    continue;
                }

                // get source presentations
                List<Presentation> sourcePresentations = batchPresentations.get(sourceBatch);
                // Presentations are loaded once per batch per import and then reused.
                // Presentations created later are appended to the cached list, so later rows of
                // the same file find them instead of creating another.
                if (sourcePresentations == null) {
                    sourcePresentations = presentationDAO.findAllByBatch(sourceBatch);
                    batchPresentations.put(sourceBatch, sourcePresentations);
                }

                Presentation srcPresentation = null;
                Presentation srcOriginPresentation = null;
                // A single pass picks the presentation with the row's code and the one flagged
                // original. If several match, the last in list order wins, and either may stay
                // null.
                for (Presentation presentation : sourcePresentations) {
                    if (presentation.getPresentationCode() == presentationCode) {
                        srcPresentation = presentation;
                    }
                    if (presentation.isOriginal()) {
                        srcOriginPresentation = presentation;
                    }
                }

                Presentation corrPresentation = null;
                Presentation corrOriginPresentation = null;

                // Correction presentations are looked up even when the correction batch has an
                // expiry date. They are then only set as the correction reference on the created
                // record, with no stock move.
                if (correctionBatch != null) {

                    // get correction presentations
                    List<Presentation> destinationPresentations = batchPresentations.get(correctionBatch);
                    if (destinationPresentations == null) {
                        destinationPresentations = presentationDAO.findAllByBatch(correctionBatch);
                        batchPresentations.put(correctionBatch, destinationPresentations);
                    }

                    for (Presentation presentation : destinationPresentations) {
                        if (presentation.getPresentationCode() == presentationCode) {
                            corrPresentation = presentation;
                        }
                        if (presentation.isOriginal()) {
                            corrOriginPresentation = presentation;
                        }
                    }

                }

                // A client number equal to the client of Zone.ZE or Zone.ZP makes the row a
                // production; any other number makes it an expedition in the else branch.
                if (client == Zone.ZE.getClient() || client == Zone.ZP.getClient()) {  // numero de client special representant la production

                    if (srcPresentation == null) {

                        // ajout d'une statut prod
                        srcPresentation = presentationDAO.createByNaturalId(sourceBatch, presentationCode);

                        importLog.setMessage(
                                I18n.t("Nouvelle presentation %c pour le lot %s", presentationCode.getCode(), batchId));

                        // The list is known to be in the map at this point, because the source
                        // batch's presentations were cached just above.
                        batchPresentations.get(sourceBatch).add(srcPresentation);

                    } else {
                        importLog.setMessage(
                                I18n.t("Mise à jour de la presentation %c du lot %s", presentationCode.getCode(), batchId));
                    }

                    // productionQuantity is what moves from the original presentation into this
                    // one. Example with row quantity 50: stock 30 moves 20 and leaves the
                    // presentation at 50; stock 60 moves nothing; stock 0 or negative moves the
                    // full 50. For the Zone.ZE file with the Zone.ZE client the whole quantity
                    // moves, whatever the stock.
                    double productionQuantity = 0;
                    if (sourceZone == Zone.ZE && client == Zone.ZE.getClient()) {

                        // cas special quantité entrée, correspond au date_ze du lot
                        productionQuantity = quantity;

                    } else if (srcPresentation.getQuantity() > 0) {

                        if (srcPresentation.getQuantity() < quantity) {

                            // la quantité en stock est inferieure a la quantité sortie
                            // on reporte la différence sur la quantité produite
                            productionQuantity = quantity - srcPresentation.getQuantity();
                        }
                    } else {
                        productionQuantity = quantity;
                    }

                    // Without an original presentation only a warning is logged; the target
                    // presentation still gains productionQuantity, so nothing is taken out
                    // elsewhere in the batch.
                    if (srcOriginPresentation == null) {
                        if (log.isWarnEnabled()) {
                            log.warn("Can't find original presentation for row " + Arrays.toString(csvdata));
                        }
                    } else {
                        // vide le stock d'origine
                        double origPresQuantity = srcOriginPresentation.getQuantity();
                        origPresQuantity -= productionQuantity;
                        
                        // if batch has expiration date, don't update presentation quantity
                        if (sourceBatch.getExpiredDate() == null) {
                            srcOriginPresentation.setQuantity(origPresQuantity);
                        }
                        // update is called whether or not the quantity was changed just above, so
                        // a batch with an expiry date still has its presentation passed to the DAO
                        // unchanged.
                        presentationDAO.update(srcOriginPresentation);
                    }

                    // increase quantity of presentation (can be null if first time)
                    double presQuantity = srcPresentation.getQuantity();
                    presQuantity += productionQuantity;
                    // if batch has expiration date, don't update presentation quantity
                    if (sourceBatch.getExpiredDate() == null) {
                        srcPresentation.setQuantity(presQuantity);
                    }
                    presentationDAO.update(srcPresentation);

                    // Correction stock moves apply only when the correction batch has no expiry
                    // date. Missing presentations on that batch are created first: the original
                    // one with PresentationCode.__ and the original flag, and one with the row's
                    // code.
                    if (correctionBatch != null && correctionBatch.getExpiredDate() == null) {

                        if (corrOriginPresentation == null) {
                            // ajout d'une statut prod
                            corrOriginPresentation = presentationDAO.createByNaturalId(correctionBatch, PresentationCode.__);
                            corrOriginPresentation.setOriginal(true);
                            batchPresentations.get(correctionBatch).add(corrOriginPresentation);
                        }
                        if (corrPresentation == null) {
                            // ajout d'une statut prod
                            corrPresentation = presentationDAO.createByNaturalId(correctionBatch, presentationCode);
                            batchPresentations.get(correctionBatch).add(corrPresentation);
                        }

                        // oldProductionQuantity reverses on the correction batch what the same row
                        // would have produced there. It is the full quantity in the
                        // Zone.ZE/Zone.ZE case, or when the correction presentation holds exactly
                        // the row quantity (exact double comparison); otherwise nothing moves.
                        // Example: presentation at 50 and row 50 gives original +50 and
                        // presentation 0; at 40 both stay unchanged.
                        double oldProductionQuantity;
                        if (sourceZone == Zone.ZE && client == Zone.ZE.getClient()) {

                            // cas special quantité entrée, correspond au date_ze du lot
                            oldProductionQuantity = quantity;

                        } else if (corrPresentation.getQuantity() == quantity) {

                            // la quantité en stock est égale à la quantité sortie
                            // on reporte la différence sur la quantité produite
                            oldProductionQuantity = quantity;

                        } else {
                            oldProductionQuantity = 0;
                        }

                        // renforce le stock d'origine
                        double corrOriginQuantity = corrOriginPresentation.getQuantity();
                        corrOriginQuantity += oldProductionQuantity;
                        corrOriginPresentation.setQuantity(corrOriginQuantity);
                        presentationDAO.update(corrOriginPresentation);

                        // relève le stock de présentation
                        double corrQuantity = corrPresentation.getQuantity();
                        corrQuantity -= oldProductionQuantity;
                        corrPresentation.setQuantity(corrQuantity);
                        presentationDAO.update(corrPresentation);

                    }

                    // create related production
                    Production production = productionDAO.create();
                    production.setDate(lineDate);
                    production.setQuantity(quantity);
                    production.setPresentation(srcPresentation);
                    production.setCorrection(corrPresentation);
                    production.setSource(sourceZone);
                    if (client == Zone.ZE.getClient()) {
                        production.setDestination(Zone.ZE);
                    } else {
                        production.setDestination(Zone.ZP);
                    }
                    productionDAO.update(production);

                } else {

                    // vente
                    if (srcPresentation == null) {

                        // can't find presentation for code; log error
                        if (log.isWarnEnabled()) {
                            log.warn(dateyyyyMMdd + " : Can't find expedition presentation for batch " + sourceBatch.getNumber() + ". Create it !");
                        }

                        // Created here so the expedition always has a presentation to point at;
                        // the new one joins the cached list for later rows.
                        srcPresentation = presentationDAO.createByNaturalId(sourceBatch, presentationCode);
                        batchPresentations.get(sourceBatch).add(srcPresentation);
                    }

                    // expeditionQuantity comes off this presentation and the shortfall comes off
                    // the original. Example with row quantity 50: stock 80 gives 50 and leaves 30;
                    // stock 30 gives 30, leaving 0, and 20 come off the original; stock 0 or
                    // negative gives 0, so all 50 come off the original and this presentation
                    // keeps its value.
                    double expeditionQuantity = 0;
                    if (srcPresentation.getQuantity() < quantity) {

                        if (srcPresentation.getQuantity() > 0) {

                            // la quantité en stock est inferieure a la quantité sortie
                            // on reporte la différence sur la quantité en stock d'origine
                            expeditionQuantity = srcPresentation.getQuantity();
                        }

                        double productionQuantity = quantity - expeditionQuantity;

                        if (srcOriginPresentation == null) {
                            if (log.isWarnEnabled()) {
                                log.warn("Can't find original presentation for row " + Arrays.toString(csvdata));
                            }
                        } else {
                            // vide le stock d'origine
                            double presQuantity = srcOriginPresentation.getQuantity();
                            presQuantity -= productionQuantity;
                        
                            // if batch has expiration date, don't update presentation quantity
                            if (sourceBatch.getExpiredDate() == null) {
                                srcOriginPresentation.setQuantity(presQuantity);
                            }

                            presentationDAO.update(srcOriginPresentation);
                        }

                    } else {
                        // Enough stock: the whole row quantity comes off this presentation and the
                        // original presentation is not touched.
                        expeditionQuantity = quantity;
                    }

                    // diminue la presentation concernée
                    double presQuantity = srcPresentation.getQuantity();
                    presQuantity -= expeditionQuantity;
                    // if batch has expiration date, don't update presentation quantity
                    if (sourceBatch.getExpiredDate() == null) {
                        srcPresentation.setQuantity(presQuantity);
                    }
                    presentationDAO.update(srcPresentation);

                    importLog.setMessage(
                            I18n.t("Nouvelle expedition pour le lot %s au client %s", batchId, client));

                    // On the correction batch the presentation gains the full row quantity,
                    // whatever was taken from the source batch, and the original presentation
                    // there is not touched.
                    if (correctionBatch != null && correctionBatch.getExpiredDate() == null) {

                        if (corrPresentation == null) {
                            corrPresentation = presentationDAO.createByNaturalId(correctionBatch, presentationCode);
                            batchPresentations.get(correctionBatch).add(corrPresentation);
                        }

                        // augmente la presentation concernée
                        double corrQuantity = corrPresentation.getQuantity();
                        corrQuantity += quantity;
                        corrPresentation.setQuantity(corrQuantity);
                        presentationDAO.update(corrPresentation);

                    }

                    // create related expedition
                    Expedition expedition = expeditionDAO.create();
                    // Destination is Zone.ZC for the Zone.ZC client, otherwise the source zone
                    // itself; the client is stored as the raw cell text.
                    expedition.setDate(lineDate);
                    expedition.setPresentation(srcPresentation);
                    expedition.setCorrection(corrPresentation);
                    expedition.setQuantity(quantity);
                    expedition.setClient(clientId);
                    expedition.setSource(sourceZone);
                    if (client == Zone.ZC.getClient()) {
                        expedition.setDestination(Zone.ZC);
                    } else {
                        expedition.setDestination(sourceZone);
                    }
                    expeditionDAO.update(expedition);

                    // Only Zone.ZP expeditions to clients other than the Zone.ZC one count. dmesd
                    // keeps the earliest such row date, so rows arriving out of order can move it
                    // earlier but never later.
                    if (sourceZone == Zone.ZP && client != Zone.ZC.getClient()) {

                        // store first expedition in order to compute sale time
                        Date previousDate = sourceBatch.getDmesd();
                        if (previousDate == null || lineDate.before(previousDate)) {
                            sourceBatch.setDmesd(lineDate);
                            if (log.isDebugEnabled()) {
                                log.debug("Update dmesd for batch to " + lineDate);
                            }
                        }

                    }

                }
            }

            // One commit for the whole file, reached only after every row has been read, so the
            // records, stock moves and LabelErrors are committed together. Any exception raised
            // before this point skips it.
            daoHelper.commit();

        } catch (IOException ex) {
            // IO, date-parse and DAO failures all end the import with the same message and the
            // cause attached.
            throw new SgqBusinessException("Can't import label file", ex);
        } catch (ParseException ex) {
            throw new SgqBusinessException("Can't import label file", ex);
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't import label file", ex);
        } finally {
            // Runs on success and failure alike; closeQuietly ignores a null reader and any error
            // raised while closing.
            IOUtils.closeQuietly(reader);
        }

        return importLogs;
    }

    /**
     * Runs the checks and stock moves of importLabelsFile for one already split row from
     * replayError, but with no date window, no caches, no LabelError on failure and no commit,
     * which the caller performs. The first failing check returns an ImportLog with error set.
     * ParseException and TopiaException become SgqBusinessException, while a non-numeric number
     * cell throws NumberFormatException. The line field of the returned log is never set.
     */
    protected ImportLog importSingleLine(String[] csvdata, Zone sourceZone) {

        ImportLog importLog = new ImportLog();
        try {
            // A local format with the same pattern as LABEL_DATE_FORMAT.
            DateFormat dfIn = new SimpleDateFormat("yyyyMMdd");

            PresentationDAO presentationDAO = daoHelper.getPresentationDAO();
            BatchDAO batchDAO = daoHelper.getBatchDAO();
            ExpeditionDAO expeditionDAO = daoHelper.getExpeditionDAO();
            ProductionDAO productionDAO = daoHelper.getProductionDAO();

            // get labeled date (date d'affichage sur l'etiquette)
            String dateyyyyMMdd = csvdata[1];

            // get client code
            String clientId = csvdata[5];

            // get produit
            String productId = csvdata[7];

            // get id of batch
            String batchId = csvdata[9];

            // get quantity
            String quantityStr = csvdata[11];

            String batchCorrectionId = null;

            if (csvdata.length >= 14) {

                batchCorrectionId = csvdata[13];
            }

            // parse date as yyyyMMdd
            Date lineDate = dfIn.parse(dateyyyyMMdd);

            int srcBatchNumber = Integer.parseInt(batchId);

            // Each call looks the batch up directly; nothing is cached between replays.
            Batch sourceBatch = batchDAO.findByNumber(srcBatchNumber);

            if (sourceBatch == null) {
                importLog.setError(true);
                importLog.setMessage(
                        I18n.t("Impossible de trouver le lot %s", batchId));
                return importLog;
            }

            Batch correctionBatch = null;

            // A blank correction cell, for example an empty value after a trailing separator,
            // leaves correctionBatch null just as in the file import.
            if (StringUtils.isNotBlank(batchCorrectionId)) {
                int destBatchNumber = Integer.parseInt(batchCorrectionId);

                // get correction batch
                correctionBatch = batchDAO.findByNumber(destBatchNumber);

                if (correctionBatch == null) {

                    importLog.setError(true);
                    importLog.setMessage(
                            I18n.t("Impossible de trouver le lot %s", batchCorrectionId));
                    return importLog;

                }

                if (sourceBatch.equals(correctionBatch)) {

                    // can't move lot from / to lot source
                    importLog.setError(true);
                    importLog.setMessage(
                            I18n.t("Correction sur un lot identique au lot corrigé : %s", batchCorrectionId));
                    return importLog;

                }
            }

            // The same check order as the file import follows, but each failure returns at once
            // instead of storing a LabelError.
            if (sourceBatch.isInvalid()) {

                // skip invalid batch
                importLog.setError(true);
                importLog.setMessage(
                        I18n.t("Le lot %d a été marqué comme ignoré. Impossible d'enregistrer une étiquette sur ce lot.",
                                sourceBatch.getNumber()));
                return importLog;
            }
            if (correctionBatch != null && correctionBatch.isInvalid()) {

                // skip invalid batch
                importLog.setError(true);
                importLog.setMessage(
                        I18n.t("Le lot %d a été marqué comme ignoré. Impossible d'enregistrer une étiquette sur ce lot.",
                                correctionBatch.getNumber()));
                return importLog;
            }

            // check if batch is not expired
            if (sourceBatch.getExpiredDate() != null && lineDate.after(sourceBatch.getExpiredDate())) {
                importLog.setError(true);
                importLog.setMessage(
                        I18n.t("La date de l'étiquette (%1$td/%1$tm/%1$tY) porte après la date d'expiration du lot %2$d (%3$td/%3$tm/%3$tY).",
                                lineDate,
                                sourceBatch.getNumber(),
                                sourceBatch.getExpiredDate()));
                return importLog;
            }
            if (correctionBatch != null
                    && correctionBatch.getExpiredDate() != null
                    && lineDate.after(correctionBatch.getExpiredDate())) {
                importLog.setError(true);
                importLog.setMessage(
                        I18n.t("La date de l'étiquette (%1$td/%1$tm/%1$tY) porte après la date d'expiration du lot %2$d (%3$td/%3$tm/%3$tY).",
                                lineDate,
                                correctionBatch.getNumber(),
                                correctionBatch.getExpiredDate()));
                return importLog;
            }

            // check presentation code
            PresentationCode presentationCode = getPresentationCode(productId);
            if (presentationCode == null) {

                // unknown presentation code
                importLog.setError(true);
                importLog.setMessage(
                        I18n.t("Lot %d : Code de présentation inconnu %s", sourceBatch.getNumber(), productId));
                return importLog;
            } else {
                if (presentationCode.getEquivalence() != null) {

                    // special case for some presentation code, use equivalence code
                    presentationCode = presentationCode.getEquivalence();

                }
            }

            // The quantity and client parsing and the product-code rewrite below match
            // importLabelsFile, so a replayed row is judged by the same rules as the original file
            // row.
            double quantity = Double.parseDouble(quantityStr);
            int client = Integer.parseInt(clientId);

            // cas spécifiques
            // NC[1]01 force à T
            if (!((presentationCode == PresentationCode.F || presentationCode == PresentationCode.T)
                    && (productId.charAt(1) == '0'))) {
                productId = productId.substring(1);
            } else {
                productId = presentationCode.getCode() + productId.substring(2);
            }

            // The correction batch is checked before the source batch here, the reverse of the
            // file import.
            if (correctionBatch != null && !checkBatchProduct(correctionBatch, productId, lineDate)) {

                // code du lot ne correspond pas au code produit
                if (log.isErrorEnabled()) {
                    log.error(I18n.t("Lot %d : Le code produit %s ne correspond pas au code produit attendu pour ce lot %s",
                            correctionBatch.getNumber(),
                            productId,
                            correctionBatch.getProduct().getCode()));
                }
                importLog.setError(true);
                importLog.setMessage(I18n.t("Lot %d : Le code produit %s ne correspond pas au code produit attendu pour ce lot %s",
                        correctionBatch.getNumber(),
                        productId,
                        correctionBatch.getProduct().getCode()));
                return importLog;
            }

            if (!checkBatchProduct(sourceBatch, productId, lineDate)) {

                // code du lot ne correspond pas au code produit
                if (log.isErrorEnabled()) {
                    log.error(I18n.t("Lot %d : Le code produit %s ne correspond pas au code produit attendu pour ce lot %s",
                            sourceBatch.getNumber(),
                            productId,
                            sourceBatch.getProduct().getCode()));
                }
                importLog.setError(true);
                importLog.setMessage(I18n.t("Lot %d : Le code produit %s ne correspond pas au code produit attendu pour ce lot %s",
                        sourceBatch.getNumber(),
                        productId,
                        sourceBatch.getProduct().getCode()));
                return importLog;
            }

            // get all presentations for source and destination bath
            List<Presentation> srcPresentations = presentationDAO.findAllByBatch(sourceBatch);

            // Presentations are fetched from the DAO on each call, so presentations created by
            // earlier imports or replays are seen here.
            Presentation srcPresentation = null;
            Presentation srcOriginPresentation = null;

            for (Presentation presentation : srcPresentations) {
                if (presentation.getPresentationCode() == presentationCode) {
                    srcPresentation = presentation;
                }
                if (presentation.isOriginal()) {
                    srcOriginPresentation = presentation;
                }
            }

            Presentation corrPresentation = null;
            Presentation corrOriginPresentation = null;

            if (correctionBatch != null) {

                List<Presentation> destPresentations = presentationDAO.findAllByBatch(correctionBatch);

                for (Presentation presentation : destPresentations) {
                    if (presentation.getPresentationCode() == presentationCode) {
                        corrPresentation = presentation;
                    }
                    if (presentation.isOriginal()) {
                        corrOriginPresentation = presentation;
                    }
                }

            }

            // The production branch follows the same quantity rules as importLabelsFile. For
            // example, with stock 30 and row quantity 50, 20 move from the original presentation
            // and this presentation ends at 50.
            if (client == Zone.ZE.getClient() || client == Zone.ZP.getClient()) {  // numero de client special representant la production

                if (srcPresentation == null) {

                    // Unlike the file import, there is no cached list to append the new
                    // presentation to.
                    srcPresentation = presentationDAO.createByNaturalId(sourceBatch, presentationCode);
                    importLog.setMessage(
                            I18n.t("Nouvelle presentation %c pour le lot %s", presentationCode.getCode(), batchId));

                } else {
                    importLog.setMessage(
                            I18n.t("Mise à jour de la presentation %c du lot %s", presentationCode.getCode(), batchId));
                }

                double productionQuantity = 0;
                if (sourceZone == Zone.ZE && client == Zone.ZE.getClient()) {

                    // cas special quantité entrée, correspond au date_ze du lot
                    productionQuantity = quantity;

                } else if (srcPresentation.getQuantity() > 0) {

                    if (srcPresentation.getQuantity() < quantity) {

                        // la quantité en stock est inferieure a la quantité sortie
                        // on reporte la différence sur la quantité produite
                        productionQuantity = quantity - srcPresentation.getQuantity();

                    }
                } else {
                    productionQuantity = quantity;
                }

                if (srcOriginPresentation == null) {
                    if (log.isWarnEnabled()) {
                        log.warn("Can't find original presentation for row " + Arrays.toString(csvdata));
                    }
                } else {
                    // vide le stock d'origine
                    double origPresQuantity = srcOriginPresentation.getQuantity();
                    origPresQuantity -= productionQuantity;
                    
                    // if batch has expiration date, don't update presentation quantity
                    if (sourceBatch.getExpiredDate() == null) {
                        srcOriginPresentation.setQuantity(origPresQuantity);
                    }
                    presentationDAO.update(srcOriginPresentation);
                }

                // increase quantity of presentation (can be null if first time)
                double presQuantity = srcPresentation.getQuantity();
                presQuantity += productionQuantity;
                // if batch has expiration date, don't update presentation quantity
                if (sourceBatch.getExpiredDate() == null) {
                    srcPresentation.setQuantity(presQuantity);
                }
                presentationDAO.update(srcPresentation);

                // Correction reversal as in the file import: the full quantity moves back to the
                // original presentation only in the Zone.ZE/Zone.ZE case or on an exact quantity
                // match, otherwise nothing moves.
                if (correctionBatch != null && correctionBatch.getExpiredDate() == null) {

                    if (corrOriginPresentation == null) {
                        // ajout d'une statut prod
                        corrOriginPresentation = presentationDAO.createByNaturalId(correctionBatch, PresentationCode.__);
                        corrOriginPresentation.setOriginal(true);
                    }
                    if (corrPresentation == null) {
                        // ajout d'une statut prod
                        corrPresentation = presentationDAO.createByNaturalId(correctionBatch, presentationCode);
                    }

                    double oldProductionQuantity;
                    if (sourceZone == Zone.ZE && client == Zone.ZE.getClient()) {

                        // cas special quantité entrée, correspond au date_ze du lot
                        oldProductionQuantity = quantity;

                    } else if (corrPresentation.getQuantity() == quantity) {

                        // la quantité en stock est égale à la quantité sortie
                        // on reporte la différence sur la quantité produite
                        oldProductionQuantity = quantity;

                    } else {
                        oldProductionQuantity = 0;
                    }

                    // renforce le stock d'origine
                    double corrOriginQuantity = corrOriginPresentation.getQuantity();
                    corrOriginQuantity += oldProductionQuantity;
                    corrOriginPresentation.setQuantity(corrOriginQuantity);
                    presentationDAO.update(corrOriginPresentation);

                    // relève le stock de présentation
                    double corrQuantity = corrPresentation.getQuantity();
                    corrQuantity -= oldProductionQuantity;
                    corrPresentation.setQuantity(corrQuantity);
                    presentationDAO.update(corrPresentation);

                }

                // create related production
                Production production = productionDAO.create();
                production.setDate(lineDate);
                production.setQuantity(quantity);
                production.setPresentation(srcPresentation);
                production.setCorrection(corrPresentation);
                production.setSource(sourceZone);
                if (client == Zone.ZE.getClient()) {
                    production.setDestination(Zone.ZE);
                } else {
                    production.setDestination(Zone.ZP);
                }
                productionDAO.update(production);

            } else {

                // vente
                if (srcPresentation == null) {

                    // can't find presentation for code; log error
                    if (log.isWarnEnabled()) {
                        log.warn(dateyyyyMMdd + " : Can't find expedition presentation for batch " + sourceBatch.getNumber() + ". Create it !");
                    }

                    // Created so the expedition has a presentation to point at, as in the file
                    // import.
                    srcPresentation = presentationDAO.createByNaturalId(sourceBatch, presentationCode);
                }

                double expeditionQuantity = 0;
                // Expedition split as in the file import. With row quantity 50 and stock 30, this
                // presentation drops to 0 and 20 come off the original; with stock 80, it drops to
                // 30.
                if (srcPresentation.getQuantity() < quantity) {

                    if (srcPresentation.getQuantity() > 0) {

                        // la quantité en stock est inferieure a la quantité sortie
                        // on reporte la différence sur la quantité en stock d'origine
                        expeditionQuantity = srcPresentation.getQuantity();
                    }

                    double productionQuantity = quantity - expeditionQuantity;

                    if (srcOriginPresentation == null) {
                        if (log.isWarnEnabled()) {
                            log.warn("Can't find original presentation for row " + Arrays.toString(csvdata));
                        }
                    } else {
                        // vide le stock d'origine
                        double presQuantity = srcOriginPresentation.getQuantity();
                        presQuantity -= productionQuantity;
                    
                        // if batch has expiration date, don't update presentation quantity
                        if (sourceBatch.getExpiredDate() == null) {
                            srcOriginPresentation.setQuantity(presQuantity);
                        }

                        presentationDAO.update(srcOriginPresentation);
                    }

                } else {
                    expeditionQuantity = quantity;
                }

                // diminue la presentation concernée
                double presQuantity = srcPresentation.getQuantity();
                presQuantity -= expeditionQuantity;
                // if batch has expiration date, don't update presentation quantity
                if (sourceBatch.getExpiredDate() == null) {
                    srcPresentation.setQuantity(presQuantity);
                }
                presentationDAO.update(srcPresentation);

                importLog.setMessage(
                        I18n.t("Nouvelle expedition pour le lot %s au client %s", batchId, client));

                // The correction presentation gains the full row quantity, and is created first
                // when missing.
                if (correctionBatch != null && correctionBatch.getExpiredDate() == null) {

                    if (corrPresentation == null) {
                        corrPresentation = presentationDAO.createByNaturalId(correctionBatch, presentationCode);
                    }

                    // augmente la presentation concernée
                    double corrQuantity = corrPresentation.getQuantity();
                    corrQuantity += quantity;
                    corrPresentation.setQuantity(corrQuantity);
                    presentationDAO.update(corrPresentation);

                }

                // create related expedition
                Expedition expedition = expeditionDAO.create();
                expedition.setDate(lineDate);
                expedition.setPresentation(srcPresentation);
                expedition.setCorrection(corrPresentation);
                expedition.setQuantity(quantity);
                expedition.setClient(clientId);
                expedition.setSource(sourceZone);
                if (client == Zone.ZC.getClient()) {
                    expedition.setDestination(Zone.ZC);
                } else {
                    expedition.setDestination(sourceZone);
                }
                expeditionDAO.update(expedition);

                // The earliest Zone.ZP expedition date to a client other than the Zone.ZC one is
                // kept in dmesd, as in the file import.
                if (sourceZone == Zone.ZP && client != Zone.ZC.getClient()) {

                    // store first expedition in order to compute sale time
                    Date previousDate = sourceBatch.getDmesd();
                    if (previousDate == null || lineDate.before(previousDate)) {
                        sourceBatch.setDmesd(lineDate);
                        if (log.isDebugEnabled()) {
                            log.debug("Update dmesd for batch to " + lineDate);
                        }
                    }

                }

            }
        } catch (ParseException ex) {
            throw new SgqBusinessException("Can't import line", ex);
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't import line", ex);

        }

        return importLog;
    }

    /**
     * Maps the first character of the product cell through
     * PresentationCode.getPresentationCodeFor. Only when that gives null are the two exact cells
     * ZSAF00 and ZSAF01 mapped to PresentationCode.__; any other unknown value returns null, which
     * both callers turn into an error. An empty cell makes charAt(0) throw
     * StringIndexOutOfBoundsException.
     */
    protected PresentationCode getPresentationCode(String productId) {

        char presentationChar = productId.charAt(0);
        PresentationCode result = PresentationCode.getPresentationCodeFor(presentationChar);
        if (result == null) {
            if ("ZSAF00".equals(productId) || "ZSAF01".equals(productId)) {

                // cas spécial ZB
                result = PresentationCode.__;
            }
        }
        return result;
    }

    /**
     * Compares the rewritten product code with the batch's product code. On a mismatch it applies
     * at most one entry of the fixed substitution table below and compares again. Because of the
     * single else-if chain, MEL22 becomes MEL21 and is not then taken on to MEL23. A code not in
     * the table keeps its value, so the second comparison fails like the first. Reassigning
     * productCode only changes the local parameter, not the caller's string.
     */
    protected boolean checkBatchProduct(Batch batch, String productCode, Date date) {
        boolean result = batch.getProduct().getCode().equals(productCode);
        if (!result) {

            if (log.isDebugEnabled()) {
                log.debug(String.format("Testing special case for batch %d and product %s", batch.getNumber(), productCode));
            }

            // correction de produit pour certains lots
            if (productCode.equals("SAF00")) {
                productCode = "SAF11";
            } else if (productCode.equals("SAF01")) {
                productCode = "SAF12";
            } else if (productCode.equals("BOL13")) {
                productCode = "BOL12";
            } else if (productCode.equals("BOU23")) {
                productCode = "BOU21";
            } else if (productCode.equals("CAS34")) {
                productCode = "CAS32";
            } else if (productCode.equals("CER34")) {
                productCode = "CER31";
            } else if (productCode.equals("CIT32")) {
                productCode = "CIT31";
            } else if (productCode.equals("NOY12")) {
                productCode = "NOY11";
            } else if (productCode.equals("OLI12")) {
                productCode = "OLI11";
            } else if (productCode.equals("SAU14")) {
                productCode = "SAU11";
            } else if (productCode.equals("SEN24")) {
                productCode = "SEN22";
            } else if (productCode.equals("VIG14")) {
                productCode = "VIG11";
            } else if (productCode.equals("ZW199")) {
                productCode = "ZW198";
            } // cas BOL, EUC, HAR, OG"G", SOU
            else if (productCode.equals("BOL11")) {
                productCode = "BOL12";
            } else if (productCode.equals("EUC12")) {
                productCode = "EUC11";
            } else if (productCode.equals("HAR22")) {
                productCode = "HAR21";
            } else if (productCode.equals("ORG11")) {
                productCode = "ORG12";
            } else if (productCode.equals("SOU11")) {
                productCode = "SOU12";
            } // cas BLE, GIN, MEL, MEN
            else if (productCode.equals("BLE21")) {
                productCode = "BLE22";
            } else if (productCode.equals("GIN23")) {
                productCode = "GIN21";
            } else if (productCode.equals("GIN28")) {
                productCode = "GIN26";
            } else if (productCode.equals("MEL21")) {
                productCode = "MEL23";
            } else if (productCode.equals("MEL22")) {
                productCode = "MEL21";
            } else if (productCode.equals("MEN32")) {
                productCode = "MEL31";
            } else if (productCode.equals("TAN12")) {
                productCode = "TAN11";
            } // cas erreur isolée sur AIR, BAD, CAM, MAT, TRE
            else if (productCode.equals("AIR12")) {
                productCode = "MYR32";
            } else if (productCode.equals("BAD12")) {
                productCode = "BAD11";
            } else if (productCode.equals("CAM12")) {
                productCode = "CAM11";
            } else if (productCode.equals("MAT12")) {
                productCode = "MAT11";
            } else if (productCode.equals("TRE11")) {
                productCode = "TRE12";
            }
            // The second comparison uses the substituted code; for example a row coded BOL13
            // passes for a batch whose product code is BOL12.
            result = batch.getProduct().getCode().equals(productCode);
        }
        return result;
    }

    /**
     * Returns the DAO's LabelError count.
     */
    public long getLabelErrorCount() {
        try {

            LabelErrorDAO labelErrorDAO = daoHelper.getLabelErrorDAO();

            long result = labelErrorDAO.findLabelErrorsCount();

            return result;

        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get label error count", ex);
        }
    }

    /**
     * Returns the LabelErrors the DAO finds for the given source zone.
     */
    public List<LabelError> getLabelErrorsForZone(Zone source) {
        List<LabelError> errors = null;

        try {

            LabelErrorDAO labelErrorDAO = daoHelper.getLabelErrorDAO();

            errors = labelErrorDAO.findLabelErrorsBySource(source);

            return errors;

        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get label errors", ex);
        }
    }

    /**
     * Returns one page of LabelErrors between the two dates, together with the total number
     * matching the same range. The page and the total come from two separate queries, so a caller
     * can page with offset and count while showing the full total.
     */
    public Pair<List<LabelError>, Long> getHistory(Date beginDate, Date endDate, int offset, int count) {

        Pair<List<LabelError>, Long> result = null;

        try {
            LabelErrorDAO labelErrorDAO = daoHelper.getLabelErrorDAO();

            List<LabelError> elements = labelErrorDAO.findLabelErrors(beginDate, endDate, offset, count);
            long totalCount = labelErrorDAO.findLabelErrorsCount(beginDate, endDate);

            result = Pair.of(elements, totalCount);

        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get label errors", ex);
        }

        return result;

    }

    /**
     * Writes every LabelError in the date range to a semicolon-separated temporary CSV and returns
     * an open stream on it. The caller must close that stream; the file itself is only removed at
     * JVM exit through deleteOnExit.
     */
    public InputStream getHistoryAsCsv(Date beginDate, Date endDate) {

        InputStream result = null;
        try {
            LabelErrorDAO labelErrorDAO = daoHelper.getLabelErrorDAO();

            List<LabelError> elements = labelErrorDAO.findAllLabelErrors(beginDate, endDate);

            File file = File.createTempFile("sgq-search", ".csv");
            file.deleteOnExit();

            CSVWriter csvWriter = new CSVWriter(new FileWriter(file), ';');

            List<String> headers = new ArrayList<String>();
            headers.add("Source");
            headers.add("Date");
            headers.add("Données");
            headers.add("État");
            headers.add("Commentaire");
            csvWriter.writeNext(headers.toArray(new String[headers.size()]));

            for (LabelError labelError : elements) {
                List<String> data = new ArrayList<String>(headers.size());
                // The source column shows FIF_HIST.txt for Zone.ZE and FIC_HIST.txt for any other
                // zone.
                if (labelError.getSource() == Zone.ZE) {
                    data.add("FIF_HIST.txt");
                } else {
                    data.add("FIC_HIST.txt");
                }
                // An empty cell when no label date is stored; in this class the date is set only
                // when an error is replayed successfully or deleted.
                if (labelError.getLabelDate() == null) {
                    data.add("");
                } else {
                    data.add(SgqUtils.formatSgqDate(labelError.getLabelDate()));
                }
                data.add(labelError.getLine());
                // Deleted takes precedence over modified when both flags are set.
                if (labelError.isDeleted()) {
                    data.add("Supprimé");
                } else if (labelError.isModified()) {
                    data.add("Corrigé");
                } else {
                    data.add("Error");
                }
                data.add(labelError.getComment());

                csvWriter.writeNext(data.toArray(new String[data.size()]));
            }

            // Closing flushes the rows to the file before the file is reopened for reading.
            csvWriter.close();

            result = new FileInputStream(file);

        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get label errors", ex);
        } catch (IOException ex) {
            throw new SgqBusinessException("Can't export label errors", ex);
        }
        return result;
    }

    /**
     * Replays an edited copy of a stored error row. A blank comment is rejected first, and an
     * error already corrected or deleted cannot be replayed. The new row and comment are set on
     * the entity before parsing; they are persisted by the update and commit at the end, which run
     * in both outcomes. A failed replay keeps the error open with the new message, while a
     * successful one marks it modified and stores its label date.
     */
    public ImportLog replayError(String labelErrorId, String replayLine, String comment) {
        if (StringUtils.isBlank(comment)) {
            throw new SgqBusinessException("Comment is mandatory");
        }
        ImportLog importLog = null;
        try {
            LabelErrorDAO labelErrorDAO = daoHelper.getLabelErrorDAO();
            LabelError labelError = labelErrorDAO.findByTopiaId(labelErrorId);

            if (labelError.isModified()) {
                throw new SgqBusinessException("Line already modified");
            }
            if (labelError.isDeleted()) {
                throw new SgqBusinessException("Line already deleted");
            }

            labelError.setLine(replayLine);
            labelError.setComment(comment);

            // split replay line into csv values
            String[] csvdata = replayLine.split(String.valueOf(ERROR_REPLAY_SEPARATOR));

            // The same label/value layout check as the file import: the even cells of the edited
            // row must still spell DBCPLQ or DBCPLQR, otherwise the replay throws before any
            // import is tried.
            String columns = "";
            for (int i = 0; i < csvdata.length; i += 2) {
                columns += csvdata[i];
            }
            if (!("DBCPLQ".equals(columns) || "DBCPLQR".equals(columns))) {
                throw new SgqBusinessException(
                        I18n.t("Nom de colonne invalides; trouvé : %s, attendu : %s ou %s", columns, "DBCPLQ", "DBCPLQR"));

            }

            // The zone comes from the stored error, so the replay follows the same production or
            // expedition rules as the original file.
            importLog = importSingleLine(csvdata, labelError.getSource());

            // on success, mark error as modified
            if (importLog.isError()) {
                // The error stays open and only its message is replaced by the new reason.
                labelError.setMessage(importLog.getMessage());
            } else {
                labelError.setModified(true);
                labelError.setLabelDate(getLabelErrorDate(labelError));
            }
            // update label error
            labelErrorDAO.update(labelError);

            daoHelper.commit();
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get label errors", ex);
        }
        return importLog;
    }

    /**
     * Parses the date cell (index 1) of the stored row. A row of two cells or fewer gives null,
     * and so does an unparseable date, after a warning, so replaying or deleting does not fail
     * because of the date alone.
     */
    protected Date getLabelErrorDate(LabelError labelError) {
        String replayLine = labelError.getLine();

        // split error line into csv values
        String[] csvdata = replayLine.split(String.valueOf(ERROR_REPLAY_SEPARATOR));

        Date result = null;
        // get labeled date (date d'affichage sur l'etiquette)
        if (csvdata.length > 2) {
            String dateyyyyMMdd = csvdata[1];
            try {
                result = LABEL_DATE_FORMAT.parse(dateyyyyMMdd);
            } catch (ParseException ex) {
                if (log.isWarnEnabled()) {
                    log.warn("Can't parse " + dateyyyyMMdd + " as yyyyMMdd date", ex);
                }
            }
        }

        return result;
    }

    /**
     * Soft-deletes an error: it is flagged deleted with the mandatory comment, its label date is
     * filled from the stored row, and the change is committed. Unlike replayError, this method
     * does not look at the modified or deleted flags first.
     */
    public void deleteError(String labelErrorId, String comment) {
        if (StringUtils.isBlank(comment)) {
            throw new SgqBusinessException("Comment is mandatory");
        }
        try {
            LabelErrorDAO labelErrorDAO = daoHelper.getLabelErrorDAO();
            LabelError labelError = labelErrorDAO.findByTopiaId(labelErrorId);

            labelError.setDeleted(true);
            labelError.setComment(comment);
            labelError.setLabelDate(getLabelErrorDate(labelError));

            labelErrorDAO.update(labelError);

            daoHelper.commit();
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get label errors", ex);
        }
    }

    /**
     * Delegates to the DAO. In this class, only the LabelErrors created for labels dated after a
     * batch's expiry carry an afterBatchExpiration batch.
     */
    public List<Batch> getBatchWithLabelAfterExpiration() {

        List<Batch> result;

        try {

            LabelErrorDAO labelErrorDAO = daoHelper.getLabelErrorDAO();

            result = labelErrorDAO.getBatchWithLabelAfterExpiration();

        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get error batch", ex);
        }

        return result;

    }
}
