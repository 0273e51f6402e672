/*
 * Stand-in for LitePal written for this project (only the calls the code makes): internal helper
 * mapping a model class to its table (simple class name) and columns (its fields).
 */
package org.litepal.tablemanager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Internal to this stand-in: used by Connector and org.litepal.crud, not by the app. */
public final class TableMapping {

    private static final Map<Class<?>, List<Field>> COLUMNS = new ConcurrentHashMap<Class<?>, List<Field>>();
    private static final Map<Class<?>, Field[]> ID_FIELDS = new ConcurrentHashMap<Class<?>, Field[]>();
    private static final Set<Class<?>> CHECKED = new HashSet<Class<?>>();
    private static SQLiteDatabase sCheckedDb;

    private TableMapping() {
    }

    public static String tableName(Class<?> model) {
        return model.getSimpleName();
    }

    /** The database, with the model's table made sure of once per opened database. */
    public static SQLiteDatabase database(Class<?> model) {
        SQLiteDatabase db = Connector.getDatabase();
        synchronized (CHECKED) {
            if (db != sCheckedDb) {
                CHECKED.clear();
                sCheckedDb = db;
            }
            if (!CHECKED.contains(model)) {
                ensureTable(db, model);
                CHECKED.add(model);
            }
        }
        return db;
    }

    /**
     * Mapped fields (accessible) of the model and its superclasses below DataSupport: not static,
     * not transient, not @Column(ignore = true), of a supported type, and not the id field.
     */
    public static List<Field> columns(Class<?> model) {
        List<Field> cached = COLUMNS.get(model);
        if (cached != null) {
            return cached;
        }
        List<Field> fields = new ArrayList<Field>();
        Set<String> seen = new HashSet<String>();
        seen.add("id");
        for (Class<?> k = model; k != null && k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                Column column = f.getAnnotation(Column.class);
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || (column != null && column.ignore()) || sqlType(f.getType()) == null
                        || !seen.add(f.getName().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        cached = Collections.unmodifiableList(fields);
        COLUMNS.put(model, cached);
        return cached;
    }

    /** The model's integral field named "id" in any case (it maps onto the primary key), or null. */
    public static Field idField(Class<?> model) {
        Field[] cached = ID_FIELDS.get(model);
        if (cached == null) {
            cached = new Field[1];
            for (Class<?> k = model; cached[0] == null && k != null && k != DataSupport.class
                    && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    Class<?> t = f.getType();
                    if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers())
                            && (t == long.class || t == Long.class || t == int.class || t == Integer.class
                            || t == short.class || t == Short.class)) {
                        f.setAccessible(true);
                        cached[0] = f;
                        break;
                    }
                }
            }
            ID_FIELDS.put(model, cached);
        }
        return cached[0];
    }

    /** SQLite type for a field type, or null when such fields are not stored. */
    public static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return null;
    }

    /** Creates the model's table, or adds the columns it lacks. */
    public static void ensureTable(SQLiteDatabase db, Class<?> model) {
        String table = tableName(model);
        Set<String> existing = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        } finally {
            c.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE \"").append(table)
                    .append("\" (id integer primary key autoincrement");
            for (Field f : columns(model)) {
                sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
        } else {
            for (Field f : columns(model)) {
                if (!existing.contains(f.getName().toLowerCase(Locale.ROOT))) {
                    db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + f.getName() + "\" "
                            + sqlType(f.getType()));
                }
            }
        }
    }
}
