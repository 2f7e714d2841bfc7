/*
 * Declares an empty public class that has no fields or methods.
 */
package cn.uc.gamesdk.init;

public class Dispatcher
{
}
