/*
 * The IncidentManagerProxyMXBean of this process, over its IncidentManager. The only product
 * instance it answers for is the process's own instance id; the operations without an ADR home
 * work on the default ADR home, except getProblems(), which covers all of the instance's homes.
 * The host registers it in its MBean server, for example under OBJECT_NAME.
 */
package oracle.dfw.impl.incident;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dfw.framework.DiagnosticsFrameworkProvider;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.dfw.incident.IncidentManager;
import oracle.dfw.incident.Problem;
import oracle.dfw.jmx.IncidentManagerProxyMXBean;

/**
 * The incident manager of this process as an MXBean.
 */
public class IncidentManagerProxy implements IncidentManagerProxyMXBean
{
    /**
     * @param provider the initialized provider whose incident manager and instance id are used
     */
    public IncidentManagerProxy(DiagnosticsFrameworkProvider provider)
    {
        // The provider is asked for its instance id and incident manager on every call. Each
        // operation therefore uses whatever they are at that moment.
        m_provider = provider;
    }

    public Map<String, List<String>> getADRHomes() throws Exception
    {
        Map<String, List<String>> homes = new HashMap<String, List<String>>();
        // The map always has one entry, keyed by this process's instance id.
        homes.put(m_provider.getInstanceId(), getManager(m_provider.getInstanceId()).getADRHomes());
        return homes;
    }

    public Map<String, List<Problem>> getProblems() throws Exception
    {
        IncidentManager manager = getManager(m_provider.getInstanceId());
        List<Problem> problems = new ArrayList<Problem>();
        // Each home is scanned separately and the results are concatenated. A problem key present
        // in two homes therefore appears once per home. A failure in any home fails the whole
        // call.
        for (String adrHome : manager.getADRHomes())
        {
            problems.addAll(manager.getProblems(adrHome));
        }
        Map<String, List<Problem>> result = new HashMap<String, List<Problem>>();
        result.put(m_provider.getInstanceId(), problems);
        return result;
    }

    public Map<String, List<Problem>> getProblemsInADRHome(String adrHome) throws Exception
    {
        Map<String, List<Problem>> result = new HashMap<String, List<Problem>>();
        // A null adrHome here reads the default home.
        result.put(m_provider.getInstanceId(), getProblems(m_provider.getInstanceId(), adrHome));
        return result;
    }

    public List<Problem> getProblems(String productInstance) throws Exception
    {
        // The two-argument forms pass a null home, which the manager treats as the default ADR
        // home.
        return getProblems(productInstance, null);
    }

    public List<Problem> getProblems(String productInstance, String adrHome) throws Exception
    {
        return getManager(productInstance).getProblems(adrHome);
    }

    public Problem getProblem(String productInstance, String problemId) throws Exception
    {
        // Same as above: a null home means the default ADR home.
        return getProblem(productInstance, null, problemId);
    }

    public Problem getProblem(String productInstance, String adrHome, String problemId) throws Exception
    {
        return getManager(productInstance).getProblem(adrHome, problemId);
    }

    public List<Incident> getIncidents(String productInstance, String problemId) throws Exception
    {
        // The problem is looked up in the default ADR home.
        return getIncidents(productInstance, null, problemId);
    }

    public List<Incident> getIncidents(String productInstance, String adrHome, String problemId)
        throws Exception
    {
        return getManager(productInstance).getIncidents(adrHome, problemId);
    }

    public Incident getIncident(String productInstance, String incidentId) throws Exception
    {
        // The incident is looked up in the default ADR home.
        return getIncident(productInstance, null, incidentId);
    }

    public Incident getIncident(String productInstance, String adrHome, String incidentId) throws Exception
    {
        return getManager(productInstance).getIncident(adrHome, incidentId);
    }

    public String addIncidentFile(String productInstance, String incidentId, String sourceFileName)
        throws Exception
    {
        // The file is added to an incident of the default ADR home.
        return addIncidentFile(productInstance, null, incidentId, sourceFileName);
    }

    public String addIncidentFile(String productInstance, String adrHome, String incidentId,
                                  String sourceFileName) throws Exception
    {
        return getManager(productInstance).addIncidentFile(adrHome, incidentId, sourceFileName);
    }

    public String getIncidentFileContents(String productInstance, String incidentId, String fileName)
        throws Exception
    {
        // The file is read from an incident of the default ADR home.
        return getIncidentFileContents(productInstance, null, incidentId, fileName);
    }

    public String getIncidentFileContents(String productInstance, String adrHome, String incidentId,
                                          String fileName) throws Exception
    {
        return getManager(productInstance).getIncidentFileContents(adrHome, incidentId, fileName);
    }

    public Incident createIncident(String productInstance, String problemKey, String incidentTime,
                                   String incidentId, String problemKeyDetail, String userComment)
        throws Exception
    {
        // The incident is created with a null home, which leaves it to the extractor's default.
        return createIncident(productInstance, null, problemKey, incidentTime, incidentId,
                              problemKeyDetail, userComment);
    }

    /**
     * Make a manual incident. The incident time is in milliseconds since the epoch (empty for now);
     * the user comment becomes its description, and the problem key detail and the given incident id
     * (of an incident this one relates to) become context values.
     */
    public Incident createIncident(String productInstance, String adrHome, String problemKey,
                                   String incidentTime, String incidentId, String problemKeyDetail,
                                   String userComment) throws Exception
    {
        // The instance and the manager are checked first, so a wrong instance is rejected before
        // the time is parsed.
        IncidentManager manager = getManager(productInstance);
        long time = 0;
        try
        {
            // Surrounding spaces are trimmed, so " 42 " parses as 42. Null or blank leaves time at
            // 0.
            if (null != incidentTime && incidentTime.trim().length() > 0)
                time = Long.parseLong(incidentTime.trim());
        }
        catch (NumberFormatException e)
        {
            // This also catches a value too large for a long. The raw text is echoed back to the
            // caller.
            throw new IllegalArgumentException("invalid incident time \"" + incidentTime
                                               + "\": milliseconds since the epoch expected");
        }
        IncidentFacts facts = IncidentFacts.createManualIncidentFacts(time);
        // A null or blank key is not set, so the manual facts keep the key they were created with.
        if (null != problemKey && problemKey.trim().length() > 0)
            facts.setProblemKey(problemKey);
        facts.setDescription(userComment);
        facts.setContextValue("problemKeyDetail", problemKeyDetail);
        facts.setContextValue("relatedIncidentId", incidentId);
        // The adrHome path passes through the manager's check, so a malformed home fails here with
        // DFW-40204.
        return manager.createIncident(adrHome, facts);
    }

    private IncidentManager getManager(String productInstance)
    {
        // The only instance answered is the provider's own. Any other id, including null, gets
        // IllegalArgumentException.
        if (!m_provider.getInstanceId().equals(productInstance))
            throw new IllegalArgumentException("unknown product instance \"" + productInstance
                                               + "\"; this process is instance \""
                                               + m_provider.getInstanceId() + "\"");
        // The instance check comes first, so a caller naming the wrong instance sees that error
        // even when no incident manager exists.
        if (null == m_provider.getIncidentManager())
            throw new IllegalStateException("ADR incident management is unavailable in this process");
        return m_provider.getIncidentManager();
    }

    /**
     * A name the host may register this MXBean under.
     */
    public static final String OBJECT_NAME = "oracle.dfw:type=IncidentManagerProxy";

    private final DiagnosticsFrameworkProvider m_provider;
}
