/*
 * Keeps a stack of State objects whose top is the current state, and sends every message to it.
 * goForward pushes a state, optionally replacing the top one. goBack pops the top. Each move calls
 * the leave callback on the old state and then the enter callback on the new one. Commands pass
 * straight to the controller.
 */
package cn.uc.gamesdk.lib.state;

import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.controller.IController;
import cn.uc.gamesdk.lib.controller.IMessageHandler;
import cn.uc.gamesdk.utils.base.Check;

import java.util.Stack;

@Deprecated
public class StateManager implements IMessageHandler, IStateHandler {
	/**
	 * Starts holding firstState. goBack refuses to shrink the stack below one entry.
	 */
	private Stack<State> mStatesStack = new Stack<State>();
	private IController mController;

	private boolean mEnableLog;

	public StateManager(IController controller, State firstState) {
		mController = controller;
		mStatesStack.push(firstState);
	}

	public void enableLog(boolean enable) {
		mEnableLog = enable;
	}

	@Override
	public boolean handleMessage(int what, Params params) {
		State currState = getCurrentState();
		boolean processed = currState.handleMessage(this, what, params);
		return processed;
	}

	@Override
	public boolean goBack(Params params) {
		if (mStatesStack.size() < 2) {
			Check.d(
					false,
					"无论何时,状态栈都应该至少有一个State,因此goBack时必须有两个或以上的State");
			return false;
		}
		// The state is popped before onLeaveByBack runs, so the callback already sees to on top.
		State from = mStatesStack.pop();
		State to = mStatesStack.peek();
		from.onLeaveByBack(this, to, params);
		// maybe onLeaveByBack() made state changed.
		if (mStatesStack.peek() == to) {
			to.onEnteredByBack(this, from, params);
		}
		return true;
	}

	@Override
	public boolean goForward(State into, Params params) {
		return goForward(into, params, false);
	}

	@Override
	public boolean goForward(State into, Params params, boolean shouldPopLast) {
		// The leave callback runs before the stack changes. With shouldPopLast, a stack of [A, B]
		// given C becomes [A, C], and C is told it came from B.
		State currentState = mStatesStack.peek();
		currentState.onLeaveByForward(this, into, params);
		if (shouldPopLast) {
			mStatesStack.pop();
		}
		mStatesStack.push(into);
		into.onEnteredByForward(this, currentState, params);

		return true;
	}

	@Override
	public State getCurrentState() {
		if (mStatesStack.isEmpty()) {
			Check.d(false);
			return null;
		}
		return mStatesStack.peek();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		int count = mStatesStack.size();
		// Walks from bottom to top but inserts each line at the front. The current state, marked
		// with an arrow, therefore prints first.
		for (int idx = 0; idx < count; idx++) {
			State state = mStatesStack.get(idx);
			String desc = ((idx == count - 1) ? "--->  " : "      ")
					+ state.getClass().getSimpleName() + "\n";
			builder.insert(0, desc);
		}

		return builder.toString();
	}

	@Override
	public boolean processCommand(int cmd, Params params) {
		return mController.processCommand(cmd, params);
	}
}
