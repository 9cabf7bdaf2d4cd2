/*
 * Scales views, text sizes and asset bitmaps from a 1280x720 landscape reference layout to the
 * real screen. calculaValores must run first: it fills the static factors (reference size divided
 * by real size) and the real long side in cWidth. Every resize method then divides a reference
 * pixel value by a factor and writes it back into the view's LayoutParams. The factors are shared
 * process-wide, so every caller sees the last call's values. Until calculaValores runs, the
 * factors are zero.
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

public class ResizeTelaOld {
	/**
	 * convertWidth and convertHeigth are the reference-to-screen ratios; dividing by them maps a
	 * 1280x720 design value onto the screen.
	 */
	public static float convertDensity, convertWidth, convertHeigth;
	public static int heigth;
	public static int width;

	/**
	 * Real long-side pixel count, used by getAssetImage to choose how far to downsample images.
	 */
	private static float cWidth;



	/**
	 * Screen sizes are given in pixels. Portrait or landscape input gives the same result because
	 * the longer side is always treated as width.
	 */
	public static void calculaValores(float Width, float heigth, float Density) {
		convertDensity = (Density / 2.0f);
		convertWidth = Width;
		convertHeigth = heigth;
		
		cWidth = Width;
		
		if (convertWidth < convertHeigth) {//coloca os valores na ordem correta
			float temp = convertHeigth;
			convertHeigth = convertWidth;
			convertWidth = temp;
		}
		cWidth = convertWidth;
		// Example: on a 1920x1080 screen both factors are 1280/1920 = 720/1080 ≈ 0.667, so a 100
		// px reference size becomes 150 px.
		convertWidth= (1280 / convertWidth);
		convertHeigth= (720 / convertHeigth);
	}



	/**
	 * The view's parent must be a LinearLayout, or the cast throws. The current params are taken
	 * as reference values and scaled in place, so calling this twice on one view scales twice.
	 */
	public static void reziseLinearView(View viewTemp) {
		LinearLayout.LayoutParams tempParam = (LinearLayout.LayoutParams) viewTemp.getLayoutParams();
		tempParam.height = (int) (tempParam.height / convertHeigth);
		tempParam.width = (int) (tempParam.width / convertWidth);
		tempParam.bottomMargin = (int) (tempParam.bottomMargin / convertHeigth);
		tempParam.topMargin = (int) (tempParam.topMargin/ convertHeigth);
		tempParam.leftMargin = (int) (tempParam.leftMargin/ convertWidth);
		tempParam.rightMargin =  (int) (tempParam.rightMargin/ convertWidth);
		viewTemp.setLayoutParams(tempParam);
	}


	/**
	 * A width or height of zero or less keeps the current value. Margins are still scaled from the
	 * current params.
	 */
	public static void reziseLinearView(View viewTemp, int width, int height) {
		LinearLayout.LayoutParams tempParam = (LinearLayout.LayoutParams) viewTemp.getLayoutParams();
		if (height>0)
		tempParam.height = (int) (height / convertHeigth);
		if (width>0)
		tempParam.width = (int) (width / convertWidth);
		tempParam.bottomMargin = (int) (tempParam.bottomMargin / convertHeigth);
		tempParam.topMargin = (int) (tempParam.topMargin/ convertHeigth);
		tempParam.leftMargin = (int) (tempParam.leftMargin/ convertWidth);
		tempParam.rightMargin =  (int) (tempParam.rightMargin/ convertWidth);
		viewTemp.setLayoutParams(tempParam);
	}

    /**
     * The size is set in raw pixels, is scaled only by the width factor, and is truncated to an
     * int.
     */
    public static void reziseTextView(TextView textView,int tamanho){
    	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tamanho/convertWidth));
    }
	
	
	public static void reziseRelativeView(View viewTemp) {
		RelativeLayout.LayoutParams tempParam = (RelativeLayout.LayoutParams) viewTemp.getLayoutParams();
		tempParam.height = (int) (tempParam.height / convertHeigth);
		tempParam.width = (int) (tempParam.width / convertWidth);
		tempParam.bottomMargin = (int) (tempParam.bottomMargin / convertHeigth);
		tempParam.topMargin = (int) (tempParam.topMargin/ convertHeigth);
		tempParam.leftMargin = (int) (tempParam.leftMargin/ convertWidth);
		tempParam.rightMargin =  (int) (tempParam.rightMargin/ convertWidth);
		viewTemp.setLayoutParams(tempParam);
	}

	
	/**
	 * Margins come from the arguments, not from the current params, so repeated calls do not
	 * compound them.
	 */
	public static void reziseRelativeView(View viewTemp, int width, int height, int bottomMargin, int topMargin,int leftMargin,int rightMargin) {
		RelativeLayout.LayoutParams tempParam = (RelativeLayout.LayoutParams) viewTemp.getLayoutParams();
		if (height>0)
		tempParam.height = (int) (height / convertHeigth);
		if (width>0)
		tempParam.width = (int) (width / convertWidth);
		tempParam.bottomMargin = (int) (bottomMargin / convertHeigth);
		tempParam.topMargin = (int) (topMargin/ convertHeigth);
		tempParam.leftMargin = (int) (leftMargin/ convertWidth);
		tempParam.rightMargin =  (int) (rightMargin/ convertWidth);
		viewTemp.setLayoutParams(tempParam);
	}
	
	/**
	 * Only the margins change; width and height are left as they are.
	 */
	public static void reziseRelativeView(View viewTemp,int bottomMargin, int topMargin,int leftMargin,int rightMargin) {
		RelativeLayout.LayoutParams tempParam = (RelativeLayout.LayoutParams) viewTemp.getLayoutParams();
		tempParam.bottomMargin = (int) (bottomMargin / convertHeigth);
		tempParam.topMargin = (int) (topMargin/ convertHeigth);
		tempParam.leftMargin = (int) (leftMargin/ convertWidth);
		tempParam.rightMargin =  (int) (rightMargin/ convertWidth);
		viewTemp.setLayoutParams(tempParam);
	}

	public static void reziseRelativeView(View viewTemp, int width, int height) {
		RelativeLayout.LayoutParams tempParam = (RelativeLayout.LayoutParams) viewTemp.getLayoutParams();
		if (height>0)
		tempParam.height = (int) (height / convertHeigth);
		if (width>0)
		tempParam.width = (int) (width / convertWidth);
		viewTemp.setLayoutParams(tempParam);
	}


	/**
	 * With a 0.667 factor, convertToW(640) returns 960.
	 */
	public static int convertToW(int width) {
		return (int) (width / convertWidth);
	}

	public static int convertToH(int heigth) {
		return (int) (heigth / convertHeigth);
	}
	
	public static Bitmap getAssetImage(Context context ,String filename) {
		return 	getAssetImage(context,filename,false);
	}
	/**
	 * Images are read from the assets folder drawable/.
	 */
	public static Bitmap getAssetImage(Context context ,String filename,Boolean qualidadeMax) {
		BufferedInputStream buf;
		AssetManager am = context.getResources().getAssets();
		try {
			buf = new BufferedInputStream(am.open("drawable/" + filename),
					8192);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Ratio of the reference width to the real width. For example, a 320 px wide screen
			// gives 4, so the image decodes at a quarter of its width and height. Screens 1280 px
			// or wider give 1 or less, so they decode at full size. qualidadeMax forces full size.
			float size = 1280/cWidth;
			if(qualidadeMax){
				opts.inSampleSize = 1;
			}else if (size>=8)
				opts.inSampleSize = 8;
			else if (size>=4)
				opts.inSampleSize = 4;
			else if (size>=3)
				opts.inSampleSize = 3;
			else if (size>=2)
				opts.inSampleSize = 2;
			else
				opts.inSampleSize = 1;
			// RGB_565 stores two bytes per pixel and keeps no alpha channel, so transparent areas
			// are not preserved.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inDither = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inTempStorage = new byte[32 * 1024];

			Bitmap bMap = BitmapFactory.decodeStream(buf, null, opts);
			buf.close();
			
			return bMap;					
		} catch (IOException ioexcep) {
			// When a file is missing, the placeholder no_found.png is returned instead. Only when
			// the placeholder also fails does the caller get null.
			if (filename.equals("no_found.png"))
				return null;			//evita recursao infinita
			else
				return getAssetImage(context, "no_found.png",qualidadeMax);
			
		} 

	}
	



}
