/*
 * Wraps a string-keyed HashMap of mixed values, with chainable put and putAll, typed reads that
 * fall back to a default, and a read-only map view.
 */
package cn.uc.gamesdk.param;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SDK配置参数
 * <p>
 * 约定用于通用参数的配置
 */
public class SDKParams implements Serializable {

	private Map<String, Object> mContainer = new HashMap<String, Object>();

	public SDKParams() {
	}

	/**
	 * <p>
	 * 初始化此对象时，默认将处理传入的{@link SDKParams}中数据
	 */
	public SDKParams(SDKParams sdkParams) {
		// A null or empty source leaves this container empty; otherwise entries are copied
		// shallowly, so both share value objects but later puts on one do not affect the other.
		if (sdkParams == null || sdkParams.isEmpty()) {
			return;
		}
		this.mContainer.putAll(sdkParams.mContainer);
	}

	public SDKParams(String key, Object value) {
		this.put(key, value);
	}

	public boolean isEmpty() {
		return this.mContainer.isEmpty();
	}

	public boolean contains(String key) {
		return this.mContainer.containsKey(key);
	}

	/**
	 * 此方法将对map进行直接读写
	 */
	public SDKParams put(String key, Object value) {
		this.mContainer.put(key, value);
		return this;
	}

	public SDKParams putAll(Map<String, Object> map) {
		this.mContainer.putAll(map);
		return this;
	}

	public Iterator<Map.Entry<String, Object>> iterator() {
		if (this.mContainer != null) {
			return this.mContainer.entrySet().iterator();
		}
		return null;
	}

	/**
	 * 此方法将自动为转换为<T>类型
	 * 
	 * @return <T>
	 */
	public <T> T get(String key, T defaultValue) {
		Object value = this.mContainer.get(key);
		// The cast is unchecked, so a value of another type fails only where the caller uses the
		// result; a key mapped to null also yields defaultValue.
		return value == null ? defaultValue : (T) value;
	}

	@Override
	public String toString() {
		return this.mContainer.toString();
	}

	/**
	 * 静态方法，用于从{@link SDKParams}中获取指定类型的值
	 * <p>
	 * 注意自动类型转换
	 * 
	 * @return <T>
	 */
	public static <T> T get(SDKParams sdkParams, String key, T defaultValue) {
		return sdkParams == null ? defaultValue : sdkParams.get(key, defaultValue);
	}

	/**
	 * 移除
	 */
	public void remove(String key) {
		this.mContainer.remove(key);
	}

	/**
	 * 获取数据
	 * 
	 * @return 不可修改的Map
	 */
	public Map<String, Object> getMap() {
		// The wrapper is a live view: later put or remove calls show through it, while writes
		// through it throw UnsupportedOperationException.
		return Collections.unmodifiableMap(this.mContainer);
	}

}
