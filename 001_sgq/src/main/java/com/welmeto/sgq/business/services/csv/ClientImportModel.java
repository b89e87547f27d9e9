package com.welmeto.sgq.business.services.csv;

import com.welmeto.sgq.entities.Client;
import com.welmeto.sgq.entities.ClientImpl;

import java.text.ParseException;

import org.apache.commons.lang3.StringUtils;
import org.nuiton.util.csv.ValueParser;
import org.nuiton.util.csv.ext.AbstractImportModel;

/**
 * The client file: {@code Code;Nom}.
 */
public class ClientImportModel extends AbstractImportModel<Client> {

    /** A code may not be blank: the imports find their rows by code. */
    public static final ValueParser<String> CODE = value -> {
        if (StringUtils.isBlank(value)) {
            throw new ParseException("Code vide", 0);
        }
        return value;
    };

    public ClientImportModel() {
        super(';');
        newMandatoryColumn("Code", Client.PROPERTY_CODE, CODE);
        newMandatoryColumn("Nom", Client.PROPERTY_NAME);
    }

    @Override
    public Client newEmptyInstance() {
        return new ClientImpl();
    }
}
