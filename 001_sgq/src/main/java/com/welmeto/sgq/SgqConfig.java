package com.welmeto.sgq;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of SGQ, read from sgq.properties on the classpath; a system property of the same
 * name overrides each key.
 */
public class SgqConfig {

    protected final Properties options = new Properties();

    public SgqConfig() {
        try (InputStream in = SgqConfig.class.getResourceAsStream("/sgq.properties")) {
            options.load(in);
        } catch (IOException ex) {
            throw new IllegalStateException("Can't read sgq.properties", ex);
        }
        for (String key : options.stringPropertyNames()) {
            options.setProperty(key, System.getProperty(key, options.getProperty(key)));
        }
    }

    /** Name of the label file of productions, zone ZE. */
    public String getLabelProductionFilename() {
        return options.getProperty("sgq.label.production.filename");
    }

    /** Name of the label file of expeditions, zone ZP. */
    public String getLabelExpeditionFilename() {
        return options.getProperty("sgq.label.expedition.filename");
    }

    /** Encoding of the imported CSV files. */
    public String getImportCsvFileEncoding() {
        return options.getProperty("sgq.import.csv.encoding");
    }

    /**
     * The ToPIA and Hibernate settings (keys topia.* and hibernate.*), with the persistent
     * classes of the model.
     */
    public Properties getTopiaProperties() {
        Properties result = new Properties();
        for (String key : options.stringPropertyNames()) {
            if (key.startsWith("topia.") || key.startsWith("hibernate.")) {
                result.setProperty(key, options.getProperty(key));
            }
        }
        result.setProperty("topia.persistence.classes", SGQDAOHelper.getImplementationClassesAsString());
        return result;
    }
}
