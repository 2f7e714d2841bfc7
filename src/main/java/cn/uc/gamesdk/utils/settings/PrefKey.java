package cn.uc.gamesdk.utils.settings;

/**
 * Base of the preference key holders; each module extends it with nested classes of key names.
 */
public class PrefKey {
}
