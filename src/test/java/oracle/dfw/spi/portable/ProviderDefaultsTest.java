package oracle.dfw.spi.portable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.junit.jupiter.api.Test;

import oracle.dfw.common.LoggerFactory;
import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;

/**
 * A plain Java process with no ADR settings, naming a configuration file that does not exist.
 */
class ProviderDefaultsTest
{
    @Test
    void initUsesDefaultsAndLogsMissingConfiguration() throws Exception
    {
        String missing = new File("no-such-dir/dfw_config.xml").getAbsolutePath();
        System.setProperty("oracle.dfw.config", missing);
        List<LogRecord> records = new ArrayList<LogRecord>();
        LoggerFactory.getFrameworkLogger().addHandler(new Handler()
        {
            public void publish(LogRecord record) { records.add(record); }
            public void flush() { }
            public void close() { }
        });

        DiagnosticsFrameworkProviderLifecycle dfw = PortableDiagnosticsFrameworkProvider.getInstance();
        dfw.init();

        assertTrue(dfw.isInitialized());
        assertEquals(".", dfw.getADRBase());
        assertEquals("ofm", dfw.getProductType());
        assertEquals("domain", dfw.getProductId());
        assertEquals("server", dfw.getInstanceId());
        assertEquals(512, dfw.getConfiguration().getReservedMemoryKB());
        assertTrue(dfw.getConfiguration().isIncidentCreationEnabled());
        LogRecord record = records.stream().filter(r -> "DFW-40205".equals(r.getMessage())).findFirst().get();
        assertEquals("failure loading diagnostic framework configuration file " + missing
                     + "; the default configuration will be used.",
                     new SimpleFormatter().formatMessage(record));
    }
}
