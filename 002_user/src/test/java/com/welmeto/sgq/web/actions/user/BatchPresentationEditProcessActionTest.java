/*
 * Seeds a batch with one presentation, posts a new quantity to the edit-process action through a
 * running Jetty, then checks the redirect and reopens the database to read the stored value.
 * Setup, web app and check each build their own SgqConfig while the same connection URL system
 * property is set.
 */
package com.welmeto.sgq.web.actions.user;

import com.welmeto.sgq.SGQDAOHelper;
import com.welmeto.sgq.SgqConfig;
import com.welmeto.sgq.business.SgqService;
import com.welmeto.sgq.entities.Batch;
import com.welmeto.sgq.entities.Presentation;
import com.welmeto.sgq.entities.PresentationCode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.nuiton.topia.TopiaContext;

/**
 * Runs the web app in a real Jetty, on an in-memory database, as a browser would use it.
 */
public class BatchPresentationEditProcessActionTest {

    protected String batchId;

    protected String presentationId;

    @Before
    public void createBatch() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after its last connection
        // closes, so the seeded rows outlive the contexts closed below.
        System.setProperty("hibernate.connection.url", "jdbc:h2:mem:web;DB_CLOSE_DELAY=-1");
        SgqConfig config = new SgqConfig();
        TopiaContext root = SgqService.openRootContext(config);
        TopiaContext transaction = root.beginTransaction();
        SGQDAOHelper dao = new SGQDAOHelper(transaction);
        Batch batch = dao.getBatchDAO().createByNaturalId(10);
        Presentation presentation = dao.getPresentationDAO().createByNaturalId(batch, PresentationCode.M);
        presentation.setQuantity(5);
        // Commit before closing, so the rows are stored before the web app reads them.
        dao.commit();
        batchId = batch.getTopiaId();
        presentationId = presentation.getTopiaId();
        transaction.closeContext();
        root.closeContext();
    }

    @After
    public void clearDatabase() {
        // Removes the property so later tests in the same JVM do not inherit this database URL.
        System.clearProperty("hibernate.connection.url");
    }

    @Test
    public void postingAQuantitySavesItAndRedirectsToTheBatch() throws Exception {
        // Port 0 lets the system choose a free port, read back from the connector below.
        Server server = new Server(0);
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        webapp.setOverrideDescriptor("src/test/resources/override-web.xml");
        server.setHandler(webapp);
        server.start();
        HttpURLConnection connection;
        try {
            int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            connection = (HttpURLConnection) new URL("http://localhost:" + port
                    + "/user/batch-presentation-edit-process").openConnection();
            // Without this, the client would follow the 302 itself and the Location header could
            // not be checked.
            connection.setInstanceFollowRedirects(false);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                // The id is URL-encoded so any reserved characters survive the form body; 12.5
                // checks that a fractional quantity is kept.
                out.write(("presentationId=" + URLEncoder.encode(presentationId, "UTF-8") + "&quantity=12.5")
                        .getBytes(StandardCharsets.UTF_8));
            }
            // Reading the status sends the request, so it must happen before the server stops.
            Assert.assertEquals(302, connection.getResponseCode());
        } finally {
            server.stop();
        }
        String location = connection.getHeaderField("Location");
        Assert.assertTrue(location, location.contains("/user/batch.action?batchId=" + URLEncoder.encode(batchId, "UTF-8")));

        // A fresh root context reads the value back from the database.
        TopiaContext root = SgqService.openRootContext(new SgqConfig());
        TopiaContext transaction = root.beginTransaction();
        Presentation saved = new SGQDAOHelper(transaction).getPresentationDAO().findByTopiaId(presentationId);
        // A delta of 0 is fine because 12.5 is exact in binary.
        Assert.assertEquals(12.5, saved.getQuantity(), 0);
        transaction.closeContext();
        root.closeContext();
    }
}
