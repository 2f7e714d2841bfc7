/*
 * Stand-in for an ad SDK component (ad service, not rebuilt):
 * com.bytedance.embedapplog.collector.Collector. The plug-in only checks that the class loads.
 */
package com.bytedance.embedapplog.collector;

public class Collector {
}
