/*
 * Installs the console log tag filter as an init-flow step. It builds the path of tags.ini under
 * the SDK's SD-card directory and gives a parser for that file to ConsoleLogTagFilter, whose
 * result becomes the active filter implementation.
 */
package cn.uc.gamesdk.init.init.tasks;

import cn.uc.gamesdk.lib.initflow.IInitTask;
import cn.uc.gamesdk.lib.log.ConsoleLogTagFilter;
import cn.uc.gamesdk.lib.path.Path;
import cn.uc.gamesdk.utils.device.PathUtil;

/**
 * 配置控制台日志过滤
 */
public class ConsoleTagFilterTask implements IInitTask {

    public static final String NAME = "it_tag";
    private final static String TAG = "init#it_tag";

    @Override
    public void execute() {
        // 配置sdk控制台过滤
        String tagsFilePath = new Path(PathUtil.getSdkSDCardPath()).slash("tags.ini").toString();
        ConsoleLogTagFilter.setImpl(ConsoleLogTagFilter.createFromParser(
                new ConsoleLogTagFilter.TagFilterFileParser(tagsFilePath)));
    }
}
