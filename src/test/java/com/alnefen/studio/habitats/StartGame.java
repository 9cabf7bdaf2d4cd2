/*
 * Prints instead of asserting. It starts the launcher's activity, touches the splash, waits up to
 * five seconds for the next screen, and prints that screen's text. The text comes from each shown,
 * non-empty TextView, found by walking the view tree depth first from the decor view.
 */
package com.alnefen.studio.habitats;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the game as the device's launcher would, lets the splash hand over, and prints what the next screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() {
		Host.prepara();
		String pacote = RuntimeEnvironment.getApplication().getPackageName();
		Activity splash = Host.inicia(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pacote));
		System.out.println("Started " + splash.getClass().getSimpleName());
		splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Activity tela = Host.proxima(splash, 5000);
		System.out.println("The splash handed over to " + tela.getClass().getSimpleName() + ", which shows:");
		imprime(tela.getWindow().getDecorView());
	}

	private static void imprime(View view) {
		// isShown is false when the view or any parent is hidden, so text in hidden parts is
		// skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		// Children are visited in layout order, so the printed lines follow the view tree.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				imprime(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
