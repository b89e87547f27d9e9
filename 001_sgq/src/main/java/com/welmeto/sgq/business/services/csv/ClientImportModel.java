package com.welmeto.sgq.business.services.csv;

import com.welmeto.sgq.entities.Client;
import com.welmeto.sgq.entities.ClientImpl;

import org.nuiton.util.csv.ext.AbstractImportModel;

/**
 * The client file: {@code Code;Nom}.
 */
public class ClientImportModel extends AbstractImportModel<Client> {

    public ClientImportModel() {
        super(';');
        newMandatoryColumn("Code", Client.PROPERTY_CODE);
        newMandatoryColumn("Nom", Client.PROPERTY_NAME);
    }

    @Override
    public Client newEmptyInstance() {
        return new ClientImpl();
    }
}
