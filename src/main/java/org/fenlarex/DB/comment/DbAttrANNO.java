/*
 * Declares a field annotation, kept at runtime, that describes a database column: its data type
 * (Varchar unless set), length, primary-key and auto-increment flags, comment, column name,
 * default value and whether it must be non-null.
 */
package org.fenlarex.DB.comment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public  @interface DbAttrANNO {
	
	 //类型
	datatype type() default datatype.Varchar;
    //长度
	int Length() default 20;
	
	int Prefix() default 15;
	
	int suffix() default 4;
	//是否主键
	boolean isPK() default false;
	//是否自增字段
	boolean Identity() default false;
	//描述
	String Comment() default "";
	//属性名称 
	String FieldName() default "";
	//默认值
	String DefaultValue() default "";
    //是否不为空
	boolean NotNULL() default true;
}
