package com.welmeto.sgq.business;

import com.welmeto.sgq.SGQDAOHelper;
import com.welmeto.sgq.SgqConfig;

import org.nuiton.topia.TopiaContext;
import org.nuiton.topia.TopiaContextFactory;
import org.nuiton.topia.TopiaNotFoundException;

/**
 * Base of the services: each works on the settings and on the DAOs of one ToPIA transaction.
 * <pre>
 * SgqConfig config = new SgqConfig();
 * TopiaContext root = SgqService.openRootContext(config);
 * TopiaContext transaction = root.beginTransaction();
 * ReferentialService service = SgqService.newService(ReferentialService.class, config, transaction);
 * </pre>
 */
public class SgqService {

    protected SgqConfig config;

    protected SGQDAOHelper daoHelper;

    /**
     * Opens the root context on the database that the settings name. The caller closes it.
     */
    public static TopiaContext openRootContext(SgqConfig config) {
        try {
            return TopiaContextFactory.getContext(config.getTopiaProperties());
        } catch (TopiaNotFoundException ex) {
            throw new SgqBusinessException("Can't open database", ex);
        }
    }

    /**
     * Creates a service working on the given transaction; the caller begins and closes it.
     */
    public static <S extends SgqService> S newService(Class<S> serviceClass, SgqConfig config, TopiaContext transaction) {
        try {
            S service = serviceClass.getDeclaredConstructor().newInstance();
            service.config = config;
            service.daoHelper = new SGQDAOHelper(transaction);
            return service;
        } catch (ReflectiveOperationException ex) {
            throw new SgqBusinessException("Can't create service " + serviceClass.getName(), ex);
        }
    }
}
