package cn.uc.gamesdk.callback;

/**
 * Marker of the game's login callbacks.
 */
public interface IGameUserLogin {
}
