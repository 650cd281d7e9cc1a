/*
 * Converts between pixels and density-independent units using the density recorded by
 * DevicesInfo.checkDevices, and places views inside a RelativeLayout by setting new layout params
 * with left and top margins. Before checkDevices runs the density is 0, so the pixel-to-dp
 * conversions divide by zero.
 */
package kr.co.lanlalor.comm;

import android.view.View;
import android.widget.RelativeLayout;

public class DisplayFormat {
	// Pixel 을 DPI로 변환합니다.
	public static double pixelToDpi(float pixel) {
		// Example: 300 pixels at density 2.0 gives 150.0.
		return pixel / DevicesInfo.getDeviceDensity();
	}


	// DPI 를 Pixel 로 변환합니다.
	public static double DipTopixel(float dpi) {
		return dpi * DevicesInfo.getDeviceDensity();
	}


	// Pixel 을 DPI로 가로축 기준 변환합니다.
	public static double pixelToDpiWidth(float pixel) {
		// Uses the same single density as pixelToDpi; the separate x and y dpi values are not
		// used.
		return pixel / DevicesInfo.getDeviceDensity();
	}


	// Pixel을 DPI로 세로축 기준 변환합니다.
	public static double pixelToDpiHeight(float pixel) {
		return pixel / DevicesInfo.getDeviceDensity();
	}


    public static void setRelativeLayoutBounds(View view, int x, int y)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams());
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
    }

    public static void setRelativeLayoutBounds(View view, int x, int y, int width, int height)
    {
        // Width and height are set first so that the copy below starts from them, and the margins
        // are then applied on top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        view.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams());
        params.leftMargin = x;
        params.topMargin = y;

        view.setLayoutParams(params);
    }

    public static void setRelativeLayoutBounds(View view, int x, int y, int width, int height, boolean isDemension)
    {
        if(isDemension == true)
        {
            // The int casts truncate: 7 dp at density 1.5 is 10.5 and becomes 10 pixels.
            x = (int) DisplayFormat.DipTopixel(x);
            y = (int) DisplayFormat.DipTopixel(y);
            width = (int) DisplayFormat.DipTopixel(width);
            height = (int) DisplayFormat.DipTopixel(height);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        view.setLayoutParams(params);

        RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(view.getLayoutParams());
        margin.leftMargin = x;
        margin.topMargin = y;
        view.setLayoutParams(margin);
    }
}
