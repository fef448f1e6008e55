/*
 * Creates incidents and reads back the problems and incidents recorded in ADR.
 */
package oracle.dfw.incident;

/**
 * The incident manager.
 */
public interface IncidentManager
{
    public Incident createIncident(IncidentFacts facts) throws Exception;
}
