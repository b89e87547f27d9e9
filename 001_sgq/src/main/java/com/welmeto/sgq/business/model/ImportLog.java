package com.welmeto.sgq.business.model;

/**
 * The outcome of one imported line: its number, a code naming it, a message, and the bean it
 * created or updated.
 */
public class ImportLog<T> {

    protected boolean error;

    protected long line;

    protected String code;

    protected String message;

    protected T bean;

    public ImportLog() {
    }

    public ImportLog(boolean error) {
        this.error = error;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public long getLine() {
        return line;
    }

    public void setLine(long line) {
        this.line = line;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getBean() {
        return bean;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }
}
