package com.welmeto.sgq.entities;

/**
 * Client DAO.
 * 
 */
public class ClientDAO extends ClientDAOImpl<Client> {

}
