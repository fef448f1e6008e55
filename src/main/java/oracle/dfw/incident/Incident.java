/*
 * Declares the read-only view of a recorded incident: its identity, time, source, error message,
 * problem key and impacts, ADR location and product identifiers, files and context values. A
 * nested enum names where an incident came from. String constants give reserved incident IDs for
 * incidents that are not stored in ADR, and each negative value stands for a separate reason.
 */
package oracle.dfw.incident;

import java.util.List;
import java.util.Map;

import oracle.dfw.common.DiagnosticsCategory;

/**
 * An Incident represents a significant occurrence <p>
 * within a particular Execution Context that is likely to have an impact on <p>
 * business operations. Incidents are associated with a particular Execution <p>
 * Context. An Incident encapsulates significant Java language <p>
 * Exceptions, as well as the evidence for those exceptions, and an indication <p>
 * of the business impacts associated with those exceptions. <p>
 * 
 */
public interface Incident
{
  /**
   * An Enum describing the source of the incident
   */
  public enum IncidentSource  {
    SYSTEM,
    MANUAL;

    /**
     * Java serialization writes enum constants by name and ignores a declared serialVersionUID, so
     * this value has no effect on the stream.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Matches without regard to case by upper-casing the input, so "manual" yields MANUAL. An
     * unknown name returns null instead of throwing. A null argument throws NullPointerException
     * from toUpperCase, which the catch does not cover.
     */
    public static IncidentSource getIncidentSource(String source)
    {
      IncidentSource retVal;
      try {
        retVal = valueOf(source.toUpperCase());
      }
      catch (IllegalArgumentException iae) {
        // Turning IllegalArgumentException into null means callers must test the result rather
        // than catch an exception.
        retVal = null;
      }
      return retVal;
    }

  }

  /**
   * Used as incident id for incidents which are not saved in ADR
   */
  public static final String NON_ADR_INCIDENT_ID = "-1";

  /** 
   * Used as incident id for incidents which are not saved in ADR due to flood control
   */
  public static final String NON_ADR_FLOOD_CONTROLLED_INCIDENT_ID = "-2";

  /** 
   * Used as incident id for incidents which are not saved in ADR due to space control
   */
  public static final String NON_ADR_SPACE_CONTROLLED_INCIDENT_ID = "-3";

  /** 
   * Used as incident id for incidents which are not saved in ADR due to problem key filtering
   */
  public static final String NON_ADR_PROBLEM_KEY_FILTERED_INCIDENT_ID = "-4";

  /**
   * @return String return a unique identifier for this incident
   */
  public String getIncidentId();

  /**
   * @return long a long representation of the time that this Incident was created
   */
  public long getTimeOfIncident();

  /**
   * @return List a list of problem impacts associated with this Incident
   */
  public List<DiagnosticsCategory> getProblemImpacts();

  public String getExecutionContextId();

  /**
   * Indicates the source of the incident - typically System or Manual
   * @return IncidentSource the source of the incident
   */
  public IncidentSource getIncidentSource();

  public ErrorMessage getErrorMessage();

  public String getDescription();

  public String getProblemId();

  public String getProblemKey();

  public boolean isFloodControlled();

  /**
   * Allows the incident to return a list of all of the files for the incident
   * @return List
   */
  public List<String> getIncidentFiles();

  /**
   * @return String the ADR base for this Incident. 
   */
  public String getADRBase();

  public String getProductType();

  public String getProductId();

  public String getInstanceId();

  /**
   * @return String the directory of this Incident. 
   */
  public String getIncidentDirectory();

  /**
   * Get the context values for this Incident
   * @return Map, a map of name, value pairs for the context values
   */
  public Map<String, String> getContextValues();

}
