/*
 * Captures a diagnostic dump's name, localized description, run mode and its mandatory and
 * optional arguments as lists of string maps, and converts that snapshot to and from JMX open
 * data. An instance is built either from a DiagnosticDump, whose argument descriptors are
 * flattened into maps keyed by ARG_NAME, ARG_TYPE and ARG_DESCRIPTION, or from plain values.
 * toCompositeData encodes each argument list as an array of TabularData holding one key/value row
 * per map entry, and from reverses that encoding. The open types are built once into static fields
 * by toCompositeType, which toCompositeData calls before convertArguments reads s_argMapType and
 * s_argRowsType.
 */
package oracle.dfw.jmx;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

import oracle.dfw.common.ArgumentDescriptor;
import oracle.dfw.common.ArgumentDescriptorMap;
import oracle.dfw.dump.DiagnosticDump;

/**
 * Provides information about the definition of a diagnostic image dump type.
 */
public class DiagnosticDumpInfo
{
  /**
   * Diagnostic image dump parameter instance constructor.
   * 
   * @param dump      The dump definition instance.
   * @param locale    The locale in which the dump descriptions are required
   */
  public DiagnosticDumpInfo(DiagnosticDump dump, final Locale locale)
  {
    m_dumpName = dump.getFullDumpName();
    m_description = dump.getDumpDescription(locale);
    m_runMode = dump.getRunMode().toString();

    final Class clazz = dump.getClass();
    // The loader is read inside a privileged block and passed to each ArgumentDescriptor, so
    // argument descriptions are looked up through the loader of the dump's own class.
    ClassLoader loader = AccessController.doPrivileged( new PrivilegedAction<ClassLoader>()
    {
      public ClassLoader run()
      {
        return clazz.getClassLoader();
      }
    });

    // An argument list is created only when the dump declares at least one such argument;
    // otherwise the field stays null, so the getters return null rather than an empty list.
    if (dump.getMandatoryArguments() != null && dump.getMandatoryArguments().size() > 0)
    {
      m_mandatoryArgs = new ArrayList<Map<String,String>>();

      updateArgumentList(dump.getMandatoryArguments(), m_mandatoryArgs, locale, loader);
    }

    if (dump.getOptionalArguments() != null && dump.getOptionalArguments().size() > 0)
    {
      m_optionalArgs = new ArrayList<Map<String,String>>();

      updateArgumentList(dump.getOptionalArguments(), m_optionalArgs, locale, loader);
    }
  }

  /**
   * Diagnostic image dump parameter instance constructor.
   * 
   * @param name                  The name of the dump
   * @param description           The dump description
   * @param runMode               The runMode of the dump
   * @param mandatoryArguments    Descriptions for any arguments that must be provided
   * @param optionalArguments     Descriptions for any optional arguments
   */
  public DiagnosticDumpInfo(String name,
                            String description,
                            String runMode,
                            List<Map<String,String>> mandatoryArguments,
                            List<Map<String,String>> optionalArguments)

  {
    m_dumpName               = name;
    m_description            = description;
    m_runMode                = runMode;
    m_mandatoryArgs          = mandatoryArguments;
    m_optionalArgs           = optionalArguments;
  }

  /**
   * Diagnostic image dump parameter instance constructor.
   * Deprecated. Please use constructor with runMode as a parameter
   * @deprecated  Use constructor with runMode as a parameter
   * 
   * @param name                  The name of the dump
   * @param description           The dump description
   * @param mandatoryArguments    Descriptions for any arguments that must be provided
   * @param optionalArguments     Descriptions for any optional arguments
   */
  @Deprecated
  public DiagnosticDumpInfo(String name,
                            String description,
                            List<Map<String,String>> mandatoryArguments,
                            List<Map<String,String>> optionalArguments)

  {
    // The run mode is left null, and toCompositeData then stores a null runMode item.
    this( name, description, null, mandatoryArguments, optionalArguments);
  }

  /**
   * Get the image dump name 
   */
  public String getName()
  {
    return m_dumpName;
  }

  /**
   * Get the image dump description
   */
  public String getDescription()
  {
    return m_description;
  }

  /**
   * Get a list of descriptors of mandatory arguments for the image dump
   */
  public List<Map<String,String>> getMandatoryArguments()
  {
    return m_mandatoryArgs;
  }

  /**
   * Get a list of descriptors of optional arguments for the image dump
   */
  public List<Map<String,String>> getOptionalArguments()
  {
    return m_optionalArgs;
  }

  /**
   * Adds one map per key in the order enumerateKeys yields them; each LinkedHashMap keeps its
   * entries in ARG_NAME, ARG_TYPE, ARG_DESCRIPTION order, with the type and description turned
   * into strings in the given locale.
   */
  private void updateArgumentList(ArgumentDescriptorMap srcDumpArgs,
                                  List<Map<String,String>> destDumpArgs,
                                  Locale locale,
                                  ClassLoader loader)
  {
    Enumeration<String> keys = srcDumpArgs.enumerateKeys();

    while (keys.hasMoreElements())
    {
      String keyName                   = keys.nextElement();
      ArgumentDescriptor ad            = srcDumpArgs.get(keyName);
      Map<String,String> argMap        = new LinkedHashMap<String, String>();

      argMap.put(ARG_NAME, keyName);
      argMap.put(ARG_TYPE, ad.getType().toString());
      argMap.put(ARG_DESCRIPTION, ad.getDescription(locale, loader));

      destDumpArgs.add(argMap);
    }
  }

  private String m_dumpName;
  private String m_description;
  private String m_runMode;
  private List<Map<String,String>> m_mandatoryArgs;
  private List<Map<String,String>> m_optionalArgs;

  /**
   * Map key for the argument name
   */
  public static final String ARG_NAME                   = "ARG_NAME";
  /**
   * Map key for the argument type
   */
  public static final String ARG_TYPE                   = "ARG_TYPE";
  /**
   * Map key for the argument description
   */
  public static final  String ARG_DESCRIPTION           = "ARG_DESCRIPTION";

    /**
     * Returns metadata describing this class.  This metadata can be used with OpenMBeans or other
     * MBeans that need to dynamically present this type to external tooling.
     *
     * @return See CompositeType
     * @exception OpenDataException
     */
    public static synchronized CompositeType toCompositeType() throws OpenDataException
    {
      // The types are built on the first call and reused afterwards; s_argRowsType and
      // s_argMapType are set here as well, so they stay null until this method has run once.
      if( s_compositeType == null ) {
        String rowTypeName = "java.util.Map<java.lang.String,java.lang.String>";
        // Each row is a single map entry with two string items, "key" and "value".
        s_argRowsType = new CompositeType(
                              rowTypeName,
                              rowTypeName,
                              s_argItems,
                              s_argItems,
                              new OpenType[] {SimpleType.STRING, SimpleType.STRING});

        // The table is indexed on "key", so every row in one table must have a distinct key, which
        // holding the entries of one Map ensures.
        s_argMapType = new TabularType(rowTypeName,
                                       rowTypeName, 
                                       s_argRowsType,
                                       new String[] {s_argItems[0]});

        // One-dimensional array of argument tables, used as the type of both the
        // mandatoryArguments and optionalArguments items.
        OpenType argumentType = new ArrayType<TabularData>(1, s_argMapType);

        s_compositeType = new CompositeType("oracle.dfw.jmx.DiagnosticDumpInfo", 
                                            "oracle.dfw.jmx.DiagnosticDumpInfo",
                                           s_itemNames, 
                                           s_itemNames,
                                           new OpenType[] { SimpleType.STRING, 
                                                            SimpleType.STRING, 
                                                            SimpleType.STRING,
                                                            argumentType, 
                                                            argumentType });
      }
      return s_compositeType;
    }

    /**
     * Returns a data of the open type described by the given composite type (see 
     * the toCompositeType() method).  This metadata can be used with OpenMBeans or 
     * other mbeans that need to dynamically present this type to external tooling.  
     *
     * @param ct  See CompositeType
     * @return    The object that is described by the composite type
     * @exception OpenDataException
     */
    public CompositeData toCompositeData(CompositeType ct) throws OpenDataException
    {
      // A null type is accepted and means the default; any other type that differs from this
      // class's type is rejected.
      if( ( ct != null ) && !toCompositeType().equals(ct))
      {
        throw new IllegalArgumentException();
      }

      // toCompositeType() is evaluated before the value array, so the static row and table types
      // exist by the time convertArguments uses them.
      CompositeData data = new CompositeDataSupport (toCompositeType(), s_itemNames,
                          new Object[]
                          { 
                            m_dumpName, 
                            m_description,
                            m_runMode,
                            convertArguments(m_mandatoryArgs),
                            convertArguments(m_optionalArgs)
                          });

      return data;
    }

    /**
     * Returns null for a null or empty list, so a dump without arguments round-trips as null. For
     * example, a map {ARG_NAME=level, ARG_TYPE=t, ARG_DESCRIPTION=d} becomes one table of three
     * rows: (ARG_NAME, level), (ARG_TYPE, t), (ARG_DESCRIPTION, d).
     */
    private static TabularData[] convertArguments (List<Map<String, String>> args) throws OpenDataException
    {
      TabularData[] tda = null;
      int i = 0;

      if (args != null && args.size() > 0)
      {
        tda = new TabularData[args.size()];
        
        for (Map<String, String> argDefinition : args)
        {
          // The initial capacity of 3 with a load factor of 1.0 matches the three entries each map
          // holds when it was built from a DiagnosticDump.
          TabularDataSupport tds = new TabularDataSupport(s_argMapType, 3, 1.0f);

          tda[i] = tds;

          for (Map.Entry<String, String> entry : argDefinition.entrySet())
          {
            // Each map key becomes the row index, and a map cannot hold the same key twice, so put
            // never sees a duplicate index.
            tds.put(new CompositeDataSupport (s_argRowsType, s_argItems, new Object[] {entry.getKey(), entry.getValue()}));
          }

          i++;
        }
      }

      return tda;
    }

    /**
     * Returns an appropriate instance of DiagnosticDumpInfo that has been populated with values that came from the given data.
     * 
     * @param cd  the data to retrive values from
     * @return    An instance of the DiagnosticDumpInfo class populated with data from cd.
     */
    public static DiagnosticDumpInfo from(CompositeData cd)
    {
      // A null input yields a null result rather than an exception.
      if( cd == null )
        return null;
      
      // The items are read by position in s_itemNames, matching the order of the five-argument
      // constructor: name, description, runMode, mandatory, then optional arguments.
      DiagnosticDumpInfo info = new DiagnosticDumpInfo (
                                                        (String) cd.get(s_itemNames[0]),
                                                        (String) cd.get(s_itemNames[1]),
                                                        (String) cd.get(s_itemNames[2]),
                                                        convertTabularArguments((TabularData[]) cd.get(s_itemNames[3])),
                                                        convertTabularArguments((TabularData[]) cd.get(s_itemNames[4])));

      return info;
    }

    /**
     * The reverse of convertArguments: every table becomes one map with each row's "key" as map
     * key and "value" as map value; a null or empty array gives null.
     */
    private static List<Map<String, String>> convertTabularArguments (TabularData[] tda)
    {
      List<Map<String, String>> arguments = null;
      
      if (tda != null && tda.length > 0)
      {
        int i=0;

        int rowCount = tda.length;

        arguments = new ArrayList<Map<String,String>>(rowCount);

        while (i<rowCount)
        {
          // A HashMap is used here, so the ARG_NAME, ARG_TYPE, ARG_DESCRIPTION ordering kept by
          // updateArgumentList is not kept after a round trip.
          Map<String, String> argDetails = new HashMap<String,String>(3);
          
          TabularData td = tda[i];
          
          for (Object cdo : td.values())
          {
            CompositeData cd = (CompositeData)cdo;
            argDetails.put((String)cd.get(s_argItems[0]), (String)cd.get(s_argItems[1]));
          }

          arguments.add(argDetails);

          i++;
        }
      }

      return arguments;
    }

    /**
     * Item names of one argument row; index 0 ("key") is also the index column of the argument
     * table.
     */
    private static String[] s_argItems    = new String[]{ "key", "value" };
    private static CompositeType s_compositeType;
    private static CompositeType s_argRowsType;
    private static TabularType s_argMapType;
    /**
     * The order must stay in step with the OpenType array in toCompositeType, the value array in
     * toCompositeData, and the indices 0 to 4 read in from.
     */
    private static String[] s_itemNames = new String[] {"name", 
                                                        "description",
                                                        "runMode",
                                                        "mandatoryArguments",
                                                        "optionalArguments"};
}
