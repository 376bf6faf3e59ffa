// Stand-in for DBFlow's SQL condition.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * Appends itself to a WHERE clause with ? placeholders and adds its values to the bound args.
 */
public interface SQLOperator {
    void appendTo(StringBuilder sql, List<String> args);
}
