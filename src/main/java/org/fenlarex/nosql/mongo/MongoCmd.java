package org.fenlarex.nosql.mongo;

import com.mongodb.DBObject;

import java.util.List;

import org.fenlarex.DB.ctrl.FILTER;
import org.fenlarex.DB.ctrl.HOYICMD;

public class MongoCmd extends HOYICMD {
	private MEntityExp _mEntityExp;

	/**
	 * One MEntityExp per command object, created on first use.
	 */
	private MEntityExp getMongoExp() {
		if (_mEntityExp == null) {
			_mEntityExp = new MEntityExp();
		}
		return _mEntityExp;
	}

	@Override
	public int Delete() {
		// Removes one document, whichever findOne returns first; no filter is applied, as in
		// Select. Returns how many were removed, 0 for an empty collection.
		DBObject _oDbObject = HoyiMongoCluster.getCollection(this.GetTableName()).findOne();
		if (_oDbObject == null)
			return 0;
		return HoyiMongoCluster.getCollection(this.GetTableName()).remove(_oDbObject).getN();
	}

	@Override
	public int Update(FILTER... parameters) {

		return 1;
	}

	@Override
	public List<?> Select() {
		return this.getMongoExp().Select(this.EntType, this);
	}

	@Override
	public <T> T First() {
		return this.getMongoExp().First(this.EntType, this);

	}

	@Override
	public <T> T Last() {
		return this.getMongoExp().Last(this.EntType, this);

	}

}
