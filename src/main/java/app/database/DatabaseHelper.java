/*
 * Provides a prebuilt SQLite game database copied from the app's assets, plus the reads and writes
 * made on it. openDatabase opens the file without creating it, so ensureDatabase has to run first.
 * When no file exists at databasePath, which the constructor sets, ensureDatabase makes the
 * folder, opens and closes the helper, then copies the asset bytes over that file. Every query
 * method calls openDatabase and then replaces the shared database field with getWritableDatabase,
 * and close() releases whatever handle that field holds. Level lookups read the first row of
 * informacion, while the updates change it with no WHERE clause.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.animation.AppLinks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Version 1 with empty onCreate and onUpgrade, so every table comes from the copied asset file
 * rather than being built here.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static and overwritten by each constructor call, so it holds the path from the most recently
     * built helper; ensureDatabase and copyFromAssets read it.
     */
    public static String databasePath;

    public static final AppLinks appLinks = new AppLinks();
    /**
     * The databases folder of AppLinks.packageName, which is not the app's own folder.
     * copyFromAssets writes to databasePath instead, the file that ensureDatabase checks and
     * openDatabase opens.
     */
    public static final String databaseDir = "/data/data/" + appLinks.packageName + "/databases/";
    public Context context;

    /**
     * Handle last set by openDatabase or getWritableDatabase; close() closes it when it is not
     * null.
     */
    public SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, "db_quien.sqlite", null, 1);

        this.context = context;

        databasePath = context.getDatabasePath("db_quien.sqlite").getPath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Closes the field's handle first, then lets SQLiteOpenHelper close the one it manages.
     */
    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }

        super.close();
    }

    /**
     * Verifica que exista la base de datos en la ruta respectiva
     */
    public void ensureDatabase() {
        boolean databaseCreated = false;

        // Any exception while checking the path is swallowed and leaves databaseCreated false, so
        // the copy is still attempted.
        try {
            String complete_path = databasePath;
            File file = new File(complete_path);
            if (file.exists()) {
                databaseCreated = true;
            } else {
                String parentPath = file.getParent();
                File parent = new File(parentPath);
                if (!parent.exists()) {
                    // FileOutputStream in copyFromAssets cannot create missing directories, so the
                    // parent folder is made here.
                    parent.mkdirs();
                }
            }
        } catch (Exception e) {
        }

        if (databaseCreated == false) {
            // Opening through the helper creates the file at its path, and close() releases it
            // before copyFromAssets overwrites it with the asset.
            getReadableDatabase();
            close();

            try {
                copyFromAssets();
            } catch (IOException ioex) {
                // A failed copy becomes an unchecked Error, so callers cannot catch it as an
                // IOException.
                throw new Error("Error copiando database");
            }
        }
    }

    /**
     * Copia la base de datos desde los assets
     *
     * @throws IOException
     */
    public final void copyFromAssets() throws IOException {
        // Creates or truncates the file at databasePath, then fills it in chunks of up to 1024
        // bytes.
        OutputStream database = new FileOutputStream(databasePath);
        byte[] buffer = new byte[1024];
        InputStream input = context.getAssets().open("db_quien.sqlite");
        int length;
        while ((length = input.read(buffer)) > 0) {
            database.write(buffer, 0, length);
        }
        input.close();
        database.flush();
        database.close();
    }

    /**
     * Función encargada de abrir la conexión a la base de datos
     */
    public void openDatabase() {
        // Resolved from the context rather than databasePath, though for this app it names the
        // same file.
        String complete_path = context.getDatabasePath("db_quien.sqlite").getPath();

        // An already open handle is kept, so repeated calls reuse it.
        if (database != null && database.isOpen()) {
            return;
        }

        // OPEN_READWRITE without the create flag, so this throws if the asset was never copied.
        database = SQLiteDatabase.openDatabase(complete_path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Returns a cursor over every informacion row; the caller closes it.
     */
    public Cursor getInformacion() {
        openDatabase();
        // The helper's writable handle replaces the one openDatabase just set, and the query runs
        // on it.
        database = getWritableDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM informacion", null);

        return cursor;
    }

    /**
     * Reads nivel from the first informacion row and returns the verso rows whose idverso equals
     * it; with nivel 4 the query is idverso=4.
     */
    public Cursor getCurrentVerso() {
        openDatabase();
        database = getWritableDatabase();

        Cursor cursornivel = database.rawQuery("SELECT nivel FROM informacion", null);
        // With an empty informacion table moveToFirst finds no row and getInt throws, which
        // nothing here catches.
        cursornivel.moveToFirst();
        int nivel = cursornivel.getInt(0);
        cursornivel.close();

        Cursor cursor = database.rawQuery("SELECT * FROM verso where idverso=" + nivel, null);
        return cursor;
    }

    public Cursor getVersoById(int idverso) {
        openDatabase();
        database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM verso where idverso=" + idverso, null);
        return cursor;
    }

    /**
     * Same nivel lookup, but returns verses with idverso strictly below it; nivel 4 selects every
     * idverso less than 4 and leaves out 4 itself.
     */
    public Cursor getVersosBeforeLevel() {
        openDatabase();
        database = getWritableDatabase();

        Cursor cursornivel = database.rawQuery("SELECT nivel FROM informacion", null);
        cursornivel.moveToFirst();
        int nivel = cursornivel.getInt(0);
        cursornivel.close();

        Cursor cursor = database.rawQuery("SELECT * FROM verso where idverso<" + nivel, null);
        return cursor;
    }

    /**
     * Adds gemas to the gem count of every informacion row, so a negative argument subtracts;
     * returns 1 on success and 0 on any exception.
     */
    public long addGemas(int gemas) {
        try {
            openDatabase();
            database = getWritableDatabase();

            database.execSQL("UPDATE informacion SET gemas=gemas+" + gemas);

            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    public long setVersion(int version) {
        try {
            openDatabase();
            database = getWritableDatabase();

            database.execSQL("UPDATE informacion SET version=" + version);

            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Raises nivel by one in every informacion row; 1 on success, 0 on any exception.
     */
    public long advanceLevel() {
        try {
            openDatabase();
            database = getWritableDatabase();

            database.execSQL("UPDATE informacion SET nivel=nivel+1");

            return 1;
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * A non-empty idversos is appended to versosusados through a bound argument and nivelsingemas
     * is set to nivel, so 'ab' with idversos 'cd' becomes 'abcd'. Returns 0 when any step throws,
     * including on a null idversos.
     */
    public long registerHistorico(String idversos, int nivelHistorico, int nivel) {
        try {
            openDatabase();
            database = getWritableDatabase();

            if (!idversos.equals("")) {
                database.execSQL("UPDATE informacion SET nivelsingemas=" + nivel + ", versosusados=(versosusados || ?)", new Object[]{idversos});
            } else {
                // Empty idversos resets the counters, then records nivelHistorico in historico.
                database.execSQL("UPDATE informacion SET nivelsingemas=1, versosusados=''");

                // Takes the first historico row already holding this level; 0 means none was
                // found.
                Cursor cursorid = database.rawQuery("SELECT idhistori FROM historico where nivel=" + nivelHistorico, null);
                int idhistori = 0;
                if (cursorid.getCount() > 0) {
                    cursorid.moveToFirst();
                    idhistori = cursorid.getInt(0);
                }
                cursorid.close();

                // A level already listed keeps its row and only gets the current local time.
                if (idhistori > 0) {
                    database.execSQL("update historico set fecha=datetime('now','localtime') where idhistori=" + idhistori);
                } else {
                    Cursor cursor = database.rawQuery("SELECT * FROM historico", null);
                    int count = cursor.getCount();
                    cursor.close();
                    // Below ten rows a new entry is added, so this path grows the table to ten
                    // rows.
                    if (count < 10) {
                        database.execSQL("insert into historico(nivel,fecha) values(" + nivelHistorico + ", datetime('now','localtime'))");
                    } else {
                        // At ten or more rows the entry with the lowest level is reused: with
                        // levels 3 to 12 stored and nivelHistorico 15, the level-3 row becomes
                        // level 15 with the current time.
                        Cursor cursordellevel = database.rawQuery("SELECT * FROM historico order by nivel asc limit 1", null);
                        int histoidborrar = 0;
                        if (cursordellevel.getCount() > 0) {
                            cursordellevel.moveToFirst();
                            histoidborrar = cursordellevel.getInt(0);
                        }
                        cursordellevel.close();
                        database.execSQL("update historico set nivel=" + nivelHistorico + " ,fecha=datetime('now','localtime') where idhistori=" + histoidborrar);
                    }
                }
            }

            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same steps as registerHistorico, applied to niveltime, versosusadostime and the
     * historicotime table.
     */
    public long registerHistoricoTime(String idversos, int nivelHistorico, int nivel) {
        try {
            openDatabase();
            database = getWritableDatabase();

            if (!idversos.equals("")) {
                database.execSQL("UPDATE informacion SET niveltime=" + nivel + ", versosusadostime=(versosusadostime || ?)", new Object[]{idversos});
            } else {
                database.execSQL("UPDATE informacion SET niveltime=1, versosusadostime=''");

                Cursor cursorid = database.rawQuery("SELECT idhistori FROM historicotime where nivel=" + nivelHistorico, null);
                int idhistori = 0;
                if (cursorid.getCount() > 0) {
                    cursorid.moveToFirst();
                    idhistori = cursorid.getInt(0);
                }
                cursorid.close();

                if (idhistori > 0) {
                    database.execSQL("update historicotime set fecha=datetime('now','localtime') where idhistori=" + idhistori);
                } else {
                    Cursor cursor = database.rawQuery("SELECT * FROM historicotime", null);
                    int count = cursor.getCount();
                    cursor.close();
                    if (count < 10) {
                        database.execSQL("insert into historicotime(nivel,fecha) values(" + nivelHistorico + ", datetime('now','localtime'))");
                    } else {
                        Cursor cursordellevel = database.rawQuery("SELECT * FROM historicotime order by nivel asc limit 1", null);
                        int histoidborrar = 0;
                        if (cursordellevel.getCount() > 0) {
                            cursordellevel.moveToFirst();
                            histoidborrar = cursordellevel.getInt(0);
                        }
                        cursordellevel.close();
                        database.execSQL("update historicotime set nivel=" + nivelHistorico + " ,fecha=datetime('now','localtime') where idhistori=" + histoidborrar);
                    }
                }
            }

            return 1;
        } catch (Exception e) {
            return 0;
        }
    }
}
