/*
 * Shows the live camera preview on a surface. The constructor picks the preview rotation from
 * MainActivity.portrait: 90 degrees when true, otherwise 0. The holder's callbacks then drive the
 * camera. surfaceCreated opens the camera and binds it. surfaceChanged restarts the preview with
 * that rotation. surfaceDestroyed releases the camera. surfaceCreated must run before
 * surfaceChanged, because it is where mCamera is set.
 */
package com.pelvalix.launcher.i6pluslauncher;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraView extends SurfaceView implements
        SurfaceHolder.Callback {

    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * Degrees passed to setDisplayOrientation. It is fixed at construction, so a later change to
     * MainActivity.portrait has no effect on this view.
     */
    private int rotation;

    public CameraView(Context context) {
        super(context);
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        if(MainActivity.portrait){
            rotation = 90;
        }else{
            rotation = 0;
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // A camera is obtained each time the surface is created; surfaceChanged and
        // surfaceDestroyed work on this same instance.
        mCamera = Utils.getCameraInstance();
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Log.d("CameraView", "Error setting camera preview: " + e.getMessage());
        }
    }


    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Without a surface there is nothing to show the preview on, so the camera is left
        // untouched.
        if (mHolder.getSurface() == null) {
            return;
        }
        // The preview is stopped before it is rebound and rotated; the exception is ignored
        // because on the first call the preview may not be running.
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setDisplayOrientation(rotation);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.i("CameraView", "CameraView: eror starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The null check covers a surface destroyed before any camera was obtained.
        if (mCamera != null)
            mCamera.release();
        Log.i("CameraView", "CameraView destroyed");
    }

    /**
     * Only releases when finishing is true; the view is then hidden so no preview surface stays on
     * screen.
     */
    public void releaseCamera(boolean finishing) {
        try {
            if (finishing && (mCamera != null)) {
                mCamera.release();
                setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
