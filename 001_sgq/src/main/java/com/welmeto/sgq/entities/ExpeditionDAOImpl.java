package com.welmeto.sgq.entities;

import java.util.Date;
import java.util.List;

import org.nuiton.topia.TopiaException;

/**
 * Hand-written queries over Expedition, in addition to the generated finders.
 */
public class ExpeditionDAOImpl<E extends Expedition> extends ExpeditionDAOAbstract<E> {

    /**
     * Return max expedition date.
     *
     * @param zone zone (= source)
     * @return max date
     */
    public Date findMaxDateForZone(Zone zone) throws TopiaException {
        // Only the source zone is filtered, not the destination. For a zone with no expeditions,
        // SQL max yields null.
        String request = "select max(date) from " + Expedition.class.getName() +
                         " where " + "source" + " = :zone";
        Date result = (Date) context.findUnique(request, "zone", zone);
        return result;
    }

    /**
     * Return unique Expédition for a given presentation and zone
     * Note: If there is more than one, it returns the first one
     *
     * @param presentation
     * @param zone
     * @return Expedition
     */
    public Expedition findSingleForPresentationAndZone(Presentation presentation, Zone zone) throws TopiaException {
        // There is no order by, so when several rows match, which one comes first is up to the
        // database. The zone parameter is matched against source.
        String request = "from " + Expedition.class.getName() +  " where " + "presentation" + " = :" + "presentation" +
                                                                 " and " + "source" + " = :" + "zone";
        List<Expedition> results = context.find(request, 0, 1, "presentation", presentation, "zone", zone);
        Expedition result = null;
        // Returns null when nothing matches.
        if (!results.isEmpty()) {
            result = results.get(0);
        }
        return result;
    }

}
