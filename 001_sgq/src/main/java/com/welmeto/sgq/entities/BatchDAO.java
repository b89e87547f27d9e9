package com.welmeto.sgq.entities;

/**
 * Binds BatchDAOImpl to the Batch type and adds no members.
 */
public class BatchDAO extends BatchDAOImpl<Batch> {

}
