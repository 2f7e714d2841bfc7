/*
 * Pre-download settings of the promoted app, held by BrandAppAdapter.
 */
package cn.uc.gamesdk.lib.ng.config;

public class PreDownloadAppConfig {
}
