/*
 * Stand-in for the configuration library's document change notifier: keeps the listeners of each
 * document until they are removed, and when told that a document changed, calls documentChanged
 * on its listeners. A failing listener is logged and the others are still called.
 */
package oracle.as.config.notification;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentChangeNotifier
{
    public void addDocumentChangeListener(URI document, DocumentChangeListener listener)
    {
        List<DocumentChangeListener> listeners = new CopyOnWriteArrayList<DocumentChangeListener>();
        List<DocumentChangeListener> existing = m_listeners.putIfAbsent(document.normalize(), listeners);
        (null != existing ? existing : listeners).add(listener);
    }

    public void removeDocumentChangeListener(URI document, DocumentChangeListener listener)
    {
        List<DocumentChangeListener> listeners = m_listeners.get(document.normalize());
        if (null != listeners)
            listeners.remove(listener);
    }

    /**
     * Tell the listeners of the document that it changed.
     */
    public void documentChanged(URI document)
    {
        List<DocumentChangeListener> listeners = m_listeners.get(document.normalize());
        if (null == listeners)
            return;
        DocumentChangedEvent event = new DocumentChangedEvent();
        for (DocumentChangeListener listener : listeners)
        {
            try
            {
                listener.documentChanged(event);
            }
            catch (Exception e)
            {
                Logger.getLogger(DocumentChangeNotifier.class.getName()).log(Level.WARNING,
                    "failure notifying a change of " + document, e);
            }
        }
    }

    private final Map<URI, List<DocumentChangeListener>> m_listeners =
        new ConcurrentHashMap<URI, List<DocumentChangeListener>>();
}
