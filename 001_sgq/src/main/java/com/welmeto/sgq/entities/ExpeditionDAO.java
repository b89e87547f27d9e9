package com.welmeto.sgq.entities;

/**
 * Expedition DAO.
 * 
 */
public class ExpeditionDAO extends ExpeditionDAOImpl<Expedition> {

}
