/*
 * Empty class whose package name AccountMainActivity uses when launching.
 */
package cn.uc.gamesdk.account;

public class Dispatcher {
}
