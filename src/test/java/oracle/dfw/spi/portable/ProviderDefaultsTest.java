/*
 * Checks that init still completes with no ADR properties and a configuration path that does not
 * exist. The ADR base, product type, product id and instance id take default values, the
 * configuration keeps its defaults, and DFW-40205 is logged with the missing file's absolute path.
 */
package oracle.dfw.spi.portable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import oracle.dfw.common.LogRecords;
import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;

/**
 * A plain Java process with no ADR settings, naming a configuration file that does not exist.
 */
class ProviderDefaultsTest
{
    @Test
    void initUsesDefaultsAndLogsMissingConfiguration() throws Exception
    {
        // An absolute path is used because the expected log text embeds exactly this string.
        String missing = new File("no-such-dir/dfw_config.xml").getAbsolutePath();
        System.setProperty("oracle.dfw.config", missing);
        // Capture begins before init so that the message init logs is recorded.
        LogRecords records = LogRecords.capture();

        DiagnosticsFrameworkProviderLifecycle dfw = PortableDiagnosticsFrameworkProvider.getInstance();
        dfw.init();

        assertTrue(dfw.isInitialized());
        assertEquals(".", dfw.getADRBase());
        assertEquals("ofm", dfw.getProductType());
        assertEquals("domain", dfw.getProductId());
        assertEquals("server", dfw.getInstanceId());
        assertEquals(512, dfw.getConfiguration().getReservedMemoryKB());
        assertTrue(dfw.getConfiguration().isIncidentCreationEnabled());
        assertEquals("failure loading diagnostic framework configuration file " + missing
                     + "; the default configuration will be used.", records.text("DFW-40205"));
    }
}
