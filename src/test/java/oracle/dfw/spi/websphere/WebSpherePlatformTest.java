/*
 * Starts the provider with jrf properties that name the WebSphere platform, where no cell name can
 * be obtained. Checks that the product id falls back to "cell" with DFW-40207 logged, and that the
 * ADR base and incident path follow the log path and server name. Also checks that
 * jvm.classhistogram is not registered as a dump, while jvm.threads is.
 */
package oracle.dfw.spi.websphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.dfw.common.LogRecords;
import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;
import oracle.dfw.incident.ErrorMessage;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.dfw.spi.portable.PortableDiagnosticsFrameworkProvider;

/**
 * The framework started on a WebSphere server whose cell name cannot be had.
 */
class WebSpherePlatformTest
{
    @TempDir
    static File s_dir;
    static DiagnosticsFrameworkProviderLifecycle s_dfw;
    static LogRecords s_log = LogRecords.capture();

    @BeforeAll
    static void init() throws Exception
    {
        System.setProperty("jrf.platform", "websphere");
        System.setProperty("jrf.server.name", "server1");
        System.setProperty("jrf.server.log.path", new File(s_dir, "logs").getPath());
        System.setProperty("jrf.server.config.dir", new File(s_dir, "config").getPath());
        s_dfw = PortableDiagnosticsFrameworkProvider.getInstance();
        s_dfw.init();
    }

    @Test
    void namesTheProductAfterTheCellAndSkipsTheClassHistogram() throws Exception
    {
        assertEquals(new File(s_dir, "logs/adr").getCanonicalPath(), s_dfw.getADRBase());
        assertEquals("cell", s_dfw.getProductId());
        assertEquals("server1", s_dfw.getInstanceId());
        assertNotNull(s_log.text("DFW-40207"));
        assertNull(s_dfw.getDumpManager().getDump("jvm.classhistogram", null));
        assertNotNull(s_dfw.getDumpManager().getDump("jvm.threads", null));
        Incident incident = s_dfw.getIncidentManager().createIncident(
            IncidentFacts.createSystemIncidentFacts(0, new ErrorMessage("APP-00001"), null, null));
        // The fallback product id "cell" also names the incident path, under the default ofm type.
        assertEquals(new File(s_dfw.getADRBase(), "diag/ofm/cell/server1").getPath(),
                     new File(incident.getIncidentDirectory()).getParentFile().getParent());
    }
}
