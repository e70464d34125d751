package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AMap map SDK's MapView (com.amap.api.maps), whose real renderer (a native map
 * engine) can't run here. It draws the map area plainly: a grid that moves with the camera (lines every 64 px) and each
 * marker's icon at its place (Web Mercator, 256 px tiles at zoom 0, turned by the bearing). A tap on
 * a marker goes to AMap; the info window it opens is a child view above the marker. The lifecycle
 * calls start and stop nothing: there is no engine.
 */
public class MapView extends FrameLayout {
	private static final int GRID = 64;

	private final AMap map;
	private final Paint gridPaint = new Paint();
	private final Map<Integer, Bitmap> icons = new HashMap<Integer, Bitmap>();
	private Marker infoWindowMarker;
	private View infoWindow;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new AMap(this);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xDF));
		gridPaint.setColor(Color.rgb(0xD5, 0xD0, 0xC2));
		gridPaint.setStrokeWidth(2F);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	/** Screen point of a place for the current camera. */
	private PointF toScreenLocation(LatLng latLng) {
		CameraPosition camera = map.getCameraPosition();
		float scale = (float) (256 * Math.pow(2, camera.zoom)) * getResources().getDisplayMetrics().density;
		PointF p = world(latLng, scale);
		PointF c = world(camera.target, scale);
		double a = Math.toRadians(-camera.bearing);
		float dx = p.x - c.x;
		float dy = p.y - c.y;
		return new PointF(getWidth() / 2F + (float) (dx * Math.cos(a) - dy * Math.sin(a)),
				getHeight() / 2F + (float) (dx * Math.sin(a) + dy * Math.cos(a)));
	}

	private static PointF world(LatLng latLng, float scale) {
		double sin = Math.sin(Math.toRadians(latLng.latitude));
		double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
		return new PointF((float) ((latLng.longitude + 180) / 360 * scale), (float) (y * scale));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PointF origin = toScreenLocation(new LatLng(0, 0));
		for (float x = origin.x % GRID; x < getWidth(); x += GRID) {
			canvas.drawLine(x, 0, x, getHeight(), gridPaint);
		}
		for (float y = origin.y % GRID; y < getHeight(); y += GRID) {
			canvas.drawLine(0, y, getWidth(), y, gridPaint);
		}
		for (Marker marker : map.getMarkers()) {
			Bitmap icon = icon(marker);
			PointF p = toScreenLocation(marker.getPosition());
			if (icon != null) {
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2F, p.y - icon.getHeight(), null);
			}
		}
	}

	private Bitmap icon(Marker marker) {
		if (marker.getIcon() == null) {
			return null;
		}
		int id = marker.getIcon().getResourceId();
		if (!icons.containsKey(id)) {
			icons.put(id, BitmapFactory.decodeResource(getResources(), id));
		}
		return icons.get(id);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (Marker marker : map.getMarkers()) {
				Bitmap icon = icon(marker);
				PointF p = toScreenLocation(marker.getPosition());
				int w = icon != null ? icon.getWidth() : GRID;
				int h = icon != null ? icon.getHeight() : GRID;
				if (Math.abs(event.getX() - p.x) <= w / 2F && event.getY() <= p.y && event.getY() >= p.y - h) {
					map.clickMarker(marker);
					break;
				}
			}
		}
		return true;
	}

	/** Shows the info window of this marker above it, or none (null). */
	void showInfoWindow(Marker marker) {
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow = null;
		}
		infoWindowMarker = marker;
		View view = marker != null ? map.infoWindowFor(marker) : null;
		if (view != null) {
			view.setOnClickListener(new InfoWindowClickListener(marker));
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			infoWindow = view;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoWindow != null) {
			Bitmap icon = icon(infoWindowMarker);
			PointF p = toScreenLocation(infoWindowMarker.getPosition());
			int x = (int) p.x - infoWindow.getMeasuredWidth() / 2;
			int y = (int) p.y - (icon != null ? icon.getHeight() : 0) - infoWindow.getMeasuredHeight();
			infoWindow.layout(x, y, x + infoWindow.getMeasuredWidth(), y + infoWindow.getMeasuredHeight());
		}
	}

	/** A tap on the info window goes to the map's info-window listener. */
	private final class InfoWindowClickListener implements View.OnClickListener {
		private final Marker marker;

		InfoWindowClickListener(Marker marker) {
			this.marker = marker;
		}

		@Override
		public void onClick(View v) {
			map.clickInfoWindow(marker);
		}
	}
}
