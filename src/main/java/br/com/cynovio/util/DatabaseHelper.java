/*
 * Keeps game progress in a small SQLite database: two counters, the three most recently shown
 * animals, and how often each habitat, animal and habitat–animal pair was saved. Each query or
 * update method opens its own database, does its reads or writes and closes it before returning.
 * Methods that add to a value first call the matching reader and then store the new total. Rows
 * missing from a lookup read as 0, except in getContador, which yields -1.
 */
package br.com.cynovio.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnefen.util.Animal;
import com.alnefen.util.Habitat;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	
	private static final String NOME_BANCO = "habitats.sqlite3";
    /**
     * Schema version given to SQLiteOpenHelper. Raising it makes existing databases run onUpgrade
     * with their older version, while new databases run only onCreate.
     */
    private static final int VERSAO = 2;
	
	public DatabaseHelper(Context context) {
		super(context, NOME_BANCO, null, VERSAO);		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Row 1 of contador is the counter used by getContador, incrementContador and
		// zeraContador. It starts at -2, so two calls to incrementContador bring it to 0. Row 2
		// holds the score used by getPontuacao and pontua.
		db.execSQL("create table contador (_id integer primary key, cont int);");
		db.execSQL("insert into contador (_id, cont) values(1, -2);");
		db.execSQL("insert into contador (_id, cont) values(2, 0);");
		// Rows 1 to 3 are seeded here because salvaUltimosAnimais only updates them and never
		// inserts. 'Nada' is what getUltimoAnimal returns before any save.
		db.execSQL("create table ultimo_animal (_id integer primary key, name text not null);");
		db.execSQL("insert into  ultimo_animal (_id, name) values(1, 'Nada');");
		db.execSQL("insert into  ultimo_animal (_id, name) values(2, 'Nada');");
		db.execSQL("insert into  ultimo_animal (_id, name) values(3, 'Nada');");
		// These three tables get rows only from salvaAnimal, which inserts with count 1 the first
		// time a name or pair is seen.
		db.execSQL("create table animal (_id integer primary key autoincrement, name text not null, count int);");
		db.execSQL("create table habitat (_id integer primary key autoincrement, name text not null, count int);");
		db.execSQL("create table animal_habitat (_id integer primary key autoincrement, habitat text not null, animal text not null, count int);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A database older than version 2 gets contador row 2 here with score 0. onCreate inserts
		// the same row for new databases, so both paths end with rows 1 and 2.
		if (oldVersion < 2) {
			db.execSQL("insert into contador (_id, cont) values(2, 0);");
			
		}
	}
	
	/**
	 * Returns the name in the ultimo_animal row whose _id equals animal (1 to 3 as seeded), or an
	 * empty string when no row has that _id.
	 */
	public String getUltimoAnimal(int animal) {
		String retorno = "";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.query("ultimo_animal", new String[] {"name"}, "_id = " + animal, null, null, null, null, null);
			if (cursor.moveToNext()) {
				retorno = cursor.getString(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				try {
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return retorno;
	}
	
	/**
	 * One ContentValues is reused, and each put replaces the previous name before its update, so
	 * the rows get animal1, animal2 and animal3 in that order. No argument may be null, since
	 * nomeBanco is called on each.
	 */
	public void salvaUltimosAnimais(Animal animal1, Animal animal2, Animal animal3) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues valores = new ContentValues();
			valores.put("name", animal1.nomeBanco());
			db.update("ultimo_animal", valores, "_id = 1", null);
			valores.put("name", animal2.nomeBanco());
			db.update("ultimo_animal", valores, "_id = 2", null);
			valores.put("name", animal3.nomeBanco());
			db.update("ultimo_animal", valores, "_id = 3", null);
			db.close();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Returns the count of the first row named by nomeBanco, or 0 if the name was never saved;
	 * salvaAnimal reads that 0 as no row yet.
	 */
	public int getCountAnimal(Animal animal) {
		int retorno = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.query("animal", new String[] {"count"}, "name = '" + animal.nomeBanco() + "'" , null, null, null, null, null);
			if (cursor.moveToNext()) {
				retorno = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				try {
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return retorno;
	}
	
	public int getCountHabitat(Habitat habitat) {
		int retorno = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.query("habitat", new String[] {"count"}, "name = '" + habitat.nomeBanco() + "'" , null, null, null, null, null);
			if (cursor.moveToNext()) {
				retorno = cursor.getInt(0);
			}			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				try {
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return retorno;
	}
	
	/**
	 * Matches both names, so the same animal in two habitats keeps two separate counts.
	 */
	public int getCountHabitatAnimal(Habitat habitat, Animal animal) {
		int retorno = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.query("animal_habitat", new String[] {"count"}, "habitat = '" + habitat.nomeBanco() + "' and animal = '" + animal.nomeBanco() + "'" , null, null, null, null, null);
			if (cursor.moveToNext()) {
				retorno = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				try {
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return retorno;
	}
	
	/**
	 * Sets rather than adds: count must already be the new total, which salvaAnimal passes as the
	 * old count plus one. The other two incrementa methods follow the same rule.
	 */
	private void incrementaAnimal(Animal animal, int count) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues valores = new ContentValues();
			valores.put("count", count);
			db.update("animal", valores, "name = '" + animal.nomeBanco() + "'", null);
			db.close();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	private void incrementaHabitat(Habitat habitat, int count) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues valores = new ContentValues();
			valores.put("count", count);
			db.update("habitat", valores, "name = '" + habitat.nomeBanco() + "'", null);
			db.close();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	private void incrementaHabitatAnimal(Habitat habitat, Animal animal, int count) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues valores = new ContentValues();
			valores.put("count", count);
			db.update("animal_habitat", valores, "habitat = '" + habitat.nomeBanco() + "' and animal = '" + animal.nomeBanco() + "'", null);
			db.close();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * All three counts are read before any write, and each is handled on its own: 0 leads to an
	 * insert with 1, anything else to an update with old plus one. Example: the first save of a
	 * pair in a habitat whose count is 4 updates the habitat to 5 and inserts the pair with 1.
	 */
	public void salvaAnimal(Habitat habitat, Animal animal) {
		SQLiteDatabase db = null;
		try {
			/* Retorna o count */
			int countHabitat = getCountHabitat(habitat);
			int countAnimal = getCountAnimal(animal);
			int countAnimalHabitat = getCountHabitatAnimal(habitat, animal);
			/* Incrementa */
			if (countHabitat == 0) {
				db = this.getWritableDatabase();
				db.execSQL("insert into habitat (name, count) values('" + habitat.nomeBanco() + "', 1);");
				db.close();
			} else {
				incrementaHabitat(habitat, countHabitat + 1);
			}
			if (countAnimal == 0) {
				db = this.getWritableDatabase();
				db.execSQL("insert into animal (name, count) values('" + animal.nomeBanco() + "', 1);");
				db.close();
			} else {
				incrementaAnimal(animal, countAnimal + 1);
			}
			if (countAnimalHabitat == 0) {
				db = this.getWritableDatabase();
				db.execSQL("insert into animal_habitat (habitat, animal, count) values('" + habitat.nomeBanco() + "', '" + animal.nomeBanco() + "', 1);");
				db.close();
			} else {
				incrementaHabitatAnimal(habitat, animal, countAnimalHabitat + 1);
			}
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
	
	/**
	 * The query has no filter or ordering. The first moveToNext skips one row, and column 1 of the
	 * second row is returned as the score; a null projection yields _id then cont. With fewer than
	 * two rows the result is 0.
	 */
	public int getPontuacao() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.query("contador", null, null , null, null, null, null, null);
			if (cursor.moveToNext()) {
				if (cursor.moveToNext()) {
					int retorno = cursor.getInt(1);
					cursor.close();
					db.close();
					return retorno;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				try {
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return 0;
	}
	
	/**
	 * Reads cont from the first row returned, or -1 when contador is empty.
	 */
	public int getContador() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.query("contador", null, null , null, null, null, null, null);
			if (cursor.moveToNext()) {
				int retorno = cursor.getInt(1);
				cursor.close();
				db.close();
				return retorno;
			}
		} finally {
			if (db != null && db.isOpen()) {
				try {
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return -1;
	}
	
	/**
	 * Adds pontos to the current score and writes the total to row 2. With a score of 10,
	 * pontua(5) stores 15.
	 */
	public void pontua(int pontos) {
		int cont = getPontuacao() + pontos;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues valores = new ContentValues();
			valores.put("cont", cont);
			db.update("contador", valores, "_id = 2", null);
			db.close();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * If getContador returned -1 for an empty table, the update here matches no row.
	 */
	public void incrementContador() {
		int cont = getContador() + 1;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues valores = new ContentValues();
			valores.put("cont", cont);
			db.update("contador", valores, "_id = 1", null);
			db.close();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Resets counter row 1 to 0 and leaves the score in row 2 as it is.
	 */
	public void zeraContador() {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues valores = new ContentValues();
			valores.put("cont", 0);
			db.update("contador", valores, "_id = 1", null);
			db.close();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
	


}
