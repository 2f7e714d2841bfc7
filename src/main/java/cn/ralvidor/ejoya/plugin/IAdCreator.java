package cn.ralvidor.ejoya.plugin;

import cn.ralvidor.ejoya.properties.NGAProperties;

/**
 * Loads one ad for a request and reports it through the request's listener.
 */
public interface IAdCreator<P extends NGAProperties> {
    void generate(P properties);
}
