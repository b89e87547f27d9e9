/*
 * Maintains the reference data used for quality management: clients, products, storage places,
 * suppliers, analysis types and categories, and product statuses. It also loads clients, products,
 * places and suppliers from CSV files. Every method takes its DAOs from the inherited daoHelper,
 * and the imports take the file encoding from the inherited config, so all of them work inside
 * that helper's shared transaction. Write operations end with daoHelper.commit(). A TopiaException
 * or IOException is rethrown wrapped in an SgqBusinessException. The client, place and supplier
 * imports return ImportLog entries for each applied row and for each row error.
 */
package com.welmeto.sgq.business.services;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.welmeto.sgq.business.SgqBusinessException;
import com.welmeto.sgq.business.SgqService;
import com.welmeto.sgq.business.model.ImportLog;
import com.welmeto.sgq.business.model.ProductSearchModel;
import com.welmeto.sgq.business.services.csv.ClientImportModel;
import com.welmeto.sgq.business.services.csv.PlaceBean;
import com.welmeto.sgq.business.services.csv.PlaceImportModel;
import com.welmeto.sgq.business.services.csv.SupplierImportModel;
import com.welmeto.sgq.entities.AnalyzeCategory;
import com.welmeto.sgq.entities.AnalyzeCategoryDAO;
import com.welmeto.sgq.entities.AnalyzeType;
import com.welmeto.sgq.entities.AnalyzeTypeDAO;
import com.welmeto.sgq.entities.Client;
import com.welmeto.sgq.entities.ClientDAO;
import com.welmeto.sgq.entities.Place;
import com.welmeto.sgq.entities.PlaceDAO;
import com.welmeto.sgq.entities.Product;
import com.welmeto.sgq.entities.ProductDAO;
import com.welmeto.sgq.entities.ProductPlace;
import com.welmeto.sgq.entities.ProductPlaceDAO;
import com.welmeto.sgq.entities.ProductStatus;
import com.welmeto.sgq.entities.ProductStatusDAO;
import com.welmeto.sgq.entities.Supplier;
import com.welmeto.sgq.entities.SupplierDAO;
import com.welmeto.sgq.entities.Zone;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;
import org.nuiton.topia.TopiaException;
import org.nuiton.util.csv.AbstractImportErrorInfo;
import org.nuiton.util.csv.Import2;
import org.nuiton.util.csv.ImportConf;
import org.nuiton.util.csv.ImportRow;

/**
 * Holds no state of its own apart from the logger. Each call fetches its DAOs again, so methods
 * can be called in any order as long as daoHelper is ready.
 */
public class ReferentialService extends SgqService {

    private static final Log log = LogFactory.getLog(ReferentialService.class);

    /**
     * Imports clients from a CSV parsed by ClientImportModel. Each valid row is matched to an
     * existing client by code, or a new client is created, and the client's name is then
     * overwritten from the file. Log entries follow file order. Changes are committed only when
     * every row parsed without error. If any row fails, no commit is issued here, and the updates
     * stay uncommitted in daoHelper's transaction.
     */
    public List<ImportLog<Client>> importClients(File clientFile) {
        if (log.isInfoEnabled()) {
            log.info("Importing client from file " + clientFile.getAbsolutePath());
        }
        List<ImportLog<Client>> importLogs = new ArrayList<ImportLog<Client>>();

        Reader reader = null;

        try {
            ClientDAO clientDAO = daoHelper.getClientDAO();

            // The reader is opened inside the try so the finally block closes it even when parsing
            // or a DAO call fails. closeQuietly also accepts the null left behind if the
            // FileInputStream constructor throws.
            reader = new InputStreamReader(new FileInputStream(clientFile), config.getImportCsvFileEncoding());

            ClientImportModel model = new ClientImportModel();

            // The first invalid row sets this to false, and it then gates the final commit, so any
            // bad line keeps the whole file from being committed by this method.
            boolean noErrors = true;

            ImportConf conf = new ImportConf();
            // the import configuration to use
            conf.setStrictMode(false);

            // With strict mode off, each row comes back with its own validity and error set, which
            // the isValid() and getErrors() branches below rely on.
            Import2<Client> importCsv = Import2.newImport(conf, model, reader);
            for (ImportRow<Client> row : importCsv) {
                Client bean = row.getBean();

                if (row.isValid()) {

                    ImportLog<Client> importLog = new ImportLog<Client>();

                    // The lookup by code is what makes re-importing the same file update clients
                    // rather than duplicate them. A code already stored takes the else branch, and
                    // only its name changes.
                    Client client = clientDAO.findByCode(bean.getCode());

                    if (client == null) {
                        // Creating with the "code" property sets the natural key at creation. The
                        // name is copied after the if/else so it applies to both new and existing
                        // clients.
                        client = clientDAO.create("code", bean.getCode());
                        importLog.setMessage(I18n.t("Creation d'un nouveau client"));

                    } else {
                        importLog.setMessage(I18n.t("Mise à jour du client"));
                    }
                    client.setName(bean.getName());

                    importLog.setBean(client);
                    importLog.setLine(row.getLineNumber());
                    importLog.setCode(client.getCode());
                    importLogs.add(importLog);
                } else {
                    noErrors = false;

                    // An invalid row yields one error entry per error it carries, each with the
                    // row's line number and code. A row with two bad columns therefore produces
                    // two entries.
                    Set<AbstractImportErrorInfo<Client>> rowErrors = row.getErrors();
                    for (AbstractImportErrorInfo<Client> rowError : rowErrors) {

                        ImportLog<Client> importLog = new ImportLog<Client>(true);

                        importLog.setLine(row.getLineNumber());
                        importLog.setCode(row.getBean().getCode());
                        importLog.setMessage(rowError.getCause().getMessage());

                        importLogs.add(importLog);
                    }
                }
            }
            if (noErrors) {
                // Reached only when the loop finished with no exception and no invalid row.
                daoHelper.commit();
            }
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't commit modification in database", ex);
        } catch (IOException ex) {
            throw new SgqBusinessException("Can't read csv file", ex);
        } finally {
            IOUtils.closeQuietly(reader);
        }
        return importLogs;
    }

    /**
     * Imports products from a semicolon-separated file with two header lines. The first line gives
     * a group label per column; the second gives the column's own name. Each data row creates a
     * product from the first five columns. The remaining columns then attach statuses, analysis
     * types, control flags and comments, creating any missing status, category or type on the way.
     * A single commit follows the last row, and an IOException or TopiaException skips it.
     */
    public List<ImportLog<Product>> importProducts(File productFile) {
        if (log.isInfoEnabled()) {
            log.info("Importing product from file " + productFile.getAbsolutePath());
        }
        List<ImportLog<Product>> importLogs = new ArrayList<ImportLog<Product>>();

        CSVReader csvReader = null;

        try {

            ProductDAO productDAO = daoHelper.getProductDAO();
            ProductStatusDAO productStatusDAO = daoHelper.getProductStatusDAO();
            AnalyzeCategoryDAO analyzeCategoryDAO = daoHelper.getAnalyzeCategoryDAO();
            AnalyzeTypeDAO analyzeTypeDAO = daoHelper.getAnalyzeTypeDAO();

            csvReader = new CSVReader(
                    new InputStreamReader(
                            new FileInputStream(productFile),
                            config.getImportCsvFileEncoding()),
                    ';');


            // The first line holds group labels such as statut, analyse or contrôle, compared
            // case-insensitively per column below. The second line holds the names used as status
            // names, category names and comment titles.
            String[] metaHeaders = csvReader.readNext();
            String[] headers = csvReader.readNext();
            // Only the first five column names are checked, in order and exactly, case and accents
            // included. Any columns after them are free. If the header line is shorter, subarray
            // returns fewer elements, and the equality check then fails.
            String[] mandatoryHeaders = ArrayUtils.subarray(headers, 0, 5);
            String[] expHeaders = new String[]{
                    "Code Produit",
                    "Nom Produit",
                    "Catégorie",
                    "Désignation Latine",
                    "Famille"};
            if (!Arrays.equals(mandatoryHeaders, expHeaders)) {
                // The message shows the expected and the found names, each joined with ';', so the
                // user can see which of the first five columns differ.
                throw new SgqBusinessException(
                        I18n.t("Le fichier ne contient pas au moins les entetes obligatoires %s, trouvés %s",
                                StringUtils.join(expHeaders, ';'),
                                StringUtils.join(mandatoryHeaders, ';')));
            }

            String[] row = null;
            while ((row = csvReader.readNext()) != null) {
                // Lines with at most one cell, such as a blank line, are skipped rather than
                // treated as a product with only a code.
                if (row.length <= 1) {
                    // on ignore les lignes vides
                    continue;
                }
                String code = row[0];
                // Every data row goes through create with its column-0 code. There is no lookup by
                // code here, unlike the client, place and supplier imports.
                Product product = productDAO.create("code", code);

                product.setName(row[1]);
                product.setCategory(row[2]);
                product.setLatinName(row[3]);
                product.setFamily(row[4]);

                // Collects the product comment text from Commentaire columns and from "Oui avec
                // limite" status cells. Once the row is done, this text replaces the product's
                // comment entirely.
                StringBuilder commentaires = new StringBuilder();

                // Columns from index 5 onward are interpreted through their two header lines. The
                // loop stops at the row's own length, so a short row simply leaves its trailing
                // columns unused.
                for(int index = 5; index < row.length; index++) {
                    String data = row[index].trim();
                    String metaHeader = metaHeaders[index].trim();
                    String header = headers[index].trim();

                    // Comment columns are matched by name prefix whatever their group label. For
                    // example, a non-blank cell "ok" under "Commentaire qualité" appends
                    // "Commentaire qualité", a dashed line, then "ok", each on its own line.
                    if (header.startsWith("Commentaire")) {
                        if (StringUtils.isNotBlank(data)) {
                            commentaires.append(header + "\n");
                            commentaires.append("-----------\n");
                            commentaires.append(data + "\n");
                        }
                    } else if (!header.startsWith("Lieu d'analyse ")) {

                        // Under statut, the column name itself is the status name, so one column
                        // per possible status.
                        if ("statut".equalsIgnoreCase(metaHeader)) {

                            // Only "Oui" and "Oui avec limite", in any case, attach the status
                            // named by the column. Any other value, including an empty cell,
                            // leaves the product without that status. A status that does not exist
                            // yet is created with that name.
                            if (data.equalsIgnoreCase("Oui") || data.equalsIgnoreCase("Oui avec limite")) {
                                ProductStatus status = productStatusDAO.findByName(header);
                                if (status == null) {
                                    status = productStatusDAO.create();
                                    status.setName(header);
                                }
                                product.addProductStatus(status);

                                // The limit is kept only as text, as a comment line such as "Bio :
                                // Oui avec limite".
                                if (data.equalsIgnoreCase("Oui avec limite")) {
                                    commentaires.append(header + " : " + data + "\n");
                                }
                            }
                        } else if ("analyse".equalsIgnoreCase(metaHeader)) {
                            // Splits on commas or semicolons together with surrounding blanks, so
                            // "Micro , Métaux;Pesticides" gives Micro, Métaux and Pesticides. An
                            // empty cell gives a single empty string, which the isEmpty check then
                            // drops.
                            String[] analyzes = data.split("\\s*[,;]\\s*");
                            for (String analyze : analyzes) {
                                if (!analyze.isEmpty()) {
                                    // Analysis types are found by name alone. Only an unknown name
                                    // is created, under the category named by the column (itself
                                    // created if missing), with a default duration of 30 days. A
                                    // known type keeps its existing category even if it appears
                                    // under another column.
                                    AnalyzeType analyzeType = analyzeTypeDAO.findByName(analyze);
                                    if (analyzeType == null) {
                                        AnalyzeCategory analyzeCategory = analyzeCategoryDAO.findByName(header);
                                        if (analyzeCategory == null) {
                                            analyzeCategory = analyzeCategoryDAO.create();
                                            analyzeCategory.setName(header);
                                        }
                                        analyzeType = analyzeTypeDAO.create();
                                        analyzeType.setName(analyze);
                                        analyzeType.setAnalyzeCategory(analyzeCategory);
                                        analyzeType.setDurationDays(30);
                                    }
                                    product.addAnalyzeType(analyzeType);
                                }
                            }
                        } else if ("contrôle".equalsIgnoreCase(metaHeader)) {
                            // Only "Oui", in any case, counts here, and only the column names
                            // Botanique and Identification set a flag. Other contrôle columns are
                            // ignored, and this import never sets a flag back to false.
                            if (data.equalsIgnoreCase("Oui")) {
                                if ("Botanique".equalsIgnoreCase(header)) {
                                    product.setBotanicControl(true);
                                } else if ("Identification".equalsIgnoreCase(header)) {
                                    product.setIdentificationControl(true);
                                }
                            }
                        }
                    }
                }

                // on enregistre les commentaires
                product.setComment(commentaires.toString());

                // Saves the product together with the statuses, analysis types, flags and comment
                // gathered from its row.
                productDAO.update(product);
            }

            csvReader.close();

            // One commit after the last row makes the whole file land together. An exception from
            // any row or from the header check bypasses it.
            daoHelper.commit();
        } catch (IOException ex) {
            throw new SgqBusinessException("Can't import product file", ex);
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't import product file", ex);
        } finally {
            IOUtils.closeQuietly(csvReader);
        }
        return importLogs;
    }

    /**
     * Imports storage places and rebuilds every product-to-place link from the file. Each valid
     * row creates or updates the place by code, sets its zone and name, and creates a new
     * ProductPlace for the row's product and presentation code. Places that no valid row mentioned
     * are then deleted, unless the inventory still locates presentations in them; those are
     * reported as errors. Unlike the client import, the commit runs even when some rows were
     * invalid.
     */
    public List<ImportLog<Place>> importPlaces(File placeFile) {
        if (log.isInfoEnabled()) {
            log.info("Importing places from file " + placeFile.getAbsolutePath());
        }
        List<ImportLog<Place>> importLogs = new ArrayList<ImportLog<Place>>();

        Reader reader = null;
        try {

            PlaceDAO placeDAO = daoHelper.getPlaceDAO();
            ProductPlaceDAO productPlaceDAO = daoHelper.getProductPlaceDAO();
            ProductDAO productDAO = daoHelper.getProductDAO();

            // Loads all products into a map keyed by code and hands it to PlaceImportModel, which
            // resolves each row's product from it instead of querying per row. If two stored
            // products share a code, the last one listed wins.
            Map<String, Product> products = new HashMap<String, Product>();
            for (Product product : productDAO.findAll()) {
                products.put(product.getCode(), product);
            }

            reader = new InputStreamReader(new FileInputStream(placeFile), config.getImportCsvFileEncoding());

            PlaceImportModel model = new PlaceImportModel(products);

            ImportConf conf = new ImportConf();
            // the import configuration to use
            conf.setStrictMode(false);

            Import2<PlaceBean> importCsv = Import2.newImport(conf, model, reader);

            // On nettoie la table "ProductPlace" qui contiendra des éléments réécris plus loin
            productPlaceDAO.deleteAll();

            // Pour la détection des orphelins
            Set<Place> placeCache = new HashSet<Place>();

            // Every link was deleted just above, so each valid row must recreate its own link. An
            // invalid row leaves its product without that place once the import is committed.
            for (ImportRow<PlaceBean> row : importCsv) {
                PlaceBean bean = row.getBean();
                String placeCode = bean.getCode();
                if (row.isValid()) {
                    ImportLog<Place> importLog = new ImportLog<Place>();
                    importLog.setLine(row.getLineNumber());
                    importLog.setCode(placeCode);

                    // Because places are looked up by code, several rows with the same place code
                    // reuse one place. Its zone and name end up as those of the last such row.
                    Place place = placeDAO.findByCode(placeCode);
                    if (place == null) {
                        place = placeDAO.createByNaturalId(placeCode);
                        // Only a newly created place gets a message. An existing place still
                        // yields an entry with line and code, but with no message set.
                        importLog.setMessage(I18n.t("L'emplacement %s a été créé dans le référentiel pour la plante %s et sa présentation %c",
                                placeCode,
                                bean.getProduct().getCode(),
                                bean.getPresentationCode().getCode()));
                    }
                    importLog.setBean(place);
                    place.setZone(bean.getZone());
                    place.setName(bean.getName());
                    // The instance returned by update is kept because it is the one attached to
                    // the ProductPlace and recorded in placeCache.
                    place = placeDAO.update(place);

                    ProductPlace productPlace = productPlaceDAO.create();
                    productPlace.setPlace(place);
                    productPlace.setProduct(bean.getProduct());
                    productPlace.setPresentationCode(bean.getPresentationCode());

                    // Recording the place marks it as still in use, which keeps it out of the
                    // orphan deletion after the loop. Because this is a set, a place named by many
                    // rows counts once.
                    placeCache.add(place);

                    importLogs.add(importLog);
                } else {
                    Set<AbstractImportErrorInfo<PlaceBean>> rowErrors = row.getErrors();
                    for (AbstractImportErrorInfo<PlaceBean> rowError : rowErrors) {
                        ImportLog<Place> importLog = new ImportLog<Place>(true);
                        importLog.setLine(row.getLineNumber());
                        importLog.setCode(placeCode);
                        importLog.setMessage(rowError.getCause().getMessage());

                        importLogs.add(importLog);
                    }
                }
            }

            // On enleve les places qui ne sont plus liées a rien
            List<Place> allPlaces = placeDAO.findAll();
            // subtract keeps every stored place that no valid row recorded. For example, with 10
            // stored places and rows naming 7 of them, the other 3 become candidates.
            Collection<Place> toDeletes = CollectionUtils.subtract(allPlaces, placeCache);
            for (Place toDelete : toDeletes) {
                // A candidate is deleted only when this count is zero. Otherwise it is kept, and
                // an error entry with no line number reports the count, for example 2
                // presentations still located in it.
                long usedBy = placeDAO.getProductInventoredIntoPlace(toDelete);
                if (usedBy == 0) {
                    placeDAO.delete(toDelete);
                } else {
                    ImportLog<Place> importLog = new ImportLog<Place>(true);
                    importLog.setCode(toDelete.getCode());
                    importLog.setMessage(I18n.t("Impossible de supprimer l'emplacement %s/%s car %d présentations y ont été localisé par l'inventaire",
                            toDelete.getZone().name(), toDelete.getCode(), usedBy));

                    importLogs.add(importLog);
                }
            }


            // Commits the rebuilt links, the place updates and the deletions together, whether or
            // not some rows were invalid.
            daoHelper.commit();
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't commit modification in database", ex);
        } catch (IOException ex) {
            throw new SgqBusinessException("Can't import csv file", ex);
        } finally {
            IOUtils.closeQuietly(reader);
        }
        return importLogs;
    }

    /**
     * Imports suppliers from a CSV parsed by SupplierImportModel. A valid row updates the supplier
     * with the same code, or creates it by natural id, then copies the name and laboratory flag.
     * An invalid row produces one error entry per error. The commit runs after the loop
     * regardless, so valid rows are saved even when others failed.
     */
    public List<ImportLog<Supplier>> importSuppliers(File supplierFile) {
        if (log.isInfoEnabled()) {
            log.info("Importing suppliers from file " + supplierFile.getAbsolutePath());
        }
        List<ImportLog<Supplier>> importLogs = new ArrayList<ImportLog<Supplier>>();

        Reader reader = null;

        try {
            SupplierDAO supplierDAO = daoHelper.getSupplierDAO();

            reader = new InputStreamReader(new FileInputStream(supplierFile), config.getImportCsvFileEncoding());

            SupplierImportModel model = new SupplierImportModel();

            ImportConf conf = new ImportConf();
            // the import configuration to use
            conf.setStrictMode(false);

            Import2<Supplier> importCsv = Import2.newImport(conf, model, reader);
            for (ImportRow<Supplier> row : importCsv) {
                Supplier supplier = row.getBean();
                // The code is read before the validity check so that both the success entry and
                // the error entries can carry it.
                String supplierCode = supplier.getCode();
                if (row.isValid()) {
                    ImportLog<Supplier> importLog = new ImportLog<Supplier>();
                    importLog.setLine(row.getLineNumber());
                    importLog.setCode(supplierCode);

                    Supplier existingSupplier = supplierDAO.findByCode(supplierCode);
                    if (existingSupplier == null) {
                        existingSupplier = supplierDAO.createByNaturalId(supplier.getCode());
                        importLog.setMessage(I18n.t("Creation d'un nouveau fournisseur : %s", supplierCode));

                    } else {
                        importLog.setMessage(I18n.t("Mise à jour du fournisseur : %s", supplierCode));
                    }
                    existingSupplier.setName(supplier.getName());
                    existingSupplier.setLaboratory(supplier.isLaboratory());

                    supplierDAO.update(existingSupplier);

                    importLogs.add(importLog);
                } else {
                    Set<AbstractImportErrorInfo<Supplier>> rowErrors = row.getErrors();
                    for (AbstractImportErrorInfo<Supplier> rowError : rowErrors) {
                        ImportLog<Supplier> importLog = new ImportLog<Supplier>(true);
                        importLog.setLine(row.getLineNumber());
                        importLog.setCode(supplierCode);
                        importLog.setMessage(rowError.getCause().getMessage());

                        importLogs.add(importLog);
                    }
                }
            }

            daoHelper.commit();
        } catch (IOException ex) {
            throw new SgqBusinessException("Can't read csv file", ex);
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't commit modification in database", ex);
        } finally {
            IOUtils.closeQuietly(reader);
        }

        return importLogs;
    }

    public long getClientsCount() {
        long result = 0;
        try {
            ClientDAO clientDAO = daoHelper.getClientDAO();
            result = clientDAO.count();
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get count", ex);
        }
    }

    /**
     * Returns one page of clients ordered by code, passing offset and offset + count - 1 as the
     * bounds. For example, offset 20 with count 10 asks for bounds 20 and 29. A count of 0 gives a
     * last bound below the first.
     */
    public List<Client> getClients(int offset, int count) {
        List<Client> results = null;
        try {
            ClientDAO clientDAO = daoHelper.getClientDAO();
            results = clientDAO.findAllByQueryWithBound("from " + Client.class.getName()
                    + " order by " + "code", offset, offset + count - 1);
            return results;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get count", ex);
        }
    }

    /**
     * Looks up by the technical topia id, not by the business code used in the import.
     */
    public Client findClientById(String id) {
        Client result = null;
        try {
            ClientDAO clientDAO = daoHelper.getClientDAO();
            result = clientDAO.findByTopiaId(id);
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get client", ex);
        }
    }

    /**
     * Picks create or update from the topia id: a null or empty id means the client was never
     * persisted. The change is committed immediately.
     */
    public void saveClient(Client client) {
        try {
            ClientDAO clientDAO = daoHelper.getClientDAO();
            if (StringUtils.isEmpty(client.getTopiaId())) {
                clientDAO.create(client);
            } else {
                clientDAO.update(client);
            }
            daoHelper.commit();
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't save client", ex);
        }
    }

    public long getPlacesCount() {
        long result = 0;
        try {
            PlaceDAO placeDAO = daoHelper.getPlaceDAO();
            result = placeDAO.count();
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get count", ex);
        }
    }

    public List<Place> getPlaces() {
        // Passes a null zone; what that selects is decided by PlaceDAO.findAllForZone.
        return getPlaces(null);
    }

    public List<Place> getPlaces(Zone zone) {
        List<Place> results = null;
        try {
            PlaceDAO placeDAO = daoHelper.getPlaceDAO();
            results = placeDAO.findAllForZone(zone);
            return results;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get places", ex);
        }
    }

    public Place getPlaceById(String placeId) {
        Place result = null;
        try {
            PlaceDAO placeDAO = daoHelper.getPlaceDAO();
            result = placeDAO.findByTopiaId(placeId);
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get place", ex);
        }
    }

    /**
     * @param code le code de la place
     * @return la place ou null si non trouvé
     */
    protected Place getPlaceByCode(String code) {
        Place result = null;
        try {
            PlaceDAO placeDAO = daoHelper.getPlaceDAO();
            result = placeDAO.findByCode(code);
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get place", ex);
        }
    }

    public long getSuppliersCount() {
        long result = 0;
        try {
            SupplierDAO supplierDAO = daoHelper.getSupplierDAO();
            result = supplierDAO.count();
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get count", ex);
        }
    }

    public List<Supplier> getSuppliers(int offset, int count) {
        List<Supplier> results = null;
        try {
            SupplierDAO supplierDAO = daoHelper.getSupplierDAO();
            // Paging works as in getClients: offset 0 with count 25 asks for bounds 0 and 24,
            // ordered by supplier code.
            results = supplierDAO.findAllByQueryWithBound("from " + Supplier.class.getName()
                    + " order by " + "code", offset, offset + count - 1);
            return results;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get count", ex);
        }
    }

    public Supplier getSupplierById(String supplierId) {
        Supplier result = null;
        try {
            SupplierDAO supplierDAO = daoHelper.getSupplierDAO();
            result = supplierDAO.findByTopiaId(supplierId);
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get supplier", ex);
        }
    }

    public long getProductsCount() {
        long result = 0;
        try {
            ProductDAO productDAO = daoHelper.getProductDAO();
            result = productDAO.count();
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get count", ex);
        }
    }

    /**
     * Returns a page of products matching the search, paired with the total number of matches,
     * from two successive DAO queries. Unlike the client and supplier pages, offset and count are
     * passed to findAllModel unchanged.
     */
    public Pair<List<Product>, Long> getProducts(ProductSearchModel search, int offset, int count) {
        Pair<List<Product>, Long> result = null;
        try {
            ProductDAO productDAO = daoHelper.getProductDAO();
            List<Product> products = productDAO.findAllModel(search, offset, count);
            long totalCount = productDAO.findAllCount(search);
            result = Pair.of(products, totalCount);
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get count", ex);
        }
    }

    /**
     * Exports all products matching the search, without paging, as a semicolon-separated CSV with
     * nine fixed columns. The rows go to a temporary file that is deleted when the JVM exits, and
     * the returned stream reads that file. The caller owns the stream and has to close it.
     */
    public InputStream getProductsAsCsv(ProductSearchModel search) {
        InputStream result = null;
        try {
            ProductDAO productDAO = daoHelper.getProductDAO();
            List<Product> products = productDAO.findAllModel(search);

            File file = File.createTempFile("sgq-search", ".csv");
            file.deleteOnExit();

            // The writer is closed before the file is reopened for reading, so every row is on
            // disk when the stream is created.
            CSVWriter csvWriter = new CSVWriter(new FileWriter(file), ';');

            List<String> headers = new ArrayList<String>();
            headers.add("Code");
            headers.add("Nom");
            headers.add("Catégorie");
            headers.add("Nom latin");
            headers.add("Famille");
            headers.add("Statuts");
            headers.add("Analyses");
            headers.add("Contrôle");
            headers.add("Commentaire");
            csvWriter.writeNext(headers.toArray(new String[headers.size()]));

            for (Product product : products) {
                // Each row is filled in the same order as the header list so the values line up
                // with their columns.
                List<String> data = new ArrayList<String>(headers.size());

                data.add(product.getCode());
                data.add(product.getName());
                data.add(product.getCategory());
                data.add(product.getLatinName());
                data.add(product.getFamily());

                StringBuffer statusSB = new StringBuffer();
                // The separator starts empty and becomes ", " after the first name. Statuses A and
                // B give "A, B", while none, or a null collection, gives an empty cell.
                String separator = "";
                if (product.getProductStatus() != null) {
                    for (ProductStatus productStatus : product.getProductStatus()) {
                        statusSB.append(separator);
                        statusSB.append(productStatus.getName());
                        separator = ", ";
                    }
                }
                data.add(statusSB.toString());

                StringBuffer analyzeTypeSB = new StringBuffer();
                separator = "";
                if (product.getAnalyzeType() != null) {
                    for (AnalyzeType analyzeType : product.getAnalyzeType()) {
                        analyzeTypeSB.append(separator);
                        analyzeTypeSB.append(analyzeType.getName());
                        separator = ", ";
                    }
                }
                data.add(analyzeTypeSB.toString());

                // Both flags give "Botanique, Identification", only identification gives
                // "Identification", and neither gives an empty cell. These are the same words
                // importProducts reads as control column names.
                String control = "";
                if (product.isBotanicControl()) {
                    control = "Botanique";
                }
                if (product.isIdentificationControl()) {
                    if (!control.isEmpty()) {
                        control += ", ";
                    }
                    control += "Identification";
                }
                data.add(control);
                data.add(product.getComment());

                csvWriter.writeNext(data.toArray(new String[data.size()]));
            }
            csvWriter.close();

            result = new FileInputStream(file);
            return result;

        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get count", ex);
        } catch (IOException ex) {
            throw new SgqBusinessException("Can't output csv file", ex);
        }
    }

    public Product getProductById(String productId) {
        Product result = null;
        try {
            ProductDAO productDAO = daoHelper.getProductDAO();
            result = productDAO.findByTopiaId(productId);
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get product", ex);
        }
    }

    /**
     * Validates and saves a product, optionally attaching a status by name. The code must not be
     * blank and is uppercased before any check, so "ab12" is stored and checked as "AB12". A new
     * product (no topia id) is refused when another product already has that code, or when
     * findByNameInsensitive finds one for its name. An existing product is updated without those
     * checks, and everything is committed at the end.
     */
    public void saveProduct(Product product, String productStatusName) {
        try {
            String productCode = product.getCode();
            if (StringUtils.isBlank(productCode)){
                throw new SgqBusinessException(I18n.t("Impossible de créer un produit avec un code vide"));
            }
            productCode = productCode.toUpperCase();
            product.setCode(productCode);
            
            // A non-empty status name is looked up and created if missing, then attached before
            // saving, so a new status is committed together with the product.
            if (StringUtils.isNotEmpty(productStatusName)){
                ProductStatusDAO productStatusDAO = daoHelper.getProductStatusDAO();
                ProductStatus productStatus = productStatusDAO.findByName(productStatusName);
                if (productStatus == null) {
                    productStatus = productStatusDAO.create();
                    productStatus.setName(productStatusName); 
                }
                product.addProductStatus(productStatus);
            }

            ProductDAO productDAO = daoHelper.getProductDAO();
            if (StringUtils.isEmpty(product.getTopiaId())) {
                
                if (productDAO.findByCode(productCode) != null) {
                    throw new SgqBusinessException(I18n.t("Impossible de créer un produit avec le code déjà utilisé %s", productCode));
                }

                // A null name skips the name check, so several unnamed products can be created.
                if (product.getName() != null && productDAO.findByNameInsensitive(product.getName()) != null) {
                    throw new SgqBusinessException(I18n
                            .t("Impossible de créer un produit avec le nom déjà utilisé %s", product.getName()));
                }

                productDAO.create(product);
            } else {
                productDAO.update(product);
            }
            daoHelper.commit();
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't save product", ex);
        }
    }

    /**
     * Returns true only when no batch at all uses the product. deleteProduct does not call this
     * itself, so the check only counts if made before calling it.
     */
    public boolean canBeDeleteProduct(Product product) {
        try {
            ProductDAO productDAO = daoHelper.getProductDAO();
            boolean result = !productDAO.isUsedByAnyBatch(product);
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't delete product", ex);
        }
    }

    /**
     * Returns true only when no non-expired batch uses the product. archiveProduct does not call
     * this itself.
     */
    public boolean canBeArchivedProduct(Product product) {
        try {
            ProductDAO productDAO = daoHelper.getProductDAO();
            boolean result = !productDAO.isUsedByNonExpiredBatch(product);
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't delete product", ex);
        }
    }

    public void deleteProduct(Product product) {
        try {
            ProductDAO productDAO = daoHelper.getProductDAO();
            productDAO.delete(product);
            daoHelper.commit();
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't delete product", ex);
        }
    }

    /**
     * Archiving only sets the flag and saves, so the product stays in the database.
     * unArchiveProduct reverses it the same way.
     */
    public void archiveProduct(Product product) {
        try {
            ProductDAO productDAO = daoHelper.getProductDAO();
            // archived product
            product.setArchived(true);

            productDAO.update(product);
            daoHelper.commit();
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't archive product", ex);
        }
    }

    public void unArchiveProduct(Product product) {
        try {
            ProductDAO productDAO = daoHelper.getProductDAO();
            // unarchived product
            product.setArchived(false);

            productDAO.update(product);
            daoHelper.commit();
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't unarchive product", ex);
        }
    }
    
    public List<AnalyzeType> findAllAnalyzeTypes() {
        List<AnalyzeType> result = null;
        try {
            AnalyzeTypeDAO analyzeTypeDAO = daoHelper.getAnalyzeTypeDAO();
            // Ordered by category name and then by type name, so the types come back grouped by
            // category.
            result = analyzeTypeDAO.findAllWithOrder("analyzeCategory.name", "name");
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get analyze types", ex);
        }
    }

    public Map<AnalyzeType, Long> findAllAnalyzeTypesWithCount() {
        Map<AnalyzeType, Long> result = null;
        try {
            AnalyzeTypeDAO analyzeTypeDAO = daoHelper.getAnalyzeTypeDAO();
            result = analyzeTypeDAO.findAllWithUsageCount();
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get analyze types", ex);
        }
    }

    public AnalyzeType findAnalyzeTypeById(String id) {
        AnalyzeType result = null;
        try {
            AnalyzeTypeDAO analyzeTypeDAO = daoHelper.getAnalyzeTypeDAO();
            result = analyzeTypeDAO.findByTopiaId(id);
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get analyze type", ex);
        }
    }

    /**
     * Deletes and commits at once; no usage count is consulted here.
     */
    public void deleteAnalyzeType(AnalyzeType analyzeType) {
        try {
            AnalyzeTypeDAO analyzeTypeDAO = daoHelper.getAnalyzeTypeDAO();
            analyzeTypeDAO.delete(analyzeType);
            daoHelper.commit();
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't delete analyze type", ex);
        }
    }

    public void saveAnalyzeType(AnalyzeType analyzeType) {
        try {
            AnalyzeTypeDAO analyzeTypeDAO = daoHelper.getAnalyzeTypeDAO();
            // As for clients, an empty topia id selects create and any other id selects update;
            // the commit follows immediately.
            if (StringUtils.isEmpty(analyzeType.getTopiaId())) {
                analyzeTypeDAO.create(analyzeType);
            } else {
                analyzeTypeDAO.update(analyzeType);
            }
            daoHelper.commit();
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't save analyze type", ex);
        }
    }

    public void saveAnalyzeCategory(AnalyzeCategory analyzeCategory) {
        try {
            AnalyzeCategoryDAO analyzeCategoryDAO = daoHelper.getAnalyzeCategoryDAO();
            // Same create-or-update rule on the topia id as saveAnalyzeType, with an immediate
            // commit.
            if (StringUtils.isEmpty(analyzeCategory.getTopiaId())) {
                analyzeCategoryDAO.create(analyzeCategory);
            } else {
                analyzeCategoryDAO.update(analyzeCategory);
            }
            daoHelper.commit();
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't save analyze category", ex);
        }
    }

    public List<AnalyzeCategory> findAllAnalyzeCategories() {
        List<AnalyzeCategory> result = null;
        try {
            AnalyzeCategoryDAO analyzeCategoryDAO = daoHelper.getAnalyzeCategoryDAO();
            // Categories come back sorted by name.
            result = analyzeCategoryDAO.findAllWithOrder("name");
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get analyze categories", ex);
        }
    }

    public Map<AnalyzeCategory, Long> findAllAnalyzeCategoriesWithCount() {
        Map<AnalyzeCategory, Long> result = null;
        try {
            AnalyzeCategoryDAO analyzeCategoryDAO = daoHelper.getAnalyzeCategoryDAO();
            result = analyzeCategoryDAO.findAllWithUsageCount();
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get analyze categories", ex);
        }
    }

    public AnalyzeCategory findAnalyzeCategoryById(String id) {
        AnalyzeCategory result = null;
        try {
            AnalyzeCategoryDAO analyzeCategoryDAO = daoHelper.getAnalyzeCategoryDAO();
            result = analyzeCategoryDAO.findByTopiaId(id);
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get analyze category", ex);
        }
    }

    public void deleteAnalyzeCategory(AnalyzeCategory analyzeCategory) {
        try {
            AnalyzeCategoryDAO analyzeCategoryDAO = daoHelper.getAnalyzeCategoryDAO();
            analyzeCategoryDAO.delete(analyzeCategory);
            daoHelper.commit();
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't delete analyze category", ex);
        }
    }

    /**
     * @return la liste des fournisseurs qui sont des laboratoires
     */
    public List<Supplier> getAllSupplierOnlyLabs() {
        try {
            SupplierDAO supplierDAO = daoHelper.getSupplierDAO();
            List<Supplier> result = supplierDAO.findAllOnlyLabs();
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get analyze category", ex);
        }

    }

    /* Product Status Part : */

    public List<ProductStatus> findAllProductStatus() {
        try {
            ProductStatusDAO productStatusDAO = daoHelper.getProductStatusDAO();
            // The order clause "name ASC" returns statuses alphabetically.
            List<ProductStatus> result = productStatusDAO.findAllWithOrder("name ASC");
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get product status", ex);
        }
    }

    public Map<ProductStatus, Long> findAllProductStatusWithCount() {
        try {
            ProductStatusDAO productStatusDAO = daoHelper.getProductStatusDAO();
            // Pairs each status with the product count computed by the DAO, letting the caller see
            // which statuses are still in use.
            Map<ProductStatus, Long> result = productStatusDAO.findAllWithProductCount();
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get product status", ex);
        }
    }

    public ProductStatus getProductStatusById(String productStatusId) {
        ProductStatus result = null;
        try {
            ProductStatusDAO productStatusDAO = daoHelper.getProductStatusDAO();
            result = productStatusDAO.findByTopiaId(productStatusId);
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get product status", ex);
        }
    }
    
    public void deleteProductStatus(ProductStatus productStatus){
        try {
            ProductStatusDAO productStatusDAO = daoHelper.getProductStatusDAO();
            productStatusDAO.delete(productStatus);
            daoHelper.commit();
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't delete product status", ex);
        }
    }

    /**
     * Returns the distinct values of Product.category, the free-text field that importProducts
     * fills from the Catégorie column.
     */
    public List<String> findAllProductCategories() {
        List<String> result = null;
        try {
            ProductDAO productDAO = daoHelper.getProductDAO();
            result = productDAO.findDistinctCategories();
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get product categories", ex);
        }
    }
}
