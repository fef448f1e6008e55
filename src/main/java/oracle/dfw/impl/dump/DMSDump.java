/*
 * Produces the "metrics" dump for owner dms in the PERFORMANCE category, writing DMS metrics to a
 * unique file whose extension follows the requested format. executeDump turns the dump arguments
 * into a DMS query string. When the instance was built to use an MBean and the dump type is ALL,
 * it streams the metrics from the first DMS Spy MBean into a DumpWriter. If that path is skipped,
 * returns no name set, gets no handle or throws, the local Noun root writes the metrics straight
 * into the same file. The MBean server is looked up once and then kept in the instance.
 */
package oracle.dfw.impl.dump;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import oracle.as.jmx.framework.PortableMBeanFactory;
import oracle.as.management.streaming.MBeanInputStream;
import oracle.dfw.common.ArgumentType;
import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.common.LoggerFactory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.DumpWriterException;
import oracle.dfw.resource.DiagnosticTranslation;
import oracle.dms.instrument.Noun;
import oracle.dms.util.DMSProperties;

/**
 * A default DiagnosticDump implementation for DMS diagnostics. The dump implementation uses
 * a DMS interface to perform the underlying dump.
 */
public class DMSDump extends ComponentDiagnosticDump
{
    /**
     * All five arguments are optional strings whose descriptions are message keys in the
     * DiagnosticTranslation bundle; useMBean decides whether executeDump may try the Spy MBean at
     * all.
     */
    public DMSDump(boolean useMBean)
    {
        m_useMBean = useMBean;
        
        // Define the output format. Also determines naming of the output file.
        defineArgument( FORMAT_ARG, ArgumentType.STRING, false,
                         DFW_MESSAGES,      "DFW_DMS_METRICS_FORMAT_ARG"
                        );

        // Define the NOUN type(s) -- any DMS metrics under the specified NOUN type(s)
        // as well as its children NOUNs will be dumped (as determined by the query)
        defineArgument( NOUN_TYPE_ARG, ArgumentType.STRING, false,
                         DFW_MESSAGES,    "DFW_DMS_METRICS_NOUN_TYPE_ARG"
                        );

        // Define the NOUN name(s) -- any DMS metrics for the specified NOUN name(s)
        // as well as its children NOUNss will be dumped (as determined by the query)
        defineArgument( NAME_ARG, ArgumentType.STRING, false,
                         DFW_MESSAGES,    "DFW_DMS_METRICS_NAME_ARG"
                        );

        // Define the metric dump type.
        defineArgument( DUMP_ARG, ArgumentType.STRING, false,
                         DFW_MESSAGES,      "DFW_DMS_METRICS_DUMP_ARG" 
                        );
        
        // Define the server name(s) - if not specified then default to the current server.
        defineArgument( SERVER_ARG, ArgumentType.STRING, false,
                        DFW_MESSAGES,    "DFW_DMS_METRICS_SERVER_ARG"
                       );
    }


    /**
     * Implementation of DiagnosticsDump interface executeDump API
     */
    public DumpResult executeDump(DumpContext context)
    throws DumpExecutionException, DumpWriterException
    {
        // determine the requested format type of the dump
        String format = context.getArguments().getString(FORMAT_ARG, "raw");
        // determine the necessary file extension
        String extension = null;
        // The comparison ignores case, so "PDML" or "Xml" give an xml file, while the default
        // "raw" and any other value give txt.
        if (   format.compareToIgnoreCase("xml")  == 0
            || format.compareToIgnoreCase("pdml") == 0 )
        {
            extension = "xml";
        }
        else
        {
            extension = "txt";
        }

        // internal pointers.
        DumpWriter dw = null;
        DumpResult result = null;

        // METRICS dump always gets written to a file, so we generate a file based upon that extension
        File dumpFile = null;
        try
        {
            // The file is chosen before either dump path runs, so both the MBean writer and the
            // local Noun dump target this same file.
            dumpFile = context.generateUniqueFile(extension);
        }
        catch(IOException e)
        {
            // A failure to name the file aborts the dump, because neither path has anywhere to
            // write.
            throw new DumpExecutionException("failure generating unique dump filename", e);
        }

        // Cast the dump type to an enumeration. If not set or unknown then ALL is used. 
        String dumpString = context.getArguments().getString(DUMP_ARG, "ALL");
        DumpType dumpType;
        try {
            // Upper-casing lets "localdms" match LOCALDMS; an unknown name such as "local" makes
            // valueOf throw, and the catch picks ALL.
            dumpType = DumpType.valueOf(dumpString.toUpperCase());
        }
        catch(Exception e) {
            dumpType = DumpType.ALL;
        }

        // build the query String
        String queryString = _buildQueryString(context);
        
        // Attempt to dump using the DMS Spy MBean
        if ( m_useMBean && (dumpType == DumpType.ALL) )
        {
            // Declared outside the try so the catch can close a stream left open by a failure
            // mid-read.
            InputStream din = null;
            try
            {
                // initialise the MBeanServer. Use PortableMBeanFactory 
                // so that this dump works when invoked from CLI
                if ( m_mbeanServer == null )
                {
                    PortableMBeanFactory portableMBeanFactory = new PortableMBeanFactory();
                    // The server is cached in the field, so later dumps from this instance skip
                    // the factory.
                    m_mbeanServer = portableMBeanFactory.getMBeanServer();
                }
                
                // get the DMS Spy MBean
                @SuppressWarnings("all")
                Set<ObjectName> spyMBeans = m_mbeanServer.queryNames(SPY_MBEAN_OBJ_NAMES, null);
                
                // A null or empty set leaves dw null, which sends control to the local dump below.
                if ( spyMBeans != null && !spyMBeans.isEmpty() )
                {
                    int bytesRead = 0;
                    int buflen = 4096;
                    
                    // create the dump writer
                    dw = new DumpWriter(context, dumpFile);
                    
                    // get handle to the DMS Spy MBean       
                    Iterator<ObjectName> iterator = spyMBeans.iterator();
                    // Only the first matching Spy MBean is used.
                    if (iterator.hasNext())
                    {
                        ObjectName spyMBean = iterator.next();
                        
                        //
                        // Parse the servers argument for the target server(s).
                        // If not set then default to the current server.
                        //
                        String serverNames = context.getArguments().getString(SERVER_ARG, "");
                        // Splitting on single commas or spaces turns "s1, s2 s3" into three names,
                        // skipping the empty elements; with no names left the single server name
                        // from the DMS property is used.
                        List<String> serverNameList = new ArrayList<String>();
                        for ( String serverName : LIST_SPLITTER.split(serverNames) )
                        {
                            if ( serverName.length() > 0 )
                                serverNameList.add(serverName);
                        }
                        String[] serverNameArray = serverNameList.toArray(new String[serverNameList.size()]);
                        if ( (serverNameArray == null) || (serverNameArray.length == 0) )
                        {
                            serverNameArray = new String[] { DMSProperties.getProperty("oracle.server.name") };
                        }

                        // obtain a metric dump streaming handle from the MBean 
                        String dumpHandle = (String)m_mbeanServer.invoke(
                                          spyMBean, 
                                          "metricDumpHandle", 
                                          new Object[] { queryString, serverNameArray, ENV_NO_CACHE}, 
                                          new String[] { String.class.getName(), 
                                                         String[].class.getName(), 
                                                         Map.class.getName()
                                                        } ) ;
                        // Without a handle the writer is closed and dw is nulled, which makes the
                        // check further down run the local dump instead.
                        if ( dumpHandle == null )
                        {
                            dw.getDumpResult();
                            dw = null;
                            LoggerFactory.getDumpLogger(this,DFW_MESSAGES).log(Level.FINER, "failure getting metrics dump streaming handle using DMS Spy MBean, using the DMSConsole dump method instead");
                        }
                        else if ( dumpHandle != null )
                        {
                            // create an input stream using the dump handle
                            din = new MBeanInputStream(dumpHandle, m_mbeanServer, spyMBean, 10000);
    
                            // convert the input stream to a reader
                            InputStreamReader reader = new InputStreamReader(din, "UTF-8");
    
                            // read chars in chunks of 4k
                            char[] buf   = new char[buflen];
                            // Reads up to 4096 chars at a time and writes only the count actually
                            // read; read returns -1 only at end of stream, which ends the loop.
                            do
                            {
                                bytesRead = reader.read(buf, 0, buflen);
                                if ( bytesRead > 0 )
                                {
                                    dw.dump(buf, 0, bytesRead);
                                }
                            } while ( bytesRead != -1);
                            
                            // The stream is closed here on success; nulling it afterwards keeps
                            // the catch block from closing it a second time.
                            try {
                                din.close();
                            } 
                            catch(IOException ioe) {
                                LoggerFactory.getDumpLogger(this,DFW_MESSAGES).log(Level.FINER, "failure closing metric dump Stream", ioe);
                            }
                            finally {
                                din = null;
                            }
                            // Ends the streamed text with a line break before the writer is closed
                            // below.
                            dw.dumpln();
                        }  // end: else: (dumpHandle != null)
                    }  // end if: (iterator.hasNext())
                        
                    // close the writer
                    result = dw.getDumpResult();
                }  // end: if ( spyMBeans != null )
            }
            catch(Throwable e)
            {
                // Any Throwable, including errors, is absorbed here: the open stream and any
                // partly written writer are closed, and dw is nulled so the local dump below runs
                // against the same file.
                if ( din != null )
                {
                    try { din.close(); }
                    catch(IOException ioe) {
                        LoggerFactory.getDumpLogger(this,DFW_MESSAGES).log(Level.FINER, "failure closing metric dump Stream", ioe);
                    }
                }
    
                if ( dw != null ) 
                {
                    dw.getDumpResult();
                    dw = null;
                }
    
                // revert to using the DMSConsole method.
                LoggerFactory.getDumpLogger(this,DFW_MESSAGES).log(Level.FINER, 
                                              "failure dumping DMS metrics using " +
                                              "DMS Spy MBean  using the DMSConsole " +
                                              "dump method instead", e);
            }
        }

        // If we get here and no response has been generated, OR
        // if the dumpType is LOCALDMS - actually dump the metrics
        // using the DMSConsole
        if ( !m_useMBean || dumpType == DumpType.LOCALDMS || dw == null)
        {
            // This path runs when MBeans are disabled, when LOCALDMS was requested, or when the
            // MBean path left dw null; the result only names the file, because the Noun root
            // writes to it directly.
            String dumpFilename = dumpFile.getName();

            // actually dump the metrics using the path to the dumpfile
            Noun.getRoot().dumpMetrics( AccessCheck.getAbsolutePath(dumpFile),
                                        queryString, false
                                        );

            result = new DumpResult(context, dumpFilename);
        }

        return result;
    }


    /**
     * Get the diagnostic dump handler name.
     * @return The unique name representing this diagnostic dump handler.
     */
    public String getName()
    {
        return "metrics";
    }

    /**
     * Get the diagnostic dump handler owner.
     * @return The name of the owner of this diagnostic dump handler.
     */
    public String getOwner()
    {
        return "dms";
    }

    /**
     * Get the set of categories that the diagnostic dump handler falls into.
     * @return The set of categories.
     */
    public EnumSet<DiagnosticsCategory> getDumpCategories()
    { return EnumSet.of(DiagnosticsCategory.PERFORMANCE); }

    /**
     * Get the description of the diagnostic dump handler in the default locale.
     * @return The description.
     */
    public String getDumpDescription()
    {
        return getMsg("DFW_DMS_METRICS_DESCRIPTION", null);
    }

    /**
     * Get the localized description of the diagnostic dump handler.
     * @param locale The target locale.
     * @return The localized description of the diagnostic dump handler.
     */
    public String getDumpDescription(Locale locale)
    {
        return getMsg("DFW_DMS_METRICS_DESCRIPTION", locale);
    }

    /**
     * Utility method to get a message from the resource bundle.
     * Returns the key itself if the message cannot be found.
     */
    private String getMsg(String key, Locale locale)
    {
        // Any exception from the lookup, such as a missing bundle or key, returns the key itself.
        try
        {
            if (locale != null)
                return ResourceBundle.getBundle(DFW_MESSAGES, locale).getString(key);
            else
                return ResourceBundle.getBundle(DFW_MESSAGES).getString(key);
        }
        catch (Exception e)
        {
            return key;
        }
    }
    

    /**
     * Construct the Query String from the DumpContext.
     */
    private String _buildQueryString(DumpContext context)
    {
        // determine the requested format type of the dump
        String format = context.getArguments().getString(FORMAT_ARG, "raw");
        
        // split the requested noun types
        String nounTypes = context.getArguments().getString(NOUN_TYPE_ARG, "");
        // Each list splits on single commas or spaces, so "A, B" yields "A", "" and "B"; the empty
        // element is skipped below.
        String[] nounTypeArray = LIST_SPLITTER.split(nounTypes);

        // construct the DMS query Strings
        StringBuilder queryString = new StringBuilder();
        for ( String nounType : nounTypeArray )
        {
            if (nounType == null || nounType.length() == 0)
                continue;
            // Each noun type becomes its own "nountype=" term ending in '&', and names follow the
            // same pattern with "name=".
            queryString.append("nountype=");
            queryString.append(nounType);
            queryString.append('&');
        }
        
        String names = context.getArguments().getString(NAME_ARG, "");
        String[] nameArray = LIST_SPLITTER.split(names);
        for (String name : nameArray)
        {
            if (name == null || name.length() == 0)
                continue;
            queryString.append("name=");
            queryString.append(name);
            queryString.append('&');
        }
        // For example, nountypes "A,B", no names and format "XML" give
        // "nountype=A&nountype=B&recurse=children&operation=get&value=true&units=true&description=true&nodoctype=true&format=xml";
        // with no filters the query starts at "operation=get".
        if (queryString.length() > 0) // only note recurse if we have a filter
            queryString.append("recurse=children&");
        queryString.append(QUERY_STRING);
        // The format value, lower-cased, always ends the query because QUERY_STRING finishes with
        // "format=".
        queryString.append(format.toLowerCase());

        return queryString.toString();
    }
    
    //------
    // enum for specifying the Metric Dump Type
    private enum DumpType
    {
        ALL,        // use Spy MBean with DMSConsole as the fallback
        LOCALDMS    // use DMSConsole only
    }

    //------
    // fields
    private boolean m_useMBean = false;
    /**
     * Created on the first MBean attempt and reused by later dumps from this instance.
     */
    private MBeanServer m_mbeanServer = null;
    
    //------
    // the query string control the format, etc
    
    private static final String QUERY_STRING = "operation=get&value=true&units=true"
                                             + "&description=true&nodoctype=true"
                                             + "&format=";
    
    /**
     * Shared environment passed on every metricDumpHandle call; it is filled once in the static
     * block and not changed afterwards by this class.
     */
    private static final Map<String, String> ENV_NO_CACHE = new HashMap<String, String>();
    
    //
    // DMS mbean's tag
    private static final ObjectName SPY_MBEAN_OBJ_NAMES;
    static
    {
        ObjectName tmpName = null;
        try {
            // The trailing * makes this a pattern name, so queryNames matches any oracle.dms MBean
            // with type=Spy whatever its other key properties.
            tmpName = new ObjectName("oracle.dms:type=Spy,*");
        }
        catch (MalformedObjectNameException e) {}
        // Assigned through a temporary because a static final field must be set exactly once, even
        // when the constructor throws.
        SPY_MBEAN_OBJ_NAMES = tmpName;

        // initialize the environment no cache for the DMS Spy MBean metric dump
        ENV_NO_CACHE.put("oracle.dms.jmx.prefetch", "false");
        ENV_NO_CACHE.put("oracle.dms.jmx.querytype", "all");
        ENV_NO_CACHE.put("oracle.dms.jmx.usecache", "refreshall");
    }

    //------
    // static values - mainly for arguments
    private static final String DUMP_ARG = "dump";
    /**
     * Argument names read from the dump context; they are defined in the constructor and read in
     * executeDump and _buildQueryString.
     */
    private static final String FORMAT_ARG = "format";
    private static final String NOUN_TYPE_ARG = "nountypes";
    private static final String NAME_ARG = "names";
    private static final String SERVER_ARG = "servers";

    /**
     * Matches one comma or one space, so consecutive separators produce empty elements that
     * callers skip.
     */
    private static final Pattern LIST_SPLITTER = Pattern.compile("[, ]");
    /**
     * Base name for ResourceBundle lookups of argument and dump descriptions.
     */
    private static final String DFW_MESSAGES =
        DiagnosticTranslation.class.getName();
}
