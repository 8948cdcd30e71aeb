// Stand-in for DroidParts' SQL table annotation (not served by any registry): names an entity's table.
package org.droidparts.annotation.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

	// empty: the class's simple name
	String name() default "";
}
