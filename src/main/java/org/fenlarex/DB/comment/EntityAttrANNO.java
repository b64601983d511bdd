/*
 * Declares a class annotation, kept at runtime, that gives an entity's table name and comment,
 * with placeholder text when either is left out.
 */
package org.fenlarex.DB.comment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体注解
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public  @interface EntityAttrANNO {
	
	 String tablename() default "noname";

	 String comment() default "nocomment";
}
