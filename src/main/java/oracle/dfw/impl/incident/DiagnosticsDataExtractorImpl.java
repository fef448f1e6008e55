/*
 * PLACEHOLDER (incidents issue): the Diagnostics Data Extractor.
 */
package oracle.dfw.impl.incident;

import java.io.File;
import java.io.Reader;
import java.util.Map;

import oracle.dfw.common.ApplicationContext;
import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.impl.common.SecurityContext;
import oracle.dfw.impl.dump.DumpManagerImpl;
import oracle.dfw.incident.DiagnosticsDataExtractor;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;

public class DiagnosticsDataExtractorImpl implements DiagnosticsDataExtractor
{
    public DiagnosticsDataExtractorImpl(String oracleHome, ADRInfo adrInfo, ApplicationContext appCtx,
                                        SecurityContext secContext, DumpManagerImpl dumpManager,
                                        DiagnosticsConfiguration config, File[] customRulesDirs,
                                        Map<String, String> properties)
    {
        m_adrInfo = adrInfo;
    }

    public void registerRules(Reader rules, String name, boolean systemScoped, String appName)
        throws Exception
    {
        throw new UnsupportedOperationException("TODO");
    }

    public Incident createIncident(IncidentFacts facts) throws Exception
    {
        throw new UnsupportedOperationException("TODO");
    }

    public String setApplicationADRHome(String appName, String productType, String productId,
                                        String instanceId)
    {
        throw new UnsupportedOperationException("TODO");
    }

    public String getApplicationADRHome(String appName)
    {
        throw new UnsupportedOperationException("TODO");
    }

    private final ADRInfo m_adrInfo;
}
