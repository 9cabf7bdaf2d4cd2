/*
 * Tests the end-of-round screen after a round has been put in memory. It checks the score the
 * screen adds, its banner and hidden login button, its two buttons, and the rate button. That
 * button depends on a counter stored in the database, which moves each time the screen is opened.
 */
package com.alnefen.studio.habitats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alnefen.util.Livro;
import com.facebook.widget.LoginButton;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TerminouTest {

	@Before
	public void rodadaEmMemoria() {
		Host.prepara();
		// Besides the round, this also gives Livro the database helper the tests read.
		Livro.carregaPaginas(RuntimeEnvironment.getApplication());
	}

	@Test
	public void endOfRoundScoresThreeAndPlayAgainOpensArk() {
		Activity fim = Host.abre(TerminouActivity.class);
		// Opening the screen adds three points to a score that starts at zero.
		assertEquals(3, Livro.dbHelpher.getPontuacao());
		assertTrue(((ViewGroup) fim.findViewById(R.id.AdMob)).getChildAt(0) instanceof AdView);
		assertEquals(View.GONE, ((LoginButton) fim.findViewById(R.id.btnLoginFace)).getVisibility());

		fim.findViewById(R.id.btnJogar).performClick();
		assertEquals(ArcaActivity.class.getName(), shadowOf(fim).getNextStartedActivity().getComponent().getClassName());
		assertTrue(fim.isFinishing());
	}

	@Test
	public void menuButtonCloses() {
		Activity fim = Host.abre(TerminouActivity.class);
		fim.findViewById(R.id.btnMenu).performClick();
		assertTrue(fim.isFinishing());
		assertNull(shadowOf(fim).getNextStartedActivity());
	}

	@Test
	public void rateButtonShowsOnThirdRoundOnlyUntilTapped() {
		// Each opening moves the stored counter; the first two leave the rate button hidden.
		assertEquals(View.GONE, Host.abre(TerminouActivity.class).findViewById(R.id.btnAvalie).getVisibility());
		assertEquals(View.GONE, Host.abre(TerminouActivity.class).findViewById(R.id.btnAvalie).getVisibility());

		Activity terceira = Host.abre(TerminouActivity.class);
		View avalie = terceira.findViewById(R.id.btnAvalie);
		assertEquals(View.VISIBLE, avalie.getVisibility());
		// Tapping rate asks the system to view the app's own store page.
		avalie.performClick();
		Intent loja = shadowOf(terceira).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, loja.getAction());
		assertEquals("market://details?id=com.alnefen.studio.habitats", loja.getDataString());

		// After the tap, later openings hide the button again.
		assertEquals(View.GONE, Host.abre(TerminouActivity.class).findViewById(R.id.btnAvalie).getVisibility());
	}
}
