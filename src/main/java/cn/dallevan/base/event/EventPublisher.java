package cn.dallevan.base.event;

/**
 * The bus itself: hands each event to every registered BaseReceiver, on the publishing thread.
 */
public class EventPublisher implements IEventPublisher {
    private static final EventPublisher INSTANCE = new EventPublisher();

    public static EventPublisher instance() {
        return INSTANCE;
    }

    @Override
    public void publish(int what, Object... args) {
        BaseReceiver.dispatchAll(what, args);
    }
}
