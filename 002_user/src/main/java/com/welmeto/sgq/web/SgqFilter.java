package com.welmeto.sgq.web;

import com.welmeto.sgq.SgqConfig;
import com.welmeto.sgq.business.SgqService;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.nuiton.topia.TopiaContext;
import org.nuiton.topia.TopiaException;

/**
 * Opens the root context from the settings when the web app starts and closes it when it stops.
 * Each request gets a transaction of its own, closed once the response, result included, is done;
 * what was not committed is then rolled back.
 */
public class SgqFilter implements Filter {

    /** Request attribute holding the request's transaction. */
    public static final String TRANSACTION = SgqFilter.class.getName() + ".transaction";

    /** Servlet context attribute holding the settings. */
    public static final String CONFIG = SgqFilter.class.getName() + ".config";

    protected TopiaContext rootContext;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        SgqConfig config = new SgqConfig();
        rootContext = SgqService.openRootContext(config);
        filterConfig.getServletContext().setAttribute(CONFIG, config);
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        TopiaContext transaction;
        try {
            transaction = rootContext.beginTransaction();
        } catch (TopiaException ex) {
            throw new ServletException("Can't begin transaction", ex);
        }
        request.setAttribute(TRANSACTION, transaction);
        try {
            chain.doFilter(request, response);
        } finally {
            try {
                transaction.closeContext();
            } catch (TopiaException ex) {
                throw new ServletException("Can't close transaction", ex);
            }
        }
    }

    @Override
    public void destroy() {
        try {
            rootContext.closeContext();
        } catch (TopiaException ex) {
            throw new IllegalStateException("Can't close database", ex);
        }
    }
}
