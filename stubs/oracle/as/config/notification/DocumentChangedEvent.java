/*
 * Stand-in for the configuration library's document change event: names the document.
 */
package oracle.as.config.notification;

import java.net.URI;

public class DocumentChangedEvent
{
    public DocumentChangedEvent(URI document)
    {
        m_document = document;
    }

    public URI getDocument()
    {
        return m_document;
    }

    private final URI m_document;
}
