/*
 * Translates raw touch events on the map view into MapActivity's static touch-start, move, end and
 * zoom-tap calls. Every event first reschedules the mode reset and requests a render. Events the
 * activity's gesture detector does not consume are then split by action across up to two pointers,
 * using slot 0 for the first finger and slot 1 for the second. Pointer ids, down and up times and
 * pending-tap state live on the MapActivity, so they persist between events. Timing the releases
 * detects quick single-finger and two-finger double taps, which call a zoom tap and post a delayed
 * runnable.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class MapTouchListener implements View.OnTouchListener {
    final MapActivity mapActivity;

    MapTouchListener(MapActivity activity) {
        this.mapActivity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // These calls run for every event, before the gesture detector is asked, so any touch
        // reschedules the mode reset and requests a frame.
        mapActivity.scheduleModeReset();
        mapActivity.updateRenderState();
        mapActivity.requestRender();

        // When the detector consumes the event, none of the touch calls below run. The method
        // returns true either way, so the view always claims the touch stream.
        if (!mapActivity.gestureDetector.onTouchEvent(event)) {
            int action = event.getAction();
            // Masking strips the pointer index bits that pointer-down and pointer-up events carry,
            // leaving the bare action code.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // The only pointer of ACTION_DOWN has index 0. Its id is stored because ids
                    // stay fixed for a gesture while indices can shift as other fingers come and
                    // go.
                    mapActivity.firstPointerId = event.getPointerId(0);
                    int pointerIndex = event.findPointerIndex(
                            mapActivity.firstPointerId);
                    // findPointerIndex returns -1 when the id is not part of this event; the touch
                    // start is then skipped rather than read at an invalid index.
                    if (pointerIndex != -1) {
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        // This becomes the start time for the short-tap check on ACTION_UP.
                        mapActivity.touchDownTime = event.getEventTime();
                        MapActivity.nativeStartTouch(0, x, y);
                    }
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    // Without multitouch support a second finger is ignored, and only slot 0 is
                    // driven.
                    if (mapActivity.multitouchSupported) {
                        int pointerIndex = event.findPointerIndex(
                                mapActivity.firstPointerId);
                        if (pointerIndex != -1) {
                            float x = event.getX(pointerIndex);
                            float y = event.getY(pointerIndex);

                            // The bits above the action code give the index of the pointer that
                            // just went down; for example, a second finger usually yields 1.
                            int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                    >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                            mapActivity.secondPointerId = event.getPointerId(
                                    index);
                            float x2 = event.getX(index);
                            float y2 = event.getY(index);

                            // This is the start time for the two-finger tap check on ACTION_UP.
                            mapActivity.pointerDownTime = event.getEventTime();

                            // Both slots are started together. Slot 0 is restarted at the first
                            // finger's current position, not its original down point.
                            MapActivity.nativeStartTouch(0, x, y);
                            MapActivity.nativeStartTouch(1, x2, y2);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int pointerIndex = event.findPointerIndex(mapActivity.firstPointerId);
                    if (pointerIndex != -1) {
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);

                        // Any drag of the first finger calls resetPositionMode and pushes the mode
                        // reset back again.
                        mapActivity.resetPositionMode();
                        mapActivity.scheduleModeReset();
                        MapActivity.nativeMoveTouch(0, x, y);

                        // forward multi-touch gesture if a second pointer is active
                        if (mapActivity.secondPointerId != -1 && mapActivity.multitouchSupported) {
                            int pointerIndex2 = event.findPointerIndex(
                                    mapActivity.secondPointerId);
                            // The second finger's id may be absent from this event; -1 then skips
                            // the slot 1 move.
                            if (pointerIndex2 != -1) {
                                float x2 = event.getX(pointerIndex2);
                                float y2 = event.getY(pointerIndex2);
                                MapActivity.nativeMoveTouch(1, x2, y2);
                            }
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    if (mapActivity.multitouchSupported) {
                        int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        final int curId = event.getPointerId(index);
                        if (curId != -1) {
                            // The lifted finger is matched by id to decide which slot to end; a
                            // finger matching neither tracked id is ignored.
                            if (curId == mapActivity.firstPointerId) {
                                // Cleared so later moves no longer drive slot 0. The coordinates
                                // are still read by the lifted id, which this event still
                                // contains.
                                mapActivity.firstPointerId = -1;
                                mapActivity.touchUpTime = event.getEventTime();
                                index = event.findPointerIndex(curId);
                                if (index != -1) {
                                    MapActivity.nativeEndTouch(0,
                                            event.getX(index),
                                            event.getY(index));
                                }
                            } else if (curId == mapActivity.secondPointerId) {
                                int pointerIndex = event.findPointerIndex(
                                        mapActivity.secondPointerId);
                                if (pointerIndex != -1) {
                                    MapActivity.nativeEndTouch(
                                            1, event.getX(pointerIndex),
                                            event.getY(pointerIndex));
                                }
                                // Reset after ending slot 1, so later ACTION_MOVE events skip the
                                // second-finger forward.
                                mapActivity.secondPointerId = -1;
                                mapActivity.pointerUpTime = event.getEventTime();
                            }
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // ACTION_UP marks the last finger leaving, and that finger has index 0 in this
                    // event.
                    final int curId = event.getPointerId(0);
                    if (curId != -1) {
                        if (curId == mapActivity.firstPointerId) {
                            // forward ACTION_UP if the initial pointer has been released
                            mapActivity.firstPointerId = event.getPointerId(0);
                            mapActivity.secondPointerId = -1;
                            mapActivity.touchUpTime = event.getEventTime();

                            // short single-finger tap; a second one shortly after zooms out
                            if (mapActivity.touchUpTime > 0 && mapActivity.touchDownTime > 0
                                    && mapActivity.touchUpTime - mapActivity.touchDownTime < 120) {
                                // Example: a first tap released at 900 ms, then a second pressed
                                // at 1000 and released at 1080. The second tap lasts 80 ms (under
                                // 120) and ends 180 ms after the first (under 220), so the zoom
                                // tap fires.
                                if (mapActivity.singleTapPending && mapActivity.firstTapTime > 0
                                        && mapActivity.touchUpTime - mapActivity.firstTapTime < 220) {
                                    int pointerIndex = event.findPointerIndex(curId);
                                    if (pointerIndex != -1) {
                                        // Calls the zoom tap at the release point with factor 0.5
                                        // and 20 as last argument. It then posts a ZoomTapRunnable
                                        // 400 ms later on this thread's looper.
                                        MapActivity.nativeZoomTap(event.getX(pointerIndex),
                                                event.getY(pointerIndex), 0.5F, 20);
                                        new Handler().postDelayed(new ZoomTapRunnable(this), 400L);
                                    }
                                    mapActivity.resetPositionMode();
                                    mapActivity.scheduleModeReset();
                                    mapActivity.singleTapPending = false;
                                    mapActivity.firstTapTime = -1L;
                                }
                                // Records this short tap and its release time as the reference the
                                // next tap is measured against.
                                mapActivity.singleTapPending = true;
                                mapActivity.firstTapTime = mapActivity.touchUpTime;
                            }

                            // Ends slot 0 at the release point. firstPointerId is cleared only
                            // afterwards, because this lookup needs it.
                            int pointerIndex = event.findPointerIndex(
                                    mapActivity.firstPointerId);
                            if (pointerIndex != -1) {
                                MapActivity.nativeEndTouch(0,
                                        event.getX(pointerIndex),
                                        event.getY(pointerIndex));
                            }
                            mapActivity.firstPointerId = -1;
                        } else if (curId == mapActivity.secondPointerId && mapActivity.multitouchSupported) {
                            // This branch is reached when the remaining finger is the tracked
                            // second one, which happens after the first finger was lifted through
                            // ACTION_POINTER_UP.
                            int pointerIndex = event.findPointerIndex(
                                    mapActivity.secondPointerId);
                            if (pointerIndex != -1) {
                                MapActivity.nativeEndTouch(1,
                                        event.getX(
                                                pointerIndex),
                                        event.getY(pointerIndex));
                            }
                            mapActivity.secondPointerId = -1;
                            mapActivity.pointerUpTime = event.getEventTime();

                            // short two-finger tap; a second one shortly after zooms in
                            if (mapActivity.pointerUpTime > 0 && mapActivity.pointerDownTime > 0
                                    && mapActivity.pointerUpTime - mapActivity.pointerDownTime < 120) {
                                // Same scheme as the single-finger case, but measured from
                                // pointerDownTime. Example: down at 2000 and up at 2100 gives 100
                                // ms, and an earlier two-finger tap ending at 1900 lies 200 ms
                                // before, so factor 2.0 is sent.
                                if (mapActivity.twoFingerTapPending && mapActivity.secondTapTime > 0
                                        && mapActivity.pointerUpTime - mapActivity.secondTapTime < 220) {
                                    int pointerIndex2 = event.findPointerIndex(curId);
                                    if (pointerIndex2 != -1) {
                                        MapActivity.nativeZoomTap(event.getX(pointerIndex2),
                                                event.getY(pointerIndex2), 2.0F, 20);
                                        new Handler().postDelayed(new InvalidateRunnable2(this), 400L);
                                    }
                                    mapActivity.resetPositionMode();
                                    mapActivity.twoFingerTapPending = false;
                                    mapActivity.secondTapTime = -1L;
                                }
                                // Arms the next two-finger tap with this release time.
                                mapActivity.twoFingerTapPending = true;
                                mapActivity.secondTapTime = mapActivity.pointerUpTime;
                            }
                        }
                    }
                    break;
                }

            }
            // Every event the detector did not consume invalidates the map view, on top of the
            // render requested at the start.
            mapActivity.glMapView.invalidate();
            return true;
        } else {
            // event consumed by the gesture detector
            return true;
        }
    }
}
