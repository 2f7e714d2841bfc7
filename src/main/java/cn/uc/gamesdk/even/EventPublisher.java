/*
 * Singleton entry point that forwards each published event code and its parameters to every
 * BaseReceiver through a visitor.
 */
package cn.uc.gamesdk.even;

public class EventPublisher implements IEventPublisher
{
	private static class InstanceHolder
	{
		private static EventPublisher INSTANCE = new EventPublisher();
	}

	public static EventPublisher instance()
	{
		return InstanceHolder.INSTANCE;
	}

	/** 分发涉及的事件 */
	private BaseReceiver.Visitor<BaseReceiver> mVisitor = new BaseReceiver.Visitor<BaseReceiver>()
	{
		@Override
		public void visit(BaseReceiver receiver, int what, Object... params)
		{
			// A receiver scans its own subscriber methods lazily, the first time any event reaches
			// it, and only then handles the event.
			if (!receiver.hasScaned())
				receiver.scanSubscriber(receiver);
			receiver.handle(what, params);
		}
	};

	@Override
	public void publish(int what, Object... params)
	{
		BaseReceiver.visit(mVisitor, what, params);
	}
}
