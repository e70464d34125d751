/*
 * Turns a finger lift on the preview into an autofocus request plus a focus box drawn at the touch
 * point, only while mNormal is false and no box is animating.
 */
package com.qihoo.itag.ui.camera;

import android.view.MotionEvent;
import android.view.View;

final class CameraTouchListener implements View.OnTouchListener {
	
	final CameraActivity activity;
	
	CameraTouchListener(CameraActivity activity) {
		this.activity = activity; 
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
        	if(!activity.mNormal && !activity.focusing) {
            	activity.mCameraView.autoFocus();
            	activity.drawFocusBox(event.getX(), event.getY());
        	}
        }
        return true;
    }

}
