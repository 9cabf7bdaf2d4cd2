/*
 * Holds the catalogue of habitats and animals and the current round as shared static state.
 * carregaPaginas builds both lists, links animals to habitats, keeps each list in ascending
 * getCount order and then calls randomizaAnimais. That method draws three animals and four
 * habitats, retrying until a fourth habitat is found. It skips the three animals DatabaseHelper
 * reports as the last ones used and saves the new three back. The getters then read animal_1..3
 * and habitat_1..4 to assign screen positions and to build highlighted Portuguese or English
 * sentences, so carregaPaginas must run before any of them.
 */
package com.alnefen.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import br.com.cynovio.util.DatabaseHelper;

import com.alnefen.studio.habitats.R;

import java.util.ArrayList;
import java.util.List;

public class Livro {

	public static final String AdmobBanner = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static final String AdmobIntersticial = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	public static final int tamanhoFonte = 32;

	/**
	 * The current draw, filled by randomizaAnimais and read by the position and phrase getters;
	 * these fields stay null until carregaPaginas has run.
	 */
	public static Habitat habitat_1;
	public static Habitat habitat_2;
	public static Habitat habitat_3;
	public static Habitat habitat_4;
	public static Animal animal_1;
	public static Animal animal_2;
	public static Animal animal_3;
	public static Animal animal_selecionado;
	/**
	 * Chooses between Portuguese and English text in the phrase builders below.
	 */
	private static boolean _portugues;
	public static boolean _checouLingua;
	public static DatabaseHelper dbHelpher;

	/**
	 * Kept in ascending getCount order by the insereOrdenado overloads, and the draw depends on
	 * that order.
	 */
	public static List<Habitat> habitatsTodos = new ArrayList<Habitat>();
	public static List<Animal> animaisTodos = new ArrayList<Animal>();
	public static List<String> falasAcerto = new ArrayList<String>();
	public static List<String> falasErro = new ArrayList<String>();
	public static List<String> falasHabitatCheio = new ArrayList<String>();
	public static List<String> falasHabitatCheioEn = new ArrayList<String>();
	public static List<String> falasCompletou = new ArrayList<String>();

	public static void setLinguagemPortugues(boolean portugues) {
		_portugues = portugues;
	}

	public static boolean getLinguagemPortugues() {
		return _portugues;
	}

	/**
	 * Creates the helper on the first call only; later calls return the same instance and ignore
	 * their Context.
	 */
	public static DatabaseHelper getDBHelpher(Context ctx) {
		carregaBanco(ctx);
		return dbHelpher;
	}

	private static void carregaBanco(Context ctx) {
		if (dbHelpher == null)
			dbHelpher = new DatabaseHelper(ctx);
	}

	public static void carregaPaginas(Context ctx) {

		// Both lists are cleared so a repeated call rebuilds them rather than appending a second
		// set, and the helper is ensured because randomizaAnimais reads from it.
		animaisTodos.clear();
		habitatsTodos.clear();
		carregaBanco(ctx);

		Habitat antartida = new Habitat("Antártida", "Antarctica", "na", "in the", "antartida",
				"antartida.mp3", R.string.conquista_antartida);
		
		Habitat floresta_conifera = new Habitat("Floresta de Coníferas", "Coniferous Forest",
				"na", "in the", "floresta_conifera", "floresta_coniferas.mp3", R.string.conquista_coniferas);
		
		Habitat floresta_temperada = new Habitat("Floresta Temperada",
				"Temperate Rainforest", "na", "in the", "floresta_temperada",
				"floresta_temperada.mp3", R.string.conquista_temperada);
		
		Habitat montanhas = new Habitat("Montanha", "Mountains", "na",
				"in the", "montanha", "montanha.mp3", R.string.conquista_montanha);
		
		Habitat pantanal = new Habitat("Pantanal", "Pantanal", "no", "in the",
				"pantanal", "pantanal.mp3", R.string.conquista_pantanal);
		
		Habitat pradarias = new Habitat("Pradaria", "Prairie", "na", "in the",
				"pradaria", "pradaria.mp3", R.string.conquista_pradaria);
		
		Habitat rio = new Habitat("Rio", "River", "no", "in the",
				"rio", "rio.mp3", R.string.conquista_rio);
		
		Habitat savana = new Habitat("Savana", "Savanna", "na", "in the",
				"savana", "savana.mp3", R.string.conquista_deserto);

		// Insertion order matters only among equal counts: each new entry goes in front of
		// existing entries with the same count.
		insereOrdenado(floresta_conifera);
		insereOrdenado(floresta_temperada);
		insereOrdenado(montanhas);
		insereOrdenado(pradarias);
		insereOrdenado(rio);
		insereOrdenado(savana);
		insereOrdenado(pantanal);
		insereOrdenado(antartida);

		Animal aguia = new Animal("Águia", "Eagle", "a", "the", false,
				"aguia.png", "aguia.mp3");
		
		Animal alce = new Animal("Alce", "Moose", "o", "the", false,
				"alce.png", "alce.mp3");
		
		Animal alpaca = new Animal("Alpaca", "Alpaca", "a", "the", false,
				"alpaca.png", "alpaca.mp3");
		
		Animal canguru = new Animal("Canguru", "kangaroo", "o", "the",false,
				"canguru.png", "canguru.mp3");
		
		Animal cascavel = new Animal("Cascavel", "Rattlesnake", "a", "the", false,
				"cascavel.png", "cascavel.mp3");
		
		Animal chita = new Animal("Chita", "cheetah", "a", "the", false,
				"chita.png", "chita.mp3");
		
		Animal crocodilo = new Animal("Crocodilo", "Crocodile", "o", "the", true,
				"crocodilo.png", "crocodilo.mp3");
		
		Animal elefante = new Animal("Elefante", "Elephant", "o", "the", false,
				"elefante.png", "elefante.mp3");
		
		Animal flamingo = new Animal("Flamingo", "Flamingo", "o", "the", false,
				"flamingo.png", "flamingo.mp3");
		
		Animal focaLeopardo = new Animal("Foca Leopardo", "Leopardo Seal",  "a",  "the", true,
				"foca_leopardo.png", "foca-leopardo.mp3");
		
		Animal gaivota = new Animal("Gaivota", "Seagull",  "a",  "the", false,
				"gaivota.png", "gaivota.mp3");
		
		Animal gamo = new Animal("Gamo", "Stag",  "o",  "the", false,
				"gamo.png", "gamo.mp3");
		
		Animal gazela = new Animal("Gazela", "Gazelle",  "a",  "the", false,
				"gazela.png", "gazela.mp3");
		
		Animal girafa = new Animal("Girafa", "Giraffe",  "a",  "the", false,
				"girafa.png", "girafa.mp3");
		
		Animal leao = new Animal("Leão", "Lion",  "o",  "the", false,
				"leao.png", "leao.mp3");
		
		Animal lobo = new Animal("Lobo Cinzento", "Grey Wolf",  "o",  "the", false,
				"lobo_cinzento.png", "lobo-cinzento.mp3");
		
		Animal lontra = new Animal("Lontra", "Otter",  "a",  "the", true,
				"lontra.png", "lontra.mp3");
		
		Animal ornitorrinco = new Animal("Ornitorrinco", "Platypus",  "o",  "the", true,
				"ornitorrinco.png", "ornitorrinco.mp3");
		
		Animal pavao = new Animal("Pavão", "Peacock",  "o",  "the", false,
				"pavao.png", "pavao.mp3");
		
		Animal peixe_boi = new Animal("Peixe Boi", "Manatee",  "o",  "the", true,
				"peixe_boi.png", "peixe-boi.mp3");
		
		Animal pinguim = new Animal("Pinguim", "Penguin",  "o",  "the", false,
				"pinguim.png", "pinguim.mp3");
		
		Animal piranha = new Animal("Piranha", "Piranha",  "a",  "the", true,
				"piranha.png", "piranha.mp3");
		
		Animal raposa = new Animal("Raposa", "Fox",  "a",  "the", false,
				"raposa.png", "raposa.mp3");
		
		Animal suricato = new Animal("Suricato", "Meerkat",  "o",  "the", false,
				"suricato.png", "suricato.mp3");
		
		Animal texugo = new Animal("Texugo", "Badger",  "o",  "the", false,
				"texugo.png", "texugo.mp3");
		
		Animal tigreSiberiano = new Animal("Tigre Siberiano", "Siberian Tiger",  "o",  "the", false,
				"tigre_siberiano.png", "tigre-siberiano.mp3");
		
		Animal urso = new Animal("Urso", "Bear",  "o",  "the", false,
				"urso.png", "urso.mp3");
		

		// Animals are ranked by getCount at the moment of insertion, which is before any of the
		// habitat links below are made.
		insereOrdenado(aguia);
		insereOrdenado(alce);
		insereOrdenado(alpaca);
		insereOrdenado(canguru);
		insereOrdenado(cascavel);
		insereOrdenado(chita);
		insereOrdenado(crocodilo);
		insereOrdenado(elefante);
		insereOrdenado(flamingo);
		insereOrdenado(focaLeopardo);
		insereOrdenado(gaivota);
		insereOrdenado(gamo);
		insereOrdenado(gazela);
		insereOrdenado(girafa);
		insereOrdenado(leao);
		insereOrdenado(lobo);
		insereOrdenado(lontra);
		insereOrdenado(ornitorrinco);
		insereOrdenado(pavao);
		insereOrdenado(peixe_boi);
		insereOrdenado(pinguim);
		insereOrdenado(piranha);
		insereOrdenado(raposa);
		insereOrdenado(suricato);
		insereOrdenado(texugo);
		insereOrdenado(tigreSiberiano);
		insereOrdenado(urso);

		// Links animals to habitats; the draw later walks these links through Animal.getHabitats
		// and Habitat.getAnimais to exclude candidates.
		floresta_temperada.addAnimal(tigreSiberiano);
		floresta_temperada.addAnimal(alce);
		floresta_temperada.addAnimal(pavao);
		floresta_temperada.addAnimal(urso);
		floresta_temperada.addAnimal(lobo);
		floresta_temperada.addAnimal(raposa);
		floresta_temperada.addAnimal(canguru);
		floresta_conifera.addAnimal(urso);
		floresta_conifera.addAnimal(lobo);
		floresta_conifera.addAnimal(gamo);
		floresta_conifera.addAnimal(alce);
		pantanal.addAnimal(flamingo);
		pantanal.addAnimal(crocodilo);
		pantanal.addAnimal(aguia);
		pantanal.addAnimal(alce);
		montanhas.addAnimal(urso);
		montanhas.addAnimal(lobo);
		montanhas.addAnimal(aguia);
		montanhas.addAnimal(raposa);
		montanhas.addAnimal(alpaca);
		montanhas.addAnimal(cascavel);
		pradarias.addAnimal(texugo);
		pradarias.addAnimal(chita);
		pradarias.addAnimal(girafa);
		pradarias.addAnimal(elefante);
		pradarias.addAnimal(leao);
		pradarias.addAnimal(suricato);
		pradarias.addAnimal(canguru);
		pradarias.addAnimal(cascavel);
		savana.addAnimal(elefante);
		savana.addAnimal(suricato);
		savana.addAnimal(leao);
		savana.addAnimal(gazela);
		savana.addAnimal(girafa);
		savana.addAnimal(cascavel);
		antartida.addAnimal(gaivota);
		antartida.addAnimal(pinguim);
		antartida.addAnimal(focaLeopardo);
		rio.addAnimal(lontra);
		rio.addAnimal(ornitorrinco);
		rio.addAnimal(peixe_boi);
		rio.addAnimal(crocodilo);
		rio.addAnimal(piranha);


		// The draw runs only after every link exists, since its exclusion rules read them.
		randomizaAnimais();

		// The [habitat] and [animal] placeholders are filled in by getHabitatCheio.
		falasHabitatCheio.add("[habitat] nós já deixamos [animal].");
		falasHabitatCheio.add("Foi ai que deixamos [animal].");
		
		falasHabitatCheioEn.add("We've already left [animal] [habitat]");
		
		falasCompletou.add("Entregamos todos os animais.");
		falasCompletou.add("Já levamos todos os animais da arca.");


	}

	/**
	 * Finds the first entry whose count is not below the new one and inserts there. Example:
	 * counts [1, 2, 2, 5] plus a new 2 stop at index 1, giving [1, 2(new), 2, 2, 5].
	 */
	private static void insereOrdenado(Animal animal) {
		int pos = 0;
		for (Animal animalLista : animaisTodos) {
			if (animal.getCount() > animalLista.getCount())
				pos++;
			else
				break;
		}
		animaisTodos.add(pos, animal);
	}

	/**
	 * Loads lazily when the list is empty; loading also performs a fresh draw.
	 */
	public static List<Habitat> getTodosHabitats(Context ctx) {
		if (habitatsTodos.size() < 1)
			carregaPaginas(ctx);
		return habitatsTodos;
	}

	private static void insereOrdenado(Habitat habitat) {
		int pos = 0;
		for (Habitat habitatLista : habitatsTodos) {
			if (habitat.getCount() > habitatLista.getCount())
				pos++;
			else
				break;
		}
		habitatsTodos.add(pos, habitat);
	}

	private static void randomizaAnimais() {
		List<Habitat> habitatsRemovidos = new ArrayList<Habitat>();
		List<Animal> animaisRemovidos = new ArrayList<Animal>();
		int temp;

		// habitat_4 must start null to enter the loop; a failed attempt inside escolheProximos
		// leaves it null, so the loop starts over.
		animal_1 = null;
		animal_2 = null;
		animal_3 = null;
		habitat_1 = null;
		habitat_2 = null;
		habitat_3 = null;
		habitat_4 = null;
		while (habitat_4 == null) {
			// The copies are rebuilt on each attempt because the previous attempt removed entries
			// from them, and they keep the ascending getCount order.
			animaisRemovidos.clear();
			for (Animal animal : animaisTodos) {
				animaisRemovidos.add(animal);
			}
			habitatsRemovidos.clear();
			for (Habitat habitat : habitatsTodos) {
				habitatsRemovidos.add(habitat);
			}
			
			// Stub animals are built from the names DatabaseHelper returns for the last three
			// draws. Removal relies on Animal.equals matching a stub to the real entry, so none of
			// those animals can be drawn in this attempt.
			Animal ultimo_1 = new Animal(dbHelpher.getUltimoAnimal(1), dbHelpher.getUltimoAnimal(1),null,null,false,"","");
			animaisRemovidos.remove(ultimo_1);
			Animal ultimo_2 = new Animal(dbHelpher.getUltimoAnimal(2),dbHelpher.getUltimoAnimal(2),null,null,false,"","");
			animaisRemovidos.remove(ultimo_2);
			Animal ultimo_3 = new Animal(dbHelpher.getUltimoAnimal(3),dbHelpher.getUltimoAnimal(3),null,null,false,"","");
			animaisRemovidos.remove(ultimo_3);
			
			// getTotalAnimais counts the run of lowest-count animals at the front, so animal_1 is
			// drawn only among them. Example: counts [0, 0, 1, 3] give 2, and temp is 0 or 1.
			temp = (int) (Math.random() * getTotalAnimais(animaisRemovidos));
			animal_1 = animaisRemovidos.get(temp);
			animaisRemovidos.remove(animal_1);
			temp = (int) (Math.random() * animal_1.getHabitats().size());
			habitat_1 = animal_1.getHabitats().get(temp);
			habitatsRemovidos.remove(habitat_1);

			// Removes every habitat of animal_1 and every animal living in any of them, so the
			// later picks come from outside those habitats.
			for (Habitat habitat : animal_1.getHabitats()) {
				habitatsRemovidos.remove(habitat);
				for (Animal animal : habitat.getAnimais()) {
					animaisRemovidos.remove(animal);
				}
			}

			escolheProximos(habitatsRemovidos, animaisRemovidos);
		}

		// The slots are shuffled only after a complete draw, so which slot holds which animal or
		// habitat varies while the chosen set stays the same.
		giraAnimais();
		giraHabitats();
		
		// Stores this round's animals so the next draw excludes them.
		dbHelpher.salvaUltimosAnimais(animal_1,animal_2,animal_3);

	}

	/**
	 * Returns the length of the leading run whose count equals the first element's count. On an
	 * ascending list this is the number of animals tied at the lowest count. The list must not be
	 * empty, since get(0) throws otherwise.
	 */
	private static int getTotalAnimais(List<Animal> listaAnimais) {
		int count = 0;
		int peso = listaAnimais.get(count).getCount();
		while (count < listaAnimais.size()
				&& listaAnimais.get(count).getCount() == peso)
			count++;
		return count;
	}

	/**
	 * Each loop draws its bound again on every check, so it runs a random number of times and the
	 * pair ends up swapped only when that number is odd. The last loop runs at most once: at i = 0
	 * it continues with chance one half, and at i = 1 the bound is at most 1.
	 */
	private static void giraAnimais() {

		Animal temp;

		for (int i = 0; i < (int) (Math.random() * 5); i++) {
			temp = animal_3;
			animal_3 = animal_1;
			animal_1 = temp;
		}

		for (int i = 0; i < (int) (Math.random() * 4); i++) {
			temp = animal_2;
			animal_2 = animal_1;
			animal_1 = temp;
		}

		for (int i = 0; i < (int) (Math.random() * 2); i++) {
			temp = animal_1;
			animal_1 = animal_3;
			animal_3 = temp;
		}
	}

	/**
	 * Applies the same parity-based swapping to the four habitat slots, through the pairs 4-1,
	 * 3-2, 2-4 and 1-3.
	 */
	private static void giraHabitats() {

		Habitat temp;

		for (int i = 0; i < (int) (Math.random() * 5); i++) {
			temp = habitat_4;
			habitat_4 = habitat_1;
			habitat_1 = temp;
		}

		for (int i = 0; i < (int) (Math.random() * 4); i++) {
			temp = habitat_3;
			habitat_3 = habitat_2;
			habitat_2 = temp;
		}

		for (int i = 0; i < (int) (Math.random() * 2); i++) {
			temp = habitat_2;
			habitat_2 = habitat_4;
			habitat_4 = temp;
		}

		for (int i = 0; i < (int) (Math.random() * 2); i++) {
			temp = habitat_1;
			habitat_1 = habitat_3;
			habitat_3 = temp;
		}
	}

	/**
	 * Tries to complete the draw begun by randomizaAnimais, narrowing both candidate lists after
	 * each pick. Any early return leaves habitat_4 null, which makes the caller retry.
	 */
	private static void escolheProximos(List<Habitat> habitatsRemovidos,
			List<Animal> animaisRemovidos) {
		int contador = 0, temp = 0;

		if (habitatsRemovidos.size() == 0 || animaisRemovidos.size() == 0)
			return;

		// On the first attempt animal_2 is still null and is drawn from all remaining animals. On
		// retries it holds the previous pick, so the draw narrows to the lowest-count run, as for
		// animal_1.
		if (animal_2 != null)
			temp = (int) (Math.random() * getTotalAnimais(animaisRemovidos));
		else
			temp = (int) (Math.random() * animaisRemovidos.size());

		animal_2 = animaisRemovidos.get(temp);

		contador = 0;
		// Gives up after twice as many tries as animal_2 has habitats. aquaticosDemais(false) does
		// not depend on the drawn habitat, so when both animals are aquatic every try fails and
		// the attempt ends.
		do {
			contador++;

			// Se n conseguiu encontrar um habitat de outro animal
			if (contador > animal_2.getHabitats().size() * 2)
				return;

			temp = (int) (Math.random() * animal_2.getHabitats().size());
			habitat_2 = animal_2.getHabitats().get(temp);

		} while (animal_1.temHabitat(habitat_2) || aquaticosDemais(false));

		habitatsRemovidos.remove(habitat_2);

		for (Habitat habitat : animal_2.getHabitats()) {
			habitatsRemovidos.remove(habitat);
			for (Animal animal : habitat.getAnimais()) {
				animaisRemovidos.remove(animal);
			}
		}

		if (habitatsRemovidos.size() == 0 || animaisRemovidos.size() == 0)
			return;

		for (Animal animal : habitat_2.getAnimais()) {
			animaisRemovidos.remove(animal);
		}

		if (habitatsRemovidos.size() == 0 || animaisRemovidos.size() == 0)
			return;

		// animal_3 is drawn uniformly from whatever remains, without the lowest-count restriction.
		temp = (int) (Math.random() * animaisRemovidos.size());
		animal_3 = animaisRemovidos.get(temp);

		int haCompartilhados = 0;

		contador = 0;
		// habitat_3 must lie outside the habitats of animal_1 and animal_2, and the three animals
		// together may include at most one aquatic animal.
		do {
			contador++;

			// Se n conseguiu encontrar um habitat de outro animal
			if (contador > animal_3.getHabitats().size() * 2)
				return;

			temp = (int) (Math.random() * animal_3.getHabitats().size());
			habitat_3 = animal_3.getHabitats().get(temp);

		} while (animal_1.temHabitat(habitat_3)
				|| animal_2.temHabitat(habitat_3) || aquaticosDemais(true));

		habitatsRemovidos.remove(habitat_3);

		if (habitatsRemovidos.size() == 0 || animaisRemovidos.size() == 0)
			return;

		for (Habitat habitat : animal_3.getHabitats()) {
			habitatsRemovidos.remove(habitat);
			for (Animal animal : habitat.getAnimais()) {
				animaisRemovidos.remove(animal);
			}
		}

		// habitat_4 comes from the habitats left over and is accepted when at most one of the
		// three animals has it. With no habitats left the bound is 0, so the first try already
		// returns with habitat_4 null.
		contador = 0;
		do {
			contador++;
			if (contador > habitatsRemovidos.size() * 2) {
				// n foi possivel encontrar um habitat 4 habitats únicos
				habitat_4 = null;
				return;
			}

			temp = (int) (Math.random() * habitatsRemovidos.size());
			habitat_4 = habitatsRemovidos.get(temp);
			haCompartilhados = 0;
			if (animal_1.temHabitat(habitat_4)) {
				haCompartilhados++;
			}
			if (animal_2.temHabitat(habitat_4)) {
				haCompartilhados++;
			}
			if (animal_3.temHabitat(habitat_4)) {
				haCompartilhados++;
			}

		} while (haCompartilhados > 1);

	}

	/**
	 * Counts aquatic animals among animal_1 and animal_2, plus animal_3 when asked, and reports
	 * whether there are two or more.
	 */
	private static boolean aquaticosDemais(boolean consideraTres) {

		int count = 0;

		if (animal_1.ehAquatico())
			count++;
		if (animal_2.ehAquatico())
			count++;
		if (consideraTres && animal_3.ehAquatico())
			count++;

		return count > 1;
	}

	/**
	 * The list must have been filled by carregaPaginas, otherwise get(0) on an empty list throws.
	 */
	public static String getFrasesCompletou() {
		int temp = (int) (Math.random() * falasCompletou.size());
		return formataFrase(falasCompletou.get(temp));
	}

	public static SpannableString getFraseEstamosEm(Habitat habitat) {
		String retorno;
		if (getLinguagemPortugues())
			retorno = "Estamos [habitat].";
		else
			retorno = "We are [habitat].";

		// The name is located later with indexOf in this unformatted text; formataFrase only
		// changes letter case, so the offsets match the displayed string.
		retorno = retorno.replace("[habitat]",
				habitat.getArtigo() + " " + habitat.getNome());

		SpannableString spanString = new SpannableString(formataFrase(retorno));
		// Example: with article "na" and name "Savana", retorno is "Estamos na Savana." and both
		// spans cover indices 11 to 17, the word displayed as "savana". indexOf takes the first
		// occurrence of the name.
		spanString.setSpan(
				new ForegroundColorSpan(Color.YELLOW), retorno.indexOf(habitat
						.getNome()), retorno.indexOf(habitat.getNome())
						+ habitat.getNome().length(), 0);

		spanString.setSpan(new StyleSpan(Typeface.BOLD), retorno.indexOf(habitat
						.getNome()), retorno.indexOf(habitat.getNome())
						+ habitat.getNome().length(), 0);
				
		return spanString;

	}

	public static SpannableString getFraseErro(Animal animal) {
		String retorno;
		if (getLinguagemPortugues())
			retorno = "[animal] não gostou de ficar aqui.";
		else
			retorno = "[animal] doesn't like to be here.";
		
		// The article comes first, so the name starts after it. With "o" and "Leão" the text is "o
		// Leão não gostou de ficar aqui.", the name sits at index 2 and the sentence displays as
		// "O leão não gostou de ficar aqui.".
		retorno = retorno.replace("[animal]", animal.getArtigo() + " "
				+ animal.getNome());
		SpannableString spanString = new SpannableString(formataFrase(retorno));
		spanString.setSpan(
				new ForegroundColorSpan(Color.YELLOW), retorno.indexOf(animal
						.getNome()), retorno.indexOf(animal.getNome())
						+ animal.getNome().length(), 0);
		
		spanString.setSpan(new StyleSpan(Typeface.BOLD), retorno.indexOf(animal
				.getNome()), retorno.indexOf(animal.getNome())
				+ animal.getNome().length(), 0);
		return spanString;
	}


	public static SpannableString getHabitatCheio() {
		String retorno;
		int temp;
		// Draws from the phrase list of the current language; both lists are filled by
		// carregaPaginas.
		if (getLinguagemPortugues()) {
			temp = (int) (Math.random() * falasHabitatCheio.size());
			retorno = falasHabitatCheio.get(temp);
		} else {
			temp = (int) (Math.random() * falasHabitatCheioEn.size());
			retorno = falasHabitatCheioEn.get(temp);
		}

		// Reads habitat_2.ficouAnimal, so that field must have been set before this call.
		retorno = retorno.replace("[animal]", habitat_2.ficouAnimal.getArtigo()
				+ " " + habitat_2.ficouAnimal.getNome());

		retorno = retorno.replace("[habitat]",
				habitat_2.getArtigo() + " " + habitat_2.getNome());

		SpannableString spanString = new SpannableString(formataFrase(retorno));

		int inicio = retorno.indexOf(habitat_2.ficouAnimal.getNome());
		// Styling is applied only when the name is found past index 0, so a name at the very
		// start, or one that is missing, stays plain.
		if (inicio > 0) {

			int fim = retorno.indexOf(habitat_2.ficouAnimal.getNome())
					+ habitat_2.ficouAnimal.getNome().length();
			spanString.setSpan(new UnderlineSpan(), inicio, fim, 0);
			spanString.setSpan(new StyleSpan(Typeface.BOLD), inicio, fim, 0);
		}

		inicio = retorno.indexOf(habitat_2.getNome());
		if (inicio > 0) {
			int fim = retorno.indexOf(habitat_2.getNome())
					+ habitat_2.getNome().length();
			spanString.setSpan(new UnderlineSpan(), inicio, fim, 0);
			spanString.setSpan(new StyleSpan(Typeface.BOLD), inicio, fim, 0);
		}

		return spanString;

	}

	/**
	 * After a completed draw at most one of the three animals is aquatic, so the first match is
	 * the only one.
	 */
	public static Animal getAnimalAquatico() {
		if (animal_1.ehAquatico())
			return animal_1;
		if (animal_2.ehAquatico())
			return animal_2;
		if (animal_3.ehAquatico())
			return animal_3;
		return null;
	}

	/**
	 * When an aquatic animal exists, animal_2 takes the slot of an aquatic animal_1 or animal_3,
	 * and the middle slot is empty. Example: with animal_1 aquatic the positions are animal_2,
	 * null and animal_3; with animal_2 aquatic they are animal_1, null and animal_3.
	 */
	public static Animal getAnimalPosicao1() {
		if (animal_1.ehAquatico())
			return animal_2;
		return animal_1;
	}

	public static Animal getAnimalPosicao2() {
		return (!animal_1.ehAquatico()
				&& !animal_2.ehAquatico() && !animal_3.ehAquatico()) ? animal_2
				: null;
	}

	public static Animal getAnimalPosicao3() {
		if (animal_3.ehAquatico())
			return animal_2;
		return animal_3;
	}

	/**
	 * Lowercases the whole sentence and then capitalises its first character, so "We are in the
	 * River." becomes "We are in the river.". An empty string makes substring throw.
	 */
	private static String formataFrase(String frase) {
		frase = frase.toLowerCase();
		frase = frase.substring(0, 1).toUpperCase() + frase.substring(1);
		return frase;
	}

}
