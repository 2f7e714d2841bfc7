package cn.uc.gamesdk.lib.vm.data.iface;

public interface IDataConverter<F, T> {
    T convert(F data);
}
