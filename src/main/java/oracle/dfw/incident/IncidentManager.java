/*
 * Creates incidents and reads back the problems and incidents recorded in ADR. Each reading member
 * takes an ADR home path of the form diag/<productType>/<productId>/<instanceId> under the ADR
 * base, or null for the process's default ADR home; another form fails with DFW-40204.
 */
package oracle.dfw.incident;

import java.util.List;

/**
 * The incident manager.
 */
public interface IncidentManager
{
    public Incident createIncident(IncidentFacts facts) throws Exception;

    /**
     * Create an incident in the given ADR home.
     */
    public Incident createIncident(String adrHome, IncidentFacts facts) throws Exception;

    /**
     * @return the ADR home paths this process writes incidents to, the default one first
     */
    public List<String> getADRHomes();

    /**
     * @return the problems of the ADR home, one per problem key
     */
    public List<Problem> getProblems(String adrHome) throws Exception;

    /**
     * @return the problem, or null when the ADR home has no problem of that id
     */
    public Problem getProblem(String adrHome, String problemId) throws Exception;

    /**
     * @return the incidents of the problem, oldest first
     */
    public List<Incident> getIncidents(String adrHome, String problemId) throws Exception;

    /**
     * @throws Exception DFW-40122 when the incident does not exist
     */
    public Incident getIncident(String adrHome, String incidentId) throws Exception;

    /**
     * @return the text of a file of the incident
     * @throws Exception DFW-40122 for an unknown incident, DFW-40123 for a file not in it
     */
    public String getIncidentFileContents(String adrHome, String incidentId, String fileName)
        throws Exception;

    /**
     * Copy a file into the incident.
     * @return the name of the file in the incident
     * @throws Exception DFW-40124 when the file cannot be added
     */
    public String addIncidentFile(String adrHome, String incidentId, String sourceFileName)
        throws Exception;
}
