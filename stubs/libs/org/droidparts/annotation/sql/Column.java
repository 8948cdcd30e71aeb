// Stand-in for DroidParts' SQL column annotation (not served by any registry): maps a field to a column.
package org.droidparts.annotation.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

	// empty: the field's name
	String name() default "";

	boolean unique() default false;
}
