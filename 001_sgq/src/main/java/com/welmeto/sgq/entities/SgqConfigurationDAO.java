/*
 * Fixes the DAO's entity type to SgqConfiguration, adding nothing.
 */
package com.welmeto.sgq.entities;

public class SgqConfigurationDAO extends SgqConfigurationDAOImpl<SgqConfiguration> {
}
