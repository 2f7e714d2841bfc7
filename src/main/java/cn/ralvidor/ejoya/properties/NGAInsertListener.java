/*
 * Insert listener type, adding only the base for insert error codes.
 */
package cn.ralvidor.ejoya.properties;

public interface NGAInsertListener extends NGAdListener {

    int ON_ERROR_AD_CODE_INSERT_BASE = 12000;

}
