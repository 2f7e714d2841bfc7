package cn.uc.gamesdk.lib.vm;

/**
 * 绑定目标实现此接口时，在 ViewModel 绑定它之前得到该 ViewModel
 */
public interface IVMSupport {
    void onBindViewModel(BaseViewModel vm);
}
