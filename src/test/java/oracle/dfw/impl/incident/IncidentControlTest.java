/*
 * The controls that keep an incident out of ADR, changed on the framework's configuration as its
 * configuration MBean would, and the order in which they are checked.
 */
package oracle.dfw.impl.incident;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import oracle.dfw.common.LogRecords;
import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;
import oracle.dfw.incident.ErrorMessage;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.dfw.spi.portable.PortableDiagnosticsFrameworkProvider;

/**
 * Each call to config.setAttributes changes the live configuration that the incident manager
 * reads, so the steps below must run in this order. Every refused incident has its own sentinel
 * id, and one refused this way takes no ADR number.
 */
public class IncidentControlTest
{
    @Test
    void controlsKeepIncidentsOutOfADRInOrder() throws Exception
    {
        // A fresh ADR base is set before init(), so the numbering checked below starts at "1".
        System.setProperty("oracle.adr.base", Files.createTempDirectory("dfw-controls").toString());
        s_dfw.init();
        DiagnosticsConfiguration config = s_dfw.getConfiguration();
        LogRecords log = LogRecords.capture();
        // Creation is off, a problem gets one incident, and there are two key filters: "[" is not
        // a valid pattern, while "NOISE-.*" matches the first message.
        config.setAttributes(Map.of("incidentCreationEnabled", false, "floodControlIncidentCount", 1,
                                    "problemKeyFilters", Map.of("1", "[", "2", "NOISE-.*")));

        // NOISE-00001 would also be filtered, yet the result is the plain non-ADR id with
        // DFW-40118. This shows that the disabled-creation check comes before the key filters.
        assertNotADR(Incident.NON_ADR_INCIDENT_ID, create("NOISE-00001"));
        assertNotNull(log.text("DFW-40118"));

        config.setAttributes(Map.of("incidentCreationEnabled", true));
        // With creation on, the valid filter refuses NOISE-00001 (DFW-40127). The bad pattern "["
        // is reported (DFW-40128) without stopping the other filter.
        assertNotADR(Incident.NON_ADR_PROBLEM_KEY_FILTERED_INCIDENT_ID, create("NOISE-00001"));
        assertTrue(log.text("DFW-40127").contains("NOISE-00001"));
        assertTrue(log.text("DFW-40128").contains("\"[\""));

        // The first APP-00001 goes into ADR as incident "1". With a flood count of 1, the second
        // incident of the same problem is refused and marked as flood controlled.
        assertEquals("1", create("APP-00001").getIncidentId());
        Incident flooded = create("APP-00001");
        assertNotADR(Incident.NON_ADR_FLOOD_CONTROLLED_INCIDENT_ID, flooded);
        assertTrue(flooded.isFloodControlled());
        assertTrue(log.text("DFW-40125").contains("APP-00001"));

        // With a total size limit of 0, APP-00001 still reports flood control, while the new
        // problem APP-00002 reports space control. So the flood check comes before the space
        // check.
        config.setAttributes(Map.of("maxTotalIncidentSize", 0));
        assertNotADR(Incident.NON_ADR_FLOOD_CONTROLLED_INCIDENT_ID, create("APP-00001"));
        assertNotADR(Incident.NON_ADR_SPACE_CONTROLLED_INCIDENT_ID, create("APP-00002"));
        assertTrue(log.text("DFW-40126").contains("configured maximum is 0 bytes"));

        // Once the limit is raised and flood control is off, a third APP-00001 gets into ADR. It
        // is numbered "2" because every incident refused above took no number.
        config.setAttributes(Map.of("maxTotalIncidentSize", 500, "floodControlEnabled", false));
        assertEquals("2", create("APP-00001").getIncidentId());
    }

    private static Incident create(String messageId) throws Exception
    {
        return s_dfw.getIncidentManager().createIncident(
            IncidentFacts.createSystemIncidentFacts(0, new ErrorMessage(messageId), null, null));
    }

    /**
     * A refused incident carries the expected sentinel id, no directory and no files.
     */
    private static void assertNotADR(String id, Incident incident)
    {
        assertEquals(id, incident.getIncidentId());
        assertNull(incident.getIncidentDirectory());
        assertTrue(incident.getIncidentFiles().isEmpty());
    }

    private static final DiagnosticsFrameworkProviderLifecycle s_dfw = PortableDiagnosticsFrameworkProvider.getInstance();
}
