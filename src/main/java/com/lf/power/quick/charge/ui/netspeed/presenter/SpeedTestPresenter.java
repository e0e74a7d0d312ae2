/*
 * Runs a staged network test on an RxJava io thread and reports progress through LiveData,
 * reposting one ProgressState whose position names the stage and whose total carries that stage's
 * figure. Stage 2 is posted before latency is measured, stage 3 carries the latency, and stage 4
 * is posted as the SpeedTester starts on its own thread. Stage 5 then repeats with the tester's
 * current speed while that thread lives, and stage 6 carries the average speed. The stopped flag
 * is checked between steps so later stages are skipped once it is set.
 */
package com.lf.power.quick.charge.ui.netspeed.presenter;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lf.power.quick.charge.ui.netspeed.PingTester;
import com.lf.power.quick.charge.ui.netspeed.ProgressState;
import com.lf.power.quick.charge.ui.netspeed.SpeedTester;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SpeedTestPresenter extends ViewModel {
    /**
     * The single instance reposted at every stage; LiveData delivers the object itself, so an
     * observer reads whatever position and total it holds at delivery time.
     */
    private ProgressState stage = new ProgressState();
    private SpeedTester monitor;
    private MutableLiveData<ProgressState> result;
    /**
     * Read by the background pipeline between stages; volatile so that a write made on another
     * thread is seen there.
     */
    private volatile boolean stopped;

    public SpeedTestPresenter() {
        this.result = new MutableLiveData<>();
        this.monitor = new SpeedTester();
    }

    public  MutableLiveData<ProgressState> getResult() {
        return this.result;
    }

    public void startSpeedTest() {
        this.stopped = false;
        this.monitor.setCancelled(false);
        // Set without posting, so the first value observers receive is stage 2.
        this.stage.setPosition(-1);
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                SpeedTestPresenter.this.stage.setPosition(2);
                SpeedTestPresenter.this.result.postValue(SpeedTestPresenter.this.stage);
                // Blocks this io thread until latency is known; each following one-second sleep
                // keeps a stage on screen before the next one replaces it.
                int latency = PingTester.measureLatency();
                Thread.sleep(1000L);
                if (!SpeedTestPresenter.this.stopped) {
                    SpeedTestPresenter.this.stage.setPosition(3);
                    SpeedTestPresenter.this.stage.setTotal(latency);
                    SpeedTestPresenter.this.result.postValue(SpeedTestPresenter.this.stage);
                    Thread.sleep(1000L);
                    SpeedTestPresenter.this.stage.setPosition(4);
                    SpeedTestPresenter.this.result.postValue(SpeedTestPresenter.this.stage);
                    // The tester runs on a plain thread so this io thread stays free to poll its
                    // progress.
                    Thread thread = new Thread(SpeedTestPresenter.this.monitor);
                    thread.start();
                    Thread.sleep(1000L);
                    if (!SpeedTestPresenter.this.stopped) {
                        // report the running value while the tester thread is still working
                        while(thread.isAlive() && !SpeedTestPresenter.this.stopped) {
                            // Stage 5 shows the tester's latest chunk speed every 600 ms while the
                            // tester may still be updating it.
                            long speed = SpeedTestPresenter.this.monitor.getInfo().getSpeed();
                            SpeedTestPresenter.this.stage.setPosition(5);
                            // The long speed is narrowed to int, so a value beyond the int range
                            // would wrap.
                            SpeedTestPresenter.this.stage.setTotal((int)speed);
                            SpeedTestPresenter.this.result.postValue(SpeedTestPresenter.this.stage);
                            Thread.sleep(600L);
                        }

                        // If stopped was set during polling, stage 6 is skipped and the last
                        // posted stage remains the final value.
                        if (!SpeedTestPresenter.this.stopped) {
                            SpeedTestPresenter.this.stage.setPosition(6);
                            SpeedTestPresenter.this.stage.setTotal((int)SpeedTestPresenter.this.monitor.getInfo().getAverageSpeed());
                            SpeedTestPresenter.this.result.postValue(SpeedTestPresenter.this.stage);
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Integer integer) {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
