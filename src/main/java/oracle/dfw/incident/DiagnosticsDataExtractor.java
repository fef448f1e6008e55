/*
 * The service that turns incident facts into incidents in ADR, guided by the registered
 * diagnostic rules.
 */
package oracle.dfw.incident;

import java.io.Reader;

/**
 * The Diagnostics Data Extractor.
 */
public interface DiagnosticsDataExtractor
{
    /**
     * Register a diagnostic rules document.
     * @param rules the rules XML
     * @param name the name the rules are registered under
     * @param systemScoped true for rules of the whole process
     * @param appName the application of application scoped rules
     */
    public void registerRules(Reader rules, String name, boolean systemScoped, String appName)
        throws Exception;

    /**
     * Create an incident from the facts.
     */
    public Incident createIncident(IncidentFacts facts) throws Exception;

    public String setApplicationADRHome(String appName, String productType, String productId,
                                        String instanceId);

    public String getApplicationADRHome(String appName);
}
