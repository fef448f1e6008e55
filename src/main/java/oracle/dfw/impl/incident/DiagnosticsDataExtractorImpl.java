/*
 * The Diagnostics Data Extractor: it holds the diagnostic rules and turns incident facts into
 * incidents in ADR.
 *
 * A rules document (portable-rules.xml, jboss-rules.xml, the *.xml files of the platform's custom
 * rule folders) reads:
 *
 *   <diagnosticRules>
 *     <rule name="OutOfMemory">
 *       <condition fact="MESSAGE_ID" value="DFW-99997"/>
 *       <dump name="jvm.threads"/>
 *       <dump name="http.requests"><argument name="ecid" value="..."/></dump>
 *       <property name="PROBLEM_IMPACT" value="MEMORY"/>
 *     </rule>
 *   </diagnosticRules>
 *
 * A rule applies to incident facts when each of its conditions holds: the fact its
 * IncidentFactKeyword names (ECID, MESSAGE_ID, COMPONENT_ID, MODULE_ID, PROBLEM_IMPACT,
 * INCIDENT_TIME) has exactly that value; a rule without conditions applies to every incident. It
 * then adds its dumps, run with their arguments into the incident, and its property values
 * (PROBLEM_IMPACT with a DiagnosticsCategory name, INCIDENT_TIME) to the facts. Rules registered
 * for an application apply only to that application's incidents. A document that does not parse
 * fails with DFW-40107, one of another shape with DFW-40108; a rule naming an unknown fact is
 * logged (DFW-40117) and left out.
 *
 * Creation checks, in order: incident creation disabled (DFW-40118), a problem key filter matching
 * (DFW-40127), flood control (DFW-40125), space control (DFW-40126); each gives an incident that is
 * not in ADR. Otherwise the incident is made in <adrHome>/incident/incdir_<id>/ with a readme and
 * the output of its dumps (DFW-40104), and posted as a DiagnosticsEvent.
 */
package oracle.dfw.impl.incident;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.PrivilegedExceptionAction;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import oracle.core.ojdl.logging.LogUtil;
import oracle.dfw.common.ApplicationContext;
import oracle.dfw.common.DiagnosticsEventManager;
import oracle.dfw.common.LoggerFactory;
import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.dump.DiagnosticDump;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.impl.common.SecurityContext;
import oracle.dfw.impl.dump.DumpManagerImpl;
import oracle.dfw.incident.DiagnosticsDataExtractor;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.dfw.incident.IncidentFacts.IncidentFactKeyword;
import oracle.dfw.incident.IncidentFacts.IncidentFactProperty;

/**
 * The Diagnostics Data Extractor of the process.
 */
public class DiagnosticsDataExtractorImpl implements DiagnosticsDataExtractor
{
    /**
     * Loads the rule files of the custom rule folders; a file that fails is logged (DFW-40130).
     * @param secContext when not null, dumps run through its executeAs as the current Subject
     */
    public DiagnosticsDataExtractorImpl(String oracleHome, ADRInfo adrInfo, ApplicationContext appCtx,
                                        SecurityContext secContext, DumpManagerImpl dumpManager,
                                        DiagnosticsConfiguration config, File[] customRulesDirs,
                                        Map<String, String> properties)
    {
        // The fields are set before the folders are read; the rule map needs no setup here because
        // field initializers run before this constructor body.
        m_adrInfo = adrInfo;
        m_appCtx = appCtx;
        m_secContext = secContext;
        m_dumpManager = dumpManager;
        m_config = config;
        // A null folder array counts as no folders, so no custom rules load and nothing is logged.
        for (File dir : null != customRulesDirs ? customRulesDirs : new File[0])
        {
            // The match is a case-sensitive suffix test, so "a.xml" loads and "a.XML" does not; a
            // subfolder named "x.xml" also passes, fails to open and is logged.
            File[] files = dir.listFiles(new FilenameFilter()
            {
                public boolean accept(File d, String name)
                {
                    return name.endsWith(".xml");
                }
            });
            // listFiles gives null when the path is not a readable folder; that folder is skipped
            // without a log entry.
            if (null == files)
                continue;
            // Sorting gives a fixed load order, for example a.xml before b.xml. Rules are keyed by
            // bare file name, so a file in a later folder replaces a same-named file from an
            // earlier one.
            Arrays.sort(files);
            for (File file : files)
            {
                try
                {
                    // Reading through a Reader makes the parser take these characters as decoded
                    // UTF-8, whatever the platform default.
                    Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
                    try
                    {
                        // Custom folder rules are system scoped, so they apply to the incidents of
                        // every application.
                        registerRules(reader, file.getName(), true, null);
                    }
                    finally
                    {
                        // Closing in finally releases the file whether registration succeeds or
                        // throws.
                        reader.close();
                    }
                }
                catch (Exception e)
                {
                    // Catching here keeps one bad file from stopping the others or the
                    // constructor; the extractor keeps whatever rules did load.
                    LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.WARNING, "DFW-40130",
                                new Object[] {file.getPath(), e.getMessage()}, e);
                }
            }
        }
    }

    /**
     * Register a rules document, replacing rules registered before under the same name and scope.
     * @throws Exception DFW-40107 when it does not parse, DFW-40108 when it is not a rules document
     */
    public void registerRules(Reader rules, String name, boolean systemScoped, String appName)
        throws Exception
    {
        Element root;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Any DOCTYPE now fails the parse and gives DFW-40107; a parser that does not know
            // this feature throws from setFeature, which also ends as DFW-40107.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // DefaultHandler ignores warnings and recoverable errors and rethrows fatal ones, so
            // only fatal errors reach the catch and nothing is printed by the parser.
            builder.setErrorHandler(new DefaultHandler());
            root = builder.parse(new InputSource(rules)).getDocumentElement();
        }
        catch (Exception e)
        {
            throw new Exception(LoggerFactory.getMessage("DFW-40107") + ": " + name, e);
        }
        if (!"diagnosticRules".equals(root.getTagName()))
            throw invalid(name, root);
        // All rules are parsed before anything is stored, so a document that turns invalid at its
        // third rule leaves the earlier registration under its key in place.
        List<Rule> parsed = new ArrayList<Rule>();
        for (Element ruleElement : children(root, name, "rule"))
        {
            // A null rule means it named an unknown fact; only that rule is dropped, the rest of
            // the document still registers.
            Rule rule = parseRule(ruleElement, name);
            if (null != rule)
                parsed.add(rule);
        }
        // Scope decides the key: system document "r.xml" is stored as "r.xml", the same name for
        // application "hr" as "hr/r.xml", so the two never replace each other.
        String scope = systemScoped ? null : appName;
        // The whole RuleSet is swapped in one put; a document with no rules still replaces, and so
        // clears, the earlier set under that key.
        m_rules.put(null == scope ? name : scope + "/" + name, new RuleSet(scope, parsed));
    }

    /**
     * Create an incident from the facts, in the facts' ADR home, else the home of their
     * application, else the default one.
     */
    public Incident createIncident(IncidentFacts facts) throws Exception
    {
        // This key drives the filters, the flood count and the choice of problem id below.
        String problemKey = facts.getProblemKey();
        // The home is chosen before rules run; rules add only properties, so they cannot move an
        // incident to another home.
        ADRInfo adrInfo = getADRInfo(facts);
        // Insertion order keeps rule dumps in the order rules first asked for them, and equal keys
        // collapse repeats.
        Map<String, DumpRequest> ruleDumps = new LinkedHashMap<String, DumpRequest>();
        // Rules run before every control, so their properties are on the facts, and in any
        // incident made from them, even when the incident stays out of ADR.
        if (facts.isEvaluateDiagnosticRules())
            applyRules(facts, ruleDumps);

        if (!m_config.isIncidentCreationEnabled())
        {
            LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.INFO, "DFW-40118", null, null);
            // A disabled creation returns at once: no folder, no problem id, no dumps and no
            // event.
            return IncidentImpl.create(Incident.NON_ADR_INCIDENT_ID, null, facts, adrInfo, null, false);
        }
        // Filters are tried in the map's order and the first match ends the call; later filters
        // are not tried.
        for (String filter : m_config.getProblemKeyFilters().values())
        {
            try
            {
                // matches needs the whole key to match: filter "DFW-40" does not match key
                // "DFW-40104", while "DFW-40.*" does.
                if (Pattern.compile(filter).matcher(problemKey).matches())
                {
                    LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.INFO, "DFW-40127",
                                new Object[] {problemKey}, null);
                    return IncidentImpl.create(Incident.NON_ADR_PROBLEM_KEY_FILTERED_INCIDENT_ID, null,
                                               facts, adrInfo, null, false);
                }
            }
            catch (PatternSyntaxException e)
            {
                // A filter that does not compile is logged on every call and skipped, and the
                // remaining filters still apply.
                LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.WARNING, "DFW-40128",
                            new Object[] {filter}, e);
            }
        }

        IncidentImpl incident;
        // Locking this instance makes reading the home, both controls, picking the folder and
        // writing the readme one step per call, so the next call's readAll sees the new incident;
        // the dumps run after the lock so a slow dump does not hold up other incidents.
        synchronized (this)
        {
            // readAll loads every readme of the home, oldest first; the list serves both the flood
            // count and the problem id.
            List<IncidentImpl> existing = IncidentImpl.readAll(adrInfo);
            if (m_config.isFloodControlEnabled())
            {
                // The period is in minutes: 5 gives a window starting 300000 ms before now.
                long since = System.currentTimeMillis()
                             - m_config.getFloodControlIncidentTimePeriod() * 60000L;
                int count = 0;
                for (IncidentImpl other : existing)
                {
                    // Only incidents of the same key inside the window count; a readme without a
                    // time reads as 0 and so falls outside any window with a positive start.
                    if (problemKey.equals(other.getProblemKey()) && other.getTimeOfIncident() >= since)
                        count++;
                }
                // With a limit of 3, three matching incidents in the window make the fourth flood
                // controlled; a limit of 0 flood-controls every incident while flood control is
                // on.
                if (count >= m_config.getFloodControlIncidentCount())
                {
                    LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.INFO, "DFW-40125",
                                new Object[] {problemKey}, null);
                    // Flood control is the only place an incident is marked flood controlled.
                    return IncidentImpl.create(Incident.NON_ADR_FLOOD_CONTROLLED_INCIDENT_ID, null,
                                               facts, adrInfo, null, true);
                }
            }
            // Megabytes become bytes in long arithmetic, so 500 gives 524288000 without int
            // overflow.
            long max = m_config.getMaxTotalIncidentSize() * 1024L * 1024L;
            // The size is recounted over the whole incident tree on each call; a missing root
            // counts as 0.
            long used = getSize(IncidentImpl.getIncidentRoot(adrInfo));
            // Only usage above the limit stops creation; the check counts space already used, so
            // the new incident's dumps can take the total past the limit.
            if (used > max)
            {
                LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.WARNING, "DFW-40126",
                            new Object[] {problemKey, max, used}, null);
                return IncidentImpl.create(Incident.NON_ADR_SPACE_CONTROLLED_INCIDENT_ID, null,
                                           facts, adrInfo, null, false);
            }

            File directory = createIncidentDirectory(adrInfo);
            // The id is the folder name after the prefix: incdir_12 gives "12".
            String incidentId = directory.getName().substring(IncidentImpl.DIR_PREFIX.length());
            // A key seen for the first time starts a new problem whose id is this incident's id.
            String problemId = incidentId;
            // Since the list is oldest first, the problem id comes from the oldest incident of
            // that key: if incidents 3 and 7 share it, that is the problem id stored with 3.
            for (IncidentImpl other : existing)
            {
                if (problemKey.equals(other.getProblemKey()))
                {
                    problemId = other.getProblemId();
                    break;
                }
            }
            incident = IncidentImpl.create(incidentId, problemId, facts, adrInfo, directory, false);
            // The readme is written before any dump runs, so a dump that fails still leaves an
            // incident that readAll can load.
            incident.writeReadme();
        }

        // Dumps get the folder rebuilt from the incident's absolute, normalized path.
        File directory = new File(incident.getIncidentDirectory());
        if (null != facts.getDiagnosticDumps())
        {
            // Dump objects from the facts run first, under their full names and with no arguments.
            for (DiagnosticDump dump : facts.getDiagnosticDumps())
            {
                runDump(dump, dump.getFullDumpName(), null, directory, incident.getIncidentId());
            }
        }
        String appName = getApplicationName(facts);
        if (null != facts.getNamedDiagnosticDumps())
        {
            for (IncidentFacts.DumpInfo info : facts.getNamedDiagnosticDumps())
            {
                // A named dump uses its own application, else the facts' application, else the
                // context's.
                String dumpApp = null != info.getApplicationName() ? info.getApplicationName() : appName;
                runDump(m_dumpManager.getDump(info.getDumpName(), dumpApp), info.getDumpName(),
                        info.getDumpArguments(), directory, incident.getIncidentId());
            }
        }
        // Rule dumps run last, each with its rule set's application, which is null for system
        // rules.
        for (DumpRequest request : ruleDumps.values())
        {
            runDump(m_dumpManager.getDump(request.m_name, request.m_appName), request.m_name,
                    request.m_args, directory, incident.getIncidentId());
        }

        // Creation is logged after the dumps, whether or not some of them failed.
        LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.INFO, "DFW-40104",
                    new Object[] {incident.getIncidentId(), problemKey}, null);
        // Only an incident made in ADR reaches this point, so incidents kept out by a control are
        // never posted.
        DiagnosticsEventManager.postEvent(incident);
        return incident;
    }

    /**
     * Set the ADR home of an application's incidents.
     * @return the home's path, diag/<productType>/<productId>/<instanceId>
     */
    public String setApplicationADRHome(String appName, String productType, String productId,
                                        String instanceId)
    {
        // Only product type, product id and instance id vary by application; the base stays the
        // default home's base.
        ADRInfo adrInfo = ADRInfo.getADRInfo(m_adrInfo.getADRBase(), productType, productId, instanceId);
        // A later call for the same application replaces its home, and later incidents whose facts
        // carry no product type go there.
        m_appHomes.put(appName, adrInfo);
        return adrInfo.getADRHomePath();
    }

    /**
     * @return the path of the application's ADR home, or null when none was set
     */
    public String getApplicationADRHome(String appName)
    {
        ADRInfo adrInfo = m_appHomes.get(appName);
        return null != adrInfo ? adrInfo.getADRHomePath() : null;
    }

    /**
     * @return the paths of the default ADR home and the applications' homes
     */
    public List<String> getADRHomes()
    {
        // The default home always comes first; application homes follow in the map's iteration
        // order.
        List<String> homes = new ArrayList<String>();
        homes.add(m_adrInfo.getADRHomePath());
        for (ADRInfo adrInfo : m_appHomes.values())
        {
            // A home shared by two applications, or equal to the default, is listed once.
            if (!homes.contains(adrInfo.getADRHomePath()))
                homes.add(adrInfo.getADRHomePath());
        }
        return homes;
    }

    private Rule parseRule(Element element, String rulesName) throws Exception
    {
        Rule rule = new Rule();
        // The rule name must be present even though it is used only in the unknown-fact log.
        String ruleName = required(element, "name", rulesName);
        // A null tag accepts every child element, so the tag tests below decide what is valid.
        for (Element child : children(element, rulesName, null))
        {
            if ("condition".equals(child.getTagName()))
            {
                String fact = required(child, "fact", rulesName);
                IncidentFactKeyword keyword = IncidentFactKeyword.getIncidentFactKeyword(fact);
                // An unknown fact drops the whole rule at once, and children after it are not
                // checked.
                if (null == keyword)
                    return unknownFact(fact, ruleName);
                // Conditions are a list, so naming one fact twice means both values must be
                // present.
                rule.m_conditions.add(new AbstractMap.SimpleImmutableEntry<IncidentFactKeyword, String>(
                    keyword, required(child, "value", rulesName)));
            }
            else if ("dump".equals(child.getTagName()))
            {
                HashMap<String, String> args = new HashMap<String, String>();
                // Only argument elements may sit inside a dump; a repeated argument name keeps its
                // last value.
                for (Element arg : children(child, rulesName, "argument"))
                {
                    args.put(required(arg, "name", rulesName), required(arg, "value", rulesName));
                }
                // The application is left null here; applyRules tags each request with its rule
                // set's application.
                rule.m_dumps.add(new DumpRequest(required(child, "name", rulesName), args, null));
            }
            else if ("property".equals(child.getTagName()))
            {
                String fact = required(child, "name", rulesName);
                IncidentFactKeyword keyword = IncidentFactKeyword.getIncidentFactKeyword(fact);
                // A known keyword for which getProperty gives null is handled like an unknown
                // fact.
                IncidentFactProperty property = null != keyword ? IncidentFactProperty.getProperty(keyword) : null;
                if (null == property)
                    return unknownFact(fact, ruleName);
                // The property is kept by enum name so applyRules can get it back through valueOf.
                rule.m_properties.add(new String[] {property.name(), required(child, "value", rulesName)});
            }
            else
            {
                // Any other tag makes the whole document invalid, not just this rule.
                throw invalid(rulesName, child);
            }
        }
        return rule;
    }

    private static Rule unknownFact(String fact, String ruleName)
    {
        LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.WARNING, "DFW-40117",
                    new Object[] {fact, ruleName}, null);
        // Returning null lets parseRule log and drop the rule in one return statement.
        return null;
    }

    /**
     * Add the dumps and properties of the rules that apply to the facts.
     */
    private void applyRules(IncidentFacts facts, Map<String, DumpRequest> dumps)
    {
        // The application name is resolved once for all rule sets.
        String appName = getApplicationName(facts);
        for (RuleSet rules : m_rules.values())
        {
            // System sets always apply; an application set applies only when the names are equal,
            // so facts with no application name skip every application set.
            if (null != rules.m_appName && !rules.m_appName.equals(appName))
                continue;
            for (Rule rule : rules.m_rules)
            {
                // A rule with no conditions keeps this true and so applies to every incident.
                boolean applies = true;
                for (Map.Entry<IncidentFactKeyword, String> condition : rule.m_conditions)
                {
                    // Values must be equal with case, and a condition holds when any of the fact's
                    // values equals it.
                    applies &= getFactValues(facts, condition.getKey()).contains(condition.getValue());
                }
                if (!applies)
                    continue;
                for (DumpRequest dump : rule.m_dumps)
                {
                    // Copying tags the request with the set's application, so the dump is looked
                    // up among that application's dumps.
                    DumpRequest request = new DumpRequest(dump.m_name, dump.m_args, rules.m_appName);
                    // The key joins name, the arguments' text and application, like
                    // "jvm.threads{}null", so the same dump with the same arguments runs once
                    // while different arguments run twice.
                    dumps.put(request.m_name + request.m_args + request.m_appName, request);
                }
                for (String[] property : rule.m_properties)
                {
                    // Properties go onto the facts, so the incident's readme records them.
                    facts.addProperty(IncidentFactProperty.valueOf(property[0]), property[1]);
                }
            }
        }
    }

    private static List<String> getFactValues(IncidentFacts facts, IncidentFactKeyword keyword)
    {
        switch (keyword)
        {
        case ECID:
            // Each direct fact is a one-value list; a missing value becomes a list holding null,
            // which never equals a condition value because conditions need a non-empty value.
            return Arrays.asList(facts.getExecutionContextId());
        case MESSAGE_ID:
            return Arrays.asList(facts.getErrorMessage().getOriginalErrorMessageId());
        case COMPONENT_ID:
            return Arrays.asList(facts.getComponentId());
        case MODULE_ID:
            return Arrays.asList(facts.getModuleId());
        default:
            // Other keywords such as PROBLEM_IMPACT and INCIDENT_TIME may carry several values;
            // none gives an empty list, so the condition fails.
            List<String> values = facts.getIncidentFactPropertyValues(IncidentFactProperty.getProperty(keyword));
            return null != values ? values : new ArrayList<String>();
        }
    }

    /**
     * Run a dump into the incident's folder; a failure is logged (DFW-40105) and the incident stays.
     */
    private void runDump(DiagnosticDump dump, String name, Map<String, ? extends Serializable> args,
                         File directory, String incidentId)
    {
        try
        {
            // A dump that cannot be found is thrown inside the try, so it is logged as DFW-40105
            // like any other dump failure.
            if (null == dump)
                throw new DumpExecutionException(LoggerFactory.getMessage("DFW-40004", name), null);
            PrivilegedExceptionAction<DumpResult> action = new PrivilegedExceptionAction<DumpResult>()
            {
                public DumpResult run() throws Exception
                {
                    return m_dumpManager.executeDump(dump, args, directory);
                }
            };
            // With a security context the dump runs as the current Subject; the dump result is not
            // used either way.
            if (null != m_secContext)
                m_secContext.executeAs(m_secContext.getCurrentSubject(), action);
            else
                action.run();
        }
        catch (Exception e)
        {
            // The failure is logged and the caller goes on with its next dump.
            LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.WARNING, "DFW-40105",
                        new Object[] {name, incidentId}, e);
        }
    }

    /**
     * Make the next incident folder of the ADR home.
     */
    private static File createIncidentDirectory(ADRInfo adrInfo) throws IOException
    {
        File root = IncidentImpl.getIncidentRoot(adrInfo);
        List<Long> ids = IncidentImpl.getIncidentIds(adrInfo);
        // The next number follows the highest existing one: ids 1, 2 and 9 give 10, none gives 1.
        long next = ids.isEmpty() ? 1 : ids.get(ids.size() - 1) + 1;
        // The result of mkdirs is not checked; if it fails, mkdir below fails too and the loop
        // ends with DFW-40100.
        root.mkdirs();
        while (true)
        {
            File directory = new File(root, IncidentImpl.DIR_PREFIX + next++);
            // mkdir creates the folder only when it does not exist yet, so a number taken in the
            // meantime is skipped and the loop tries 11, then 12.
            if (directory.mkdir())
                return directory;
            // A failed mkdir with no folder is not a name clash, so the loop stops with an error
            // instead of trying numbers forever.
            if (!directory.exists())
                throw new IOException(LoggerFactory.getMessage("DFW-40100", root.getAbsolutePath()));
        }
    }

    private static long getSize(File file)
    {
        // Files add their length, folders add nothing themselves, only their contents.
        long size = file.isFile() ? file.length() : 0;
        // listFiles gives null for a plain file or an unreadable folder, which counts as no
        // children.
        File[] children = file.listFiles();
        for (File child : null != children ? children : new File[0])
        {
            size += getSize(child);
        }
        return size;
    }

    private ADRInfo getADRInfo(IncidentFacts facts)
    {
        // A product type alone sends the incident to the facts' own home, with product id and
        // instance id taken as given.
        if (null != facts.getProductType())
            return ADRInfo.getADRInfo(m_adrInfo.getADRBase(), facts.getProductType(),
                                      facts.getProductId(), facts.getInstanceId());
        String appName = getApplicationName(facts);
        // The null check matters because ConcurrentHashMap rejects a null key on get.
        ADRInfo appHome = null != appName ? m_appHomes.get(appName) : null;
        return null != appHome ? appHome : m_adrInfo;
    }

    private String getApplicationName(IncidentFacts facts)
    {
        // The facts' application wins over the context's.
        if (null != facts.getApplicationName())
            return facts.getApplicationName();
        return null != m_appCtx ? m_appCtx.getApplicationName() : null;
    }

    /**
     * @return the child elements of the given tag (any tag for null); text other than white space
     *         makes the document invalid
     */
    private static List<Element> children(Element parent, String rulesName, String tag) throws Exception
    {
        List<Element> elements = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); null != node; node = node.getNextSibling())
        {
            // Comments, processing instructions, CDATA and white-space text are passed over; any
            // other element or non-blank text makes the document invalid.
            if (node instanceof Element && (null == tag || tag.equals(node.getNodeName())))
                elements.add((Element)node);
            else if (node instanceof Element
                     || (Node.TEXT_NODE == node.getNodeType() && node.getNodeValue().trim().length() > 0))
                throw invalid(rulesName, node);
        }
        return elements;
    }

    private static String required(Element element, String attribute, String rulesName) throws Exception
    {
        // DOM gives an empty string for a missing attribute, so missing and empty both make the
        // document invalid.
        if (element.getAttribute(attribute).isEmpty())
            throw invalid(rulesName, element);
        return element.getAttribute(attribute);
    }

    private static Exception invalid(String rulesName, Node node)
    {
        // The exception is returned rather than thrown so callers write throw invalid(...); its
        // message names the document and the tag, such as "r.xml at <foo>".
        return new Exception(LoggerFactory.getMessage("DFW-40108") + ": " + rulesName + " at <"
                             + node.getNodeName() + ">");
    }

    /**
     * The rules of one document.
     */
    private static class RuleSet
    {
        RuleSet(String appName, List<Rule> rules)
        {
            m_appName = appName;
            m_rules = rules;
        }

        /**
         * Null means the set is system scoped.
         */
        private final String m_appName;
        /**
         * The list is built once in registerRules and not changed afterwards.
         */
        private final List<Rule> m_rules;
    }

    /**
     * A rule's conditions by fact, its dumps and its properties (name, value).
     */
    private static class Rule
    {
        /**
         * A list, not a map, so a fact may carry more than one condition.
         */
        private final List<Map.Entry<IncidentFactKeyword, String>> m_conditions =
            new ArrayList<Map.Entry<IncidentFactKeyword, String>>();
        private final List<DumpRequest> m_dumps = new ArrayList<DumpRequest>();
        /**
         * Each entry is a pair: the property's enum name, then its value.
         */
        private final List<String[]> m_properties = new ArrayList<String[]>();
    }

    /**
     * A dump to run by name.
     */
    private static class DumpRequest
    {
        DumpRequest(String name, HashMap<String, String> args, String appName)
        {
            m_name = name;
            // The map is shared by the rule's request and every copy made in applyRules; its text
            // is part of the dedup key there.
            m_args = args;
            m_appName = appName;
        }

        private final String m_name;
        private final HashMap<String, String> m_args;
        private final String m_appName;
    }

    private final ADRInfo m_adrInfo;
    private final ApplicationContext m_appCtx;
    private final SecurityContext m_secContext;
    private final DumpManagerImpl m_dumpManager;
    private final DiagnosticsConfiguration m_config;
    /**
     * Keys are the document name, or application/name for application documents; a concurrent map
     * lets registration and rule use run on different threads without a lock.
     */
    private final Map<String, RuleSet> m_rules = new ConcurrentHashMap<String, RuleSet>();
    /**
     * Application name to its ADR home; absent entries fall back to the default home.
     */
    private final Map<String, ADRInfo> m_appHomes = new ConcurrentHashMap<String, ADRInfo>();
}
