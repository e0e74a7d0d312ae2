/*
 * Runs a speed test on an RxJava io thread and reports its stages through LiveData. startSpeedTest
 * measures latency, starts WSSpeedTestRunable on its own thread, polls its current speed every 600
 * ms while that thread lives, then posts the average, with a one-second pause before each later
 * stage. endSpeedTest sets the latest test's cancel flag, cancels its runnable and posts a CANCEL
 * step. One WSSpeedTestStepInfo object is mutated and posted every time, so observers get the same
 * instance and postValue keeps only the newest pending value.
 */
package com.lf.power.quick.charge.ui.netspeed.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lf.power.quick.charge.ui.netspeed.PingTester;
import com.lf.power.quick.charge.ui.netspeed.WSSpeedTestRunable;
import com.lf.power.quick.charge.ui.netspeed.WSSpeedTestStepInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

public class FFSpeedViewModel extends ViewModel {

    private WSSpeedTestStepInfo speedTestStepInfo = new WSSpeedTestStepInfo();
    private MutableLiveData<WSSpeedTestStepInfo> speedTestStepInfoMutableLiveData = new MutableLiveData<>();
    /**
     * Each test gets a new runnable and a new cancel flag, so a worker or download left from an
     * ended test stays cancelled when the next test starts.
     */
    private WSSpeedTestRunable speedTestRunable = new WSSpeedTestRunable();
    private AtomicBoolean cancel = new AtomicBoolean();

    /**
     * Observers receive the shared step object, whose fields may change again after delivery.
     */
    public MutableLiveData<WSSpeedTestStepInfo> getSpeedTestStepInfoMutableLiveData() {
        return speedTestStepInfoMutableLiveData;
    }

    public void startSpeedTest() {
        final AtomicBoolean cancel = this.cancel = new AtomicBoolean();
        final WSSpeedTestRunable speedTestRunable = this.speedTestRunable = new WSSpeedTestRunable();
        speedTestRunable.cancel(false);
        // Resetting to INIT is not posted; the first value observers see is START_NET_DELAY.
        speedTestStepInfo.setStepType(WSSpeedTestStepInfo.STEP_TYPE_INIT);
        Observable.create(new ObservableOnSubscribe<Integer>() {
                              @Override
                              public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {

                                  // The DNS step types are never posted by this view model.
                                  speedTestStepInfo.setStepType(WSSpeedTestStepInfo.STEP_TYPE_START_NET_DELAY);
                                  speedTestStepInfoMutableLiveData.postValue(speedTestStepInfo);

                                  int netDelay = PingTester.measureLatency();
                                  //不管网络延时获取数据如何，都往下执行
                                  Thread.sleep(1000);
                                  // Each check after a sleep lets endSpeedTest stop the flow here,
                                  // so no later step is posted.
                                  if (cancel.get()) {
                                      return;
                                  }
                                  speedTestStepInfo.setStepType(WSSpeedTestStepInfo.STEP_TYPE_NET_DELAY);
                                  speedTestStepInfo.setData(netDelay);
                                  speedTestStepInfoMutableLiveData.postValue(speedTestStepInfo);

                                  Thread.sleep(1000);
                                  if (cancel.get()) {
                                      return;
                                  }
                                  speedTestStepInfo.setStepType(WSSpeedTestStepInfo.STEP_TYPE_START_SPEED);
                                  speedTestStepInfoMutableLiveData.postValue(speedTestStepInfo);

                                  // The download runs on a plain thread outside RxJava, so only
                                  // speedTestRunable.cancel stops it.
                                  Thread speedThread = new Thread(speedTestRunable);
                                  speedThread.start();

                                  Thread.sleep(1000);
                                  if (cancel.get()) {
                                      return;
                                  }
                                  //获取此刻的网速信息
                                  while (speedThread.isAlive() && !cancel.get()) {
                                      long speed = speedTestRunable.getNetworkSpeedInfo().getSpeed();
                                      speedTestStepInfo.setStepType(WSSpeedTestStepInfo.STEP_TYPE_CURRENT_SPEED);
                                      // The KB/s value is narrowed to int for the payload.
                                      speedTestStepInfo.setData((int) speed);
                                      speedTestStepInfoMutableLiveData.postValue(speedTestStepInfo);
                                      Thread.sleep(600);
                                  }

                                  // A cancelled test posts no average; endSpeedTest has already
                                  // posted CANCEL.
                                  if (cancel.get()) {
                                      return;
                                  }

                                  //网速结束，获取平均网速
                                  speedTestStepInfo.setStepType(WSSpeedTestStepInfo.STEP_TYPE_AVERAGE_SPEED);
                                  speedTestStepInfo.setData((int) speedTestRunable.getNetworkSpeedInfo().getAverageSpeed());
                                  speedTestStepInfoMutableLiveData.postValue(speedTestStepInfo);
                              }
                          }
        ).subscribeOn(Schedulers.io()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Posts CANCEL right away without waiting for either thread; a download stops at its next
     * read, which can take up to the 5 s read timeout.
     */
    public void endSpeedTest() {
        cancel.set(true);
        speedTestRunable.cancel(true);
        speedTestStepInfo.setStepType(WSSpeedTestStepInfo.STEP_TYPE_CANCEL);
        speedTestStepInfoMutableLiveData.postValue(speedTestStepInfo);
    }
}
