/*
 * An incident, as made from incident facts or as read back from ADR. An incident in ADR is the
 * folder <adrHome>/incident/incdir_<id>/ holding readme.txt and the files of its dumps; the readme
 * is a properties file (UTF-8) whose keys are the names of the values kept below, with each
 * context value under "context.<name>". Incidents that the controls kept out of ADR have one of the
 * negative ids of Incident, no folder and no files. The data extractor posts each incident it makes
 * in ADR as a DiagnosticsEvent.
 */
package oracle.dfw.impl.incident;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.common.DiagnosticsEvent;
import oracle.dfw.incident.ErrorMessage;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.dfw.incident.IncidentFacts.IncidentFactProperty;

/**
 * An incident and its record in ADR.
 */
public class IncidentImpl implements Incident, DiagnosticsEvent
{
    private IncidentImpl(Properties values, ADRInfo adrInfo, File directory, boolean floodControlled)
    {
        m_values = values;
        m_adrInfo = adrInfo;
        m_directory = directory;
        m_floodControlled = floodControlled;
    }

    /**
     * An incident made from facts.
     * @param directory the incident's folder, or null for an incident not in ADR
     */
    static IncidentImpl create(String incidentId, String problemId, IncidentFacts facts,
                               ADRInfo adrInfo, File directory, boolean floodControlled)
    {
        Properties values = new Properties();
        put(values, INCIDENT_ID, incidentId);
        put(values, PROBLEM_ID, problemId);
        put(values, PROBLEM_KEY, facts.getProblemKey());
        put(values, INCIDENT_TIME, String.valueOf(facts.getIncidentTime()));
        put(values, SOURCE, facts.getIncidentSource().name());
        put(values, MESSAGE_ID, facts.getErrorMessage().getOriginalErrorMessageId());
        put(values, MESSAGE_TEXT, facts.getErrorMessage().getErrorMessageText());
        put(values, ECID, facts.getExecutionContextId());
        put(values, DESCRIPTION, facts.getDescription());
        put(values, "componentId", facts.getComponentId());
        put(values, "moduleId", facts.getModuleId());
        put(values, "applicationName", facts.getApplicationName());
        put(values, PROBLEM_IMPACTS, join(facts.getIncidentFactPropertyValues(IncidentFactProperty.PROBLEM_IMPACT_PROP)));
        put(values, "impactTimes", join(facts.getIncidentFactPropertyValues(IncidentFactProperty.INCIDENT_TIME_PROP)));
        for (Map.Entry<String, String> entry : facts.getContextValues().entrySet())
        {
            values.setProperty(CONTEXT_PREFIX + entry.getKey(), entry.getValue());
        }
        return new IncidentImpl(values, adrInfo, directory, floodControlled);
    }

    /**
     * Write the readme into the incident's folder.
     */
    void writeReadme() throws IOException
    {
        Writer writer = new OutputStreamWriter(
            new FileOutputStream(new File(m_directory, README)), StandardCharsets.UTF_8);
        try
        {
            m_values.store(writer, "Incident " + getIncidentId() + " of problem " + getProblemId()
                           + ": " + getProblemKey());
        }
        finally
        {
            writer.close();
        }
    }

    /**
     * @return the incident of the ADR home with that id, or null when there is none
     */
    static IncidentImpl read(ADRInfo adrInfo, String incidentId)
    {
        if (null == incidentId || !incidentId.matches("\\d+"))
            return null;
        File directory = new File(getIncidentRoot(adrInfo), DIR_PREFIX + incidentId);
        Properties values = new Properties();
        try
        {
            Reader reader = new InputStreamReader(
                new FileInputStream(new File(directory, README)), StandardCharsets.UTF_8);
            try
            {
                values.load(reader);
            }
            finally
            {
                reader.close();
            }
        }
        catch (IOException e)
        {
            return null;
        }
        return new IncidentImpl(values, adrInfo, directory, false);
    }

    /**
     * @return the incidents of the ADR home, oldest (lowest id) first
     */
    static List<IncidentImpl> readAll(ADRInfo adrInfo)
    {
        List<IncidentImpl> incidents = new ArrayList<IncidentImpl>();
        for (long id : getIncidentIds(adrInfo))
        {
            IncidentImpl incident = read(adrInfo, String.valueOf(id));
            if (null != incident)
                incidents.add(incident);
        }
        return incidents;
    }

    /**
     * @return the numbers of the incident folders of the ADR home, in order
     */
    static List<Long> getIncidentIds(ADRInfo adrInfo)
    {
        List<Long> ids = new ArrayList<Long>();
        String[] names = getIncidentRoot(adrInfo).list();
        for (String name : null != names ? names : new String[0])
        {
            if (name.startsWith(DIR_PREFIX) && name.substring(DIR_PREFIX.length()).matches("\\d{1,18}"))
                ids.add(Long.valueOf(name.substring(DIR_PREFIX.length())));
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * @return the folder that holds the incident folders of an ADR home
     */
    static File getIncidentRoot(ADRInfo adrInfo)
    {
        return new File(adrInfo.getADRHome(), "incident");
    }

    public String getIncidentId()
    {
        return m_values.getProperty(INCIDENT_ID);
    }

    public long getTimeOfIncident()
    {
        return Long.parseLong(m_values.getProperty(INCIDENT_TIME, "0"));
    }

    public List<DiagnosticsCategory> getProblemImpacts()
    {
        List<DiagnosticsCategory> impacts = new ArrayList<DiagnosticsCategory>();
        for (String name : m_values.getProperty(PROBLEM_IMPACTS, "").split(","))
        {
            for (DiagnosticsCategory category : DiagnosticsCategory.values())
            {
                if (category.name().equalsIgnoreCase(name.trim()) && !impacts.contains(category))
                    impacts.add(category);
            }
        }
        return impacts;
    }

    public String getExecutionContextId()
    {
        return m_values.getProperty(ECID);
    }

    public IncidentSource getIncidentSource()
    {
        return IncidentSource.getIncidentSource(m_values.getProperty(SOURCE, IncidentSource.SYSTEM.name()));
    }

    public ErrorMessage getErrorMessage()
    {
        return new ErrorMessage(m_values.getProperty(MESSAGE_ID), m_values.getProperty(MESSAGE_TEXT));
    }

    public String getDescription()
    {
        return m_values.getProperty(DESCRIPTION);
    }

    public String getProblemId()
    {
        return m_values.getProperty(PROBLEM_ID);
    }

    public String getProblemKey()
    {
        return m_values.getProperty(PROBLEM_KEY);
    }

    public boolean isFloodControlled()
    {
        return m_floodControlled;
    }

    /**
     * @return the names of the files in the incident's folder, the readme included
     */
    public List<String> getIncidentFiles()
    {
        String[] names = null != m_directory ? m_directory.list() : null;
        List<String> files = new ArrayList<String>(Arrays.asList(null != names ? names : new String[0]));
        Collections.sort(files);
        return files;
    }

    public String getADRBase()
    {
        return m_adrInfo.getADRBase();
    }

    public String getProductType()
    {
        return m_adrInfo.getProductType();
    }

    public String getProductId()
    {
        return m_adrInfo.getProductId();
    }

    public String getInstanceId()
    {
        return m_adrInfo.getInstanceId();
    }

    public String getIncidentDirectory()
    {
        return null != m_directory ? m_directory.toPath().toAbsolutePath().normalize().toString() : null;
    }

    public Map<String, String> getContextValues()
    {
        Map<String, String> values = new HashMap<String, String>();
        for (String key : m_values.stringPropertyNames())
        {
            if (key.startsWith(CONTEXT_PREFIX))
                values.put(key.substring(CONTEXT_PREFIX.length()), m_values.getProperty(key));
        }
        return values;
    }

    @Override
    public String toString()
    {
        return "incident " + getIncidentId() + " [" + getProblemKey() + "]";
    }

    private static void put(Properties values, String key, String value)
    {
        if (null != value)
            values.setProperty(key, value);
    }

    private static String join(List<String> values)
    {
        return null != values ? String.join(",", values) : null;
    }

    private final Properties m_values;
    private final ADRInfo m_adrInfo;
    private final File m_directory;
    private final boolean m_floodControlled;

    static final String README = "readme.txt";
    static final String DIR_PREFIX = "incdir_";
    private static final String INCIDENT_ID = "incidentId";
    private static final String PROBLEM_ID = "problemId";
    private static final String PROBLEM_KEY = "problemKey";
    private static final String INCIDENT_TIME = "incidentTime";
    private static final String SOURCE = "incidentSource";
    private static final String MESSAGE_ID = "errorMessageId";
    private static final String MESSAGE_TEXT = "errorMessageText";
    private static final String ECID = "executionContextId";
    private static final String DESCRIPTION = "description";
    private static final String PROBLEM_IMPACTS = "problemImpacts";
    private static final String CONTEXT_PREFIX = "context.";
}
