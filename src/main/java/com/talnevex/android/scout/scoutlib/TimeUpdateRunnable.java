/*
 * Once-a-second tick that pushes the current UTC time, in whole seconds, to the tracking service's
 * timer while the service runs.
 */
package com.talnevex.android.scout.scoutlib;

import android.text.format.Time;

class TimeUpdateRunnable implements Runnable {
        final TrackingService service;
        TimeUpdateRunnable(TrackingService service) {
            this.service = service;
        }
        @Override
        public void run() {
            if (service.started) {
                Time time = new Time(Time.TIMEZONE_UTC);
                time.setToNow();
                // Rounds to the nearest second, e.g. 1500 ms gives 2.
                long now = Math.round(time.toMillis(true) / 1000.0);
                Long.valueOf(now);
                service.timer.fireIntervalUpdate(now);
                // The repost happens only inside the started check, so the loop ends once started
                // is false.
                service.handler.postDelayed(this, 1000);
            }
        }
    }
