/*
 * Measures round-trip latency by running the system ping command three times on a separate thread,
 * so the caller waits at most five seconds. PingTask parses the integer part of the average from
 * ping's summary line, and measureLatency reads it after the join. If the thread has not finished
 * or parsing failed, the result stays -1. The host comes from the netspeed.ping.host system
 * property when it is set.
 */
package com.lf.power.quick.charge.ui.netspeed;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Ping测试工具类，用于测试服务器延迟
 *
 */
public class PingTester {

    private static String pingHost = "www.baidu.com";

    /** System property naming the host to ping instead of pingHost. */
    public static final String HOST_PROPERTY = "netspeed.ping.host";

    /**
     * 测试服务器延迟
     * @return 延迟时间（毫秒），失败时返回-1
     */
    public static int measureLatency() {
        int latency = -1;
        try {
            PingTask task = new PingTask();
            Thread pingThread = new Thread(task);
            pingThread.start();
            // Waits up to 5000 ms; a ping thread that is still running is not stopped.
            pingThread.join(5000);
            latency = task.getLatency();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latency;
    }

    private final static class PingTask implements Runnable {
        private int latency = -1;

        @Override
        public void run() {
            Process process = null;
            try {
                String command = "ping -c 3 " + System.getProperty(HOST_PROPERTY, pingHost);
                process = Runtime.getRuntime().exec(command);
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String avgLine = null;
                String line = null;
                // Stops at the first line containing avg, the summary line with min/avg/max
                // values.
                while ((line = reader.readLine()) != null) {
                    if (line.contains("avg")) {
                        avgLine = line;
                        break;
                    }
                }
                if (avgLine != null) {
                    // For "rtt min/avg/max/mdev = 10.123/12.456/15.0/1.2 ms", the first slash at
                    // or after index 20 follows 10.123, and the text up to the next dot is "12",
                    // so latency is 12.
                    int i = avgLine.indexOf("/", 20);
                    int j = avgLine.indexOf(".", i);
                    latency = Integer.parseInt(avgLine.substring(i + 1, j));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Also closes the process's streams, which the reader wraps.
                if (process != null) {
                    process.destroy();
                }
            }
        }

        public int getLatency() {
            return latency;
        }
    }
}
