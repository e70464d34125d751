/*
 * Empty interface that declares no methods for implementers.
 */
package com.qihoo.itag.ui.camera;

public interface CameraEventListener {
}
