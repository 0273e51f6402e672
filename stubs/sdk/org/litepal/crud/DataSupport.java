/*
 * Stand-in for LitePal written for this project (only the calls the code makes): base class of
 * the models, saving and querying them through Android's SQLite. Conditions are LitePal style:
 * the first string is the WHERE clause with ? placeholders, the rest are its arguments.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;
import org.litepal.tablemanager.TableMapping;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Maps each model to one table and copies its plain fields to and from rows through reflection.
 * LitePal also saves and loads associations between models, such as a field holding another model
 * or a list of them. This stub keeps no such links: TableMapping gives those fields no column, so
 * they are neither written nor read.
 */
public class DataSupport {

    /** Row id once saved or read; 0 before. */
    private long baseObjId;

    /** Inserts the object (or updates its row once saved) and sets the row id into it. */
    public boolean save() {
        Class<?> type = getClass();
        SQLiteDatabase db = TableMapping.database(type);
        String table = TableMapping.tableName(type);
        ContentValues values = new ContentValues();
        for (Field f : TableMapping.columns(type)) {
            put(values, f.getName(), get(f, this));
        }
        if (baseObjId > 0) {
            if (values.size() == 0
                    || db.update(table, values, "id = ?", new String[] {String.valueOf(baseObjId)}) > 0) {
                return true;
            }
        }
        long id = db.insert(table, "id", values);
        if (id == -1) {
            return false;
        }
        assignId(id);
        return true;
    }

    /** Writes the fields holding a non-default value (not 0, false or null) to the matching rows. */
    public int updateAll(String... conditions) {
        Class<?> type = getClass();
        ContentValues values = new ContentValues();
        for (Field f : TableMapping.columns(type)) {
            Object v = get(f, this);
            // There is no setToDefault in this stub, so this method cannot set a field back to 0,
            // false or null; LitePal offers setToDefault for that.
            if (!isDefault(f.getType(), v)) {
                put(values, f.getName(), v);
            }
        }
        if (values.size() == 0) {
            return 0;
        }
        return TableMapping.database(type).update(TableMapping.tableName(type), values,
                clause(conditions), args(conditions));
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Rows with the given ids, or every row when none is given. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null, null, null);
        }
        String[] conditions = new String[ids.length + 1];
        StringBuilder in = new StringBuilder("id in (");
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = in.append(')').toString();
        return query(modelClass, conditions, null, null);
    }

    /** Deletes the matching rows (every row without conditions); returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = clause(conditions);
        return TableMapping.database(modelClass).delete(TableMapping.tableName(modelClass),
                where == null ? "1" : where, args(conditions));
    }

    /** Writes the values to the matching rows (every row without conditions); returns how many. */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        if (values == null || values.size() == 0) {
            return 0;
        }
        return TableMapping.database(modelClass).update(TableMapping.tableName(modelClass), values,
                clause(conditions), args(conditions));
    }

    /** Saves every object in one transaction; throws SQLException (nothing kept) if one fails. */
    public static void saveAll(Collection<? extends DataSupport> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = Connector.getDatabase();
        db.beginTransaction();
        try {
            for (DataSupport model : collection) {
                if (model != null && !model.save()) {
                    throw new SQLException("Failed to save " + model.getClass().getName());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- shared by ClusterQuery ----

    static <T> List<T> query(Class<T> type, String[] conditions, String orderBy, String limit) {
        SQLiteDatabase db = TableMapping.database(type);
        Cursor c = db.query(TableMapping.tableName(type), null, clause(conditions), args(conditions),
                null, null, orderBy, limit);
        List<T> result = new ArrayList<T>();
        try {
            Map<String, Integer> index = new HashMap<String, Integer>();
            String[] names = c.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                index.put(names[i].toLowerCase(Locale.ROOT), i);
            }
            List<Field> fields = TableMapping.columns(type);
            Integer idIndex = index.get("id");
            while (c.moveToNext()) {
                T obj = newInstance(type);
                for (Field f : fields) {
                    Integer i = index.get(f.getName().toLowerCase(Locale.ROOT));
                    if (i != null) {
                        Object v = read(c, i, f.getType());
                        if (v != null || !f.getType().isPrimitive()) {
                            set(f, obj, v);
                        }
                    }
                }
                if (idIndex != null && obj instanceof DataSupport) {
                    ((DataSupport) obj).assignId(c.getLong(idIndex));
                }
                result.add(obj);
            }
        } finally {
            c.close();
        }
        return result;
    }

    static int count(Class<?> type, String[] conditions) {
        return (int) DatabaseUtils.queryNumEntries(TableMapping.database(type),
                TableMapping.tableName(type), clause(conditions), args(conditions));
    }

    // ---- helpers ----

    private void assignId(long id) {
        baseObjId = id;
        Field f = TableMapping.idField(getClass());
        if (f != null) {
            Class<?> t = f.getType();
            set(f, this, t == int.class || t == Integer.class ? Integer.valueOf((int) id)
                    : t == short.class || t == Short.class ? Short.valueOf((short) id) : Long.valueOf(id));
        }
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static boolean isDefault(Class<?> type, Object v) {
        if (v == null) {
            return true;
        }
        if (!type.isPrimitive()) {
            return false;
        }
        if (v instanceof Boolean) {
            return !((Boolean) v);
        }
        if (v instanceof Character) {
            return (Character) v == '\0';
        }
        return ((Number) v).doubleValue() == 0;
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof String) {
            values.put(key, (String) v);
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            values.put(key, ((Number) v).intValue());
        } else if (v instanceof Long) {
            values.put(key, (Long) v);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Boolean) {
            values.put(key, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Character) {
            values.put(key, String.valueOf(v));
        } else if (v instanceof Date) {
            values.put(key, ((Date) v).getTime());
        }
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            return null;
        }
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return c.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) c.getInt(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? '\0' : s.charAt(0);
        } else if (t == Date.class) {
            return new Date(c.getLong(i));
        }
        return c.getString(i);
    }

    private static Object get(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object obj, Object v) {
        try {
            f.set(obj, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds a row object through its shortest constructor, given default values; fields are set after. */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> type) {
        Constructor<?> shortest = null;
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (shortest == null || c.getParameterTypes().length < shortest.getParameterTypes().length) {
                shortest = c;
            }
        }
        try {
            Class<?>[] params = shortest.getParameterTypes();
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                args[i] = defaultValue(params[i]);
            }
            shortest.setAccessible(true);
            return (T) shortest.newInstance(args);
        } catch (Exception e) {
            throw new IllegalStateException("cannot build " + type.getName(), e);
        }
    }

    private static Object defaultValue(Class<?> t) {
        if (t == boolean.class) return false;
        if (t == char.class) return (char) 0;
        if (t == byte.class) return (byte) 0;
        if (t == short.class) return (short) 0;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        return null;
    }
}
