/*
 * Describes the semicolon-separated supplier file and builds a new SupplierImpl for each row. Its
 * code column reuses the client file's non-blank check, and its laboratory column turns Oui or Non
 * into a boolean.
 */
package com.welmeto.sgq.business.services.csv;

import com.welmeto.sgq.entities.Supplier;
import com.welmeto.sgq.entities.SupplierImpl;

import java.text.ParseException;

import org.nuiton.util.csv.ext.AbstractImportModel;

/**
 * The supplier file: {@code Code;Nom;Laboratoire}, the laboratory flag being Oui or Non.
 */
public class SupplierImportModel extends AbstractImportModel<Supplier> {

    public SupplierImportModel() {
        super(';');
        newMandatoryColumn("Code", Supplier.PROPERTY_CODE, ClientImportModel.CODE);
        newMandatoryColumn("Nom", Supplier.PROPERTY_NAME);
        newMandatoryColumn("Laboratoire", Supplier.PROPERTY_LABORATORY, value -> {
            // The comparison ignores case, so "OUI", "oui" and "NON" are accepted. An empty value
            // or any other word falls through to the ParseException.
            if ("Oui".equalsIgnoreCase(value)) {
                return true;
            }
            if ("Non".equalsIgnoreCase(value)) {
                return false;
            }
            throw new ParseException("Laboratoire : Oui ou Non attendu, trouvé '" + value + "'", 0);
        });
    }

    @Override
    public Supplier newEmptyInstance() {
        return new SupplierImpl();
    }
}
