/*
 * Pairs one configured service name with a class name, and lazily builds and caches the service
 * instance. createService loads the class by name and accepts it only when it is assignable to
 * IService. It then instantiates the class through its no-argument constructor and wires in the
 * bridge and WebView.
 */
package cn.uc.gamesdk.lib.bridge.api;

import android.webkit.WebView;

public class ServiceEntry {

	public String serviceName = "";
	public String serviceClass = "";
	public IService service = null;
	public boolean onload = false;
	
	
	/**
	 * Constructor.
	 * 
	 * @param serviceName
	 * @param className
	 * @param onload
	 */
	public ServiceEntry(String serviceName, String className, boolean onload) {
		this.serviceName = serviceName;
		this.serviceClass = className;
		this.onload = onload;
	}

	/**
	 * Create a service based on entry object.
	 * 
	 * @param webView
	 * @param bridge
	 * @return the service, or null if it could not be created
	 */
	public IService createService(WebView webView, BridgeInterface bridge) {
		// The cached instance is reused; ServiceManager.clearServiceObjects resets this field to
		// null so the next call builds a fresh one.
		if (this.service != null) {
			return this.service;
		}
		try {
			Class<?> c = getClassByName(this.serviceClass);
			if (isBridgeService(c)) {

				this.service = (IService) c.newInstance();
				this.service.setContext(bridge);
				this.service.setView(webView);
				return this.service;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error adding service " + this.serviceClass+ ".");
		}
		return null;
	}

	/**
	 * @param name
	 * @return the class, or null if name is null
	 * @throws ClassNotFoundException
	 */
	private Class<?> getClassByName(final String name) throws ClassNotFoundException {
		Class<?> c = null;
		if (null != name) {
			c = Class.forName(name);
		}
		return c;
	}

	/**
	 * Check if the class extends Service or implements IService.
	 * 
	 * @param clazz 
	 * @return
	 */
	private boolean isBridgeService(Class<?> clazz)
	{
		boolean ret = false;
		
		if( clazz != null)
		{
			if(Service.class.isAssignableFrom(clazz) || IService.class.isAssignableFrom(clazz))
			{
				ret = true;
			}
		}

		return ret;
	}

}
