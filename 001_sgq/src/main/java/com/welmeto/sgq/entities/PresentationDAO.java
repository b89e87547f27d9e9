package com.welmeto.sgq.entities;

/**
 * Data access for entity {@link Presentation}.
 *
 * @see Presentation
 * @see PresentationDAOImpl
 */
public class PresentationDAO extends PresentationDAOImpl<Presentation> {
}
