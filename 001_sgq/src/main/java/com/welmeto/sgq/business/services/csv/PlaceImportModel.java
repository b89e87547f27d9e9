/*
 * Describes the semicolon-separated place file and turns each row into a PlaceBean. Each of the
 * five mandatory columns gets its own parser, and a parser throws ParseException to reject a
 * value. The product column is resolved against the map of products passed in, so that map must
 * already hold every product code the file uses.
 */
package com.welmeto.sgq.business.services.csv;

import com.welmeto.sgq.entities.PresentationCode;
import com.welmeto.sgq.entities.Product;
import com.welmeto.sgq.entities.Zone;

import java.text.ParseException;
import java.util.Map;

import org.nuiton.util.csv.ext.AbstractImportModel;

/**
 * The place file: {@code Code;Nom;Zone;Produit;Présentation}. Zone is ZE, ZP or ZC, Produit a
 * product code and Présentation a presentation letter or '.'.
 */
public class PlaceImportModel extends AbstractImportModel<PlaceBean> {

    /**
     * @param products the known products by code
     */
    public PlaceImportModel(Map<String, Product> products) {
        super(';');
        // This reuses the client file's code parser, so a blank place code is rejected.
        newMandatoryColumn("Code", "code", ClientImportModel.CODE);
        newMandatoryColumn("Nom", "name");
        newMandatoryColumn("Zone", "zone", value -> {
            for (Zone zone : Zone.values()) {
                // The match on the enum name is exact and case-sensitive, so "ze" or " ZE" is
                // rejected.
                if (zone.name().equals(value)) {
                    return zone;
                }
            }
            throw new ParseException("Zone inconnue '" + value + "' (ZE, ZP ou ZC)", 0);
        });
        newMandatoryColumn("Produit", "product", value -> {
            // The lookup uses the raw cell text, so the code must match a map key exactly, spaces
            // included.
            Product product = products.get(value);
            if (product == null) {
                throw new ParseException("Produit inconnu '" + value + "'", 0);
            }
            return product;
        });
        newMandatoryColumn("Présentation", "presentationCode", value -> {
            PresentationCode code = null;
            // Only a single character is looked up: "" or "AB" leaves code null and fails just
            // below, and so does a character for which getPresentationCodeFor returns null.
            if (value.length() == 1) {
                code = PresentationCode.getPresentationCodeFor(value.charAt(0));
            }
            if (code == null) {
                throw new ParseException("Code de présentation inconnu '" + value + "'", 0);
            }
            return code;
        });
    }

    @Override
    public PlaceBean newEmptyInstance() {
        return new PlaceBean();
    }
}
