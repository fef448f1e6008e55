/*
 * PLACEHOLDER (incidents issue): the incident manager over ADR.
 */
package oracle.dfw.impl.incident;

import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.incident.DiagnosticsDataExtractor;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.dfw.incident.IncidentManager;

public class IncidentManagerImpl implements IncidentManager
{
    public IncidentManagerImpl(DiagnosticsDataExtractor dde, ADRInfo adrInfo,
                               DiagnosticsConfiguration config)
    {
        m_dde = dde;
    }

    public Incident createIncident(IncidentFacts facts) throws Exception
    {
        return m_dde.createIncident(facts);
    }

    private final DiagnosticsDataExtractor m_dde;
}
