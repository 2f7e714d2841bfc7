/*
 * Unchecked exception thrown when an asset resource, such as a config file or stream, cannot be
 * opened.
 */
package cn.uc.gamesdk.lib.res;

/**
 * 通用资源文件未找到异常。
 */
public class NotFoundException extends RuntimeException {

    private static final long serialVersionUID = -5930009836693101187L;


    public NotFoundException() {
        super();
    }


    public NotFoundException(String detailMessage) {
        super(detailMessage);
    }

}
