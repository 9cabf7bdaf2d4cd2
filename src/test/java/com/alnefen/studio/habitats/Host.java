package com.alnefen.studio.habitats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.alnefen.util.Livro;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Plays the Android host's part under Robolectric: the sound decoder, the frame clock, and starting the screen another one asked for. */
final class Host {

	/**
	 * Every MediaPlayer created since prepara, in creation order, so the newest is last.
	 */
	static final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	/**
	 * Kept by activity, so a test can later pause and resume a screen it opened.
	 */
	static final Map<Activity, ActivityController<? extends Activity>> controles = new HashMap<Activity, ActivityController<? extends Activity>>();

	private Host() {
	}

	/** A fresh device: the app installed signed, every sound lasts ten minutes, frames come every 16 ms, and no game is in memory. */
	static void prepara() {
		String pacote = RuntimeEnvironment.getApplication().getPackageName();
		// The package is given a signature before any screen is built.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pacote).signatures =
				new Signature[] {new Signature("3082010a0282010100")};
		// 600_000 ms is ten minutes, so no sound completes by itself within a test's waits.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
		// These lists are static and outlive each test, so they are emptied before the new
		// listener adds to them.
		players.clear();
		controles.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		// Livro is static too: its database, language check and loaded lists are reset, and
		// English is the language unless a test sets another.
		Livro.dbHelpher = null;
		Livro._checouLingua = false;
		Livro.setLinguagemPortugues(false);
		Livro.habitatsTodos.clear();
		Livro.animaisTodos.clear();
	}

	static Activity abre(Class<? extends Activity> tela) {
		return inicia(new Intent(RuntimeEnvironment.getApplication(), tela));
	}

	static Activity inicia(Intent intent) {
		try {
			// The class comes from the intent's component, so the launcher's intent and intents
			// built by screens open as their own class; an unknown class fails the test.
			Class<? extends Activity> tela = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controle = Robolectric.buildActivity(tela, intent).setup();
			controles.put(controle.get(), controle);
			return controle.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the screen that this one asked for, waiting up to ms for its timers to ask. */
	static Activity proxima(Activity tela, long ms) {
		// The queue is only peeked while waiting, so the intent is taken off exactly once.
		ate(() -> shadowOf(tela).peekNextStartedActivity() != null, ms);
		return inicia(shadowOf(tela).getNextStartedActivity());
	}

	/** Waits up to ms of real time, running the main looper, until the condition holds. */
	static void ate(BooleanSupplier condicao, long ms) {
		// Idles once before the first check, so posted work runs even when ms is 0.
		shadowOf(Looper.getMainLooper()).idle();
		// Checks every 50 ms; with ms 3000 the condition is tested 61 times, at 0 to 3000, before
		// it fails.
		for (long t = 0; !condicao.getAsBoolean(); t += 50) {
			if (t >= ms) {
				throw new AssertionError("not within " + ms + " ms");
			}
			espera(50);
		}
	}

	static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	/** Lets real time pass for the screens' timers, then runs what they posted. */
	static void espera(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set for the caller.
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
