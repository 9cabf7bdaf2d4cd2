/*
 * Stores one animal in the first habitat and every animal in the last, then opens the score
 * screen. It checks the per-animal counts and the habitat picture's alpha, which is 90 for the
 * unfinished first habitat and 255 for the completed last one. Paging between habitats is done by
 * dragging the wheel with RadarTest.arrasta.
 */
package com.alnefen.studio.habitats;

import static org.junit.Assert.*;

import android.app.Activity;

import com.alnefen.util.Animal;
import com.alnefen.util.Habitat;
import com.alnefen.util.Livro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PontuacaoTest {

	/* the score screen fills its rings from the last one: the habitat's first animal goes to textView8 */
	private static final int[] CONTAGENS = {R.id.textView8, R.id.textView7, R.id.textView6, R.id.textView5,
			R.id.textView4, R.id.textView3, R.id.textView2, R.id.textView1};

	@Test
	public void showsEachAnimalsCountAndWheelPagesToNextHabitat() {
		Host.prepara();
		// Loading the habitats also gives Livro the database helper that prepara left null and the
		// next lines use.
		List<Habitat> todos = Livro.getTodosHabitats(RuntimeEnvironment.getApplication());
		Habitat primeiro = todos.get(0);
		Habitat ultimo = todos.get(todos.size() - 1);
		// Only the second animal is stored, so the first ring shows 0 and the second 1.
		Livro.dbHelpher.salvaAnimal(primeiro, primeiro.getAnimais().get(1));
		for (Animal animal : ultimo.getAnimais()) {
			Livro.dbHelpher.salvaAnimal(ultimo, animal);
		}

		Activity pontuacao = Host.abre(PontuacaoActivity.class);
		assertEquals(primeiro.getNome(), Host.texto(pontuacao, R.id.textHabitat));
		assertEquals("0", Host.texto(pontuacao, CONTAGENS[0]));
		assertEquals("1", Host.texto(pontuacao, CONTAGENS[1]));
		assertEquals(90, pontuacao.findViewById(R.id.habitat_1).getBackground().getAlpha());

		// One clockwise drag of the wheel moves from the first habitat in the list to the last.
		RadarTest.arrasta(pontuacao.findViewById(R.id.imageTimao), 1);
		assertEquals(ultimo.getNome(), Host.texto(pontuacao, R.id.textHabitat));
		for (int i = 0; i < ultimo.getAnimais().size(); i++) {
			assertEquals("1", Host.texto(pontuacao, CONTAGENS[i]));
		}
		assertEquals(255, pontuacao.findViewById(R.id.habitat_1).getBackground().getAlpha());
	}
}
