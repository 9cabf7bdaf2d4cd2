/*
 * Scales view sizes, margins and text sizes from a 1280 by 720 landscape design to the real
 * screen, and loads bitmaps from assets under drawable/. calculaValores must run first: it stores
 * the static factors that the resize and convert methods divide by, and the longer screen side
 * that getAssetImage uses to choose a subsample size. Widths and heights both scale with the
 * height factor. The resize methods cast the view's layout params, so the view's parent must be
 * the matching LinearLayout or RelativeLayout.
 */
package br.com.cynovio.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResizeTela {

	/**
	 * Design units per screen pixel on the longer side (1280 divided by that side); dividing a
	 * design value by it gives pixels.
	 */
	public static float convertWidth;
	/**
	 * Same as convertWidth, but for the shorter side against 720.
	 */
	public static float convertHeigth;
	public static float convertDensity;
	/**
	 * Longer screen side in pixels, used by getAssetImage.
	 */
	private static float cWidth;
	
	public static void calculaValores(float Width, float Altura, float density) {
		convertDensity = density / 2;
		convertWidth = Width;
		convertHeigth = Altura;
		cWidth = Width;	
		
		// The swap makes portrait and landscape give the same result. Example: 1080 by 1920
		// becomes 1920 by 1080, so both factors are about 0.667, and a 90-unit design height
		// becomes 135 px.
		if (convertWidth < convertHeigth) {
			float temp = convertHeigth;
			convertHeigth = convertWidth;
			convertWidth = temp;
		}
		
		cWidth = convertWidth;
		convertWidth = 1280 / convertWidth;
		convertHeigth = 720 / convertHeigth;
	}
	
	/**
	 * Rescales the params already on the view, so calling it twice scales twice. Left and right
	 * margins use the width factor; everything else uses the height factor.
	 */
	public static void reziseLinearView(View viewTemp) {
		LinearLayout.LayoutParams tempParam = (LinearLayout.LayoutParams) viewTemp.getLayoutParams();
		tempParam.height = (int)(tempParam.height / convertHeigth);
		tempParam.width = (int)(tempParam.width / convertHeigth);
		tempParam.bottomMargin = (int)(tempParam.bottomMargin / convertHeigth);
		tempParam.topMargin = (int)(tempParam.topMargin / convertHeigth);
		tempParam.leftMargin = (int)(tempParam.leftMargin / convertWidth);
		tempParam.rightMargin = (int)(tempParam.rightMargin / convertWidth);
		
		
		viewTemp.setLayoutParams(tempParam);
	}
	
	public static void positionLinearView(View viewTemp, int MarginButtom, int MarginTop, int MarginLeft, int MarginRight) {
		LinearLayout.LayoutParams tempParam = (LinearLayout.LayoutParams) viewTemp.getLayoutParams();
		tempParam.bottomMargin = (int)(MarginButtom / convertHeigth);
		tempParam.topMargin = (int)(MarginTop / convertHeigth);
		tempParam.leftMargin = (int)(MarginLeft / convertWidth);
		tempParam.rightMargin = (int)(MarginRight / convertWidth);
		
		
		viewTemp.setLayoutParams(tempParam);
	}
	
	/**
	 * Sets the size in raw pixels, truncated: 30 design units on a 1920-wide screen gives 45 px.
	 */
	public static void reziseTextView(TextView tView, int tamanho) {
		float scale = tamanho / convertWidth;
		tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(scale));
	}
	
	public static void reziseRelativeView(View viewTemp) {
		RelativeLayout.LayoutParams tempParam = (RelativeLayout.LayoutParams) viewTemp.getLayoutParams();
		tempParam.height = (int)(tempParam.height / convertHeigth);
		tempParam.width = (int)(tempParam.width / convertHeigth);
		tempParam.bottomMargin = (int)(tempParam.bottomMargin / convertHeigth);
		tempParam.topMargin = (int)(tempParam.topMargin / convertHeigth);
		tempParam.leftMargin = (int)(tempParam.leftMargin / convertWidth);
		tempParam.rightMargin = (int)(tempParam.rightMargin / convertWidth);
		
		
		viewTemp.setLayoutParams(tempParam);
	}
	
	/**
	 * Unlike positionRelativeView, this method converts all four margins with the height factor. A
	 * w or h of 0 or less keeps the current width or height, while the margins are always
	 * replaced.
	 */
	public static void reziseRelativeView(View viewTemp, int w, int h, int MarginButtom, int MarginTop, int MarginLeft, int MarginRight) {
		RelativeLayout.LayoutParams tempParam = (RelativeLayout.LayoutParams) viewTemp.getLayoutParams();
		if (h > 0 ) {
			tempParam.height = (int)(h / convertHeigth);
		}
		if (w > 0) {
			tempParam.width = (int)(w / convertHeigth);
		}
		tempParam.bottomMargin = (int)(MarginButtom / convertHeigth);
		tempParam.topMargin = (int)(MarginTop / convertHeigth);
		tempParam.leftMargin = (int)(MarginLeft / convertHeigth);
		tempParam.rightMargin = (int)(MarginRight / convertHeigth);
		
		
		viewTemp.setLayoutParams(tempParam);
	}
	
	public static void reziseRelativeTorceView(View viewTemp, int w, int h, int MarginButtom, int MarginTop, int MarginLeft, int MarginRight) {
		RelativeLayout.LayoutParams tempParam = (RelativeLayout.LayoutParams) viewTemp.getLayoutParams();
		if (h > 0 ) {
			tempParam.height = (int)(h / convertHeigth);
		}
		if (w > 0) {
			tempParam.width = (int)(w / convertHeigth);
		}
		tempParam.bottomMargin = (int)(MarginButtom / convertHeigth);
		tempParam.topMargin = (int)(MarginTop / convertHeigth);
		tempParam.leftMargin = (int)(MarginLeft / convertHeigth);
		tempParam.rightMargin = (int)(MarginRight / convertHeigth);
		
		viewTemp.setLayoutParams(tempParam);
	}
	
	public static void positionRelativeView(View viewTemp, int MarginButtom, int MarginTop, int MarginLeft, int MarginRight) {
		RelativeLayout.LayoutParams tempParam = (RelativeLayout.LayoutParams) viewTemp.getLayoutParams();
		tempParam.bottomMargin = (int)(MarginButtom / convertHeigth);
		tempParam.topMargin = (int)(MarginTop / convertHeigth);
		tempParam.leftMargin = (int)(MarginLeft / convertWidth);
		tempParam.rightMargin = (int)(MarginRight / convertWidth);
		
		
		viewTemp.setLayoutParams(tempParam);
	}
	
	/**
	 * Non-positive w or h leaves that dimension as it is, so the constants noted below survive.
	 */
	public static void reziseRelativeView(View viewTemp, int w, int h) {
		RelativeLayout.LayoutParams tempParam = (RelativeLayout.LayoutParams) viewTemp.getLayoutParams();
		if (h > 0 )
			tempParam.height = (int)(h / convertHeigth);
		//-0x00000002 wrap_content 
		//-0x00000001 match_parent
		if (w > 0)
			tempParam.width = (int)(w / convertHeigth);
		viewTemp.setLayoutParams(tempParam);
	}
	
	public static void reziseLinearView(View viewTemp, int w, int h) {
		LinearLayout.LayoutParams tempParam = (LinearLayout.LayoutParams) viewTemp.getLayoutParams();
		//-0x00000002 wrap_content 
		//-0x00000001 match_parent
		if (h > 0 )
			tempParam.height = (int)(h / convertHeigth);
		if (w > 0)
			tempParam.width = (int)(w / convertHeigth);
		viewTemp.setLayoutParams(tempParam);
	}
	
	public static int convertToW(int w) {
		return (int)(w / convertWidth);
	}
	
	public static int convertToH(int h) {
		return (int)(h / convertHeigth);
	}

	/**
	 * True only when drawable/filePath can be opened; the stream is closed at once, and an
	 * IOException gives false.
	 */
	public static boolean fileExists(Context context, String filePath) {
		boolean flag = false;
		AssetManager assets = context.getResources().getAssets();
		InputStream input;
		try {
			input = new BufferedInputStream(
					assets.open("drawable/" + filePath), 8192);
			input.close();
			flag = true;
		} catch (IOException e) {

		}
		return flag;
	}

	public static Bitmap getAssetImage(Context context, String filePath) {
		return getAssetImage(context, filePath, false);
	}
	
	/**
	 * qualidadeMax is unboxed, so it must not be null.
	 */
	public static Bitmap getAssetImage(Context context, String filePath, Boolean qualidadeMax) {
		AssetManager assets = context.getResources().getAssets();
		Bitmap auxImage = null;
		InputStream input;
		try {
			input = new BufferedInputStream(
					assets.open("drawable/" + filePath), 8192);
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			/* Calculo inSampleSize */
			float resample = 1280 / cWidth;
			
			if (qualidadeMax) {
				options.inSampleSize = 1;
			} else {
				if (resample >= 8) {
					options.inSampleSize = 8;
				} else if (resample >= 4) {
					options.inSampleSize = 4;
				} else if (resample >= 3) {
					options.inSampleSize = 3;
				} else if (resample >= 2) {
					options.inSampleSize = 2;
				} else {
					options.inSampleSize = 1;
				}
			}
			
			// RGB_565 uses two bytes per pixel and has no alpha channel, so the bitmap keeps no
			// transparency.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDither = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inTempStorage = new byte[32 * 1024];
			auxImage = BitmapFactory.decodeStream(input, null, options);
			input.close();
		} catch (IOException e) {
			if (filePath.equals("no_found.png"))
				return null;
			return getAssetImage(context, "no_found.png", qualidadeMax);
		}
		return auxImage;
	}

}
