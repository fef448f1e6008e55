/*
 * Provides the "classhistogram" dump for the jvm owner in the MEMORY category, which writes a heap
 * summary and then a class histogram into a DumpWriter. Every instance shares one static byte
 * array that is only stored, never read, so its sole effect is to hold heap in reserve.
 * Constructors and configuration-change events replace or drop that array. releaseReservedMemory
 * lets any code drop it and request a collection so the space can be reused. Descriptions come
 * from the DiagnosticTranslation resource bundle.
 */
package oracle.dfw.impl.dump;

import java.util.EnumSet;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.common.DiagnosticsEvent;
import oracle.dfw.common.DiagnosticsEventManager;
import oracle.dfw.common.DiagnosticsListener;
import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.config.DiagnosticsConfigurationChangedEvent;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.DumpWriterException;
import oracle.dfw.resource.DiagnosticTranslation;

public class ClassHistogram extends ComponentDiagnosticDump implements DiagnosticsListener
{
  /**
   * Base name for ResourceBundle lookups; the bundle is named after the DiagnosticTranslation
   * class.
   */
  private static final String DFW_MESSAGES =
      DiagnosticTranslation.class.getName();
  /**
   * Configuration given to the second constructor; the reservation size is read from it once, and
   * later sizes arrive through handleEvent.
   */
  private DiagnosticsConfiguration config_;

  /**
   * Reserves a fixed 512 * 1024 = 524288 bytes and does not register as a listener, so
   * configuration changes never reach this instance.
   */
  public ClassHistogram()
  {
    int reservedMemoryKB = 512;
    setReservedMemory(new byte[ reservedMemoryKB * 1024]);
  }


  public ClassHistogram(DiagnosticsConfiguration config)
  {
    this.config_ = config;

    // A size of zero or less leaves the shared field holding whatever array it already had; a size
    // of 1024 KB gives a 1048576-byte array.
    int reservedMemoryKB = config_.getReservedMemoryKB();
    if (reservedMemoryKB > 0)
    {
      setReservedMemory(new byte[reservedMemoryKB * 1024]);
    }
    // Registering after the initial reservation means a configuration event cannot be handled
    // before that reservation is in place.
    DiagnosticsEventManager.registerListener(this);
  }

  public DumpResult executeDump(DumpContext context) throws DumpExecutionException,
                                                                    DumpWriterException
  {
    // Return dump results as DumpWriter
    DumpWriter dw = new DumpWriter(context);

    // An exception from either command is written into the dump as its message and cause instead
    // of propagating, so a result is still returned; if HEAP fails, the histogram is not
    // attempted.
    try
    {
      // Dump the heap summary followed by the class histogram.
      ExternalUtility.execute(ExternalUtility.COMMAND.HEAP, dw);
      ExternalUtility.execute(ExternalUtility.COMMAND.CLASSHISTOGRAM, dw);
    }
    catch (Exception e)
    {
      dw.dumpln(e.getMessage());
      dw.dumpln("Cause: " + e.getCause());
    }
    return dw.getDumpResult();
  }

  /**
   * Get the diagnostic dump handler name.
   *
   * @return The unique name representing this diagnostic dump handler.
   */
  public String getName()
  {
    return "classhistogram";
  }

  /**
   * Get the diagnostic dump handler owner.
   *
   * @return The name of the owner of this diagnostic dump handler.
   */
  public String getOwner()
  {
    return "jvm";
  }

  /**
   * Get the set of categories that the diagnostic dump handler falls into.
   *
   * @return The set of categories.
   */
  public EnumSet<DiagnosticsCategory> getDumpCategories()
  {
    return EnumSet.of(DiagnosticsCategory.MEMORY);
  }

  /**
   * Get the description of the diagnostic dump handler in the default locale.
   *
   * @return The description.
   */
  public String getDumpDescription()
  {
    return getMsg("DFW_CLASSHISTOGRAM_DESCRIPTION", null);

  }

  /**
   * Get the localized description of the diagnostic dump handler.
   *
   * @param locale The target locale.
   * @return The localized description of the diagnostic dump handler.
   */
  public String getDumpDescription(Locale locale)
  {
    return getMsg("DFW_CLASSHISTOGRAM_DESCRIPTION", locale);
  }

  /**
   * Utility method to get a message from the resource bundle.
   * Returns the key itself if the message cannot be found.
   */
  private String getMsg(String key, Locale locale)
  {
    try
    {
      // A null locale selects the JVM default locale through the one-argument getBundle.
      if (locale != null)
        return ResourceBundle.getBundle(DFW_MESSAGES, locale).getString(key);
      return ResourceBundle.getBundle(DFW_MESSAGES).getString(key);
    }
    catch (Exception e)
    {
      // Any lookup failure, such as a missing bundle or key, yields the key itself.
      return key;
    }
  }

  /**
   * Get the set of event classes the listener is interested in receiving.
   *
   * @return The set of event classes.
   */
  public Class<? extends DiagnosticsEvent>[] getHandledEventClasses()
  {
    // Only configuration-change events are requested; handleEvent still checks the type itself.
    return new Class[] {DiagnosticsConfigurationChangedEvent.class};
  }

  /**
   * Process receipt of a diagnostics event. In this implementation only handle
   * configuration change events.
   *
   * @param event The Diagnostics Framework event.
   */
  public void handleEvent(DiagnosticsEvent event)
  {
    if (event instanceof DiagnosticsConfigurationChangedEvent)
    {
      DiagnosticsConfiguration config =
        ((DiagnosticsConfigurationChangedEvent)event).getDiagnosticsConfiguration();

      // A null configuration leaves the current reservation untouched.
      if (config != null)
      {
        int reservedMemoryKB = config.getReservedMemoryKB();
        // Reserve the memory if reserved memory has been configured
        // otherwise release it.
        if (reservedMemoryKB > 0)
        {
          // Replacing the array drops the previous one; for example, 256 KB becomes a 262144-byte
          // array.
          setReservedMemory(new byte[ reservedMemoryKB * 1024]);
        }
        else
        {
          setReservedMemory(null);
          System.gc(); // free the memory.
        }
      }
    }
  }

  /**
   * static / public utility method to free some memory in case of an OOM dump.
   */
  public static void releaseReservedMemory()
  {
    // Drops the shared reservation for all instances and asks the JVM to collect, so the freed
    // bytes are available for producing a dump when memory is short.
    setReservedMemory(null);
    System.gc(); // free the memory.
  }

  /** static reference to some reserved memory */
  private static volatile byte[] s_reservedMemory;

  /**
   * This is the only writer of the shared reservation; the volatile field makes the newest array
   * visible to all threads.
   */
  private static void setReservedMemory(byte[] alloc)
  {
    s_reservedMemory = alloc;
  }
}
