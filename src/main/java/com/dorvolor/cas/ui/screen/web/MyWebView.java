/*
 * A WebView that, when built with a listener, watches pinch gestures and turns a sustained spread
 * or squeeze into a single onBlowUp or onReduce callback. Each touch event goes to a
 * ScaleGestureDetector before the normal WebView handling. The detector callbacks share lastScale
 * and the two counters: onScaleBegin primes them, onScale advances them and onScaleEnd clears
 * them.
 */
package com.dorvolor.cas.ui.screen.web;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.webkit.WebView;

public class MyWebView extends WebView {
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Scale factor seen on the previous onScale call; 1 means the fingers are at their starting
     * span.
     */
    private float lastScale = 1;
    private    static  int MAX_TIMES=7;
    /**
     * Counts consecutive rising factors. When it reaches MAX_TIMES the listener fires and it
     * resets to 1; dowmTimes does the same for falling factors.
     */
    private int upTimes=1;
    private int dowmTimes=1;
    private MyScaleListener sMyScaleListener;
    private Context mContext;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    public MyWebView(Context context, final MyScaleListener myScaleListener) {
        super(context);
        mContext=context;
        sMyScaleListener=myScaleListener;
        mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Because onScale always returns false, the detector keeps the span from the start
                // of the gesture. So v is the total factor since the pinch began, not a per-event
                // step.
                float v=detector.getScaleFactor();
                Log.e("TAG", "onScale: "+v );
                if(v==lastScale)
                    return  false;

                // The factor crossed 1 in either direction (here and in the next check), so the
                // pinch reversed past its starting spread; counting restarts without firing.
                if(lastScale>1&&v<1){
                    upTimes=1;
                    dowmTimes=1;
                    lastScale=v;
                    return  false;
                }

                if(lastScale<1&&v>1){
                    upTimes=1;
                    dowmTimes=1;
                    lastScale=v;
                    return  false;
                }

                // Example: the first event after onScaleBegin has v=1.05 and lastScale=1, so
                // upTimes goes from MAX_TIMES (7) to 8 and onBlowUp fires at once. After that, six
                // more rising factors in a row are needed to fire again.
                if (v>lastScale){
                    lastScale=v;
                    upTimes++;
                    dowmTimes=1;
                    if (upTimes>=MAX_TIMES){
                        upTimes=1;
                        dowmTimes=1;
                        if (null!=myScaleListener)
                            myScaleListener.onBlowUp();
                        return false;
                    }
                }

                if(v<lastScale){
                    lastScale=v;
                    dowmTimes++;
                    upTimes=1;
                    if (dowmTimes>=MAX_TIMES){
                        upTimes=1;
                        dowmTimes=1;
                        if (null!=myScaleListener)
                            myScaleListener.onReduce();
                        return false;
                    }
                }

                lastScale=v;
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                lastScale=1;
                // Priming both counters at MAX_TIMES makes the first move in either direction fire
                // its callback immediately, as traced above.
                upTimes=MAX_TIMES;
                dowmTimes=MAX_TIMES;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                upTimes=1;
                dowmTimes=1;
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the listener constructor makes the detector; a view inflated from a layout has none.
        if (mScaleGestureDetector != null) mScaleGestureDetector.onTouchEvent(ev);

        // The detector only observes events; its result does not decide the return value, so the
        // WebView still handles every touch itself.
        return super.onTouchEvent(ev);
    }


    public interface MyScaleListener{
        void onChange(float scale);
        void  onBlowUp();
        void  onReduce();

    }
}
