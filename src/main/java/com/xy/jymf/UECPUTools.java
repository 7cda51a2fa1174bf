/*
 * Reads CPU frequency and CPU name from kernel files. The three frequency getters share readFreq,
 * which parses only the first line of a cpufreq file. GetCpuName scans /proc/cpuinfo line by line
 * as key and value pairs.
 */
package com.xy.jymf;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU information read from cpu0's cpufreq files and /proc/cpuinfo. Frequencies are in kHz, as the
 * kernel writes them. A missing or unreadable file gives 0 or "".
 */
public class UECPUTools
{
    private static final String CPUFREQ_DIR = "/sys/devices/system/cpu/cpu0/cpufreq/";

    public static int GetCurCpuFreq()
    {
        return readFreq(CPUFREQ_DIR + "scaling_cur_freq");
    }

    public static int GetMaxCpuFreq()
    {
        return readFreq(CPUFREQ_DIR + "cpuinfo_max_freq");
    }

    public static int GetMinCpuFreq()
    {
        return readFreq(CPUFREQ_DIR + "cpuinfo_min_freq");
    }

    /**
     * The "Hardware" line of /proc/cpuinfo (ARM devices), else the first "model name" line.
     */
    public static String GetCpuName()
    {
        String modelName = "";
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo")))
        {
            String line;
            while ((line = br.readLine()) != null)
            {
                int colon = line.indexOf(':');
                if (colon < 0)
                {
                    continue;
                }
                // A line such as "model name\t: X" splits at its first colon into key "model name"
                // and value "X". Lines without a colon, such as blank separators, are skipped.
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (key.equals("Hardware"))
                {
                    // Hardware wins even when a model name line came earlier in the file.
                    return value;
                }
                if (key.equals("model name") && modelName.isEmpty())
                {
                    modelName = value;
                }
            }
        }
        catch (IOException e)
        {
            return "";
        }
        return modelName;
    }

    private static int readFreq(String path)
    {
        try (BufferedReader br = new BufferedReader(new FileReader(path)))
        {
            String line = br.readLine();
            // An empty file gives 0. Text that is not an int, including a number above
            // Integer.MAX_VALUE, goes to the catch and also gives 0.
            return line == null ? 0 : Integer.parseInt(line.trim());
        }
        catch (IOException | NumberFormatException e)
        {
            return 0;
        }
    }
}
