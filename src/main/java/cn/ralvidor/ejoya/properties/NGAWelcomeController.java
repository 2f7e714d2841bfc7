/*
 * Welcome-ad controller type that adds no methods to the base ad controller.
 */
package cn.ralvidor.ejoya.properties;

public interface NGAWelcomeController extends NGAdController {
}
