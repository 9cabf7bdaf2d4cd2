/*
 * Tests the radar, where a ring of habitats turns under taps on the side habitats or drags on the
 * wheel. The ring lives in Livro's static habitat fields with habitat_2 at the centre, so a turn
 * is checked by seeing which habitat moves into habitat_2. Further tests open the centre habitat,
 * refuse a habitat that already holds an animal, and move to the end screen. The setup reaches the
 * radar from a new round on the ark, as a player would.
 */
package com.alnefen.studio.habitats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alnefen.util.Habitat;
import com.alnefen.util.Livro;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadarTest {

	private Activity radar;

	@Before
	public void abreRadarDaArca() {
		Host.prepara();
		Activity arca = Host.abre(ArcaActivity.class);
		arca.findViewById(R.id.viewProximo).performClick();
		radar = Host.proxima(arca, 0);
		// the first time, the wheel turns the ring once to each side by itself; then Pedrinho names the centre
		Host.ate(() -> !Host.texto(radar, R.id.txtPedrinho).isEmpty(), 3000);
	}

	@Test
	public void tapsOnSideHabitatsTurnRingAndPedrinhoNamesCentre() {
		assertTrue(((ViewGroup) radar.findViewById(R.id.AdMob)).getChildAt(0) instanceof AdView);
		Habitat esquerda = Livro.habitat_1;
		Habitat centro = Livro.habitat_2;

		// A tap on the left habitat turns the ring one step: the left habitat moves to the centre
		// and the old centre moves to the right slot.
		radar.findViewById(R.id.imageHabitat1).performClick();
		Host.espera(0);
		assertSame(esquerda, Livro.habitat_2);
		assertSame(centro, Livro.habitat_3);
		assertEquals(esquerda.getNome(), Host.texto(radar, R.id.txtPedrinho));

		// A tap on the right habitat turns it back, so the old centre returns.
		radar.findViewById(R.id.imageHabitat3).performClick();
		Host.espera(0);
		assertSame(centro, Livro.habitat_2);
		assertEquals(centro.getNome(), Host.texto(radar, R.id.txtPedrinho));
	}

	@Test
	public void draggingWheelClockwiseTurnsRingAsLeftTapAndAnticlockwiseAsRightTap() {
		Habitat esquerda = Livro.habitat_1;
		Habitat direita = Livro.habitat_3;

		// A clockwise drag turns the ring the same way as a left tap.
		arrasta(radar.findViewById(R.id.imageTimao), 1);
		assertSame(esquerda, Livro.habitat_2);

		// The first anticlockwise drag undoes the clockwise one; the second brings the right
		// habitat to the centre.
		arrasta(radar.findViewById(R.id.imageTimao), -1);
		arrasta(radar.findViewById(R.id.imageTimao), -1);
		assertSame(direita, Livro.habitat_2);
		assertEquals(direita.getNome(), Host.texto(radar, R.id.txtPedrinho));
	}

	/** Drags a finger around the wheel's centre, 5 degrees a step, clockwise on the screen for sentido 1. */
	static void arrasta(View timao, int sentido) {
		// Integer division before widening to float, so an odd width puts the centre half a pixel
		// to the left.
		float cx = timao.getWidth() / 2, cy = timao.getHeight() / 2;
		// The finger starts 100 px right of the centre, at angle 0.
		timao.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx + 100, cy, 0));
		for (int passo = 1; passo <= 3; passo++) {
			// Moves to 5, 10 and 15 degrees times sentido. Screen y grows downward, so positive
			// angles run clockwise, as Vector2D.angleBetween measures them. Example: step 3 with
			// sentido 1 is 15 degrees, at (cx + 96.6, cy + 25.9).
			double angulo = Math.toRadians(5 * passo * sentido);
			timao.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
					cx + (float) (100 * Math.cos(angulo)), cy + (float) (100 * Math.sin(angulo)), 0));
		}
		// Lifting the finger ends the drag; espera(0) runs what it posted.
		timao.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cx, cy, 0));
		Host.espera(0);
	}

	@Test
	public void tapOnCentreHabitatOpensIt() {
		radar.findViewById(R.id.imageHabitat2).performClick();
		assertTrue(Host.proxima(radar, 3000) instanceof HabitatsActivity);
	}

	@Test
	public void habitatWithAnimalAlreadyLeftGetsCaptainsLine() {
		// Marks animal_1 as left and places it in the centre habitat, as if an earlier drop had
		// delivered it there.
		Livro.animal_1.deixa(true);
		Livro.habitat_2.ficouAnimal = Livro.animal_1;

		radar.findViewById(R.id.imageHabitat2).performClick();
		assertEquals("We've already left the " + Livro.animal_1.getNome().toLowerCase() + " in the "
				+ Livro.habitat_2.getNome().toLowerCase(), Host.texto(radar, R.id.txtCapitao));
		assertEquals(View.VISIBLE, radar.findViewById(R.id.imageFalaEsq).getVisibility());
		// Even after 1.5 s no screen is asked for, so a habitat that already holds an animal does
		// not open.
		Host.espera(1500);
		assertNull(shadowOf(radar).getNextStartedActivity());
	}

	@Test
	public void radarOpensEndScreenOnceAllAnimalsAreDelivered() {
		Livro.animal_1.deixa(true);
		Livro.animal_2.deixa(true);
		Livro.animal_3.deixa(true);
		// Pausing and resuming through Host's stored controller runs the radar's resume step,
		// which sees all three animals left.
		Host.controles.get(radar).pause().resume();
		assertEquals(TerminouActivity.class.getName(), shadowOf(radar).getNextStartedActivity().getComponent().getClassName());
		assertTrue(radar.isFinishing());
	}
}
