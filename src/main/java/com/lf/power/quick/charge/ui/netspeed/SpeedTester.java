/*
 * Measures download throughput by fetching a large file over a raw socket with a hand-written HTTP
 * GET, up to three attempts per run. Each measureOnce reads the response in chunks, records slice
 * bytes and durations in the shared NetworkSpeedInfo and updates the current speed. A time, size
 * or slow-start limit sets finished, which also ends the remaining attempts. After reading, it
 * sets avgSpeed from calcAvgSpeed. setCancelled may be called from another thread, but run clears
 * cancelled at its start, so a cancel set before run begins has no effect.
 */
package com.lf.power.quick.charge.ui.netspeed;


import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * 远程文件下载速度测试
 */
public class SpeedTester implements Runnable {

    private final static String TAG = SpeedTester.class.getSimpleName();

    // 最大测速次数
    private int maxAttempts = 3;

    /**
     * Volatile because another thread sets it while the read loop checks it.
     */
    private volatile boolean cancelled;
    /**
     * Set when a size or time limit is hit; it ends the current read and all later attempts.
     */
    private boolean finished;

    private final static String IQY = "http://static.iqiyi.com/ext/common/IQIYIsetup_appstore.exe";

    /** System property naming the URL to download instead of IQY. */
    public final static String URL_PROPERTY = "netspeed.download.url";

    private NetworkSpeedInfo info;

    public SpeedTester() {
        this.info = new NetworkSpeedInfo();
    }

    public NetworkSpeedInfo getInfo() {
        return info;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void run() {
        // Reset comes first, so info's lists exist before measureOnce appends to them and samples
        // from an earlier run are dropped.
        this.info.reset();
        this.cancelled = false;
        this.finished = false;
        // Another attempt runs only when the previous one ended by end of stream or by an error
        // without setting finished; info builds up across attempts, since reset runs only above.
        for (int i = 0; i < maxAttempts; i++) {
            if (cancelled || finished) {
                return;
            }
            measureOnce();
        }
    }

    private void measureOnce() {
        InputStream input = null;
        BufferedWriter writer = null;
        Socket clientSocket = null;
        try {
            // A 100 MB cap on downloaded bytes, counted across attempts because hadFinishedBytes
            // is not reset for each attempt.
            long testFileLength = 100 * 1024 * 1024;
            String url = System.getProperty(URL_PROPERTY, IQY);
            //解析host
            String host = new URL(url).getHost();
            // getPort gives -1 when the URL names no port, and port 80 is then used.
            int port = new URL(url).getPort();
            //使用域名进行连接
            InetSocketAddress socketAddress = new InetSocketAddress(host, port == -1 ? 80 : port);
            clientSocket = new Socket();
            // 5 s connect timeout; setSoTimeout below makes a read fail after 5 s without data,
            // and that exception is caught and logged.
            clientSocket.connect(socketAddress, 5000);
            clientSocket.setReceiveBufferSize(4096000);
            clientSocket.setSoTimeout(5000);
            writer = new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream()));
            // The request line uses the full URL as its target, and with Connection: close the
            // server ends the stream, so read returns -1 once the body is done.
            writer.write("GET " + url + " HTTP/1.1\r\n");
            writer.write("Host: " + host + "\r\n");
            writer.write("Connection: close \r\n");
            writer.write("User-Agent: Mozilla/5.0 (Windows NT 6.3; rv:36.0) Gecko/20100101 Firefox/36.0 \r\n");
            writer.write("\r\n");
            writer.flush();
            input = clientSocket.getInputStream();
            byte[] buf = new byte[1024 * 10];
            int len = 0;
            long startTimeTmp = System.currentTimeMillis();
            long lastTimeTmp = startTimeTmp;
            long lastDur = 0;
            int tmpNum = 0;
            long tmpBytes = 0;
            boolean hasCheckedTimeout = false;
            long currTimeTmp;
            // Response headers count as downloaded bytes too, since the raw stream is read from
            // its first byte.
            while ((len = input.read(buf)) != -1) {
                if (cancelled || finished) {
                    break;
                }
                currTimeTmp = System.currentTimeMillis();
                tmpNum++;
                tmpBytes += len;
                info.hadFinishedBytes += len;

                // （测速过程中的小片）累计读满100KB或者读取超过20次时，计算分片速度
                if (tmpBytes >= 1024 * 100 || tmpNum > 20) {
                    // Example: 11 reads totalling 110000 bytes in 400 ms give
                    // 110000*1000/(400*1024) = 268 KB/s.
                    long dur = currTimeTmp - lastTimeTmp;
                    if (dur > 0) {
                        info.tmpBytesList.add(tmpBytes);
                        info.tmpDurList.add(dur);
                        // speed is updated only when this slice takes at least a tenth of the last
                        // accepted duration; after a 400 ms slice, a 30 ms one is skipped but
                        // still stays in the lists.
                        if (lastDur <= 0 || dur >= lastDur / 10) {
                            lastDur = dur;
                            info.speed = tmpBytes * 1000 / (dur * 1024); //kb
                        }
                    }

                    // Runs even when dur is 0, so a zero-length slice is dropped instead of being
                    // merged into the next one.
                    lastTimeTmp = currTimeTmp;
                    tmpBytes = 0;
                    tmpNum = 0;
                }

                // 4MB后检测是否超时(8s)
                if (!hasCheckedTimeout) {
                    if (info.hadFinishedBytes > 1024 * 1024 * 4) {
                        // Checked once, at the first read past 4 MB: truncated seconds above 8
                        // (9000 ms or more) end the run; otherwise the check is not repeated.
                        long costTime = (currTimeTmp - startTimeTmp) / 1000;
                        if (costTime > 8) {
                            finished = true;
                            break;
                        }
                        hasCheckedTimeout = true;
                    }
                }

                // 已下载超过100M，停止
                if (info.hadFinishedBytes > testFileLength) {
                    finished = true;
                    break;
                }

                // 下载时长超过10秒，停止
                long cost = (currTimeTmp - startTimeTmp) / 1000;
                // Seconds are truncated, so this stops the loop once 11000 ms have passed.
                if (cost > 10) {
                    finished = true;
                    break;
                }

                // 停止
                if (cancelled) {
                    break;
                }
            }

            // 已下载一段时间后，按照较小分片计算平均速度
            long endTime = System.currentTimeMillis();
            // A total under 1 KB, counted across attempts, leaves avgSpeed unchanged.
            if (info.hadFinishedBytes < 1024) {
                return;
            } else if (endTime - startTimeTmp > 0) {
                long avgSpeed = info.calcAvgSpeed();
                // A -1 from calcAvgSpeed keeps the previous avgSpeed.
                if (avgSpeed != -1) {
                    info.avgSpeed = avgSpeed;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close runs only if its object was created, so when connect fails, only the
            // socket is closed.
            try {
                if (input != null) {
                    input.close();
                }
                if (writer != null) {
                    writer.close();
                }
                if (clientSocket != null) {
                    clientSocket.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
