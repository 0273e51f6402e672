/*
 * Stand-in for LitePal written for this project (only the calls the code makes): opens the
 * database named in assets/litepal.xml and creates or extends the tables of the mapped classes.
 */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Connector {

    /** Used when assets/litepal.xml is absent; tables are then created on first use. */
    private static final String DEFAULT_NAME = "litepal.db";

    private static SQLiteOpenHelper sHelper;
    private static Context sHelperContext;

    private Connector() {
    }

    /** The writable database, opened (created / upgraded) on first call. */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (sHelper == null || sHelperContext != context) {
            if (sHelper != null) {
                try {
                    sHelper.close();
                } catch (RuntimeException ignored) {
                    // the old database may already be gone; a new helper is opened below
                }
            }
            sHelper = openHelper(context);
            sHelperContext = context;
        }
        return sHelper.getWritableDatabase();
    }

    /** Reads &lt;dbname value&gt;, &lt;version value&gt; and &lt;mapping class&gt; from assets/litepal.xml. */
    private static SQLiteOpenHelper openHelper(Context context) {
        String name = DEFAULT_NAME;
        int version = 1;
        final List<Class<?>> classes = new ArrayList<Class<?>>();
        InputStream in;
        try {
            in = context.getAssets().open("litepal.xml");
        } catch (IOException absent) {
            in = null;
        }
        if (in != null) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String tag = parser.getName();
                    if ("dbname".equals(tag)) {
                        name = parser.getAttributeValue(null, "value").trim();
                    } else if ("version".equals(tag)) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                    } else if ("mapping".equals(tag)) {
                        classes.add(Class.forName(parser.getAttributeValue(null, "class").trim()));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read assets/litepal.xml: " + e, e);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
        if (!name.toLowerCase(Locale.ROOT).endsWith(".db")) {
            name = name + ".db";
        }
        return new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> model : classes) {
                    TableMapping.ensureTable(db, model);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (Class<?> model : classes) {
                    TableMapping.ensureTable(db, model);
                }
            }
        };
    }
}
