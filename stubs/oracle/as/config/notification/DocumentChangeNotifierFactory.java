/*
 * Stand-in for the configuration library's notifier factory: one notifier per process.
 */
package oracle.as.config.notification;

public class DocumentChangeNotifierFactory
{
    public static DocumentChangeNotifierFactory getInstance()
    {
        return s_instance;
    }

    public DocumentChangeNotifier getNotifier()
    {
        return m_notifier;
    }

    private final DocumentChangeNotifier m_notifier = new DocumentChangeNotifier();
    private static final DocumentChangeNotifierFactory s_instance = new DocumentChangeNotifierFactory();
}
