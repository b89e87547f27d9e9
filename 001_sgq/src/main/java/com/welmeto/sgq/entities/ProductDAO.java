/*
 * Concrete product DAO that takes all behaviour from ProductDAOImpl.
 */
package com.welmeto.sgq.entities;

public class ProductDAO extends ProductDAOImpl<Product> {


} //ProductDAO
