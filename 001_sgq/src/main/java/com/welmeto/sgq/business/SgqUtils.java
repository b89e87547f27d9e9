package com.welmeto.sgq.business;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatting shared by the services.
 */
public class SgqUtils {

    /** @return the date as dd/MM/yyyy, the format of the import logs' codes */
    public static String formatSgqDate(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy").format(date);
    }
}
