package com.welmeto.sgq.entities;

/**
 * Client DAO implements.
 *
 */
public class ClientDAOImpl<E extends Client> extends ClientDAOAbstract<E> {

}
