/*
 * Describes one habitat with names, articles and sounds for both languages, and builds background,
 * radar, narration and music paths from its file and sound names. Animals are linked through
 * addAnimal, which also records the habitat on each animal, so both lists stay in step.
 * isCompleted asks Livro.dbHelpher, for each of the first animals, whether that animal has been
 * counted in this habitat. A total count is also read once from Livro.dbHelpher when the object is
 * built.
 */
package com.alnefen.util;

import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.List;

public class Habitat {
	private String nomeBr;
	private String nomeIng;
	private String arquivo;
	private String artigoBr;
	private String artigoIng;
	private String som;
	/**
	 * Stored as given and only returned by getConquista.
	 */
	private int conquista;
	private List<Animal> animais;
	private int count;

	public Animal ficouAnimal;

	public Habitat(String nomeBr, String nomeIng, String artigoBr,
			String artigoIng, String arquivo, String som, int conquista) {
		this.nomeBr = nomeBr;
		this.nomeIng = nomeIng;
		this.arquivo = arquivo;
		this.artigoBr = artigoBr;
		this.artigoIng = artigoIng;
		this.som = som;
		this.conquista = conquista;
		this.animais = new ArrayList<Animal>();

		// Fetched only in the constructor, so this value is not refreshed after later database
		// writes.
		count = Livro.dbHelpher.getCountHabitat(this);
	}

	public String nomeBanco() {
		return nomeBr;
	}

	public String getNome() {
		return Livro.getLinguagemPortugues() ? nomeBr : nomeIng;
	}

	public SpannableString getStyleNome() {
		SpannableString spanString = new SpannableString(this.getNome());
		spanString.setSpan(new UnderlineSpan(), 0, this.getNome().length(), 0);
		spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
				this.getNome().length(), 0);
		return spanString;
	}

	public String getArtigo() {
		return Livro.getLinguagemPortugues() ? artigoBr : artigoIng;
	}

	/**
	 * Both backgrounds share one base name and differ only by extension: "mar" gives
	 * "fundo/mar.jpg" and "fundo/mar.png".
	 */
	public String getFundoHabitat() {
		return "fundo/" + this.arquivo + ".jpg";
	}

	public String getSegundoFundoHabitat() {
		return "fundo/" + this.arquivo + ".png";
	}

	public String getRadarHabitat() {
		return "bolinha/" + this.arquivo + ".png";
	}

	public int getCount() {
		return count;
	}

	public String getSomNarracao() {
		return Livro.getLinguagemPortugues() ? "capitao/pt/" + this.som
				: "capitao/en/" + this.som;
	}

	public String getSomRadar() {
		return (Livro.getLinguagemPortugues()) ? "pedrinho/pt/" + som
				: "pedrinho/en/" + som;
	}

	/**
	 * Unlike the narration and radar sounds, the music path has no language folder.
	 */
	public String getMusica() {
		return "musica/" + som;
	}

	public int getConquista() {
		return conquista;
	}

	/**
	 * Checks up to five animals in list order and stops at the first whose count for this habitat
	 * is below 1; with an empty list it returns true. With three animals where the second has
	 * count 0, it checks index 0, then returns false at index 1.
	 */
	public boolean isCompleted() {
		if (animais.size() >= 1) {
			Animal animal = animais.get(0);
			int count = Livro.dbHelpher.getCountHabitatAnimal(this, animal);
			if (count < 1)
				return false;
		}
		if (animais.size() >= 2) {
			Animal animal = animais.get(1);
			int count = Livro.dbHelpher.getCountHabitatAnimal(this, animal);
			if (count < 1)
				return false;
		}
		if (animais.size() >= 3) {
			Animal animal = animais.get(2);
			int count = Livro.dbHelpher.getCountHabitatAnimal(this, animal);
			if (count < 1)
				return false;
		}
		if (animais.size() >= 4) {
			Animal animal = animais.get(3);
			int count = Livro.dbHelpher.getCountHabitatAnimal(this, animal);
			if (count < 1)
				return false;
		}
		if (animais.size() >= 5) {
			Animal animal = animais.get(4);
			int count = Livro.dbHelpher.getCountHabitatAnimal(this, animal);
			if (count < 1)
				return false;
		}
		return true;
	}

	/**
	 * The order of adds sets the indexes that isCompleted checks; adding the same animal twice
	 * puts it in both lists twice.
	 */
	public void addAnimal(Animal animal) {
		this.animais.add(animal);
		animal.addHabitat(this);
	}

	/**
	 * Returns the list itself rather than a copy.
	 */
	public List<Animal> getAnimais() {
		return this.animais;
	}

	public boolean temAnimal(Animal animal) {
		for (Animal anim : animais)
			if (anim.equals(animal))
				return true;
		return false;
	}

	@Override
	public boolean equals(Object compara) {
		// Equality uses only the Portuguese name, matching Animal.equals.
		return this.nomeBanco().equals(((Habitat) compara).nomeBanco());
	}

}
