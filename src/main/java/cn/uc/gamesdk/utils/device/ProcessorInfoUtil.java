package cn.uc.gamesdk.utils.device;

import java.io.File;

import cn.uc.gamesdk.utils.stream.FileUtil;

public class ProcessorInfoUtil {

    /** The highest maximum clock of the CPU cores in kHz, -1 when the system does not tell. */
    public static int getCPUMaxFreqKHz() {
        int max = -1;
        for (int i = 0; i < getNumberOfCPUCores(); i++) {
            File f = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            try {
                max = Math.max(max, Integer.parseInt(FileUtil.readFile(f).trim()));
            } catch (Exception e) {
                // core without readable frequency
            }
        }
        return max;
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
