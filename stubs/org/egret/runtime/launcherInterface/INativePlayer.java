/*
 * Stand-in for the Egret runtime's launcher interface (part of the Egret engine, not rebuilt).
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /** A native function the page can call by name through the runtime's ExternalInterface. */
    interface INativeInterface {
        void callback(String message);
    }
}
