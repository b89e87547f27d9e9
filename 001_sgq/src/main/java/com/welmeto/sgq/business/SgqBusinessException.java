package com.welmeto.sgq.business;

/**
 * A business rule refused the request, or the storage failed under it.
 */
public class SgqBusinessException extends RuntimeException {

    private static final long serialVersionUID = 1877502301733446195L;

    public SgqBusinessException(String message) {
        super(message);
    }

    public SgqBusinessException(String message, Throwable cause) {
        super(message, cause);
    }
}
