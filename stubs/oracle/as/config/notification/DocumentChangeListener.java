/*
 * Stand-in for the configuration library's document change listener: told when a configuration
 * document it registered for is added, changed or removed.
 */
package oracle.as.config.notification;

public interface DocumentChangeListener
{
    boolean documentAdded(DocumentChangedEvent event) throws Exception;

    boolean documentChanged(DocumentChangedEvent event) throws Exception;

    boolean documentRemoved(DocumentChangedEvent event) throws Exception;
}
