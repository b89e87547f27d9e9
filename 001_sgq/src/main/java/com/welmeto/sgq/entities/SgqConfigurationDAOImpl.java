/*
 * Concrete configuration DAO layer that adds nothing to the inherited finders.
 */
package com.welmeto.sgq.entities;

public class SgqConfigurationDAOImpl<E extends SgqConfiguration> extends SgqConfigurationDAOAbstract<E> {

}
