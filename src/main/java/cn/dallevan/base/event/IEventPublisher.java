package cn.dallevan.base.event;

/**
 * The framework's event bus: 100xx events go from the framework to the channel, 200xx results
 * from the channel back out.
 */
public interface IEventPublisher {
    void publish(int what, Object... args);
}
