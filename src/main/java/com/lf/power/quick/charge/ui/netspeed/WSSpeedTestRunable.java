/*
 * Measures download speed by sending a raw HTTP GET over a plain socket and timing the bytes that
 * come back. run() resets the shared NetworkSpeedInfo and both flags, then calls downloadFile up
 * to three times, stopping early once cancel or finish is set. downloadFile reads in 10 KB chunks,
 * turns each batch of reads into a KB/s sample kept in the info's speed field and lists, and sets
 * finish when a byte or time limit is hit. Other threads call cancel and poll getNetworkSpeedInfo
 * while run is in progress.
 */
package com.lf.power.quick.charge.ui.netspeed;


import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class WSSpeedTestRunable implements Runnable {

    private static final String TAG = WSSpeedTestRunable.class.getSimpleName();

    private static final String URL = "http://static.iqiyi.com/ext/common/IQIYIsetup_appstore.exe";
    private static final long FILE_BYTE_4M = 4 * 1024 * 1024;
    private static final long FILE_BYTE_100M = 100 * 1024 * 1024;
    private int downloadFileTimes = 3;

    /**
     * Volatile because cancel(boolean) is called from another thread while the read loop polls it;
     * finish is written only on the worker thread.
     */
    private volatile boolean cancel;
    private NetworkSpeedInfo networkSpeedInfo = new NetworkSpeedInfo();
    private boolean finish;

    public WSSpeedTestRunable() {
    }

    public NetworkSpeedInfo getNetworkSpeedInfo() {
        return networkSpeedInfo;
    }

    public void cancel(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public void run() {
        networkSpeedInfo.reset();
        this.cancel = false;
        this.finish = false;
        // hadFinishedBytes is reset once per run, not per download, so later downloads add to the
        // same total that the 4 MiB and 100 MiB checks read.
        for (int i = 0; i < downloadFileTimes; i++) {
            if (cancel || finish) {
                return;
            }
            downloadFile();
        }
    }

    private void downloadFile() {
        Socket socket = null;
        BufferedWriter out = null;
        InputStream in = null;

        try {
            String url = URL;

            URL mUrl = new URL(url);
            String host = mUrl.getHost();
            InetSocketAddress socketAddress = new InetSocketAddress(host, 80);
            socket = new Socket();
            // Connect and read both time out after 5 s; a stalled read throws, is caught below,
            // and the loop in run moves on to the next download.
            socket.connect(socketAddress, 5 * 1000);
            socket.setReceiveBufferSize(4000 * 1024);
            socket.setSoTimeout(5 * 1000);
            out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            out.write("GET " + URL + " HTTP/1.1\r\n");
            out.write("Host: " + host + "\r\n");
            out.write("Connection: close \r\n");
            out.write("User-Agent: Mozilla/5.0 (Windows NT 6.3; rv:36.0) Gecko/20100101 Firefox/36.0 \r\n");
            out.write("\r\n");
            out.flush();
            in = socket.getInputStream();
            long startTime = System.currentTimeMillis();
            long lastTime = startTime;

            byte[] bytes = new byte[10 * 1024];
            int len;
            long fileLen = 0;
            int cpackage = 0;
            boolean reach4M = false;
            long lastIntervalDuration = 0;
            // The stream is raw, so the status line and headers are counted as downloaded bytes
            // too.
            while ((len = in.read(bytes)) != -1) {
                if (cancel || finish) {
                    break;
                }

                long currentTime = System.currentTimeMillis();
                cpackage++;
                fileLen += len;
                networkSpeedInfo.hadFinishedBytes = networkSpeedInfo.hadFinishedBytes + len;
                // A sample is taken after 100 KB or 21 reads since the last one; e.g. 102,400
                // bytes in 500 ms gives 102400*1000/(1024*500) = 200 KB/s.
                if (fileLen >= 100 * 1024 || cpackage > 20) {
                    long time = currentTime - lastTime;
                    if (time > 0) {
                        networkSpeedInfo.tmpBytesList.add(fileLen);
                        networkSpeedInfo.tmpDurList.add(time);
                        // lastIntervalDuration holds the last accepted duration; an interval shorter
                        // than a tenth of it leaves speed unchanged, e.g. 40 ms after 500 ms.
                        if (lastIntervalDuration <= 0 || time >= lastIntervalDuration / 10) {
                            networkSpeedInfo.speed = fileLen * 1000 / (1024 * time);
                            lastIntervalDuration = time;
                        }
                    }
                    lastTime = currentTime;
                    fileLen = 0;
                    cpackage = 0;
                }

                // Checked once per download: when the total first passes 4 MiB, the test ends if
                // more than 8 whole seconds of this download have passed.
                if (!reach4M && networkSpeedInfo.hadFinishedBytes > FILE_BYTE_4M) {
                    reach4M = true;
                    if ((currentTime - startTime) / 1000 > 8) {
                        finish = true;
                        break;
                    }
                }

                if (networkSpeedInfo.hadFinishedBytes > FILE_BYTE_100M) {
                    finish = true;
                    break;
                }

                // Integer division means this cap ends a download once 11 whole seconds have
                // passed, e.g. 10,999 ms still continues.
                if ((currentTime - startTime) / 1000 > 10) {
                    finish = true;
                    break;
                }

                if (cancel) {
                    break;
                }

            }
            long endTime = System.currentTimeMillis();

            // An average is computed only after at least 1 KB has arrived; a -1 from calcAvgSpeed
            // keeps the earlier avgSpeed.
            if (networkSpeedInfo.hadFinishedBytes >= 1024 && (endTime - startTime)>0) {
                long avgSpeed = networkSpeedInfo.calcAvgSpeed();
                if (avgSpeed != -1) {
                    networkSpeedInfo.avgSpeed = avgSpeed;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
