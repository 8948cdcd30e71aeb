// Stand-in for DroidParts' JSON key annotation (not served by any registry): maps a field to a JSON key.
package org.droidparts.annotation.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Key {

	// empty: the field's name
	String name() default "";

	boolean optional() default false;
}
