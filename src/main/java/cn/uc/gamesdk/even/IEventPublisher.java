package cn.uc.gamesdk.even;

public interface IEventPublisher {
	void publish(int what, Object... params);
}
