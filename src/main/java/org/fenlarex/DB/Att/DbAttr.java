/*
 * Stores the description of one database column in public fields: its type, length, key and
 * identity flags, prefix and suffix numbers, name, comment, default value and not-null flag. Each
 * overloaded constructor fills a different subset of these fields, and there is no other logic.
 * Because it extends java.util.jar.Attributes, an instance is also an empty attribute map.
 */
package org.fenlarex.DB.Att;

import java.io.Serializable;
import java.util.jar.Attributes;

public class DbAttr extends Attributes implements Serializable {

    public datatype type;
    public int Length;
    public int Prefix;
    public int suffix;
    /**
     * Boxed flags stay null, not false, unless a constructor or caller sets them, so read them
     * with a null check. DefaultValue and NotNULL are never set by a constructor and must be
     * assigned directly.
     */
    public Boolean isPK;
    public Boolean Identity;
    public String Comment;
    public String FieldName;
    public String DefaultValue;
    public Boolean NotNULL;

    public DbAttr() {

    }

    public DbAttr(datatype _type, int _length) {
        this.type = _type;
        this.Length = _length;
    }

    public DbAttr(datatype _type, int _length, String _comment) {
        this.type = _type;
        this.Length = _length;
        this.Comment = _comment;
    }

    public DbAttr(datatype _type, int _length, String _fieldName, String _comment) {
        this.type = _type;
        this.Length = _length;
        this.Comment = _comment;
        this.FieldName = _fieldName;
    }

    public DbAttr(datatype _type, int _length, Boolean _identity, Boolean _isPK) {
        this.type = _type;
        this.Length = _length;
        this.Identity = _identity;
        this.isPK = _isPK;
    }

    public DbAttr(datatype _type, int _length, Boolean _identity, Boolean _isPK, String _fieldName, String _comment) {
        this.type = _type;
        this.Length = _length;
        this.Identity = _identity;
        this.isPK = _isPK;

        this.FieldName = _fieldName;
        this.Comment = _comment;
    }

    /**
     * Only this constructor sets Prefix and suffix; with any other constructor both stay 0.
     */
    public DbAttr(datatype _type, int _length, Boolean _identity, Boolean _isPK, int _prefix, int _suffix, String _fieldName, String _comment) {
        this.type = _type;
        this.Length = _length;
        this.Identity = _identity;
        this.isPK = _isPK;
        this.Prefix = _prefix;
        this.suffix = _suffix;

        this.FieldName = _fieldName;
        this.Comment = _comment;
    }
}
