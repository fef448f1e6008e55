/*
 * The settings of the Diagnostics Framework: incident creation and its flood, space and problem
 * key controls, reserved memory, uncaught exception detection, dump sampling with its samples, and
 * the problem key filters. Each setting is held under its attribute name, with a built-in default.
 * parseDiagnosticsConfiguration reads the XML file format and createDiagnosticsConfiguration writes
 * it back, so a written configuration parses back equal. setAttributes and sync post a
 * DiagnosticsConfigurationChangedEvent when they change a value.
 *
 * <diagnosticsConfiguration>
 *   <incidentCreationEnabled>true</incidentCreationEnabled>   (and the other simple settings)
 *   <dumpSampling enabled="true" idleWhenHealthy="false" minHealthyPeriod="600000">
 *     <dumpSample sampleName="..." diagnosticDumpName="..." appName="..." samplingInterval="60"
 *                 rotationCount="10" dumpedImplicitly="true" toAppend="false">
 *       <dumpArgument name="..." value="..."/>
 *     </dumpSample>
 *   </dumpSampling>
 *   <problemKeyFilters><problemKeyFilter id="1">pattern</problemKeyFilter></problemKeyFilters>
 * </diagnosticsConfiguration>
 */
package oracle.dfw.config;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import oracle.dfw.common.DiagnosticsEventManager;

/**
 * The diagnostics configuration.
 */
public class DiagnosticsConfiguration
{
    /**
     * A configuration holding the defaults.
     */
    public DiagnosticsConfiguration()
    {
        // Every known key is filled in here, so the key set of m_values is fixed from now on:
        // setAttributes uses containsKey on it to tell known names from unknown ones.
        m_values.putAll(SIMPLE_DEFAULTS);
        m_values.putAll(SAMPLING_DEFAULTS);
        // Each instance gets its own empty sample and filter maps, so two configurations never
        // share one map.
        m_values.put(DUMP_SAMPLING, new HashMap<String, DumpSampleInfo>());
        m_values.put(PROBLEM_KEY_FILTERS, new HashMap<String, String>());
    }

    /**
     * Read the settings of an XML configuration document; a setting it leaves out keeps its
     * default.
     */
    public synchronized void parseDiagnosticsConfiguration(InputStream is)
        throws DiagnosticsConfigurationException
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Any document with a DOCTYPE declaration is refused. A parser that does not support
            // this feature throws here, and that also ends as DFW-40201.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = factory.newDocumentBuilder().parse(is).getDocumentElement();
            // Each simple setting's element is looked up by its key. The default's value is used
            // only to choose the type the text is converted to.
            for (Map.Entry<String, Object> entry : SIMPLE_DEFAULTS.entrySet())
            {
                // child searches all descendants in document order, not only the root's direct
                // children, and takes the first element with that name.
                Element element = child(root, entry.getKey());
                if (null != element)
                    m_values.put(entry.getKey(), convert(element.getTextContent().trim(), entry.getValue()));
            }
            Element sampling = child(root, DUMP_SAMPLING);
            // Without a dumpSampling element, the sampling attributes and the sample map keep
            // their current values.
            if (null != sampling)
            {
                for (Map.Entry<String, Object> entry : SAMPLING_DEFAULTS.entrySet())
                {
                    // Only the attributes that are present replace their values; an absent enabled
                    // or idleWhenHealthy keeps what was there.
                    if (sampling.hasAttribute(entry.getKey()))
                        m_values.put(entry.getKey(), convert(sampling.getAttribute(entry.getKey()), entry.getValue()));
                }
                // A fresh map replaces the whole sample set, so samples not in the document are
                // dropped rather than merged.
                Map<String, DumpSampleInfo> samples = new HashMap<String, DumpSampleInfo>();
                for (Element sample : children(sampling, "dumpSample"))
                {
                    Map<String, String> args = new HashMap<String, String>();
                    for (Element arg : children(sample, "dumpArgument"))
                    {
                        args.put(arg.getAttribute("name"), arg.getAttribute("value"));
                    }
                    // An absent samplingInterval or rotationCount yields an empty string, which
                    // Long.valueOf rejects, so the whole parse fails. An absent boolean attribute
                    // reads as false, and an absent appName becomes null.
                    DumpSampleInfo info = new DumpSampleInfo(sample.getAttribute("sampleName"),
                        sample.getAttribute("diagnosticDumpName"),
                        sample.hasAttribute("appName") ? sample.getAttribute("appName") : null,
                        Long.valueOf(sample.getAttribute("samplingInterval")),
                        Long.valueOf(sample.getAttribute("rotationCount")),
                        Boolean.valueOf(sample.getAttribute("dumpedImplicitly")),
                        Boolean.valueOf(sample.getAttribute("toAppend")), args);
                    // Samples are keyed by name, so when two dumpSample elements share a
                    // sampleName, the later one wins.
                    samples.put(info.getSampleName(), info);
                }
                m_values.put(DUMP_SAMPLING, samples);
            }
            Element filters = child(root, PROBLEM_KEY_FILTERS);
            if (null != filters)
            {
                Map<String, String> patterns = new HashMap<String, String>();
                // Only direct problemKeyFilter children count. A duplicate id keeps the last
                // pattern, and an absent id is stored under the empty string.
                for (Element filter : children(filters, "problemKeyFilter"))
                {
                    patterns.put(filter.getAttribute("id"), filter.getTextContent().trim());
                }
                m_values.put(PROBLEM_KEY_FILTERS, patterns);
            }
        }
        catch (Exception e)
        {
            // Values already put into m_values before the failure stay in place, and no change
            // event is posted by parsing.
            DiagnosticsConfigurationException dce = new DiagnosticsConfigurationException("DFW-40201");
            dce.initCause(e);
            throw dce;
        }
    }

    /**
     * Write the configuration as an XML document.
     */
    public synchronized void createDiagnosticsConfiguration(OutputStream os)
        throws DiagnosticsConfigurationException
    {
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = (Element)doc.appendChild(doc.createElement(ROOT));
            // SIMPLE_DEFAULTS is a LinkedHashMap, so the elements are always written in the order
            // the defaults were declared.
            for (String key : SIMPLE_DEFAULTS.keySet())
            {
                root.appendChild(doc.createElement(key)).setTextContent(String.valueOf(m_values.get(key)));
            }
            Element sampling = (Element)root.appendChild(doc.createElement(DUMP_SAMPLING));
            for (String key : SAMPLING_DEFAULTS.keySet())
            {
                sampling.setAttribute(key, String.valueOf(m_values.get(key)));
            }
            // The monitor is reentrant, so calling the synchronized getter while holding it is
            // fine. Samples come out in HashMap order, not in the order they were added.
            for (DumpSampleInfo info : getDumpSamples().values())
            {
                Element sample = (Element)sampling.appendChild(doc.createElement("dumpSample"));
                sample.setAttribute("sampleName", info.getSampleName());
                sample.setAttribute("diagnosticDumpName", info.getDiagnosticDumpName());
                // appName is left out when null, so parsing it back gives null again, which keeps
                // equals true on the round trip.
                if (null != info.getAppName())
                    sample.setAttribute("appName", info.getAppName());
                sample.setAttribute("samplingInterval", String.valueOf(info.getSamplingInterval()));
                sample.setAttribute("rotationCount", String.valueOf(info.getRotationCount()));
                sample.setAttribute("dumpedImplicitly", String.valueOf(info.canBeDumpedImplicitly()));
                sample.setAttribute("toAppend", String.valueOf(info.isAppending()));
                for (Map.Entry<String, String> arg : info.getDumpArguments().entrySet())
                {
                    Element argument = (Element)sample.appendChild(doc.createElement("dumpArgument"));
                    argument.setAttribute("name", arg.getKey());
                    argument.setAttribute("value", arg.getValue());
                }
            }
            // Both dumpSampling and problemKeyFilters are always written, even when empty, so
            // parsing a written file replaces both maps.
            Element filters = (Element)root.appendChild(doc.createElement(PROBLEM_KEY_FILTERS));
            for (Map.Entry<String, String> filter : getProblemKeyFilters().entrySet())
            {
                Element element = (Element)filters.appendChild(doc.createElement("problemKeyFilter"));
                element.setAttribute("id", filter.getKey());
                element.setTextContent(filter.getValue());
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The indentation adds whitespace text nodes; parsing trims element text, and children
            // skips anything that is not an element.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(os));
        }
        catch (Exception e)
        {
            DiagnosticsConfigurationException dce = new DiagnosticsConfigurationException("DFW-40202");
            dce.initCause(e);
            throw dce;
        }
    }

    /**
     * Take over the values of another configuration.
     */
    public void sync(DiagnosticsConfiguration other)
    {
        Map<String, Object> values;
        // The other configuration's lock is released before setAttributes takes this one's, so the
        // two monitors are never held together, even when two configurations sync each other.
        synchronized (other)
        {
            values = new HashMap<String, Object>(other.m_values);
        }
        setAttributes(values);
    }

    /**
     * Change settings by attribute name: the names of the XML elements and attributes, with
     * dumpSampling taking a map of sample names to DumpSampleInfo and problemKeyFilters a map of
     * ids to patterns. Unknown names are ignored. Listeners hear of it when a value changed.
     */
    public void setAttributes(Map<String, Object> values)
    {
        boolean changed = false;
        synchronized (this)
        {
            for (Map.Entry<String, Object> entry : values.entrySet())
            {
                Object value = entry.getValue();
                // Unknown names are skipped, and so are equal values. Sample maps compare through
                // DumpSampleInfo.equals. For example, with floodControlIncidentCount at 5, giving
                // 5 changes nothing, while giving 10 stores 10 and marks a change.
                if (!m_values.containsKey(entry.getKey()) || Objects.equals(m_values.get(entry.getKey()), value))
                    continue;
                // Copying the map means later changes to the caller's map cannot reach this
                // configuration. The DumpSampleInfo objects inside are still the same instances.
                if (value instanceof Map)
                    value = new HashMap<Object, Object>((Map<?, ?>)value);
                m_values.put(entry.getKey(), value);
                changed = true;
            }
        }
        // At most one event is posted per call, however many values changed. It is posted after
        // the lock is released, so listeners run without this monitor held.
        if (changed)
            DiagnosticsEventManager.postEvent(new DiagnosticsConfigurationChangedEvent(this));
    }

    public boolean isIncidentCreationEnabled()
    {
        return getBoolean("incidentCreationEnabled");
    }

    public boolean isLogDetectionEnabled()
    {
        return getBoolean("logDetectionEnabled");
    }

    public boolean isUncaughtExceptionDetectionEnabled()
    {
        return getBoolean("uncaughtExceptionDetectionEnabled");
    }

    /**
     * @return the space in MB that the incidents of an ADR home may take
     */
    public int getMaxTotalIncidentSize()
    {
        return getNumber("maxTotalIncidentSize").intValue();
    }

    public boolean isFloodControlEnabled()
    {
        return getBoolean("floodControlEnabled");
    }

    /**
     * @return how many incidents of one problem key are made within the time period
     */
    public int getFloodControlIncidentCount()
    {
        return getNumber("floodControlIncidentCount").intValue();
    }

    /**
     * @return the flood control period in minutes
     */
    public int getFloodControlIncidentTimePeriod()
    {
        return getNumber("floodControlIncidentTimePeriod").intValue();
    }

    public int getReservedMemoryKB()
    {
        return getNumber("reservedMemoryKB").intValue();
    }

    public boolean useThreadDumpExternalCommands()
    {
        // The value is read from the useExternalCommands key.
        return getBoolean("useExternalCommands");
    }

    public boolean isDumpSamplingEnabled()
    {
        // The key enabled is the enabled attribute of the dumpSampling element, not a simple
        // setting.
        return getBoolean("enabled");
    }

    public boolean isDumpSamplingIdleWhenHealthy()
    {
        return getBoolean("idleWhenHealthy");
    }

    public long getDumpSamplingMinimumHealthyPeriodInMillis()
    {
        // The default is 600000 ms, which is 10 minutes.
        return getNumber("minHealthyPeriod").longValue();
    }

    /**
     * @return a copy of the dump samples by sample name
     */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, DumpSampleInfo> getDumpSamples()
    {
        // The copy is shallow: the caller may change the map freely, but its DumpSampleInfo
        // objects are the ones held here.
        return new HashMap<String, DumpSampleInfo>((Map<String, DumpSampleInfo>)m_values.get(DUMP_SAMPLING));
    }

    /**
     * @return a copy of the problem key filter patterns by id
     */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, String> getProblemKeyFilters()
    {
        return new HashMap<String, String>((Map<String, String>)m_values.get(PROBLEM_KEY_FILTERS));
    }

    private synchronized boolean getBoolean(String key)
    {
        // The value is unboxed, so it relies on the key holding a Boolean, as the defaults and
        // convert provide.
        return (Boolean)m_values.get(key);
    }

    private synchronized Number getNumber(String key)
    {
        return (Number)m_values.get(key);
    }

    /**
     * The target type follows the default's type. Boolean.valueOf gives true only for "true" in
     * any case, while bad numeric text throws NumberFormatException, which parse turns into
     * DFW-40201. For example, "250" with the default 500 becomes Integer 250.
     */
    private static Object convert(String text, Object def)
    {
        if (def instanceof Boolean)
            return Boolean.valueOf(text);
        if (def instanceof Long)
            return Long.valueOf(text);
        return Integer.valueOf(text);
    }

    private static Element child(Element parent, String name)
    {
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() > 0 ? (Element)nodes.item(0) : null;
    }

    private static Iterable<Element> children(Element parent, String name)
    {
        // Unlike child, only direct children are collected, in document order.
        List<Element> elements = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); null != node; node = node.getNextSibling())
        {
            if (node instanceof Element && name.equals(node.getNodeName()))
                elements.add((Element)node);
        }
        return elements;
    }

    /**
     * Holds every setting by attribute name and is read and written only under this object's
     * monitor. The two map entries are replaced, never changed in place.
     */
    private final Map<String, Object> m_values = new HashMap<String, Object>();

    private static final String ROOT = "diagnosticsConfiguration";
    private static final String DUMP_SAMPLING = "dumpSampling";
    private static final String PROBLEM_KEY_FILTERS = "problemKeyFilters";
    /**
     * Both default maps keep insertion order, which fixes the order of reading and writing. They
     * are filled only in the static block below.
     */
    private static final Map<String, Object> SIMPLE_DEFAULTS = new LinkedHashMap<String, Object>();
    private static final Map<String, Object> SAMPLING_DEFAULTS = new LinkedHashMap<String, Object>();
    static
    {
        SIMPLE_DEFAULTS.put("incidentCreationEnabled", Boolean.TRUE);
        SIMPLE_DEFAULTS.put("logDetectionEnabled", Boolean.TRUE);
        SIMPLE_DEFAULTS.put("uncaughtExceptionDetectionEnabled", Boolean.TRUE);
        SIMPLE_DEFAULTS.put("maxTotalIncidentSize", Integer.valueOf(500));
        SIMPLE_DEFAULTS.put("floodControlEnabled", Boolean.TRUE);
        SIMPLE_DEFAULTS.put("floodControlIncidentCount", Integer.valueOf(5));
        SIMPLE_DEFAULTS.put("floodControlIncidentTimePeriod", Integer.valueOf(60));
        SIMPLE_DEFAULTS.put("reservedMemoryKB", Integer.valueOf(512));
        SIMPLE_DEFAULTS.put("useExternalCommands", Boolean.FALSE);
        SAMPLING_DEFAULTS.put("enabled", Boolean.TRUE);
        SAMPLING_DEFAULTS.put("idleWhenHealthy", Boolean.FALSE);
        SAMPLING_DEFAULTS.put("minHealthyPeriod", Long.valueOf(600000L));
    }
}
