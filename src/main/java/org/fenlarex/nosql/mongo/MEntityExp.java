/*
 * Maps Entity objects to Mongo documents and back by reflection, and runs inserts, reads and
 * deletes through HoyiMongoCluster's shared client. Only public fields marked DbAttrANNO take
 * part, keyed by the field name in lower case. TransToDBObject reads their values into a document,
 * and TransToEntity fills a new instance through setters that take one String. Writes and deletes
 * pick the collection by the entity's table name, but reads pick it by the class's simple name, so
 * the two must match for stored data to be read back.
 */
package org.fenlarex.nosql.mongo;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.fenlarex.DB.comment.DbAttrANNO;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.ctrl.HOYICMD;
import org.fenlarex.DB.ents.Entity;
import org.fenlarex.nosql.REntityExp;

public class MEntityExp extends REntityExp {

	@Override
	public int InsertEnt(Entity _eEntity) {
		String collectionName = _eEntity.get_tableName();
		DBObject mongoobj = this.TransToDBObject(_eEntity);
		DBCollection tcolelctions = null;
		DB db = HoyiMongoCluster.getDatabase();
		// createCollection runs only for a missing collection; getCollection below fetches it in
		// either case.
		if (!db.collectionExists(collectionName)) {
			tcolelctions = db.createCollection(collectionName, null);
		}
		tcolelctions = db.getCollection(collectionName);
		tcolelctions.save(mongoobj);
		// Returns 1 for any save that doesn't throw.
		return 1;
	}

	@Override
	public <T> List<?> Select(Class<?> entclass, HOYICMD cmd) {
		List<Object> entis = new ArrayList<Object>();
		try {
			// cmd is not read, so every document in the collection is returned; on an error, the
			// entities read so far are returned after logging.
			DBCollection collections = HoyiMongoCluster.getCollection(entclass.getSimpleName());
			DBCursor cursor = collections.find();
			while (cursor.hasNext()) {
				Entity ent = this.TransToEntity(cursor.next(), entclass);
				entis.add(ent);
			}
		} catch (Exception e) {
			Console.Error(e);
		}
		return entis;
	}

	public <T> T First(Class<?> entclass, HOYICMD cmd) {
		DBCollection collections = HoyiMongoCluster.getCollection(entclass.getSimpleName());
		// findOne gives null on an empty collection; TransToEntity then fails on its first marked
		// field, logs the error and returns null.
		DBObject dbobj = collections.findOne();
		Object obj = TransToEntity(dbobj, entclass);
		return (T) obj;
	}

	public <T> T Last(Class<?> entclass, HOYICMD cmd) {
		// The last entity of Select, or null for an empty collection.
		List<?> ents = this.Select(entclass, cmd);
		return ents.size() > 0 ? (T) ents.get(ents.size() - 1) : null;
	}

	/**
	 * Removes the documents that match the entity's fields as TransToDBObject writes them, and
	 * answers how many were removed.
	 */
	@Override
	public int DelEnt(Entity _eEntity) {
		return HoyiMongoCluster.getCollection(_eEntity.get_tableName()).remove(this.TransToDBObject(_eEntity)).getN();
	}

	public Entity TransToEntity(DBObject _dbobj, Class<?> _entclass) {
		try {
			Entity ent = (Entity) _entclass.newInstance();
			Field[] fields = _entclass.getFields();
			Object tmpobj = null;
			for (Field _field : fields) {
				if (_field.isAnnotationPresent(DbAttrANNO.class)) {
					tmpobj = _dbobj.get(_field.getName().toLowerCase());
					// The setter is "set" plus the exact field name, with one String parameter, so
					// a field Name needs setName(String); any failure logs the error and yields
					// null for the whole entity.
					Method method = _entclass.getMethod("set" + _field.getName(), String.class);
					method.invoke(ent, tmpobj);
				}
			}

			return ent;

		} catch (Exception e) {
			Console.Error("Trans Error:" + e.getMessage());
			return null;
		}

	}

	public DBObject TransToDBObject(Entity _eEntity) {

		BasicDBObject object = new BasicDBObject();
		Field[] fields = _eEntity.getClass().getFields();
		for (Field _field : fields) {
			if (_field.isAnnotationPresent(DbAttrANNO.class)) {
				try {
					Object valobj = _field.get(_eEntity);
					object.put(_field.getName().toLowerCase(), valobj);
				} catch (IllegalArgumentException | IllegalAccessException e) {
					// An unreadable field is printed and left out of the document, and the rest
					// are still written.
					e.printStackTrace();
				}
			}
		}
		return object;
	}

}
