/*
 * The incident manager over ADR: it creates incidents through the data extractor and reads the
 * incident folders of an ADR home back (see IncidentImpl for the layout). Problems are not stored:
 * the incidents that share a problem key make one problem, whose id is the one its first incident
 * was given. An ADR home is named by its path under the ADR base, diag/<type>/<id>/<instance>, or
 * null for the default home.
 */
package oracle.dfw.impl.incident;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dfw.common.LoggerFactory;
import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.dfw.incident.IncidentManager;
import oracle.dfw.incident.Problem;

/**
 * The incident manager of the process.
 */
public class IncidentManagerImpl implements IncidentManager
{
    /**
     * m_adrInfo is the default ADR home. Calls with a null adrHome use it, and getADRInfo resolves
     * every named home under its ADR base.
     */
    public IncidentManagerImpl(DiagnosticsDataExtractorImpl dde, ADRInfo adrInfo,
                               DiagnosticsConfiguration config)
    {
        m_dde = dde;
        m_adrInfo = adrInfo;
    }

    public Incident createIncident(IncidentFacts facts) throws Exception
    {
        return m_dde.createIncident(facts);
    }

    public Incident createIncident(String adrHome, IncidentFacts facts) throws Exception
    {
        // With a null home the facts go to the extractor untouched. With a named home the path is
        // checked first, so a malformed one throws IllegalArgumentException before anything is
        // created. The caller's facts object is then changed to point at that home.
        if (null != adrHome)
        {
            ADRInfo adrInfo = getADRInfo(adrHome);
            facts.setADRHome(adrInfo.getProductType(), adrInfo.getProductId(), adrInfo.getInstanceId());
        }
        return m_dde.createIncident(facts);
    }

    public List<String> getADRHomes()
    {
        return m_dde.getADRHomes();
    }

    public List<Problem> getProblems(String adrHome) throws Exception
    {
        // A LinkedHashMap keyed by problem key keeps problems in the order their first incident is
        // read. That first incident also fixes the problem id. For example, incidents 1 (key A,
        // problem 1), 2 (key B, problem 2) and 3 (key A) give the problems A with [1, 3] and B
        // with [2].
        Map<String, ProblemImpl> problems = new LinkedHashMap<String, ProblemImpl>();
        for (IncidentImpl incident : IncidentImpl.readAll(getADRInfo(adrHome)))
        {
            ProblemImpl problem = problems.get(incident.getProblemKey());
            if (null == problem)
            {
                problem = new ProblemImpl(incident.getProblemId(), incident.getProblemKey());
                problems.put(incident.getProblemKey(), problem);
            }
            // Incident ids are appended in the order readAll returns them.
            problem.m_incidentIds.add(incident.getIncidentId());
        }
        return new ArrayList<Problem>(problems.values());
    }

    public Problem getProblem(String adrHome, String problemId) throws Exception
    {
        // Each lookup rereads the whole home through getProblems. No match, including a null
        // problemId, gives null.
        for (Problem problem : getProblems(adrHome))
        {
            if (problem.getProblemId().equals(problemId))
                return problem;
        }
        return null;
    }

    public List<Incident> getIncidents(String adrHome, String problemId) throws Exception
    {
        Problem problem = getProblem(adrHome, problemId);
        List<Incident> incidents = new ArrayList<Incident>();
        // An unknown problem gives an empty list rather than an error.
        for (String incidentId : null != problem ? problem.getIncidentIds() : new ArrayList<String>())
        {
            // Each incident is read again by id. An incident removed since the scan therefore
            // fails the whole call with DFW-40122.
            incidents.add(getIncident(adrHome, incidentId));
        }
        return incidents;
    }

    public Incident getIncident(String adrHome, String incidentId) throws Exception
    {
        Incident incident = IncidentImpl.read(getADRInfo(adrHome), incidentId);
        // IncidentImpl.read reports a missing incident as null, which is turned into DFW-40122
        // here.
        if (null == incident)
            throw new Exception(LoggerFactory.getMessage("DFW-40122", incidentId));
        return incident;
    }

    public String getIncidentFileContents(String adrHome, String incidentId, String fileName)
        throws Exception
    {
        Incident incident = getIncident(adrHome, incidentId);
        // Only names in the incident's own file list are read. Any other name fails with DFW-40123
        // before the disk is touched.
        if (!incident.getIncidentFiles().contains(fileName))
            throw new Exception(LoggerFactory.getMessage("DFW-40123", fileName, incidentId));
        // The whole file is read into memory and decoded as UTF-8.
        return new String(Files.readAllBytes(new File(incident.getIncidentDirectory(), fileName).toPath()),
                          StandardCharsets.UTF_8);
    }

    /**
     * The copy keeps the source's name, numbered when the incident already has a file of that name.
     */
    public String addIncidentFile(String adrHome, String incidentId, String sourceFileName)
        throws Exception
    {
        // This lookup sits outside the try, so an unknown incident still fails with DFW-40122
        // rather than DFW-40124.
        Incident incident = getIncident(adrHome, incidentId);
        try
        {
            File source = new File(sourceFileName);
            File target = new File(incident.getIncidentDirectory(), source.getName());
            // Numbering starts at 1 and stops at the first free name. If trace.log and 1_trace.log
            // exist, the copy becomes 2_trace.log.
            for (int i = 1; target.exists(); i++)
            {
                target = new File(incident.getIncidentDirectory(), i + "_" + source.getName());
            }
            // Files.copy without a replace option fails if the target has appeared since the
            // check, and that failure is reported as DFW-40124.
            Files.copy(source.toPath(), target.toPath());
            return target.getName();
        }
        catch (Exception e)
        {
            throw new Exception(LoggerFactory.getMessage("DFW-40124", sourceFileName, incidentId), e);
        }
    }

    /**
     * @throws IllegalArgumentException DFW-40204 for a path not of the form diag/type/id/instance
     */
    private ADRInfo getADRInfo(String adrHome)
    {
        if (null == adrHome)
            return m_adrInfo;
        // Runs of slashes or backslashes count as one separator. A leading separator leaves an
        // empty first part, which fails the check below. Trailing empty parts are dropped by
        // split, so "diag/a/b/c/" passes.
        String[] parts = adrHome.split("[/\\\\]+");
        boolean valid = 4 == parts.length && "diag".equals(parts[0]);
        for (String part : parts)
        {
            // The &= folds every part into valid. An empty, "." or ".." part anywhere rejects the
            // path, so "diag/a/../b" fails even though it has four parts.
            valid &= !part.isEmpty() && !".".equals(part) && !"..".equals(part);
        }
        if (!valid)
            throw new IllegalArgumentException(LoggerFactory.getMessage("DFW-40204", adrHome));
        // Named homes are always resolved under the ADR base of the default home.
        return ADRInfo.getADRInfo(m_adrInfo.getADRBase(), parts[1], parts[2], parts[3]);
    }

    /**
     * A problem and the ids of its incidents.
     */
    private static class ProblemImpl implements Problem
    {
        /**
         * m_incidentIds starts empty and is filled directly by getProblems. getIncidentIds returns
         * that same list.
         */
        ProblemImpl(String problemId, String problemKey)
        {
            m_problemId = problemId;
            m_problemKey = problemKey;
        }

        public String getProblemId()
        {
            return m_problemId;
        }

        public String getProblemKey()
        {
            return m_problemKey;
        }

        public List<String> getIncidentIds()
        {
            return m_incidentIds;
        }

        private final String m_problemId;
        private final String m_problemKey;
        private final List<String> m_incidentIds = new ArrayList<String>();
    }

    private final DiagnosticsDataExtractorImpl m_dde;
    private final ADRInfo m_adrInfo;
}
