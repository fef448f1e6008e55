package oracle.dfw.spi.jboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;
import oracle.dfw.spi.portable.PortableDiagnosticsFrameworkProvider;

/**
 * The framework started on a JBoss server.
 */
class JBossPlatformTest
{
    @TempDir
    static File s_dir;
    static DiagnosticsFrameworkProviderLifecycle s_dfw;

    @BeforeAll
    static void init() throws Exception
    {
        File config = new File(s_dir, "config");
        config.mkdirs();
        Files.writeString(new File(config, "dfw_config.xml").toPath(),
            "<diagnosticsConfiguration><floodControlIncidentCount>9</floodControlIncidentCount></diagnosticsConfiguration>");
        System.setProperty("jrf.platform", "jboss");
        System.setProperty("jrf.server.name", "node1");
        System.setProperty("jrf.server.log.path", new File(s_dir, "log").getPath());
        System.setProperty("jrf.server.config.dir", config.getPath());
        s_dfw = PortableDiagnosticsFrameworkProvider.getInstance();
        s_dfw.init();
    }

    @Test
    void takesTheServersLocationsAndConfiguration() throws Exception
    {
        assertEquals(new File(s_dir, "log/adr").getCanonicalPath(), s_dfw.getADRBase());
        assertEquals("domain", s_dfw.getProductId());
        assertEquals("node1", s_dfw.getInstanceId());
        assertEquals(9, s_dfw.getConfiguration().getFloodControlIncidentCount());
        assertEquals("node1", s_dfw.getProperty("DFW_SERVER_NAME"));
        assertEquals("domain", s_dfw.getProperty("DFW_DOMAIN_NAME"));
        assertNotNull(s_dfw.getDumpManager().getDump("jvm.classhistogram", null));
        assertFalse(s_dfw.getDumpManager().getDumps(null).isEmpty());
    }
}
