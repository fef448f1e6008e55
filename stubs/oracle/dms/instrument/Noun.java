/*
 * Stand-in for the metrics library's Noun: getRoot reads this JVM's metrics live from the
 * java.lang.management MXBeans into a tree of typed nouns; formatMetrics selects nouns with a
 * DMS-style query and formats their metrics as raw text or XML, and dumpMetrics writes that text
 * to a file.
 */
package oracle.dms.instrument;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.management.ClassLoadingMXBean;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named, typed node of the metric tree, holding metrics and child nouns.
 */
public class Noun
{
    private Noun(String path, String name, String type)
    {
        m_path = path;
        m_name = name;
        m_type = type;
    }

    /**
     * @return the root noun "/" of a tree freshly read from this JVM's MXBeans
     */
    public static Noun getRoot()
    {
        Noun root = new Noun("/", "/", "DMS_Root");
        RuntimeMXBean rt = ManagementFactory.getRuntimeMXBean();
        Noun jvm = root.add("JVM", "JVM")
            .metric("upTime", rt.getUptime(), "msecs", "Time since the JVM started")
            .metric("startTime", rt.getStartTime(), "msecs", "JVM start time since the epoch");

        MemoryMXBean mem = ManagementFactory.getMemoryMXBean();
        Noun memory = jvm.add("Memory", "JVM_Memory")
            .usage(mem.getHeapMemoryUsage(), "heapUsed", "heapCommitted", "heapMax")
            .usage(mem.getNonHeapMemoryUsage(), "nonHeapUsed", "nonHeapCommitted", "nonHeapMax");
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans())
        {
            memory.add(pool.getName(), "JVM_MemoryPool")
                .usage(pool.getUsage(), "used", "committed", "max");
        }

        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        jvm.add("Threads", "JVM_Threads")
            .metric("count", threads.getThreadCount(), "threads", "Live threads")
            .metric("peak", threads.getPeakThreadCount(), "threads", "Peak live threads")
            .metric("daemon", threads.getDaemonThreadCount(), "threads", "Live daemon threads");

        ClassLoadingMXBean classes = ManagementFactory.getClassLoadingMXBean();
        jvm.add("Classes", "JVM_Classes")
            .metric("loaded", classes.getLoadedClassCount(), "classes", "Classes currently loaded");

        Noun gc = jvm.add("GC", "JVM_GCs");
        for (GarbageCollectorMXBean bean : ManagementFactory.getGarbageCollectorMXBeans())
        {
            gc.add(bean.getName(), "JVM_GC")
                .metric("count", bean.getCollectionCount(), "ops", "Collections, -1 if unknown")
                .metric("time", bean.getCollectionTime(), "msecs", "Collecting, -1 if unknown");
        }

        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        jvm.add("OS", "JVM_OS")
            .metric("processors", os.getAvailableProcessors(), "", "Processors for the JVM")
            .metric("loadAverage", os.getSystemLoadAverage(), "", "Last minute, <0 if unknown");
        return root;
    }

    /**
     * Write the metrics the query selects to the file, appending when append is true and
     * replacing the file otherwise. An IO failure is thrown as an UncheckedIOException.
     */
    public void dumpMetrics(String file, String query, boolean append)
    {
        try
        {
            OutputStream out = new FileOutputStream(file, append);
            try
            {
                out.write(formatMetrics(query).getBytes(StandardCharsets.UTF_8));
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException("cannot write metrics to " + file, e);
        }
    }

    /**
     * Format the metrics of the nouns under this one that the query selects. The query holds
     * '&amp;'-separated key=value terms: nountype= and name= (repeatable; none selects every
     * noun), recurse=children (a selected noun brings its descendants), units=false,
     * description=true and format=raw|xml|pdml (xml and pdml differ only in the root element).
     */
    public String formatMetrics(String query)
    {
        List<String> types = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        Map<String, String> options = new HashMap<String, String>();
        for (String term : (query == null ? "" : query).split("&"))
        {
            int eq = term.indexOf('=');
            String key = eq < 0 ? term : term.substring(0, eq);
            String value = eq < 0 ? "" : term.substring(eq + 1);
            if (key.equals("nountype"))
                types.add(value);
            else if (key.equals("name"))
                names.add(value);
            else
                options.put(key, value);
        }
        boolean all = types.isEmpty() && names.isEmpty();
        List<Noun> selected = new ArrayList<Noun>();
        select(selected, types, names, all || "children".equals(options.get("recurse")), all);

        String format = options.getOrDefault("format", "raw").toLowerCase();
        String root = format.equals("pdml") ? "pdml" : format.equals("xml") ? "metrics" : null;
        boolean units = !"false".equals(options.get("units"));
        boolean description = "true".equals(options.get("description"));
        StringBuilder out = new StringBuilder();
        if (root != null)
            out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<").append(root).append(">\n");
        for (Noun noun : selected)
        {
            out.append(root == null ? noun.m_path + " [" + noun.m_type + "]\n"
                       : "  <noun name=\"" + esc(noun.m_name) + "\" type=\"" + esc(noun.m_type)
                         + "\" path=\"" + esc(noun.m_path) + "\">\n");
            for (String[] m : noun.m_metrics)
            {
                String unit = units && !m[2].isEmpty() ? m[2] : null;
                if (root == null)
                    out.append("  " + m[0] + ": " + m[1] + (unit == null ? "" : " " + unit) + "\n");
                else
                    out.append("    <metric name=\"" + esc(m[0]) + '"'
                               + (unit == null ? "" : " units=\"" + esc(unit) + '"')
                               + (description ? " description=\"" + esc(m[3]) + '"' : "")
                               + '>' + esc(m[1]) + "</metric>\n");
            }
            out.append(root == null ? "" : "  </noun>\n");
        }
        if (root != null)
            out.append("</").append(root).append(">\n");
        return out.toString();
    }

    /**
     * Add, in tree order, the nouns with metrics that match a type or a name (or path), or
     * that inherit the choice from a chosen parent when recurse is set.
     */
    private void select(List<Noun> out, List<String> types, List<String> names,
                        boolean recurse, boolean chosen)
    {
        chosen |= types.contains(m_type) || names.contains(m_name) || names.contains(m_path);
        if (chosen && !m_metrics.isEmpty())
            out.add(this);
        for (Noun child : m_children)
        {
            child.select(out, types, names, recurse, chosen && recurse);
        }
    }

    private Noun add(String name, String type)
    {
        Noun child = new Noun((m_path.length() > 1 ? m_path : "") + "/" + name, name, type);
        m_children.add(child);
        return child;
    }

    private Noun metric(String name, Object value, String units, String description)
    {
        m_metrics.add(new String[] { name, String.valueOf(value), units, description });
        return this;
    }

    private Noun usage(MemoryUsage usage, String used, String committed, String max)
    {
        if (usage != null)
        {
            metric(used, usage.getUsed(), "bytes", "Memory used");
            metric(committed, usage.getCommitted(), "bytes", "Memory committed for use");
            metric(max, usage.getMax(), "bytes", "Maximum memory (-1 if undefined)");
        }
        return this;
    }

    private static String esc(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                   .replace("\"", "&quot;");
    }

    private final String m_path;
    private final String m_name;
    private final String m_type;
    private final List<Noun> m_children = new ArrayList<Noun>();
    // each metric is { name, value, units, description }
    private final List<String[]> m_metrics = new ArrayList<String[]>();
}
