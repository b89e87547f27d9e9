/*
 * Reads a presentation by its ToPIA id, and saves a changed presentation then commits, using the
 * DAOs of the service's transaction.
 */
package com.welmeto.sgq.business.services;

import com.welmeto.sgq.business.SgqBusinessException;
import com.welmeto.sgq.business.SgqService;
import com.welmeto.sgq.entities.Presentation;
import com.welmeto.sgq.entities.PresentationDAO;

import org.nuiton.topia.TopiaException;

/**
 * Service for batches and their presentations.
 */
public class BatchService extends SgqService {

    public Presentation getPresentationById(String presentationId) {
        try {
            PresentationDAO presentationDAO = daoHelper.getPresentationDAO();
            // The argument is the ToPIA technical id of the presentation, not its natural id.
            Presentation result = presentationDAO.findByTopiaId(presentationId);
            return result;
        } catch (TopiaException ex) {
            throw new SgqBusinessException("Can't get presentation", ex);
        }
    }

    public void updatePresentation(Presentation presentation) {
        try {
            PresentationDAO presentationDAO = daoHelper.getPresentationDAO();
            presentationDAO.update(presentation);
            // This commits the caller's whole transaction, so any other pending change in it is
            // committed too.
            daoHelper.commit();
        } catch (TopiaException ex) {
            // The checked TopiaException is wrapped into the unchecked business exception.
            throw new SgqBusinessException("Can't save presentation", ex);
        }
    }
}
