// Stand-in for DroidParts' where-operator enum (not served by any registry); also builds the conditions.
package org.droidparts.h.b.a;

import android.database.DatabaseUtils;

import java.lang.reflect.Array;

public enum c {
	EQUAL("="), NOT_EQUAL("<>"), LESS("<"), GREATER_OR_EQUAL(">="), IN("IN");

	private final String sql;

	c(String sql) {
		this.sql = sql;
	}

	// appends "column op value" to an AND-joined where clause; IN takes an array
	static void and(StringBuilder where, String column, c op, Object val) {
		if (where.length() > 0) {
			where.append(" AND ");
		}
		where.append(column).append(' ').append(op.sql).append(' ');
		if (op == IN) {
			where.append('(');
			for (int i = 0; i < Array.getLength(val); i++) {
				where.append(i > 0 ? ", " : "").append(literal(Array.get(val, i)));
			}
			where.append(')');
		} else {
			where.append(literal(val));
		}
	}

	private static String literal(Object val) {
		if (val instanceof Boolean) {
			return (Boolean) val ? "1" : "0";
		}
		return (val instanceof Number) ? val.toString() : DatabaseUtils.sqlEscapeString(String.valueOf(val));
	}
}
