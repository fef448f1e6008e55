/*
 * Stand-in for the configuration library's document change event, handed to the listeners of a
 * document when it changes.
 */
package oracle.as.config.notification;

public class DocumentChangedEvent
{
}
