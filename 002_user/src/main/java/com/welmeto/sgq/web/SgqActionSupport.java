/*
 * Builds business services for Struts actions from the shared settings and the current request's
 * transaction, both read from attributes that SgqFilter stored earlier.
 */
package com.welmeto.sgq.web;

import com.opensymphony.xwork2.ActionSupport;
import com.welmeto.sgq.SgqConfig;
import com.welmeto.sgq.business.SgqService;

import org.apache.struts2.ServletActionContext;
import org.nuiton.topia.TopiaContext;

/**
 * Base of the actions: services work on the transaction that {@link SgqFilter} gave the request.
 */
public class SgqActionSupport extends ActionSupport {

    private static final long serialVersionUID = 2370364052386853127L;

    protected <S extends SgqService> S newService(Class<S> serviceClass) {
        SgqConfig config = (SgqConfig) ServletActionContext.getServletContext().getAttribute(SgqFilter.CONFIG);
        // The filter's doFilter sets this attribute, so call this only while handling a request
        // that passed through SgqFilter.
        TopiaContext transaction = (TopiaContext) ServletActionContext.getRequest().getAttribute(SgqFilter.TRANSACTION);
        return SgqService.newService(serviceClass, config, transaction);
    }
}
