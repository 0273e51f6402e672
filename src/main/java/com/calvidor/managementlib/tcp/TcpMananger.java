/*
 * Runs a self-healing TCP link around one TcpClient. init builds the client, schedules a timer
 * task that reconnects whenever the shared mbConnect flag is false and a network is available, and
 * restarts a send thread and a receive thread. The send thread drains the priority queue filled by
 * addCommand, and the receive thread hands each parsed frame to the ITcpCallback. Either thread
 * clears mbConnect when the link fails, so the timer reconnects. stop halts the timer and both
 * threads, then closes the socket.
 */
package com.calvidor.managementlib.tcp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.log.Logger;
import com.calvidor.managementlib.msg.MsgPacket;
import com.calvidor.managementlib.msg.MsgParser;
import com.calvidor.managementlib.utils.NethospitalConsts;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public  class TcpMananger {

    private static final String TAG =LogConsts.TAG_PREFIX +TcpMananger.class.getSimpleName();

    private Context mContext = null;

    private TryConnectTimerTask tryConnectionTimerTask = null;

    //发送队列
    private BlockingQueue<MsgPacket> sendBlockingQueue;
    //接收队列
    private BlockingQueue<MsgParser> rcvBlockingQueue;

    private TcpClient mTcpClient = null;

    private static TcpMananger tcpInstance = null;

    private Timer mTryConnectTimer = null;
    /**
     * Set by the timer task after connecting and cleared by either worker thread on failure;
     * volatile so each thread sees the latest value.
     */
    public volatile boolean mbConnect = false;


        //发送线程
    private SendThread mSendThread = null;
    private volatile boolean bStopSendThread = false;
    private RcvThread mReceivedThread = null;
    private volatile boolean bStopRcvThread =false;

    //队列阻塞最长等待时间
    private int fOfferTimeout = 1000 * 30;
    private int fPollTimeout = 1000 * 30;

    private ITcpCallback mTcpCallback;


    private TcpMananger() {
    }
    public boolean isMbConnect() {
        return mbConnect;
    }
    public void setMbConnect(boolean mbConnect) {
        this.mbConnect = mbConnect;
    }
    /**
     * Created lazily on first call; the same instance is returned afterwards.
     */
    public static TcpMananger getInstance() {
        if (tcpInstance == null ){
            tcpInstance = new TcpMananger();
        }
        return tcpInstance;
    }
    
    public void init(Context con,String strIp,int nPort,int nTimeout,ITcpCallback callback) {
        mContext = con;
        // Size 0 makes TcpClient use its 1024-byte default read buffer.
        mTcpClient =new TcpClient(strIp,nPort,0,nTimeout);
        mTcpCallback = callback;
        if (mTcpClient == null && mTcpCallback != null) {
            mTcpCallback.onError(new NullPointerException("data is null."));
        }
        // A later init replaces the timer and task with fresh ones, since a cancelled Timer cannot
        // schedule again. The first run starts after 1 s and repeats every 5 s.
        if ( mTryConnectTimer != null) {
            if (tryConnectionTimerTask != null) {
                tryConnectionTimerTask.cancel();
                tryConnectionTimerTask =null;
                tryConnectionTimerTask = new TryConnectTimerTask();
                mTryConnectTimer.cancel();
                mTryConnectTimer = null;
                mTryConnectTimer = new Timer();
                mTryConnectTimer.schedule(tryConnectionTimerTask, 1000, 5000);

            }
        }else {
            mTryConnectTimer = new Timer();
            tryConnectionTimerTask = new TryConnectTimerTask();
            mTryConnectTimer.schedule(tryConnectionTimerTask, 1000, 5000);
        }
        if (mSendThread != null) {
            // The stop flag is set before interrupting, so an interrupted sleep or poll returns to
            // a loop that sees the flag and exits; interrupt is repeated until the thread has
            // ended.
            bStopSendThread = true;
            while (mSendThread.isAlive()) {
                mSendThread.interrupt();
            }
        }
        if (mReceivedThread != null) {
            bStopRcvThread = true;
            // A receive thread blocked in a socket read is not freed by interrupt, so this can
            // wait until that read times out.
            while (mReceivedThread.isAlive()) {
                mReceivedThread.interrupt();
            }
        }
        // A fresh queue drops packets still waiting from the previous run. PriorityBlockingQueue
        // is unbounded, so 10 is only its initial capacity, and packets leave in their natural
        // ordering rather than insertion order.
        sendBlockingQueue=new PriorityBlockingQueue<>(10);
        bStopSendThread = false;
        mSendThread = new SendThread();
        mSendThread.setName(TAG + "sendthread");
        mSendThread.start();

        bStopRcvThread = false;
        mReceivedThread = new RcvThread();
        mReceivedThread.setName(TAG + "rcvthread");
        mReceivedThread.start();
    }

    public void sendHeartbeatPack() {

        // Builds a 6-byte frame: header bytes 0x02 0x00 and a zero body length, which ParsePacket
        // reads as a complete frame with no body.
        ByteBuffer buffer = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN);

        byte[] head = new byte[] { 0x02, 0x00};
        buffer.put(head);

        byte[] datalen = { 0, 0, 0, 0 };
        buffer.put(datalen);
        // Written directly, skipping the send queue; init must have run first.
        mTcpClient.send(buffer.array());
        Logger.i(TAG,"发送心跳包............");

    }

    public boolean addCommand(MsgPacket packet) {
        boolean bOffer = false;
        try {
            // The queue is unbounded, so offer does not wait for space; false comes back only when
            // the wait is interrupted.
            bOffer = sendBlockingQueue.offer(packet, fOfferTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return bOffer;

    }

    //断开tcpcli
    public void stop() {
        if (mTryConnectTimer != null) {
            mTryConnectTimer.cancel();
        }
        Logcat.i(TAG, "close tryconnect timer ok");
        // Flags go down before the interrupts so both loops exit instead of resuming.
        bStopSendThread = true;
        bStopRcvThread = true;
        mbConnect = false;
        if (mSendThread != null) {
            while (mSendThread.isAlive()) {
                mSendThread.interrupt();
            }
            mSendThread = null;
        }
        Logcat.i(TAG, "stop " + "mSendThread ok");
        if (mReceivedThread != null) {
            while (mReceivedThread.isAlive()) {
                mReceivedThread.interrupt();
            }
            mReceivedThread = null;
        }
        if (mTryConnectTimer != null) {

        }

        // The socket is closed only after both threads have ended.
        if (mTcpClient != null) {
            mTcpClient.close();
        }
        Logcat.i(TAG, "stop " + "mReceivedThread ok");

    }
    private boolean isNetworkAvailable(Context con) {
        ConnectivityManager cm = (ConnectivityManager)
                con.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both count as offline.
        if (cm == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }


    private class SendThread extends Thread {
        @Override
        public void run() {
            while (!bStopSendThread) {
                try {
                    // The 200 ms pause runs even while disconnected, so the loop idles instead of
                    // spinning.
                    sleep(200);

                    if ((mTcpClient != null) && mbConnect) {
                        // Waits up to 30 s for a packet; an empty poll just starts the next round.
                        MsgPacket packet = sendBlockingQueue.poll(fPollTimeout,TimeUnit.MILLISECONDS);//带超时方式

                        if (packet != null) {
                            int nRepeat = 0;
                            // A failing packet is retried every 3 s; after the fourth failed send
                            // it is dropped and mbConnect is cleared so the timer reconnects.
                            while (!mTcpClient.send(packet.toByteArray())) {
                                Thread.sleep(3 * 1000);
                                nRepeat++;
                                if (nRepeat > 3) {
                                    mbConnect = false;
                                    Logger.i(TAG, "发送3次以上失败；" + " 关闭连接");
                                    break;
                                }

                            }
                        }
                    }

                } catch (InterruptedException e) {
                    // An interrupt during sleep or poll just restarts the loop, which exits only
                    // once bStopSendThread is set.
                    Logcat.i(TAG, "SendThread stop");
                } catch (Exception e) {
                    Logcat.e(TAG, "SendThread InterruptedException", e);
                }
            }

            Logcat.e(TAG, "SendThread exit");
        }
    }

    private class RcvThread extends Thread {
        @Override
        public void run() {
            while (!bStopRcvThread) {
                try {
                    sleep(100);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                if (mTcpClient != null && mbConnect) {
                    // res starts at 1 so a null return from a missing stream is not taken as a
                    // lost link.
                    int[] res = {1};
                    List<byte[]> datalist =  mTcpClient.receive(res);
                    // A lost link skips delivery, so frames parsed in that same call are not
                    // passed on.
                    if (res[0] == 0) {
                        mbConnect = false;
                        continue;
                    }
                    if (datalist != null) {
                        for (int n = 0; n < datalist.size();n++) {
                            if (mTcpCallback != null) {
                                // Each frame goes out with isMainMsg true, in arrival order.
                                mTcpCallback.onReceived(datalist.get(n),true);
                            }
                        }

                    }

                }
            }
            Logcat.e(TAG, "RcvThread exit");
        }

    }

    private class TryConnectTimerTask extends TimerTask {
        @Override
        public void run() {
            // Does nothing while connected; otherwise each 5 s tick makes one attempt.
            if (!mbConnect) {
                try {
                    Thread.sleep(200);
                }catch (InterruptedException e){
                e.printStackTrace();
            }
                if (isNetworkAvailable(mContext)) {
                    Logcat.i(TAG,"....有网络......");
                    if (mTcpClient != null) {
                        // Closing first releases the old socket, since connect overwrites the
                        // fields without closing them.
                        mTcpClient.close();                    // 关闭老的Socket连接
                        if(mTcpClient.connect()) {
                            Logger.i(TAG,"重新建立连接");
                            mbConnect = true;                    //重新连接上了
                            if (mTcpCallback != null) {
                                // The callback runs on the timer's thread.
                                mTcpCallback.onMessage(NethospitalConsts.TCP_CONNECT_SUCCESS);
                            }
                        }

                    }
                }else {
                    // Without a network no attempt is made; the next tick checks again.
                    mbConnect = false;
                    Logcat.i(TAG,".....没有网络；不做重连的动作；直到有网络开始重新建立连接......");
                }




            }
        }
    }
}
