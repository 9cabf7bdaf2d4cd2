package com.alnefen.studio.habitats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.alnefen.util.Livro;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Plays the Android host's part under Robolectric: the sound decoder, the frame clock, and starting the screen another one asked for. */
final class Host {

	static final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	private Host() {
	}

	/** A fresh device: every sound lasts ten minutes, frames come every 16 ms, and no game is in memory. */
	static void prepara() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		Livro.dbHelpher = null;
		Livro._checouLingua = false;
	}

	static Activity inicia(Intent intent) {
		try {
			Class<? extends Activity> tela = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(tela, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the screen that this one asked for, waiting up to ms for its timers to ask. */
	static Activity proxima(Activity tela, long ms) {
		Intent pedido = shadowOf(tela).getNextStartedActivity();
		for (long t = 0; pedido == null && t < ms; t += 50) {
			espera(50);
			pedido = shadowOf(tela).getNextStartedActivity();
		}
		return pedido == null ? null : inicia(pedido);
	}

	/** Lets real time pass for the screens' timers, then runs what they posted. */
	static void espera(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
