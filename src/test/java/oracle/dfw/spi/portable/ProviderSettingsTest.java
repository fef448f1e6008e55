/*
 * Checks that system properties set before init supply the ADR base, product type, product id,
 * instance id and Oracle home. A file named by oracle.dfw.config replaces only the defaults of the
 * elements it contains. The class histogram's reserved buffer is sized from reservedMemoryKB and
 * follows later changes to it.
 */
package oracle.dfw.spi.portable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;
import oracle.dfw.impl.dump.ClassHistogram;

/**
 * A plain Java process whose system properties set the ADR location, the Oracle home and the
 * configuration file.
 */
class ProviderSettingsTest
{
    @TempDir
    static File s_dir;

    @Test
    void systemPropertiesAndConfigurationFileReplaceDefaults() throws Exception
    {
        File config = new File(s_dir, "dfw_config.xml");
        // The file turns incident creation off, reserves 256 KB and disables dump sampling with a
        // minimum healthy period of 1000 ms. Flood control is left out on purpose.
        Files.writeString(config.toPath(), "<diagnosticsConfiguration>"
            + "<incidentCreationEnabled>false</incidentCreationEnabled>"
            + "<reservedMemoryKB>256</reservedMemoryKB>"
            + "<dumpSampling enabled=\"false\" minHealthyPeriod=\"1000\"/>"
            + "</diagnosticsConfiguration>");
        System.setProperty("oracle.dfw.config", config.getPath());
        System.setProperty("oracle.adr.base", s_dir.getPath());
        System.setProperty("oracle.adr.product.type", "type1");
        System.setProperty("oracle.adr.product.id", "product1");
        System.setProperty("oracle.adr.instance.id", "instance1");
        System.setProperty("oracle.home", "/opt/home1");

        DiagnosticsFrameworkProviderLifecycle dfw = PortableDiagnosticsFrameworkProvider.getInstance();
        dfw.init();

        assertEquals(s_dir.getPath(), dfw.getADRBase());
        assertEquals("type1", dfw.getProductType());
        assertEquals("product1", dfw.getProductId());
        assertEquals("instance1", dfw.getInstanceId());
        assertEquals("/opt/home1", dfw.getOracleHome());
        DiagnosticsConfiguration cfg = dfw.getConfiguration();
        assertFalse(cfg.isIncidentCreationEnabled());
        assertFalse(cfg.isDumpSamplingEnabled());
        assertEquals(1000L, cfg.getDumpSamplingMinimumHealthyPeriodInMillis());
        // The flood control count is not in the file, so 5 comes from the defaults that the file's
        // elements did not replace.
        assertEquals(5, cfg.getFloodControlIncidentCount());

        // the class histogram reserves the configured memory and follows configuration changes
        assertEquals(256 * 1024, reservedMemory().length);
        // The buffer holds the KB value times 1024 bytes, so 1024 KB gives 1,048,576 bytes,
        // resized as soon as the attribute changes.
        cfg.setAttributes(Collections.<String, Object>singletonMap("reservedMemoryKB", 1024));
        assertEquals(1024 * 1024, reservedMemory().length);
        // Zero releases the buffer, leaving null rather than an empty array.
        cfg.setAttributes(Collections.<String, Object>singletonMap("reservedMemoryKB", 0));
        assertNull(reservedMemory());
    }

    /**
     * Reads the private static buffer by reflection. setAccessible is needed for the private
     * field, get(null) works because the field is static, and renaming the field makes this throw
     * NoSuchFieldException.
     */
    private static byte[] reservedMemory() throws Exception
    {
        Field field = ClassHistogram.class.getDeclaredField("s_reservedMemory");
        field.setAccessible(true);
        return (byte[])field.get(null);
    }
}
