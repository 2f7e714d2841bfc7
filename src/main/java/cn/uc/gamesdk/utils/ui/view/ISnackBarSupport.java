package cn.uc.gamesdk.utils.ui.view;

/** A container that hosts a SnackBar for the screens inside it. */
public interface ISnackBarSupport {
    SnackBar snackBar();
}
