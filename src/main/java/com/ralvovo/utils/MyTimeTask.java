package com.ralvovo.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task every period milliseconds on a timer thread, from one period after start until
 * stop.
 */
public class MyTimeTask {

    private final long period;
    private final TimerTask task;
    private Timer timer;

    public MyTimeTask(long period, TimerTask task) {
        this.period = period;
        this.task = task;
    }

    public void start() {
        if (timer == null) {
            // A daemon thread, so the timer does not keep the process alive.
            timer = new Timer("MyTimeTask", true);
            // A fresh wrapper per start, because a TimerTask can be scheduled only once. This lets
            // start run again after stop with the same task.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    task.run();
                }
            }, period, period);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
