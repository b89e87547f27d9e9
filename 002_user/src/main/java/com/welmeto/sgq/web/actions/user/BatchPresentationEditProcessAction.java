/*
 * Sets a new quantity on one presentation through the batch service, then redirects to the "batch"
 * action. Struts fills presentationId and quantity from request parameters before execute runs,
 * and execute stores the loaded presentation so the redirect can read its batch id.
 */
package com.welmeto.sgq.web.actions.user;

import com.welmeto.sgq.business.services.BatchService;
import com.welmeto.sgq.entities.Presentation;
import com.welmeto.sgq.web.SgqActionSupport;

import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Result;

public class BatchPresentationEditProcessAction extends SgqActionSupport {

    /** serialVersionUID. */
    private static final long serialVersionUID = 3074255662512738956L;

    protected String presentationId;
    protected Presentation presentation;
    /**
     * Stays 0.0 when the request carries no quantity, and that zero is then saved.
     */
    protected double quantity;

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setPresentationId(String presentationId) {
        this.presentationId = presentationId;
    }

    /**
     * The redirect's batchId is resolved from getPresentation after execute returns.
     */
    @Override
    @Action(results = { @Result(type = "redirectAction", params = { "actionName", "batch", "batchId", "${presentation.batch.topiaId}"})})
    public String execute() throws Exception {
        BatchService bs = newService(BatchService.class);

        presentation = bs.getPresentationById(presentationId);
        presentation.setQuantity(quantity);
        bs.updatePresentation(presentation);

        return SUCCESS;
    }

    /**
     * Read by the redirect result to build its batchId parameter.
     */
    public Presentation getPresentation() {
        return presentation;
    }

}
